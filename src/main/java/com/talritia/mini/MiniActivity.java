/*
 * Splash-screen activity that also runs a background handler thread and passes the install
 * referrer to the script app. The thread is started in onCreate and quit in onDestroy. A referrer
 * that arrives in the launching or a later intent is sent straight to the app. When app is null,
 * it is kept in installReferrer until the script sends "getInstallReferrerOnce". The splash image
 * is removed 500 ms after creation.
 */
package com.talritia.mini;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talritia.nativejs.module.app.NJApp;
import com.talritia.nativejs.util.android.NJDefaultActivity;
import com.talritia.nekoana.R;

public class MiniActivity extends NJDefaultActivity {
    /**
     * The thread is started in onCreate and quit in onDestroy, and adHandler stays null until
     * onCreate has run.
     */
    private HandlerThread adThread = new HandlerThread("ad");
    private Handler adHandler;
    public Handler getAdHandler() {
        return adHandler;
    }
    
    String installReferrer;
    ImageView splash;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The thread and handler are set up before super.onCreate, so getAdHandler() is non-null
        // during the base class setup.
        adThread.start();
        adHandler = new Handler(adThread.getLooper());
        super.onCreate(savedInstanceState);
        Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.splash);
        splash = new ImageView(this);
        splash.setScaleType(ImageView.ScaleType.CENTER_CROP);
        splash.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        splash.setImageBitmap(bmp);
        getContainer().addView(splash);

        app.setMessageReciever(
                new NJApp.MessageReciever() {
                    @Override
                    public void onMessage(String message, int senderId) {
                        // Every message reaches onAppMessage first. "getInstallReferrerOnce" then
                        // sends the stored referrer and clears it, so a second request gets
                        // nothing.
                        MiniActivity.this.onAppMessage(message,senderId);
                        if(message.equals("getInstallReferrerOnce")) {
                            if(installReferrer!=null) {
                                app.sendMessage("{type:\"install_referrer\", value:\""+installReferrer+"\"}");
                                installReferrer = null;
                            }
                        }
                    }
                });
        Intent intent = getIntent();
        // Only the install-referrer action is handled; its "referrer" extra is sent at once, or
        // stored when app is null.
        if(intent!=null && intent.getAction()!=null && intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
            String referrer = intent.getStringExtra("referrer");
            if(app!=null) {
                app.sendMessage("{\"type\":\"install_referrer\", \"value\":\""+referrer+"\"}");
            } else {
                installReferrer = referrer;
            }
        }
        // The removal is posted to a main-thread Handler and runs 500 ms later, so the splash
        // stays visible briefly after startup.
        if(splash.getParent()!=null) {
            (new Handler()).postDelayed(new Runnable(){public void run(){
                getContainer().removeView(splash);
            }}, 500);
        }
    }
    
    /**
     * Subclass hook that receives every script message before the referrer handling; it does
     * nothing by default.
     */
    protected void onAppMessage(String message, int senderId) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Quitting the looper drops any work still queued on adHandler.
        adThread.quit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents delivered to a running instance get the same referrer handling as the launching
        // intent.
        if(intent!=null && intent.getAction()!=null && intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
            String referrer = intent.getStringExtra("referrer");
            if(app!=null) {
                app.sendMessage("{\"type\":\"install_referrer\", \"value\":\""+referrer+"\"}");
            } else {
                installReferrer = referrer;
            }
        }
    }
    
}
