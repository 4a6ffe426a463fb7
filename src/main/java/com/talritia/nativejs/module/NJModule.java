/*
 * Abstract base holding an int engine handle, 0 until a subclass calls setNativePtr. It declares
 * hooks to install into a JSContext, start the JS side, and reset, pause and resume.
 */
package com.talritia.nativejs.module;

import com.talritia.nativejs.NativeJS;

public abstract class NJModule {
    private int nativePtr;
    public int getNativePtr() {
        return nativePtr;
    }
    protected void setNativePtr(int nativePtr) {
        this.nativePtr = nativePtr;
    }

    public abstract void installTo(NativeJS.JSContext ctx);
    public abstract void initJs(NativeJS.JSContext ctx);
    public abstract void reset();
    public abstract void pause();
    public abstract void resume();
}
