/*
 * The support library's toolbar toggle is kept for the drawer icon and its two content-description
 * strings. Each open and each close also asks MainActivityS to rebuild its options menu.
 */
package app.core.lock.zone.ui.main;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.tl.privateapp.zone.applock.privatezone.MainActivityS;

/**
 * The drawer's toolbar toggle on MainActivityS; the screen's menu is redrawn as the drawer opens
 * and closes.
 */
public class MainDrawerToggle extends ActionBarDrawerToggle {

    public MainActivityS mainActivity;

    public MainDrawerToggle(Activity activity, MainActivityS mainActivity, DrawerLayout drawerLayout, Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.mainActivity = mainActivity;
    }

    public void onDrawerOpened(View drawerView) {
        // super runs first so the toggle's own open-state handling still takes place before the
        // menu is rebuilt.
        super.onDrawerOpened(drawerView);
        this.mainActivity.invalidateOptionsMenu();
    }

    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        this.mainActivity.invalidateOptionsMenu();
    }
}
