/*
 * Robolectric tests that drive three screens by clicking their buttons. The vault copies picked
 * files in and writes a tapped one back to the public Downloads folder. The background screen
 * keeps a picked image in a static drawable, which the drawer screen then shows. The permission
 * screen sends settings and runtime-permission requests. The two helpers stand in for a file
 * picker: file writes a temporary file and returns its file URI, and pick answers the activity's
 * pending request with it.
 */
package com.tl.privateapp.zone.applock.privatezone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /** Answers the picker that the activity opened with the given file. */
    public void pick(Activity activity, Uri picked) {
        // Takes the latest startActivityForResult request, so it must follow the click that opens
        // the picker; the reply goes back on that same intent so the activity sees its own
        // request.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // A null Uri is delivered as a cancelled result, so tests can cover backing out of the
        // picker.
        shadowOf(activity).receiveResult(picker.intent, picked == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, new Intent().setData(picked));
    }

    public Uri file(String name, String text) throws Exception {
        // Each call makes its own temporary directory, so two files with the same name never
        // collide.
        File file = new File(Files.createTempDirectory("picked").toFile(), name);
        Files.write(file.toPath(), text.getBytes());
        return Uri.fromFile(file);
    }

    @Test
    public void vaultKeepsPickedFilesAndRestoresATappedOneToDownloads() throws Exception {
        Vault_activity activity = Robolectric.buildActivity(Vault_activity.class).setup().get();
        activity.addFileButton.performClick();
        pick(activity, file("a.txt", "first"));
        activity.addFileButton.performClick();
        pick(activity, file("b.txt", "second"));
        assertEquals(2, activity.vaultList.getCount());
        assertEquals("second", new String(Files.readAllBytes(new File(activity.vaultDir, "b.txt").toPath())));
        // The order of the two names in the list is not assumed; if b.txt is not at position 0, it
        // is at 1.
        int b = "b.txt".equals(activity.vaultList.getItemAtPosition(0)) ? 0 : 1;
        activity.vaultList.performItemClick(null, b, b);
        File restored = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "b.txt");
        assertEquals("second", new String(Files.readAllBytes(restored.toPath())));
        assertEquals(1, activity.vaultList.getCount());
        assertEquals("a.txt", activity.vaultList.getItemAtPosition(0));
    }

    @Test
    public void pickedBackgroundIsShownBehindTheDrawerScreen() throws Exception {
        Background_Activity activity = Robolectric.buildActivity(Background_Activity.class).setup().get();
        activity.findViewById(R.id.pickBackground).performClick();
        // Cancelling first checks that nothing is stored when no image was picked.
        pick(activity, null);
        assertNull(Background_Activity.backgroundDrawable);
        activity.findViewById(R.id.pickBackground).performClick();
        pick(activity, file("sky.png", "picture"));
        assertNotNull(Background_Activity.backgroundDrawable);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivityS.class.getName(), next.getComponent().getClassName());
        MainActivityS drawerScreen = Robolectric.buildActivity(MainActivityS.class, next).setup().get();
        assertSame(Background_Activity.backgroundDrawable, drawerScreen.mainLayout.getBackground());
        // Clears the static field so later tests start without a background.
        Background_Activity.backgroundDrawable = null;
    }

    @Test
    public void permissionButtonsSendTheirRequests() {
        RequestPermission activity = Robolectric.buildActivity(RequestPermission.class).setup().get();
        activity.findViewById(R.id.usageAccess).performClick();
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.drawOverApps).performClick();
        Intent overlay = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", overlay.getAction());
        // The overlay setting is opened for this app alone, named by a package: URI.
        assertEquals("package:" + activity.getPackageName(), overlay.getDataString());
        activity.findViewById(R.id.runtimePermissions).performClick();
        assertArrayEquals(new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }
}
