/*
 * The test drives MainActivityS's drawer end to end. Clicking the toolbar's navigation button must
 * open the START drawer. Each drawer item, fired through the menu, must start its screen, and
 * after the items the drawer must be closed again.
 */
package com.tl.privateapp.zone.applock.privatezone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivitySTest {

    @Test
    public void toolbarOpensTheDrawerAndItsItemsOpenTheirScreens() {
        MainActivityS activity = Robolectric.buildActivity(MainActivityS.class).setup().get();
        // The toolbar's children are its title, then the drawer toggle's navigation button.
        activity.toolbar.getChildAt(1).performClick();
        // Runs the work posted while the drawer starts to open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Nothing draws here, so the drawer's slide is moved on as a frame would.
        activity.drawerLayout.computeScroll();
        assertTrue(activity.drawerLayout.isDrawerVisible(Gravity.START));
        // Parallel arrays: index i pairs an item id with the screen it must open.
        int[] items = {R.id.nav_permissions, R.id.nav_logs, R.id.nav_vault, R.id.nav_settings, R.id.nav_background};
        Class<?>[] screens = {RequestPermission.class, LogsActivity.class, Vault_activity.class, SettingsActivity.class, Background_Activity.class};
        for (int i = 0; i < items.length; i++) {
            // Fires the item through the navigation view's item-selected listener, as a tap would.
            activity.navigationView.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.drawerLayout.computeScroll();
        // The items closed the drawer, and after idling and one more scroll step it is no longer
        // visible.
        assertFalse(activity.drawerLayout.isDrawerVisible(Gravity.START));
    }
}
