/*
 * Owns one dispatch thread with a looper and hands jobs to that thread's handler. start must run
 * first, because addJob and removeJob return silently while the handler is null. One lock guards
 * thread creation and is shared with the handler, so adding, removing and rescheduling messages
 * happen one at a time.
 */
package com.telvifen.sessions;

import android.os.Looper;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class MLJobScheduler implements MLIJobScheduler {

    /**
     * The lock is reentrant because addJob holds it while calling removeJob, which locks it again.
     */
    final Lock mLock = new ReentrantLock();
    /**
     * Volatile so that callers on other threads see the handler written by the dispatch thread.
     */
    volatile MLJobHandler mHandler;
    private Thread mDispatchThread;

    public void start() {
        final Condition condJobHandlerCreated = mLock.newCondition();
        mLock.lock();
        try {
            // This field is never cleared, so later calls find it set and return without creating
            // a thread.
            if (mDispatchThread == null) {
                mDispatchThread = new Thread("Job dispatcher thread") {
                    @Override
                    public void run() {
                        Looper.prepare();
                        mHandler = new MLJobHandler(mLock);
                        // The dispatch thread blocks here until start's await releases the lock,
                        // so start has either seen mHandler set or is already waiting when the
                        // signal comes.
                        mLock.lock();
                        try {
                            condJobHandlerCreated.signalAll();
                        } finally {
                            mLock.unlock();
                            Looper.loop();
                        }
                    }
                };
                mDispatchThread.start();
                while (mHandler == null) {
                    condJobHandlerCreated.awaitUninterruptibly();
                }
            }
        } finally {
            mLock.unlock();
        }
    }
    /**
     * Ends the dispatch thread: the handler, posted to itself, quits the thread's looper.
     */
    public void stop() {
        final MLJobHandler handler = mHandler;
        if (handler != null) {
            handler.post(handler);
        }
    }

    @Override
    public void addJob(MLJob job) {
        final MLJobHandler handler = mHandler;
        if (handler != null) {
            mLock.lock();
            try {
                // Cancels pending messages with this id first, so adding a job again runs it now
                // instead of queuing a second copy.
                removeJob(job);
                handler.sendMessage(MLJobHandler.getMessage(handler, job));
            } finally {
                mLock.unlock();
            }
        }
    }

    @Override
    public void removeJob(MLJob job) {
        final MLJobHandler handler = mHandler;
        if (handler != null) {
            mLock.lock();
            try {
                handler.removeMessages(job.getJobId());
            } finally {
                mLock.unlock();
            }
        }
    }
}
