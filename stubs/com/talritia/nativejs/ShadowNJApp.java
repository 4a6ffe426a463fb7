/*
 * Stand-in for the NativeJS engine's side of NJApp (native code that is not here): a Robolectric
 * shadow of NJApp's native methods. It gives handles and keeps, in order, what the app hands to JS,
 * for a test to read; JS takes no hardware button.
 */
package com.talritia.nativejs;

import com.talritia.nativejs.module.app.NJApp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(NJApp.class)
public class ShadowNJApp {
    private static int handles = 0;
    public final List<String> toJs = new ArrayList<String>();

    @Implementation
    protected int nativeConstructor() {
        return ++handles;
    }
    @Implementation
    protected void nativeInstallTo(int nativePtr, int ctxPtr) {
        toJs.add("install " + ctxPtr);
    }
    @Implementation
    protected void nativeInitJs(int nativePtr, int ctxPtr) {
        toJs.add("init " + ctxPtr);
    }
    @Implementation
    protected void nativeReset(int nativePtr) {
        toJs.add("reset");
    }
    @Implementation
    protected void nativeNotifyChangeState(int nativePtr, int state) {
        toJs.add("state " + state);
    }
    @Implementation
    protected void nativeNotifyEnterForeground(int nativePtr) {
        toJs.add("foreground");
    }
    @Implementation
    protected void nativeNotifyEnterBackground(int nativePtr) {
        toJs.add("background");
    }
    @Implementation
    protected void nativeSendMessage(int nativePtr, int targetId, String message) {
        toJs.add(targetId + " " + message);
    }
    @Implementation
    protected void nativeNotifyHandleOpenURL(int nativePtr, String url) {
        toJs.add("url " + url);
    }
    @Implementation
    protected boolean nativeNotifyHardwareButtonAction(int nativePtr, String type, String buttonName) {
        toJs.add(type + " " + buttonName);
        return false;
    }
}
