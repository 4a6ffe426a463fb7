/*
 * Java side of a native module that links a JavaScript context to an Android activity. The
 * constructor creates the native peer, and every later native call passes its pointer from
 * getNativePtr(). Lifecycle events, messages, opened URLs and hardware buttons are forwarded to
 * native code. Messages coming back are passed to the registered MessageReciever. The _native
 * methods return device and app information or act on the activity's window, clipboard and
 * intents. Status-bar and sleep state are tracked in fields so that only real changes touch the
 * window flags.
 */
package com.talritia.nativejs.module.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Debug;
import android.text.ClipboardManager;
import android.view.WindowManager;

import com.talritia.nativejs.NativeJS;
import com.talritia.nativejs.module.NJModule;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;

public class NJApp extends NJModule {
    private Activity activity;
    public NJApp(Activity activity)
    {
        // The native peer is created before the activity is stored, and its pointer is the first
        // argument of every native call below.
        setNativePtr(nativeConstructor());
        this.activity = activity;
    }

    @Override
    public void installTo(NativeJS.JSContext ctx) {
        // Both pointers are handed to native code, which installs this module into that JS
        // context.
        nativeInstallTo(getNativePtr(),ctx.getNativePtr());
    }

    private native void nativeInstallTo(int nativePtr, int ctxPtr);
    private native int nativeConstructor();
    private native void nativeInitJs(int nativePtr, int ctxPtr);
    private native void nativeReset(int nativePtr);
    private native void nativeNotifyChangeState(int nativePtr, int state);
    private native void nativeNotifyEnterForeground(int nativePtr);
    private native void nativeNotifyEnterBackground(int nativePtr);
    private native void nativeSendMessage(int nativePtr,int targetId,String message);
    private native void nativeNotifyHandleOpenURL(int nativePtr,String url);

    private native boolean nativeNotifyHardwareButtonAction(int nativePtr,String type,String buttonName);

    /*
     * INTERFACE FOR MESSAGE RECIEVER
     */
    public interface MessageReciever {
        public void onMessage(String message, int senderId);
    }
    /**
     * While this is null, incoming messages are dropped.
     */
    private MessageReciever messageReciever;
    
    // set the message receiver.
    public void setMessageReciever(MessageReciever reciever) {
        messageReciever = reciever;
    }
    @Override
    public void initJs(NativeJS.JSContext ctx) {
        nativeInitJs(getNativePtr(),ctx.getNativePtr());
    }
    
    //リセット
    @Override
    public void reset() {
        nativeReset(getNativePtr());
    }

    @Override
    public void pause() {
        // The state passed to native code is 1 for pause and 0 for resume.
        nativeNotifyChangeState(getNativePtr(),1);
    }
    @Override
    public void resume() {
        nativeNotifyChangeState(getNativePtr(),0);
    }
    public void notifyEnterForeground() {
        nativeNotifyEnterForeground(getNativePtr());
    }
    public void notifyEnterBackground() {
        nativeNotifyEnterBackground(getNativePtr());
    }
    public void finish_native() {
        activity.finish();
    }
    public void sendMessage(String message) {
        // Without a target, the message is sent with target id -1.
        nativeSendMessage(getNativePtr(),-1,message);
    }
    public void sendMessage(String message, int targetId) {
        nativeSendMessage(getNativePtr(),targetId,message);
    }
    public void recieveMessage_native(String message, int senderId) {
        if(messageReciever!=null) {
            messageReciever.onMessage(message,senderId);
        }
    }
    public boolean openURL_native(final String url) {
        // A failed start, for example when no app can handle the URL, returns false instead of
        // throwing.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    public void notifyHandleOpenURL(final String url) {
        nativeNotifyHandleOpenURL(getNativePtr(),url);
    }
    public String getLanguage_native() {
        return Locale.getDefault().getLanguage();
    }
    /**
     * Tracked locally, and changes are applied only when the value differs; true clears
     * FLAG_FULLSCREEN and false adds it.
     */
    private boolean statusBarEnabled=false;
    public int getStatusBarEnabled_native() {
        return statusBarEnabled?1:0;
    }
    public void setStatusBarEnabled_native(boolean value) {
        if(statusBarEnabled!=value) {
            statusBarEnabled = value;
            if(statusBarEnabled) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }
    /**
     * True means FLAG_KEEP_SCREEN_ON is not set; setting false adds the flag so the screen stays
     * on.
     */
    private boolean sleepModeEnabled=true;
    public int getSleepModeEnabled_native() {
        return sleepModeEnabled?1:0;
    }
    public void setSleepModeEnabled_native(boolean value) {
        if(sleepModeEnabled!=value) {
            sleepModeEnabled = value;
            if(sleepModeEnabled) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }
    public String getActiveNetworkName_native() {
        ConnectivityManager cm =
                (ConnectivityManager)activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni=cm.getActiveNetworkInfo();
        // Returns null when there is no active network.
        return ni==null ? null:ni.getTypeName();
    }
    
    public int getActiveNetwork_native() {
        ConnectivityManager cm =
                (ConnectivityManager)activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni=cm.getActiveNetworkInfo();
        // Returns -1 when there is no active network; otherwise it returns the ConnectivityManager
        // type constant.
        return ni==null?-1:ni.getType();
    }
    
    public String getActiveNetworkIP_native() {
        //ネットワークインターフェースのIPアドレス
        ArrayList<String> addresses = new ArrayList<String>();

        // "unknown" is returned only when listing the interfaces throws; if no address is found,
        // the result is the empty string.
        String ip = "unknown";
        try {
            Enumeration<NetworkInterface> netIFs = NetworkInterface.getNetworkInterfaces();
            while( netIFs.hasMoreElements() ) {
                NetworkInterface netIF = netIFs.nextElement();
                Enumeration<InetAddress> ipAddrs = netIF.getInetAddresses();
                while (ipAddrs.hasMoreElements()) {
                    InetAddress addr = ipAddrs.nextElement();
                    // Loopback and IPv6 addresses are skipped, and the first IPv4 address in
                    // enumeration order is returned.
                    if (!addr.isLoopbackAddress()) {
                        if (addr instanceof Inet4Address) {
                            addresses.add(addr.getHostAddress());
                        }
                    }
                }
            }
        } catch (SocketException e) {
            return ip;
        }
        ip = "";
        if(addresses.size()>0) {
            ip = addresses.get(0);
        }
        return ip;
    }
    
    public boolean notifyHardwareButtonAction(String type,String button) {
        return nativeNotifyHardwareButtonAction(getNativePtr(),type,button);
    }
    public long[] getMemoryInfo_native() {
        long heapSize, heapUsed;

        // Returns {used, max} in bytes: used is the heap allocated minus its free part, and max is
        // the heap limit. For example, a total of 48 MB with 16 MB free under a 256 MB limit gives
        // {32 MB, 256 MB}.
        heapSize = Runtime.getRuntime().maxMemory();
        heapUsed = Runtime.getRuntime().totalMemory();
        heapUsed -= Runtime.getRuntime().freeMemory();
        long[] ret = new long[2];
        ret[0]=heapUsed;
        ret[1]=heapSize;
        return ret;
    }
    public long[] getMemoryInfo_native_bk() {
        long[] ret = new long[2];
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);

        int [] pids = new int [] {android.os.Process.myPid()};
        Debug.MemoryInfo[] dmis = am.getProcessMemoryInfo(pids);
        Debug.MemoryInfo dmi = dmis[0];
        // Private dirty memory is reported in kB, so it is multiplied by 1024. The second value
        // adds the system's available memory to it.
        ret[0] = dmi.getTotalPrivateDirty()*1024;
        ret[1] = dmi.getTotalPrivateDirty()*1024 + mi.availMem;
        return ret;
    }    
    /**
     * Left-pads with spaces up to len characters, and longer strings are returned unchanged; for
     * example, fmt(42, 5) gives "   42".
     */
    private static String fmt(long d,int len) {
      String s = String.valueOf(d);
      while(s.length()<len) {
          s=" "+s;
      }
      return s;
    }
    /**
     * This is a cache: 0 means not read yet, and failed reads leave it at 0, so the next call
     * tries again.
     */
    long totalMemory=0;
    private long getTotalMemorySize(){
        if(totalMemory!=0) {
            return totalMemory;
        }
       try {
            // Reads /proc/meminfo and stops at the first line containing "MemTotal:".
            Process mProcess = Runtime.getRuntime().exec("cat /proc/meminfo");
            BufferedReader br = new BufferedReader(new InputStreamReader(mProcess.getInputStream()), 1024);
            String line;
            while ((line = br.readLine()) != null) {
                if(line.contains("MemTotal:")) {
                    break;
                }
            }
            // If no such line exists, the method returns 0 without caching.
            if(line == null) {
                return 0;
            }
            // Every non-digit is stripped and the kB figure is converted to bytes; for example,
            // "MemTotal: 2048000 kB" gives 2048000 * 1024.
            line = line.replaceAll("\\D+", "");
            totalMemory = Long.parseLong(line) * 1024;
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
        return totalMemory;
    }
    public void setClipboardText_native(String text) {
        ClipboardManager cm = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Uses the text-only android.text.ClipboardManager, so only plain text is stored.
        cm.setText(text);
    }
    public String getVersion_native() {
        String versionCode = "";
        try {
            PackageInfo pinfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            // The versionCode is returned as a string, or "" if the package lookup throws.
            versionCode = String.valueOf(pinfo.versionCode);
        } catch(Exception e) {
        }
        return versionCode;
    }
    public String getBuildVersion_native() {
        String versionName = "";
        try {
            PackageInfo pinfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            // The versionName is returned, or "" if the package lookup throws.
            versionName = pinfo.versionName;
        } catch(Exception e) {
        }
        return versionName;
    }
}
