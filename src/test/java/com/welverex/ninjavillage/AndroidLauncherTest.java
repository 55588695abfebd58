package com.welverex.ninjavillage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import unnamed.ResourceCache;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AndroidLauncherTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ResourceCache.instance = null;
    }

    @Test
    public void withoutMicrophoneShowsThePermissionDialog() {
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Permission needed", shadowOf(dialog).getTitle().toString());
        assertEquals("Ninja Village The game needs the microphone to record voice messages. Please allow it.",
                shadowOf(dialog).getMessage().toString());
        assertEquals("Accept", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        // Accept asks for the microphone again.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.RECORD_AUDIO,
                shadowOf(launcher).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void withMicrophoneShowsNoDialogAndScansPackages() throws InterruptedException {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(app.getPackageManager()).installPackage(other);

        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        ResourceCache cache = ResourceCache.instance;
        for (int i = 0; i < 100 && !cache.scanned; i++) {
            Thread.sleep(50);
        }
        assertTrue(cache.scanned);
        assertTrue(cache.packageNames.contains("com.example.other"));
        assertTrue(cache.packageNames.contains(launcher.getPackageName()));
    }
}
