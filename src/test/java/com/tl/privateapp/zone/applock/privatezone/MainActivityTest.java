/*
 * These tests cover MainActivity, the screen the launcher opens. The before-hook installs four
 * fake packages, three with a launcher activity and one without, and makes AsyncTask work run
 * inline. launch starts this app through its launch intent, checks it is a MainActivity and idles
 * 1.5 s so delayed start-up work runs. The after-hook resets the static ad settings so one test's
 * mode can't leak into the next.
 */
package com.tl.privateapp.zone.applock.privatezone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.tl.privateapp.zone.applock.privatezone.ads.MyPreferences.MyPreferencesManager;

import app.core.lock.zone.ui.main.ads.model.ModeSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    public Context context = RuntimeEnvironment.getApplication();

    @Before
    public void installApps() throws Exception {
        // AsyncTask background work runs synchronously on the calling thread, so its results are
        // in place once setup returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        install("com.example.notes", true);
        install("com.example.mail", true);
        // Launchable, yet expected to stay out of the list and out of lock all.
        install("com.android.launcher3", true);
        // Has no launcher activity, so it is never listed.
        install("com.example.library", false);
    }

    @After
    public void clearAdSettings() {
        MyPreferencesManager.settings = null;
    }

    public void install(String packageName, boolean launchable) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // Label is the last dotted part: "com.example.notes" becomes "notes", which the rows show.
        info.applicationInfo.nonLocalizedLabel = packageName.substring(packageName.lastIndexOf('.') + 1);
        shadowOf(this.context.getPackageManager()).installPackage(info);
        if (launchable) {
            // A MAIN and LAUNCHER filter on a registered activity makes the package launchable to
            // package manager queries.
            ComponentName component = new ComponentName(packageName, packageName + ".Main");
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(this.context.getPackageManager()).addActivityIfNotPresent(component);
            shadowOf(this.context.getPackageManager()).addIntentFilterForActivity(component, filter);
        }
    }

    /** Starts MainActivity as the launcher does and runs its delayed load. */
    public MainActivity launch() throws Exception {
        Intent intent = this.context.getPackageManager().getLaunchIntentForPackage(this.context.getPackageName());
        // The cast throws if the launch intent resolves to any activity other than MainActivity.
        MainActivity activity = (MainActivity) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return activity;
    }

    public View row(MainActivity activity, int position) {
        // Passing a null view makes the adapter build a fresh row each time.
        return activity.listView.getAdapter().getView(position, null, activity.listView);
    }

    public boolean locked(String packageName) {
        return this.context.getSharedPreferences("chosen_apps", Context.MODE_PRIVATE).getBoolean(packageName, false);
    }

    @Test
    public void listShowsLaunchableAppsWithTheirLockState() throws Exception {
        this.context.getSharedPreferences("chosen_apps", Context.MODE_PRIVATE).edit().putBoolean("com.example.mail", true).apply();
        MainActivity activity = launch();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < activity.listView.getAdapter().getCount(); i++) {
            View row = row(activity, i);
            rows.add(((TextView) row.findViewById(R.id.appName)).getText() + " locked=" + ((SwitchCompat) row.findViewById(R.id.lockApp)).isChecked());
        }
        System.out.println("App list: " + rows);
        // The rows must be notes then mail: launcher3, library and this app itself are left out,
        // and each switch follows its stored entry.
        assertEquals(Arrays.asList("notes locked=false", "mail locked=true"), rows);
    }

    @Test
    public void switchAndRowTapLockAndUnlock() throws Exception {
        MainActivity activity = launch();
        View row = row(activity, 0);
        // The click toggles the switch on and stores true for notes.
        row.findViewById(R.id.lockApp).performClick();
        assertTrue(locked("com.example.notes"));
        // Tapping the row itself must toggle the stored state back off.
        activity.listView.performItemClick(row, 0, 0);
        assertFalse(locked("com.example.notes"));
    }

    @Test
    public void lockAllLocksEveryLaunchableAppAndCloses() throws Exception {
        MainActivity activity = launch();
        activity.lockAllButton.performClick();
        assertTrue(locked("com.example.notes") && locked("com.example.mail"));
        // Only listed apps are locked: the launcher, the non-launchable package and this app stay
        // unlocked.
        assertFalse(locked("com.android.launcher3") || locked("com.example.library") || locked(this.context.getPackageName()));
        assertEquals("All apps locked", ShadowToast.getTextOfLatestToast());
        // Two seconds lets the delayed close run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unlockAllUnlocksEveryAppAndCloses() throws Exception {
        MainActivity activity = launch();
        // Locks first so there are stored entries for unlock all to set false.
        activity.lockAllButton.performClick();
        activity.unlockAllButton.performClick();
        assertFalse(locked("com.example.notes") || locked("com.example.mail"));
        assertEquals("All apps unlocked", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startUpStartsTheLockAndAsksForAccess() throws Exception {
        MainActivity activity = launch();
        assertEquals(LockService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // After another 1.5 s the delayed step opens the usage access settings.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void startUpAsksForStorageReadAndWriteOnBothScreens() throws Exception {
        // Camera is granted up front, so the last request recorded should be the storage pair.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        for (Class<? extends Activity> screen : Arrays.asList(MainActivity.class, MainActivityS.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            // The storage request is made from a background thread.
            for (int i = 0; i < 50 && shadowOf(activity).getLastRequestedPermission() == null; i++) {
                Thread.sleep(100);
            }
            // Write comes before read, in that order, on both screens.
            assertEquals(Arrays.asList("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"), Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        }
    }

    @Test
    public void buttonsOpenTheirScreens() throws Exception {
        MainActivity activity = launch();
        View[] buttons = {activity.permissionsButton, activity.logsButton, activity.vaultButton, activity.settingsButton, activity.backgroundButton};
        Class<?>[] screens = {RequestPermission.class, LogsActivity.class, Vault_activity.class, SettingsActivity.class, Background_Activity.class};
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        activity.boosterButton.performClick();
        // The booster button opens a market details uri with an empty id.
        assertEquals("market://details?id=", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void adModesTriggerTheirHandlerOnly() throws Exception {
        // Mode "0" should trigger only ModeZeroHandler, "1" only ModeOneHandler, and "2" or no
        // settings neither. Each launch builds a new activity that reads the current list.
        MyPreferencesManager.settings = new ArrayList<Object>(Arrays.asList(new ModeSetting("0")));
        launch().logsButton.performClick();
        MyPreferencesManager.settings.set(0, new ModeSetting("1"));
        launch().vaultButton.performClick();
        MyPreferencesManager.settings.set(0, new ModeSetting("2"));
        launch().settingsButton.performClick();
        MyPreferencesManager.settings = null;
        launch().permissionsButton.performClick();
        // Four launches yield one log per handler tag, so modes "2" and null triggered nothing.
        assertEquals(1, ShadowLog.getLogsForTag("ModeZeroHandler").size());
        assertEquals(1, ShadowLog.getLogsForTag("ModeOneHandler").size());
    }
}
