/*
 * Lazily made process-wide holder of an application Context, so code with no Activity can reach
 * the app's assets. setContext must be called before getAssets.
 */
package com.talritia.net.http.loader;

import android.content.Context;
import android.content.res.AssetManager;

public class HttpLoaderManager {
    private static HttpLoaderManager instance;
    public static HttpLoaderManager getInstance() {
        if(instance==null) {
            instance = new HttpLoaderManager();
        }
        return instance;
    }

    private Context context;
    public void setContext(Context context) {
        // Keeps the application context, not the caller, so a passed activity is not held after it
        // is destroyed.
        this.context = context.getApplicationContext();
    }
    public AssetManager getAssets() {
        return context.getAssets();
    }
}
