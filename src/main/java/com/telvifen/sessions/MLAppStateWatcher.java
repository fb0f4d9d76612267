/*
 * Polls the activity manager from a recurring job to tell whether the app's own process is in the
 * background, and reports each change to a listener. The job starts at the foreground interval.
 * After each check it sets its next delay from the new state, so polling slows while the app is in
 * the background.
 */
package com.telvifen.sessions;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public final class MLAppStateWatcher extends MLJob {
    public interface IStateChangeListener {
        void appStateChanged(boolean isInBackground);
    }

    private final IStateChangeListener mListener;
    private boolean mIsInBackground;
    private final Context mContext;

    /**
     * Both values are in milliseconds and are read only when a watcher is built or finishes a run,
     * so setCheckIntervals changes an existing watcher's delay from its next check on.
     */
    private static int sForegroundInterval = 1000;
    private static int sBackgroundInterval = 2 * 1000;

    public static void setCheckIntervals(int backgroundIntervalMs, int foregroundIntervalMs) {
        sBackgroundInterval = backgroundIntervalMs;
        sForegroundInterval = foregroundIntervalMs;
    }

    @Override
    protected int getJobId() {
        return 0;
    }

    public MLAppStateWatcher(Context context, IStateChangeListener listener) {
        super("Application Background Watcher", sForegroundInterval);
        mContext = context;
        mListener = listener;
    }

    @Override
    protected void runJob() {
        final boolean isInBackground = isAppInBackground(mContext);
        // mIsInBackground starts false, so a first check that finds the app in the background
        // fires the listener, while a first foreground check stays silent.
        if (isInBackground != mIsInBackground && mListener != null) {
            mListener.appStateChanged(isInBackground);
        }
        mIsInBackground = isInBackground;
        setRecurrentInterval(isInBackground ? sBackgroundInterval : sForegroundInterval);
    }

    public static boolean isAppInBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
            if (processInfo.pid == android.os.Process.myPid() && processInfo.uid == android.os.Process.myUid()) {
                // Only IMPORTANCE_BACKGROUND counts as background; any other importance for this
                // pid and uid returns false.
                return processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
            }
        }
        // Own process not listed: treat as background
        return true;
    }
}
