/*
 * A handler that can hold its looper thread between messages: while paused, the thread blocks
 * after the current message finishes until resume is called.
 */
package com.telvifen.sessions;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class MLPausableHandler extends Handler {
    private final Lock mLock = new ReentrantLock();
    private final Condition mPauseCondition = mLock.newCondition();

    private volatile boolean mPaused;

    @SuppressWarnings("NullableProblems")
    @Override
    public void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
        // Checked only after a message is handled, so a pause takes effect at the next message
        // boundary and queued messages wait.
        if (mPaused) {
            mLock.lock();
            try {
                while (mPaused) {
                    mPauseCondition.awaitUninterruptibly();
                }
            } finally {
                mLock.unlock();
            }
        }
    }

    void pause() {
        mPaused = true;
    }

    void resume() {
        if (mPaused) {
            mPaused = false;
            mLock.lock();
            try {
                // The signal is sent under the same lock the waiting thread holds around its loop,
                // so that thread sees the wake-up.
                mPauseCondition.signalAll();
            } finally {
                mLock.unlock();
            }
        }
    }
}
