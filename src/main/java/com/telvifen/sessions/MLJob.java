/*
 * Base for work that a scheduler runs once or repeatedly. It holds a name used in failure logs and
 * the delay before the next run.
 */
package com.telvifen.sessions;

import com.telvifen.enums.MLLogger;
import com.telvifen.utils.MLUtils;

public abstract class MLJob implements Runnable {
    /**
     * An interval of 0 makes the handler run the job once and never post it again.
     */
    public static final int ONE_TIME_SHOT = 0;

    private final String mJobName;

    /**
     * The handler reads this after each run, so runJob may change it to set the next delay.
     */
    private long mRecurrentInterval;

    MLJob(String jobName) {
        this(jobName, 0);
    }

    protected abstract void runJob();
    protected abstract int getJobId();

    public MLJob(String jobName, int interval) {
        mJobName = jobName;
        mRecurrentInterval = interval;
    }

    @Override
    public final void run() {
        // Exceptions are caught and logged, so a recurrent job that throws is still rescheduled.
        try {
            runJob();
        } catch (Exception e) {
            MLUtils.log(mJobName + " failed: " + e, MLLogger.Error);
        }
    }

    String getJobName() {
        return mJobName;
    }

    long getRecurrentInterval() {
        return mRecurrentInterval;
    }

    void setRecurrentInterval(long recurrentInterval) {
        mRecurrentInterval = recurrentInterval;
    }
}
