/*
 * Binds a MediaPlayer to a MusicPlayer wrapper and plays the wrapper's file. assign() takes the
 * volume, loop flag and path from the wrapper, picks an asset or a plain file as the source, and
 * prepares the player asynchronously. requestStart and requestSeek act at once when the player is
 * prepared. Otherwise they store the request in startRequested or seekRequestedValue, and
 * onPrepared replays it. The wrapper also receives the buffering, completion, info and seek
 * callbacks.
 */
package com.talritia.audio.android;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.util.Log;

import com.talritia.net.http.loader.HttpLoaderManager;

import java.io.File;
import java.io.FileInputStream;

class Player extends MediaPlayer implements OnPreparedListener, OnErrorListener {
    
    /**
     * The wrapper supplies the volume, loop flag and path, and receives the player's callbacks;
     * while it is null, isFree() reports true.
     */
    private MusicPlayer wrapper = null;
    
    boolean prepared = false; //リソースの取得が完了してreadyになっている
    boolean startRequested = false; //再生開始リクエスト
    /**
     * -1 means no seek is pending; any value of 0 or more is applied once preparation finishes.
     */
    int seekRequestedValue = -1; //シークリクエスト
    
    public Player()
    {
        setOnPreparedListener(this);
        setOnErrorListener(this);
    }
    
    boolean isFree()
    {
        return wrapper==null;
    }

    @Override
    public void release() {
        // The wrapper is cleared first so isFree() is already true; stop() only pauses and rewinds
        // when the player is playing.
        wrapper=null;
        stop();
        super.release();
    }
    public void assign(MusicPlayer wrapper_) {
        wrapper=wrapper_;
        setOnBufferingUpdateListener(wrapper);
        setOnCompletionListener(wrapper);
        setOnInfoListener(wrapper);
        setOnSeekCompleteListener(wrapper);
        try {
            // reset() returns the player to idle so a new source can be set after earlier use, and
            // prepared is cleared because the new source must prepare again.
            reset();
            prepared = false;
            setVolume(wrapper.getVolume(), wrapper.getVolume());
            setLooping(wrapper.getLoop());
            String filePath = wrapper.getFilePath();
            // indexOf == 0 means the path starts with "njs", and only such paths are opened
            // through the AssetManager; any other path is opened as a plain file.
            if(filePath.indexOf("njs")==0) {
                AssetManager am = HttpLoaderManager.getInstance().getAssets();
                AssetFileDescriptor fd = am.openFd(filePath);
                setDataSource(fd.getFileDescriptor(),fd.getStartOffset(),fd.getLength());
                fd.close();
            } else {
                File file = new File(filePath);
                FileInputStream in = new FileInputStream(file);
                setDataSource(in.getFD());
                in.close();
            }
            // prepareAsync returns at once, and prepared becomes true only in onPrepared.
            prepareAsync();
        } catch (Exception e) {
            // On any failure the player stays unprepared, so later start and seek requests are
            // only queued.
            Log.e("AudioPlayer", e.getMessage());
        }
    }
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // The queued seek runs before the queued start so playback begins at the requested
        // position.
        if(seekRequestedValue>=0) {
            seekTo(seekRequestedValue);
            seekRequestedValue=-1;
        }
        if(startRequested) {
            start();
            startRequested=false;
        }
    }
    void requestStart() {
        if(prepared) {
            start();
        } else {
            startRequested=true;
        }
    }
    void requestSeek(int value) {
        if(prepared) {
            seekTo(value);
        } else {
            seekRequestedValue=value;
        }
    }
    public void play()
    {
        if(!isPlaying()) {
            // When the player is not playing, play() rewinds to 0 and starts; when it is already
            // playing, the call does nothing.
            requestSeek(0);
            requestStart();
        }
    }
    public void pause()
    {
        
        // Clearing the flag stops a start that was queued before preparation from firing later in
        // onPrepared.
        startRequested=false;
        if(isPlaying()) {
            try {
                super.pause();
            } catch(Exception e) {
                Log.e("MusicPlayer", e.getMessage());
            }
        }
    }
    public void resume()
    {
        requestStart();
    }
    public void stop()
    {
        startRequested=false;
        if(isPlaying()) {
            try {
                // Stopping is done as a pause plus a seek to 0, not MediaPlayer.stop(), so the
                // player stays prepared and can start again without preparing anew.
                super.pause();
                requestSeek(0);
            } catch(Exception e) {
                Log.e("MusicPlayer", e.getMessage());
            }
        }
    }
    public void destroy()
    {
        startRequested=false;
        seekRequestedValue=-1;
        // Queued requests are dropped before reset and release; release() also clears the wrapper.
        reset();
        release();
    }
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e("MusicPlayer", "onError");
        // Error extra -17 is passed to MusicPlayer.onOutOfLimit together with the wrapper and this
        // player. Returning false leaves the error unhandled, so MediaPlayer then calls the
        // completion listener, which is the wrapper.
        if(extra==-17) {
            MusicPlayer.onOutOfLimit(wrapper, this);
        }
        return false;
    }
}
