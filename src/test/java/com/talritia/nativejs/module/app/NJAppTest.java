/*
 * Robolectric tests call NJApp's _native methods on a set-up MainActivity and check the results
 * against the window flags, ConnectivityManager, clipboard and activity state the platform shadows
 * report.
 */
package com.talritia.nativejs.module.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.WindowManager;

import com.talritia.nekoana.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class NJAppTest {
    private MainActivity activity;
    private NJApp app;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        app = activity.app;
    }

    private boolean windowHas(int flag) {
        return (activity.getWindow().getAttributes().flags & flag) != 0;
    }

    @Test
    public void openURLStartsAViewActivityOrAnswersFalse() {
        // Answers true after starting an ACTION_VIEW activity for the URL.
        assertTrue(app.openURL_native("https://example.com/a"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://example.com/a", started.getDataString());

        // With checkActivities on, an intent no activity resolves fails to start, and openURL
        // answers false instead of throwing.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertFalse(app.openURL_native("https://example.com/b"));
    }

    @Test
    public void statusBarAndSleepModeSetTheWindowFlags() {
        // The window starts fullscreen. Enabling the status bar clears FLAG_FULLSCREEN, and the
        // getter answers as an int, 1 for enabled.
        assertTrue(windowHas(WindowManager.LayoutParams.FLAG_FULLSCREEN));
        app.setStatusBarEnabled_native(true);
        assertFalse(windowHas(WindowManager.LayoutParams.FLAG_FULLSCREEN));
        assertEquals(1, app.getStatusBarEnabled_native());
        app.setStatusBarEnabled_native(false);
        assertTrue(windowHas(WindowManager.LayoutParams.FLAG_FULLSCREEN));

        // Disabling sleep mode sets FLAG_KEEP_SCREEN_ON, and the getter then answers 0.
        app.setSleepModeEnabled_native(false);
        assertTrue(windowHas(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
        assertEquals(0, app.getSleepModeEnabled_native());
        app.setSleepModeEnabled_native(true);
        assertFalse(windowHas(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
    }

    @Test
    public void networkAnswersAndNoneWithoutANetwork() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        assertEquals(cm.getActiveNetworkInfo().getTypeName(), app.getActiveNetworkName_native());
        assertEquals(cm.getActiveNetworkInfo().getType(), app.getActiveNetwork_native());
        // With no active network, the name is null and the type is -1.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertNull(app.getActiveNetworkName_native());
        assertEquals(-1, app.getActiveNetwork_native());
        // The IP is empty or a dotted IPv4 address, never a loopback one.
        assertTrue(app.getActiveNetworkIP_native().matches("|\\d+\\.\\d+\\.\\d+\\.\\d+"));
        assertFalse(app.getActiveNetworkIP_native().startsWith("127."));
    }

    @Test
    public void deviceAnswers() {
        assertEquals(Locale.getDefault().getLanguage(), app.getLanguage_native());
        long[] memory = app.getMemoryInfo_native();
        // memory[0] is above zero and at most memory[1].
        assertTrue(memory[0] > 0 && memory[0] <= memory[1]);
        app.setClipboardText_native("nya");
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("nya", cm.getPrimaryClip().getItemAt(0).getText().toString());
        // Version name and build version come back as strings, "1" and "1.0" here.
        assertEquals("1", app.getVersion_native());
        assertEquals("1.0", app.getBuildVersion_native());
        app.finish_native();
        assertTrue(activity.isFinishing());
    }
}
