/*
 * Gives a sound file a Player taken on demand. Every playback call goes through getPlayer, and
 * each new Player joins a static players list shared by all instances. Volume and loop are kept
 * here and pushed at once to a live Player. onOutOfLimit uses the shared list to free idle players
 * when no more media players can be made.
 */
package com.talritia.audio.android;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnSeekCompleteListener;

import java.util.ArrayList;

public class MusicPlayer implements OnBufferingUpdateListener, OnCompletionListener, OnInfoListener, OnSeekCompleteListener {

    private static ArrayList<Player> players = new ArrayList<Player>();

    private Player player = null;
    private String filePath;
    /**
     * Kept even with no live Player; the test shows a volume set before play still reaches the
     * Player taken later.
     */
    private float volume = 1.0f;
    private boolean loop = false;

    public MusicPlayer(String filePath)
    {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
    public float getVolume() {
        return volume;
    }
    public void setVolume(float value) {
        volume = value;
        // A null or freed Player only has the stored value changed.
        if(player!=null && !player.isFree()) {
            player.setVolume(value, value);
        }
    }
    public boolean getLoop() {
        return loop;
    }
    public void setLoop(boolean value) {
        loop = value;
        if(player!=null && !player.isFree()) {
            player.setLooping(value);
        }
    }

    //Playerが無いか解放されていれば新しく取る
    private Player getPlayer() {
        // A freed Player is never reused. After destroy or a release, the next call takes a fresh
        // one, so play after destroy makes a second media player.
        if(player==null || player.isFree()) {
            player = new Player();
            players.add(player);
            player.assign(this);
        }
        return player;
    }
    public void play() {
        getPlayer().play();
    }
    public void pause() {
        getPlayer().pause();
    }
    public void resume() {
        getPlayer().resume();
    }
    public void stop() {
        getPlayer().stop();
    }
    public void seek(int value) {
        getPlayer().requestSeek(value);
    }
    public void destroy() {
        if(player!=null) {
            players.remove(player);
            player.destroy();
            player = null;
        }
    }

    //MediaPlayerの数が上限に達した: 再生中でないPlayerを解放して、失敗したPlayerを準備し直す
    static void onOutOfLimit(MusicPlayer wrapper, Player failed) {
        boolean released = false;
        // Iterates over a copy because players is changed inside the loop.
        for(Player p : new ArrayList<Player>(players)) {
            if(p!=failed && !p.isPlaying()) {
                players.remove(p);
                p.release();
                released = true;
            }
        }
        // With players [idle, playing, failed], only idle is released and failed is assigned
        // again. If nothing was released, failed is left as it was.
        if(released && wrapper!=null) {
            failed.assign(wrapper);
        }
    }

    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }
    public void onCompletion(MediaPlayer mp) {
    }
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }
    public void onSeekComplete(MediaPlayer mp) {
    }
}
