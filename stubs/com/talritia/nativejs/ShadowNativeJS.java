/*
 * Stand-in for the NativeJS engine, a native library that is not here: a Robolectric shadow
 * that loads no library and hands out context handles as the engine would.
 */
package com.talritia.nativejs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeJS.class)
public class ShadowNativeJS {
    private static int contexts = 0;

    @Implementation
    protected static void __staticInitializer__() {
    }
    @Implementation
    protected static int nativeCreateContext() {
        return ++contexts;
    }
}
