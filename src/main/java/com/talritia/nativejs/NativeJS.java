/*
 * Loads the nativejs library when the class is first used, and wraps each engine context it
 * creates as a JSContext holding an int handle.
 */
package com.talritia.nativejs;

public class NativeJS {
    static {
        System.loadLibrary("nativejs");
    }

    private static native int nativeCreateContext();

    public static class JSContext {
        private int nativePtr;
        public JSContext()
        {
            nativePtr = nativeCreateContext();
        }
        public int getNativePtr() {
            return nativePtr;
        }
    }
}
