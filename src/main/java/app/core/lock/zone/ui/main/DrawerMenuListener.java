/*
 * The picked item's id is mapped to an activity class in one if-chain, and the held MainActivityS
 * starts that class with an explicit intent. The START drawer is then closed through the
 * activity's drawerLayout field. That field must be set before any item is picked.
 */
package app.core.lock.zone.ui.main;

import android.content.Intent;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;

import com.google.android.material.navigation.NavigationView;
import com.tl.privateapp.zone.applock.privatezone.Background_Activity;
import com.tl.privateapp.zone.applock.privatezone.LogsActivity;
import com.tl.privateapp.zone.applock.privatezone.MainActivityS;
import com.tl.privateapp.zone.applock.privatezone.R;
import com.tl.privateapp.zone.applock.privatezone.RequestPermission;
import com.tl.privateapp.zone.applock.privatezone.SettingsActivity;
import com.tl.privateapp.zone.applock.privatezone.Vault_activity;

/**
 * Opens the screen of the drawer item picked on MainActivityS, then closes the drawer.
 */
public class DrawerMenuListener implements NavigationView.OnNavigationItemSelectedListener {

    public MainActivityS activity;

    public DrawerMenuListener(MainActivityS activity) {
        this.activity = activity;
    }

    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Stays null for any id not in the chain below.
        Class<?> screen = null;
        int id = item.getItemId();
        if (id == R.id.nav_permissions) {
            screen = RequestPermission.class;
        } else if (id == R.id.nav_logs) {
            screen = LogsActivity.class;
        } else if (id == R.id.nav_vault) {
            screen = Vault_activity.class;
        } else if (id == R.id.nav_settings) {
            screen = SettingsActivity.class;
        } else if (id == R.id.nav_background) {
            screen = Background_Activity.class;
        }
        // An unknown id starts nothing, but the drawer below still closes.
        if (screen != null) {
            this.activity.startActivity(new Intent(this.activity, screen));
        }
        this.activity.drawerLayout.closeDrawer(GravityCompat.START);
        // Returning true marks the item as handled, so the navigation view shows it as selected.
        return true;
    }
}
