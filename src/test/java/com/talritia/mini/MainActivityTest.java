/*
 * Robolectric tests of MainActivity read, through ShadowNJApp's toJs list, what the activity hands
 * to JS in order. They cover the splash and setup, the install referrer, messages, the lifecycle,
 * the back key and view URLs.
 */
package com.talritia.mini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.talritia.nativejs.ShadowNJApp;
import com.talritia.nekoana.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static List<String> toJs(MiniActivity activity) {
        // Shadow.extract gives the ShadowNJApp behind the activity's app, whose toJs list records
        // each native call.
        return ((ShadowNJApp) Shadow.extract(activity.app)).toJs;
    }

    @Test
    public void startShowsTheSplashAndSetsUpTheApp() {
        MiniActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSame(activity.getContainer(), activity.splash.getParent());
        // The context handle is read back from the first message because ShadowNativeJS numbers
        // contexts with a static counter that earlier tests may have moved.
        String ctx = toJs(activity).get(0).substring("install ".length());
        assertEquals(Arrays.asList("install " + ctx, "init " + ctx, "foreground", "state 0"), toJs(activity));
        // The splash leaves the container once 500 ms of main-looper time has passed.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertNull(activity.splash.getParent());
    }

    @Test
    public void installReferrerReachesJs() {
        Application application = RuntimeEnvironment.getApplication();
        // The referrer broadcast leads to MainActivity being started with FLAG_ACTIVITY_NEW_TASK,
        // which the test then launches with that same intent.
        application.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=a"));
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(application).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, started).setup();
        List<String> toJs = toJs(controller.get());
        String sent = "-1 {\"type\":\"install_referrer\", \"value\":\"utm_source=a\"}";
        assertTrue(toJs.contains(sent));
        toJs.clear();
        // After clearing, a plain MAIN intent sends nothing, while the referrer intent sent again
        // sends the referrer message once more.
        controller.newIntent(new Intent(Intent.ACTION_MAIN));
        controller.newIntent(started);
        assertEquals(Arrays.asList(sent), toJs);
    }

    @Test
    public void messagesPassBetweenJsAndTheActivity() {
        MiniActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> toJs = toJs(activity);
        toJs.clear();
        activity.installReferrer = "r";
        activity.app.recieveMessage_native("getInstallReferrerOnce", 3);
        // Asking twice yields one referrer message, and it goes to target -1 even though it was
        // asked for with 3.
        activity.app.recieveMessage_native("getInstallReferrerOnce", 3);
        // sendMessage with no target goes to -1.
        activity.app.sendMessage("all");
        activity.app.sendMessage("one", 3);
        assertEquals(Arrays.asList("-1 {type:\"install_referrer\", value:\"r\"}", "-1 all", "3 one"), toJs);
    }

    @Test
    public void lifeBackKeyAndUrlsReachJs() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("nekoana://open?a=1"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, view).setup();
        List<String> toJs = toJs(controller.get());
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("nekoana://b")));
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        // subList(2) skips install and init. The launch URL comes before "foreground", "state 0"
        // and "state 1" follow resume and pause, and "press back" finishes the activity because
        // the shadow answers false.
        assertEquals(Arrays.asList("url nekoana://open?a=1", "foreground", "state 0", "url nekoana://b",
                "press back", "state 1", "background", "reset"), toJs.subList(2, toJs.size()));
    }
}
