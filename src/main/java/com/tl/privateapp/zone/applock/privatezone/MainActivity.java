/*
 * Shows the launchable installed apps in a list and wires the main screen's buttons to lock or
 * unlock apps, open the background, permissions, logs, vault and settings screens, or launch or
 * open a store page. onCreate reads the first saved ModeSetting to pick which of two mode handlers
 * to build, and refreshModeHandler triggers that handler after some screens are opened. The app
 * list is built once in onCreate and again in LoadAppsTask, whose onPostExecute is what attaches
 * the adapter to the list view. LockService is started when isServiceRunning does not find it,
 * both in onCreate and in onDestroy. Usage access and camera and storage permissions are prompted
 * for when they are missing.
 */
package com.tl.privateapp.zone.applock.privatezone;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tl.privateapp.zone.applock.privatezone.ads.MyPreferences.MyPreferencesManager;

import app.core.lock.zone.ui.main.AppListAdapter;
import app.core.lock.zone.ui.main.ads.ModeOneHandler;
import app.core.lock.zone.ui.main.ads.ModeZeroHandler;
import app.core.lock.zone.ui.main.ads.model.ModeSetting;
import app.util.LockUtils;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Position in the saved settings list whose ModeSetting value picks the mode; only this entry
     * is read.
     */
    public static final int DEFAULT_INDEX = 0;

    public PackageManager packageManager = null;
    /**
     * Assigned in onCreate and again on LoadAppsTask's worker thread; only the task's copy reaches
     * the list view.
     */
    public List<ApplicationInfo> installedApps = null;
    /**
     * Not attached to listView until LoadAppsTask.onPostExecute, so the list stays empty for at
     * least the 1500 ms start delay.
     */
    public AppListAdapter appAdapter = null;
    public int selectedIndex = 1;
    public ListView listView;

    /**
     * onCreate builds at most one of these two handlers, matching lockMode "0" or "1", and leaves
     * the other null.
     */
    public ModeZeroHandler zeroModeHandler;
    public ModeOneHandler oneModeHandler;
    /**
     * Set to this in onCreate; the listeners, posted runnables and ensureLockServiceRunning all
     * read it.
     */
    public Context context;
    public Button lockAllButton;
    public MaterialProgressBar loadingBar;
    public Button boosterButton;
    public Button backgroundButton;
    public Button logsButton, permissionsButton;
    public Button unlockAllButton;
    public Button settingsButton;
    public Button vaultButton;
    /**
     * Value of the first ModeSetting; stays null when getSettings returns null.
     */
    public String lockMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // When settings are null, neither handler is built and lockMode stays null.
        if (MyPreferencesManager.getSettings() != null) {
            // The cast requires the element at DEFAULT_INDEX to be a ModeSetting, and the list
            // must hold at least one element.
            lockMode = ((ModeSetting) MyPreferencesManager.getSettings().get(DEFAULT_INDEX)).value;
            if (lockMode.equals("0")) {
                zeroModeHandler = new ModeZeroHandler(this);
            }
            if (lockMode.equals("1")) {
                oneModeHandler = new ModeOneHandler(this);
            }
        }
        // Has to come before ensureLockServiceRunning, which starts the service through this
        // field.
        context = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        this.packageManager = getPackageManager();
        this.listView = findViewById(R.id.listApps);
        this.boosterButton = findViewById(R.id.go_booster);
        this.permissionsButton = findViewById(R.id.goPerms);
        this.lockAllButton = findViewById(R.id.lock_all);
        this.unlockAllButton = findViewById(R.id.unlock_all);
        this.vaultButton = findViewById(R.id.vualy);
        this.backgroundButton = findViewById(R.id.bg);
        this.loadingBar = findViewById(R.id.loadingBar);
        this.logsButton = findViewById(R.id.goLogs);
        this.settingsButton = findViewById(R.id.lockSettings);
        // Lets focusable views inside each row, such as lockApp, take focus and clicks.
        this.listView.setItemsCanFocus(true);
        ensureLockServiceRunning();
        // Runs 3000 ms after onCreate on the main thread and repeats on every create until usage
        // stats appear.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // No visible usage stats means usage access has not been granted yet
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    UsageStatsManager usm = (UsageStatsManager) MainActivity.this.context.getSystemService("usagestats");
                    long time = System.currentTimeMillis();
                    // Daily buckets from the epoch to now, so any recorded use gives a non-empty list.
                    List<UsageStats> usageStats = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, 0, time);
                    if (usageStats.isEmpty()) {
                        // Opens the system Usage access screen on top of this activity and shows a
                        // long toast asking for the grant.
                        MainActivity.this.startActivity(new Intent("android.settings.USAGE_ACCESS_SETTINGS"));
                        Toast.makeText(MainActivity.this.context, MainActivity.this.getString(R.string.please_give_usage_Stats), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }, 3000);
        // Marks each launchable app as locked by writing true under its package name in the
        // chosen_apps preferences, then closes this activity 2000 ms after the toast.
        this.lockAllButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Context context = MainActivity.this.context;
                PackageManager packageManager = context.getPackageManager();
                SharedPreferences.Editor editor = context.getSharedPreferences("chosen_apps", Context.MODE_PRIVATE).edit();
                // This list is not passed through filterLaunchableApps, so the search package that
                // filter drops can still be locked here.
                List<ApplicationInfo> applicationInfos = context.getPackageManager().getInstalledApplications(0);
                for (int i = 0; i < applicationInfos.size(); i++) {
                    // A package is skipped when it is this app, when its name contains "launcher"
                    // (which includes "launcher3") or "trebuchet", or when it has no launch
                    // intent.
                    if (!applicationInfos.get(i).packageName.equals("com.tl.privateapp.zone.applock.privatezone") && !applicationInfos.get(i).packageName.contains("launcher3") && !applicationInfos.get(i).packageName.contains("launcher") && !applicationInfos.get(i).packageName.contains("trebuchet") && packageManager.getLaunchIntentForPackage(applicationInfos.get(i).packageName) != null) {
                        // apply() is called once per package, and each call queues an asynchronous
                        // write of the shared editor.
                        editor.putBoolean(applicationInfos.get(i).packageName, true).apply();
                    }
                }
                Toast.makeText(context, context.getString(R.string.all_apps_locked), Toast.LENGTH_LONG).show();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        MainActivity.this.finish();
                    }
                }, 2000);
            }
        });
        this.backgroundButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, Background_Activity.class);
                MainActivity.this.startActivity(intent);
            }
        });
        this.unlockAllButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // LockUtils.unlockAll does the unlocking; this listener only schedules this
                // activity's finish 2000 ms later.
                LockUtils.unlockAll(MainActivity.this.context);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        MainActivity.this.finish();
                    }
                }, 2000);
            }
        });
        this.permissionsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, RequestPermission.class);
                MainActivity.this.startActivity(intent);
                // refreshModeHandler runs as soon as startActivity returns, before the new screen
                // shows, so each of these navigations fires the mode handler once.
                MainActivity.this.refreshModeHandler();
            }
        });
        this.logsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, LogsActivity.class);
                MainActivity.this.startActivity(intent);
                MainActivity.this.refreshModeHandler();
            }
        });
        this.vaultButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, Vault_activity.class);
                MainActivity.this.startActivity(intent);
                MainActivity.this.refreshModeHandler();
            }
        });
        // Scans launcher activities for a matching package and starts its launcher activity in a
        // new task; when none matches, or any step throws, it falls back to openMarketPage.
        this.boosterButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MainActivity mainActivity = MainActivity.this;
                // Launches the matching installed app, otherwise opens its store page
                try {
                    Intent i = new Intent("android.intent.action.MAIN");
                    i.addCategory("android.intent.category.LAUNCHER");
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    List<ResolveInfo> apps = mainActivity.getPackageManager().queryIntentActivities(i, 0);
                    for (ResolveInfo ri : apps) {
                        if (ri.activityInfo.packageName.equalsIgnoreCase("")) {
                            String packageName = ri.activityInfo.packageName;
                            String launcherActivity = ri.activityInfo.name;
                            Intent launchIntent = new Intent("android.intent.action.MAIN");
                            launchIntent.addCategory("android.intent.category.LAUNCHER");
                            launchIntent.setComponent(new ComponentName(packageName, launcherActivity));
                            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mainActivity.startActivity(launchIntent);
                            // Returning here keeps the store page from also being opened after a
                            // successful launch.
                            return;
                        }
                    }
                    mainActivity.openMarketPage("");
                } catch (Exception e) {
                    mainActivity.openMarketPage("");
                }
            }
        });
        this.settingsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                MainActivity.this.startActivity(intent);
                MainActivity.this.refreshModeHandler();
            }
        });
        // Built synchronously and then rebuilt by LoadAppsTask, which replaces both fields before
        // the list view gets an adapter.
        this.installedApps = filterLaunchableApps(this.packageManager.getInstalledApplications(PackageManager.GET_META_DATA));
        this.appAdapter = new AppListAdapter(this, R.layout.app_list_item, this.installedApps);
        // LoadAppsTask starts 1500 ms after create; onPreExecute shows the progress bar until
        // onPostExecute hides it.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                new LoadAppsTask().execute();
            }
        }, 1500);

        // Each request needs both permissions of its pair missing. For example, CAMERA granted and
        // WRITE_EXTERNAL_STORAGE denied skips the first request but can still trigger the second
        // if READ_EXTERNAL_STORAGE is also denied.
        new Thread(new Runnable() {
            public void run() {
                if (ContextCompat.checkSelfPermission(MainActivity.this.context, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(MainActivity.this.context, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"}, 200);
                }
                if (ContextCompat.checkSelfPermission(MainActivity.this.context, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(MainActivity.this.context, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 200);
                }
            }
        }).start();
        // Same check on the main thread; when it holds, a dialog also appears whose Yes opens this
        // app's system details page and whose No just dismisses it.
        if (ContextCompat.checkSelfPermission(this.context, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this.context, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"}, 200);
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            builder.setTitle("Request Permission");
            builder.setMessage("Allowed all permissions in the app setting ");
            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    // The package URI names this app, so the settings screen opens its page.
                    intent.setData(Uri.fromParts("package", MainActivity.this.getPackageName(), null));
                    MainActivity.this.startActivity(intent);
                }
            };
            builder.setPositiveButton(android.R.string.yes, onClickListener);
            builder.setNegativeButton(android.R.string.no, null);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.create().show();
        }
    }

    /**
     * Mode "0" is read fresh from settings, while mode "1" is taken from the lockMode cached in
     * onCreate; either way trigger is called on the handler onCreate built for that value.
     */
    public void refreshModeHandler() {
        if (MyPreferencesManager.getSettings() != null) {
            if (((ModeSetting) MyPreferencesManager.getSettings().get(DEFAULT_INDEX)).value.equals("0")) {
                this.zeroModeHandler.trigger();
            }
            if (this.lockMode.equals("1")) {
                this.oneModeHandler.trigger();
            }
        }
    }

    /**
     * Sends a start intent only when isServiceRunning does not list LockService, so repeated calls
     * add no extra starts.
     */
    public final void ensureLockServiceRunning() {
        if (!isServiceRunning(LockService.class)) {
            this.context.startService(new Intent(this.context, LockService.class));
        }
    }

    /**
     * Checking again on destroy means closing this screen, as lock-all and unlock-all do, still
     * leaves LockService started.
     */
    public void onDestroy() {
        super.onDestroy();
        ensureLockServiceRunning();
    }

    public void onResume() {
        super.onResume();
    }

    public void onPause() {
        super.onPause();
    }

    /**
     * A tap anywhere on a row is passed on as a click on that row's lockApp view.
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        view.findViewById(R.id.lockApp).performClick();
    }

    /**
     * Rebuilds the app list on a worker thread and hands it to the list view on the main thread;
     * onCreate starts it once.
     */
    public class LoadAppsTask extends AsyncTask<Void, Void, Void> {
        public void onCancelled() {
            super.onCancelled();
        }

        public void onPreExecute() {
            MainActivity.this.loadingBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        /**
         * Writes installedApps and appAdapter from the worker thread; onPostExecute reads them
         * after this returns, and the service check runs here as well.
         */
        public Void doInBackground(Void... voidArr) {
            MainActivity.this.installedApps = MainActivity.this.filterLaunchableApps(MainActivity.this.packageManager.getInstalledApplications(PackageManager.GET_META_DATA));
            MainActivity.this.appAdapter = new AppListAdapter(MainActivity.this, R.layout.app_list_item, MainActivity.this.installedApps);
            if (!MainActivity.this.isServiceRunning(LockService.class)) {
                MainActivity.this.ensureLockServiceRunning();
            }
            return null;
        }

        /**
         * Listeners and the adapter are set on the main thread. INVISIBLE keeps the bar's layout
         * space.
         */
        public void onPostExecute(Void result) {
            MainActivity.this.listView.setAdapter(MainActivity.this.appAdapter);
            MainActivity.this.listView.setOnItemClickListener(MainActivity.this);
            MainActivity.this.loadingBar.setVisibility(View.INVISIBLE);
            super.onPostExecute(result);
        }

        public void onProgressUpdate(Void... voidArr) {
            super.onProgressUpdate(voidArr);
        }
    }

    /**
     * Keeps, in input order, only apps with a launch intent, dropping this app, the search package
     * and any name containing "launcher" or "trebuchet". For example, a launchable x.launcher.y is
     * dropped. An exception for one app is printed and only that app is skipped.
     */
    public final List<ApplicationInfo> filterLaunchableApps(List<ApplicationInfo> list) {
        List<ApplicationInfo> r = new ArrayList<>();
        for (ApplicationInfo app : list) {
            try {
                if (!app.packageName.equals("com.google.android.googlequicksearchbox") && !app.packageName.equals("com.tl.privateapp.zone.applock.privatezone") && !app.packageName.contains("launcher3") && !app.packageName.contains("launcher") && !app.packageName.contains("trebuchet") && this.packageManager.getLaunchIntentForPackage(app.packageName) != null) {
                    r.add(app);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return r;
    }

    /**
     * Matches the full class name against every service entry returned; Integer.MAX_VALUE asks for
     * as many entries as the system will give.
     */
    public final boolean isServiceRunning(Class<?> cls) {
        for (ActivityManager.RunningServiceInfo runningServiceInfo : ((ActivityManager) getSystemService("activity")).getRunningServices(Integer.MAX_VALUE)) {
            if (cls.getName().equals(runningServiceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public final void openMarketPage(String packageName) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
