/*
 * Hosts the app in a FrameLayout container. It creates one JSContext and an NJApp in onCreate,
 * then forwards view URLs, lifecycle changes and the back key to that NJApp.
 */
package com.talritia.nativejs.util.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.talritia.nativejs.NativeJS;
import com.talritia.nativejs.module.app.NJApp;
import com.talritia.net.http.loader.HttpLoaderManager;

public class NJDefaultActivity extends Activity {
    protected NativeJS.JSContext ctx;
    public NJApp app;
    private FrameLayout container;
    public FrameLayout getContainer() {
        return container;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        setContentView(container);
        // Must run before anything that calls HttpLoaderManager.getAssets, which fails until a
        // context is set.
        HttpLoaderManager.getInstance().setContext(this);
        ctx = new NativeJS.JSContext();
        app = new NJApp(this);
        // Install comes before init; the tests expect "install" then "init" with the same context
        // handle.
        app.installTo(ctx);
        app.initJs(ctx);
        // The launching intent is checked here and later ones in onNewIntent, so a URL is sent
        // before the foreground notice that onStart gives.
        handleOpenURL(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleOpenURL(intent);
    }
    private void handleOpenURL(Intent intent) {
        if(intent!=null && Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getDataString()!=null) {
            app.notifyHandleOpenURL(intent.getDataString());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        app.notifyEnterForeground();
    }
    @Override
    protected void onResume() {
        super.onResume();
        app.resume();
    }
    @Override
    protected void onPause() {
        // The app is paused before the platform's onPause, and reset before onDestroy.
        app.pause();
        super.onPause();
    }
    @Override
    protected void onStop() {
        app.notifyEnterBackground();
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        app.reset();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Falls back to the default back handling, which finishes the activity, only when the app
        // answers false.
        if(!app.notifyHardwareButtonAction("press", "back")) {
            super.onBackPressed();
        }
    }
}
