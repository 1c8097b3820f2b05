/*
 * These tests check the lock flow end to end: the service spotting a locked app in front, the PIN
 * check, saving the PIN, and the attempts list. front feeds one usage event to the shadow
 * UsageStatsManager. It then runs the main looper forward one second, enough for the service's 500
 * ms polling runnable to run, and returns whatever activity was started. enterPin builds a lock
 * screen from the given intent and presses unlock.
 */
package com.tl.privateapp.zone.applock.privatezone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import app.util.LockUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LockTest {

    /**
     * The shadow application records activities started from the application context, which
     * LockService uses.
     */
    public Context context = RuntimeEnvironment.getApplication();
    public ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());

    /** Brings an app to the front and returns the screen the running service opened, if any. */
    public Intent front(String packageName) {
        // Stamped a millisecond in the past so the event falls inside the service's ten-second
        // query window.
        shadowOf((UsageStatsManager) this.context.getSystemService("usagestats"))
                .addEvent(packageName, System.currentTimeMillis() - 1, UsageEvents.Event.MOVE_TO_FOREGROUND);
        // One second of idle time covers at least one 500 ms polling pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Null when nothing was started. Each call takes the recorded start off the queue, so
        // later calls see only new starts.
        return this.application.getNextStartedActivity();
    }

    public LockScreenActivity enterPin(Intent lockScreen, String pin) {
        // setup runs create, start and resume, so the views are found and the click listener is
        // set.
        LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class, lockScreen).setup().get();
        activity.pinField.setText(pin);
        activity.unlockButton.performClick();
        return activity;
    }

    @Test
    public void lockedAppIsLockedUntilTheRightPinLetsItThrough() {
        LockUtils.settings(this.context).edit().putString("pin", "1234").apply();
        this.context.getSharedPreferences("chosen_apps", Context.MODE_PRIVATE).edit().putBoolean("com.example.notes", true).apply();
        ServiceController<LockService> service = Robolectric.buildService(LockService.class).create();
        // mail has no true entry in "chosen_apps", so bringing it to the front opens nothing.
        assertNull(front("com.example.mail"));
        Intent lockScreen = front("com.example.notes");
        assertEquals(LockScreenActivity.class.getName(), lockScreen.getComponent().getClassName());
        assertEquals("com.example.notes", lockScreen.getStringExtra("package"));
        // This app is skipped even though the front has changed, so opening the lock screen never
        // locks itself.
        assertNull(front(this.context.getPackageName()));
        // The right PIN sets unlockedPackage to notes and finishes the screen.
        assertTrue(enterPin(lockScreen, "1234").isFinishing());
        // notes comes back to the front while it is the unlocked package, so no lock screen opens.
        assertNull(front("com.example.notes"));
        // Another app in front clears unlockedPackage, and notes is locked again on its next
        // return.
        assertNull(front("com.example.mail"));
        assertNotNull(front("com.example.notes"));
        // Moves the front away from notes so that the next notes event counts as a change.
        front("com.example.mail");
        service.destroy();
        // destroy removes the polling runnable, so the notes event is never checked.
        assertNull(front("com.example.notes"));
    }

    @Test
    public void wrongPinIsRefusedClearedAndLoggedAndAnEmptyOneIsNot() {
        LockUtils.settings(this.context).edit().putString("pin", "1234").apply();
        Intent lockScreen = new Intent().putExtra("package", "com.example.notes");
        LockScreenActivity activity = enterPin(lockScreen, "9999");
        assertFalse(activity.isFinishing());
        assertEquals("Wrong PIN", ShadowToast.getTextOfLatestToast());
        assertEquals("", activity.pinField.getText().toString());
        // The field was cleared by the wrong PIN, so this click takes the empty path.
        activity.unlockButton.performClick();
        assertEquals("Enter a PIN", ShadowToast.getTextOfLatestToast());
        // Exactly one line: the date, a space, the time, two spaces and the package. The empty
        // attempt added nothing.
        assertTrue(LockUtils.settings(this.context).getString("logs", "").matches("[-0-9]+ [:0-9]+  com.example.notes\n"));
        // A refused PIN leaves the service's unlocked package unset.
        assertNull(LockService.unlockedPackage);
        activity.onBackPressed();
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void pinIsSavedOnlyWhenBothFieldsMatch() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.saveButton.performClick();
        assertEquals("Enter a PIN", ShadowToast.getTextOfLatestToast());
        activity.pinField.setText("1234");
        activity.confirmField.setText("4321");
        activity.saveButton.performClick();
        assertEquals("The PINs differ", ShadowToast.getTextOfLatestToast());
        // The mismatch stored nothing at all.
        assertFalse(LockUtils.settings(this.context).contains("pin"));
        activity.confirmField.setText("1234");
        activity.saveButton.performClick();
        assertEquals("1234", LockUtils.settings(this.context).getString("pin", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logsListAttemptsNewestFirst() {
        ListView empty = Robolectric.buildActivity(LogsActivity.class).setup().get().logsList;
        // With no logs the list has no rows, so its empty view is showing.
        assertEquals(View.VISIBLE, empty.getEmptyView().getVisibility());
        LockUtils.logAttempt(this.context, "com.example.notes");
        LockUtils.logAttempt(this.context, "com.example.mail");
        ListView logs = Robolectric.buildActivity(LogsActivity.class).setup().get().logsList;
        assertEquals(2, logs.getCount());
        // The later attempt was put first, so it is row 0.
        assertTrue(((String) logs.getItemAtPosition(0)).endsWith("  com.example.mail"));
        assertTrue(((String) logs.getItemAtPosition(1)).endsWith("  com.example.notes"));
    }
}
