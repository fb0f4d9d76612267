/*
 * Runs jobs on the dispatch thread's looper and posts recurrent jobs again after their interval.
 * As a Runnable, it quits the looper of whichever thread runs it.
 */
package com.telvifen.sessions;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.locks.Lock;

final class MLJobHandler extends MLPausableHandler implements Runnable {
    private final Lock mJobDispatcherLock;

    MLJobHandler(Lock locker) {
        mJobDispatcherLock = locker;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj instanceof MLJob) {
            MLJob job = (MLJob)msg.obj;
            job.run();
            // The interval is read after run, so a job that changed its own interval is
            // rescheduled with the new value.
            long interval = job.getRecurrentInterval();
            if (interval != MLJob.ONE_TIME_SHOT) {
                // Takes the scheduler's lock so that this re-post cannot interleave with addJob's
                // remove-then-send steps.
                mJobDispatcherLock.lock();
                try {
                    sendMessageDelayed(MLJobHandler.getMessage(this, job), interval);
                } finally {
                    mJobDispatcherLock.unlock();
                }
            }
        }
    }

    static Message getMessage(Handler handler, MLJob job) {
        // The job id becomes the message's what, which removeJob matches, so jobs that share an id
        // cancel each other's pending runs.
        return Message.obtain(handler, job.getJobId(), job);
    }

    @Override
    public void run() {
        Looper.myLooper().quit();
    }
}
