package com.tl.privateapp.zone.applock.privatezone;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import app.util.LockUtils;

/**
 * Watches which app comes to the front, from the usage events, and opens LockScreenActivity over
 * a locked one. The app let through by the right PIN stays open until another app comes to the
 * front.
 */
public class LockService extends Service {

    /**
     * The delay between checks, in milliseconds.
     */
    public static final long CHECK_INTERVAL = 500;

    /**
     * It is static so LockScreenActivity can set it. Only one app holds the pass, and it is
     * dropped once another app comes to the front.
     */
    public static String unlockedPackage = null;

    public Handler handler = new Handler();
    public String foregroundPackage = null;

    /**
     * It reposts itself after each check, so checks go on until onDestroy removes it.
     */
    public Runnable check = new Runnable() {
        public void run() {
            LockService.this.checkForeground();
            LockService.this.handler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    public void onCreate() {
        super.onCreate();
        this.handler.post(this.check);
    }

    public void onDestroy() {
        this.handler.removeCallbacks(this.check);
        super.onDestroy();
    }

    /**
     * This service is started, never bound.
     */
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The last app moved to the front in the past 10 seconds is the one in front; only a change
     * from the one seen before is acted on.
     */
    public void checkForeground() {
        long now = System.currentTimeMillis();
        // Only the last 10 seconds of events are read. If no app moved to the front in that time,
        // the app seen before stays current.
        UsageEvents events = ((UsageStatsManager) getSystemService("usagestats")).queryEvents(now - 10000, now);
        String front = this.foregroundPackage;
        UsageEvents.Event event = new UsageEvents.Event();
        while (events.getNextEvent(event)) {
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                front = event.getPackageName();
            }
        }
        // With no event, or the same app still in front, nothing happens, so an open lock screen
        // is not opened twice.
        if (front == null || front.equals(this.foregroundPackage)) {
            return;
        }
        this.foregroundPackage = front;
        // Any app other than the one let through clears the pass, so leaving it and coming back
        // locks it again.
        if (!front.equals(unlockedPackage)) {
            unlockedPackage = null;
            // This app's own screens, the lock screen among them, are never locked.
            if (!front.equals(getPackageName()) && LockUtils.isLocked(this, front)) {
                Intent intent = new Intent(this, LockScreenActivity.class);
                intent.putExtra("package", front);
                // A service has no task of its own, so NEW_TASK is needed to start an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }
}
