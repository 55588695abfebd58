/*
 * Robolectric tests build AndroidLauncher with the microphone permission denied or granted. They
 * check the resulting permission dialog, the permission request, the settings intent, the package
 * scan, the restart alarm, the text-input dialog and the voice recording. Each test builds its own
 * activity with Robolectric.buildActivity. Clicks and dialog shows post work to the main looper,
 * so each test idles that looper before its assertions. The launcher hands text-input results to
 * game code as queued runnables, and the tests run those runnables by hand.
 */
package com.welverex.ninjavillage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.EditText;

import com.badlogic.gdx.Input;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowApplication;

import unnamed.GameSettingsScreen;
import unnamed.RecorderManager;
import unnamed.ResourceCache;
import unnamed.RootContext;
import unnamed.VoiceRecordStarter;

/**
 * The shadow answers libGDX's OpenGL ES check. instrumentedPackages lets Robolectric apply it to
 * the libGDX Android backend, which is not part of the Android SDK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AndroidLauncherTest {
    /**
     * The application whose shadow grants or denies RECORD_AUDIO before each activity is built.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clears the static cache so that a cache left by an earlier test cannot satisfy the scan
        // assertions; the scan test reads the instance created by its own launcher.
        ResourceCache.instance = null;
    }

    @Test
    public void withoutMicrophoneShowsThePermissionDialog() {
        // Denied before the activity is built, so the check made while setup() runs the lifecycle
        // sees the permission missing.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();

        // The latest alert dialog is the one the launcher showed during setup().
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Permission needed", shadowOf(dialog).getTitle().toString());
        assertEquals("Game client needs the microphone to record voice messages. Please allow it.",
                shadowOf(dialog).getMessage().toString());
        assertEquals("Accept", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        // Accept asks for the microphone again.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's work runs through the main looper, so the new permission request
        // exists only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.RECORD_AUDIO,
                shadowOf(launcher).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void withMicrophoneShowsNoDialogAndScansPackages() throws InterruptedException {
        // Another installed package gives the scan more than the launcher's own package to find.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(app.getPackageManager()).installPackage(other);

        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        ResourceCache cache = ResourceCache.instance;
        // The scan finishes off the test thread. This polls up to 100 times at 50 ms (about 5
        // seconds) and then asserts, so a scan that never finishes fails the test instead of
        // hanging it.
        for (int i = 0; i < 100 && !cache.scanned; i++) {
            Thread.sleep(50);
        }
        assertTrue(cache.scanned);
        assertTrue(cache.packageNames.contains("com.example.other"));
        assertTrue(cache.packageNames.contains(launcher.getPackageName()));
    }

    @Test
    public void deniedMicrophoneOpensSettingsAndResumeWithItClosesTheDialog() {
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        AndroidLauncher launcher = controller.get();
        // Kept before the result so the same dialog can be checked after the launcher drops its
        // reference.
        AlertDialog dialog = launcher.permissionDialog;

        // Denied without a rationale to show: the app's settings page opens.
        launcher.onRequestPermissionsResult(1925, launcher.permissions, new int[] {PackageManager.PERMISSION_DENIED});
        // A denied result sets permissionDenied, and with no rationale to show the launcher starts
        // an activity instead of asking again.
        assertTrue(launcher.permissionDenied);
        Intent settings = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());

        // Back from the settings with the microphone allowed: the dialog goes.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Pausing and resuming runs onResume again, where the now granted permission makes the
        // launcher hide the dialog and null its field.
        controller.pause().resume();
        assertFalse(dialog.isShowing());
        assertNull(launcher.permissionDialog);
    }

    @Test
    public void savedRestartSchedulesARelaunchOfTheLauncher() {
        // isRestart set to true in the saved state sends create() down the restart path.
        Bundle saved = new Bundle();
        saved.putBoolean("isRestart", true);
        // The previous manager is restored in finally, so later tests in the same JVM are not left
        // with a manager that throws on exit.
        SecurityManager previous = System.getSecurityManager();
        // checkExit throws, so the launcher's System.exit becomes a catchable SecurityException
        // instead of ending the JVM. checkPermission is empty, which allows everything else.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission permission) {
            }
        });
        try {
            Robolectric.buildActivity(AndroidLauncher.class).create(saved);
        } catch (SecurityException expected) {
            // The exit status must be 0. If create() returns without exiting, the catch is skipped
            // and the alarm checks below still run.
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        android.app.AlarmManager alarms = (android.app.AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE);
        // The alarm is scheduled before the exit; its PendingIntent is the one inspected below.
        android.app.PendingIntent operation = shadowOf(alarms).getNextScheduledAlarm().operation;
        assertEquals(AndroidLauncher.class.getName(), shadowOf(operation).getSavedIntent().getComponent().getClassName());
        // Targeting S and later, a device refuses a PendingIntent without a mutability flag.
        assertTrue(operation.isImmutable());
    }

    @Test
    public void textInputDialogHandsTheTypedTextOrTheCancelToTheListener() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        // A one-element array lets the anonymous listener report its result back to the test.
        final String[] got = new String[1];
        Input.TextInputListener listener = new Input.TextInputListener() {
            public void input(String text) {
                got[0] = text;
            }

            public void canceled() {
                got[0] = "canceled";
            }
        };
        // The first string becomes the dialog title, as asserted below.
        launcher.show(listener, "Name", "Kai", "your name");
        // Idling lets the launcher create and show the dialog on the main thread before
        // settingsDialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = launcher.settingsDialog;
        assertEquals("Name", shadowOf(dialog).getTitle().toString());
        // The dialog's custom view is the EditText the user types into.
        EditText field = (EditText) shadowOf(dialog).getView();
        field.setText("Kaito");
        // An Enter key-down closes the dialog, as the next assertion shows.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertFalse(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        // The listener is not called by the dialog itself; the launcher queues a runnable, and
        // running the first one delivers the typed text.
        launcher.getRunnables().get(0).run();
        assertEquals("Kaito", got[0]);

        // Cancelled with the text unchanged, the dialog is shown again.
        launcher.getRunnables().clear();
        launcher.show(listener, "Name", "", "");
        shadowOf(Looper.getMainLooper()).idle();
        dialog = launcher.settingsDialog;
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // This runnable reshows the dialog rather than calling canceled(): got[0] stays "Kaito"
        // and a new dialog titled "Name" is showing.
        launcher.getRunnables().get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(launcher.settingsDialog.isShowing());
        assertEquals("Name", shadowOf(launcher.settingsDialog).getTitle().toString());
        assertEquals("Kaito", got[0]);
    }

    @Test
    public void voiceRecordingWaitsForTheMicrophoneAndCancelDropsIt() throws InterruptedException {
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        // Each read sleeps 10 ms and reports the full requested size, so a running recording keeps
        // producing samples at a slow, steady rate. The source is cleared at the end of the test
        // so it does not reach other tests.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                }
                return size;
            }
        });
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        // The same singleton the launcher's pending callback is expected to hold.
        RecorderManager recorder = RecorderManager.getInstance();

        // A press on the chat window's voice button starts it through the launcher.
        GameSettingsScreen chat = new GameSettingsScreen(new RootContext(), 0, null);
        // Presses 5 px inside the confirm button; button coordinates are relative to the screen,
        // so the screen's position is added.
        chat.pointerPressed(chat.x + chat.confirmButton.x + 5, chat.y + chat.confirmButton.y + 5);
        // While the permission is denied, the press stores the recorder in a pending callback and
        // requests the permission instead of recording.
        assertSame(recorder, launcher.pendingCallback.recorder);
        assertFalse(recorder.running);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(launcher).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Request code 1925, with the same permissions array the launcher asked for. A grant runs
        // the pending callback, which starts the recorder.
        launcher.onRequestPermissionsResult(1925, launcher.permissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(recorder.running);
        // Waits up to 100 × 10 ms for the first samples, so the recording is really running when
        // Cancel is pressed.
        for (int i = 0; i < 100 && recorder.samples.size == 0; i++) {
            Thread.sleep(10);
        }
        // Cancel in the permission dialog drops the recording of a pending request.
        launcher.permissionDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(recorder.running);
        // Cancel also clears the recorder's listener, not only its running flag.
        assertNull(recorder.listener);
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void interruptedPermissionRequestStartsNoRecording() {
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        // Sets the pending callback directly, without going through a button press.
        launcher.pendingCallback = new VoiceRecordStarter(RecorderManager.getInstance(), true);

        // An interrupted request comes back with empty arrays: a cancellation, not a grant.
        launcher.onRequestPermissionsResult(1925, new String[0], new int[0]);
        // With empty arrays there is no grant to act on, so the recorder stays stopped.
        assertFalse(RecorderManager.getInstance().running);
    }
}
