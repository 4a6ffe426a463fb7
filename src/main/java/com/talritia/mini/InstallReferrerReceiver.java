/*
 * Forwards each received broadcast to MainActivity, reusing the same intent with its action and
 * extras, as a new task.
 */
package com.talritia.mini;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talritia.nekoana.MainActivity;

public class InstallReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        intent.setClass(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
