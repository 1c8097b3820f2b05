/*
 * A drawer-based form of the app-list screen. It applies a saved background bitmap when one
 * exists, shows the launchable apps loaded by LoadAppsTask, and keeps LockService started.
 * onCreate first sets the toolbar, then builds the mode handler chosen by the first ModeSetting.
 * After that it starts the service, schedules the usage-access check and the list load, and
 * requests permissions. It wires the NavigationView and drawer toggles last, and menu picks are
 * handled by DrawerMenuListener.
 */
package com.tl.privateapp.zone.applock.privatezone;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.tl.privateapp.zone.applock.privatezone.ads.MyPreferences.MyPreferencesManager;

import app.core.lock.zone.ui.main.AppListAdapter;
import app.core.lock.zone.ui.main.DrawerMenuListener;
import app.core.lock.zone.ui.main.MainDrawerToggle;
import app.core.lock.zone.ui.main.ads.ModeOneHandler;
import app.core.lock.zone.ui.main.ads.ModeZeroHandler;
import app.core.lock.zone.ui.main.ads.model.ModeSetting;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class MainActivityS extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Position of the settings entry whose value picks the mode; only this one is read.
     */
    public static final int DEFAULT_INDEX = 0;

    public PackageManager packageManager = null;
    /**
     * Assigned in onCreate and again on LoadAppsTask's worker thread; the list view only ever gets
     * the task's adapter.
     */
    public List<ApplicationInfo> installedApps = null;
    public AppListAdapter appAdapter = null;
    public int selectedIndex = 1;
    public ListView listView;

    /**
     * At most one handler is built, matching lockMode "0" or "1"; the other stays null.
     */
    public ModeZeroHandler zeroModeHandler;
    public ModeOneHandler oneModeHandler;
    public Context context;
    public MaterialProgressBar loadingBar;
    /**
     * Found after the permission prompts; both drawer toggles attach to it.
     */
    public DrawerLayout drawerLayout;
    public RelativeLayout mainLayout;
    public NavigationView navigationView;
    public Toolbar toolbar;
    /**
     * Value of the first ModeSetting; null when no settings are returned.
     */
    public String lockMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mains);
        // The field is set here, and the drawer toggles below use it. The local below only
        // shadows it.
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // With null settings, no handler is built and lockMode stays null.
        if (MyPreferencesManager.getSettings() != null) {
            lockMode = ((ModeSetting) MyPreferencesManager.getSettings().get(DEFAULT_INDEX)).value;
            if (lockMode.equals("0")) {
                zeroModeHandler = new ModeZeroHandler(this);
            }
            if (lockMode.equals("1")) {
                oneModeHandler = new ModeOneHandler(this);
            }
        }
        // Has to be set before ensureLockServiceRunning and the posted runnables, which all read
        // it.
        context = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mainLayout = findViewById(R.id.mainLayout);
        // Static drawable shared through Background_Activity; when null, the layout keeps its XML
        // background.
        BitmapDrawable drawable = Background_Activity.backgroundDrawable;
        if (drawable != null) {
            mainLayout.setBackground(drawable);
        }
        this.packageManager = getPackageManager();
        this.listView = findViewById(R.id.listApps);
        this.loadingBar = findViewById(R.id.loadingBar);
        Button boosterButton = findViewById(R.id.go_booster);
        Button lockAllButton = findViewById(R.id.lock_all);
        this.listView.setItemsCanFocus(true);
        // Starts LockService right away; LoadAppsTask checks it again later.
        ensureLockServiceRunning();
        // Runs 3000 ms after create and repeats on each create until usage stats appear.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // No visible usage stats means usage access has not been granted yet
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    UsageStatsManager usm = (UsageStatsManager) MainActivityS.this.context.getSystemService("usagestats");
                    long time = System.currentTimeMillis();
                    List<UsageStats> usageStats = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, 0, time);
                    if (usageStats.isEmpty()) {
                        // Opens the system Usage access screen and shows a long toast asking for
                        // the grant.
                        MainActivityS.this.startActivity(new Intent("android.settings.USAGE_ACCESS_SETTINGS"));
                        Toast.makeText(MainActivityS.this.context, MainActivityS.this.getString(R.string.please_give_usage_Stats), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }, 3000);
        // Built synchronously and then replaced by LoadAppsTask before the adapter is attached.
        this.installedApps = filterLaunchableApps(this.packageManager.getInstalledApplications(PackageManager.GET_META_DATA));
        this.appAdapter = new AppListAdapter(this, R.layout.app_list_item, this.installedApps);
        // LoadAppsTask starts 1500 ms after create, and the progress bar shows until it finishes.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                new LoadAppsTask().execute();
            }
        }, 1500);

        // Each request needs both permissions of its pair missing; having either one granted skips
        // that request.
        new Thread(new Runnable() {
            public void run() {
                if (ContextCompat.checkSelfPermission(MainActivityS.this.context, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(MainActivityS.this.context, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(MainActivityS.this, new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"}, 200);
                }
                if (ContextCompat.checkSelfPermission(MainActivityS.this.context, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(MainActivityS.this.context, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(MainActivityS.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 200);
                }
            }
        }).start();
        // Same check on the main thread; when it holds, a dialog also appears whose Yes opens this
        // app's system details page.
        if (ContextCompat.checkSelfPermission(this.context, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this.context, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"}, 200);
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            builder.setTitle("Request Permission");
            builder.setMessage("Allowed all permissions in the app setting ");
            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", MainActivityS.this.getPackageName(), null));
                    MainActivityS.this.startActivity(intent);
                }
            };
            builder.setPositiveButton(android.R.string.yes, onClickListener);
            builder.setNegativeButton(android.R.string.no, null);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.create().show();
        }
        // Drawer wiring comes after the toolbar field is set, since both toggles take that toolbar
        // for the drawer icon.
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(new DrawerMenuListener(this));

        // MainDrawerToggle is given this activity twice, once as the activity and once as a second
        // argument.
        ActionBarDrawerToggle actionBarDrawerToggle = new MainDrawerToggle(this, this,
                drawerLayout, this.toolbar, R.string.openDrawer, R.string.closeDrawer);

        // setDrawerListener swaps out any earlier single listener, while addDrawerListener below
        // appends, so both toggles receive drawer events.
        drawerLayout.setDrawerListener(actionBarDrawerToggle);
        // syncState matches each toggle's icon to whether the drawer is open and is called after
        // each toggle is attached.
        actionBarDrawerToggle.syncState();
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.setDrawerIndicatorEnabled(true);
        toggle.syncState();
    }

    /**
     * Mode "0" is read fresh from settings, while mode "1" uses the lockMode cached in onCreate;
     * trigger goes to the handler onCreate built for that value.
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
     * Re-checks LockService on destroy so closing this screen leaves it started.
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
     * A row tap acts as a click on that row's lockApp view.
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        view.findViewById(R.id.lockApp).performClick();
    }

    /**
     * Rebuilds the list off the main thread and attaches it on the main thread; onCreate starts it
     * once.
     */
    public class LoadAppsTask extends AsyncTask<Void, Void, Void> {
        public void onCancelled() {
            super.onCancelled();
        }

        public void onPreExecute() {
            MainActivityS.this.loadingBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        /**
         * Writes both fields from the worker thread; onPostExecute reads them only after this
         * returns.
         */
        public Void doInBackground(Void... voidArr) {
            MainActivityS.this.installedApps = MainActivityS.this.filterLaunchableApps(MainActivityS.this.packageManager.getInstalledApplications(PackageManager.GET_META_DATA));
            MainActivityS.this.appAdapter = new AppListAdapter(MainActivityS.this, R.layout.app_list_item, MainActivityS.this.installedApps);
            if (!MainActivityS.this.isServiceRunning(LockService.class)) {
                MainActivityS.this.ensureLockServiceRunning();
            }
            return null;
        }

        /**
         * INVISIBLE keeps the bar's layout space.
         */
        public void onPostExecute(Void result) {
            MainActivityS.this.listView.setAdapter(MainActivityS.this.appAdapter);
            MainActivityS.this.listView.setOnItemClickListener(MainActivityS.this);
            MainActivityS.this.loadingBar.setVisibility(View.INVISIBLE);
            super.onPostExecute(result);
        }

        public void onProgressUpdate(Void... voidArr) {
            super.onProgressUpdate(voidArr);
        }
    }

    /**
     * Keeps, in input order, launchable apps except this app, the search package and names
     * containing "launcher" or "trebuchet"; an exception for one app skips only that app.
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
     * Compares full class names against every service entry the system returns.
     */
    public final boolean isServiceRunning(Class<?> cls) {
        for (ActivityManager.RunningServiceInfo runningServiceInfo : ((ActivityManager) getSystemService("activity")).getRunningServices(Integer.MAX_VALUE)) {
            if (cls.getName().equals(runningServiceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends a start intent only when LockService is not found among the running services.
     */
    public final void ensureLockServiceRunning() {
        if (!isServiceRunning(LockService.class)) {
            this.context.startService(new Intent(this.context, LockService.class));
        }
    }
}
