/*
 * Robolectric tests drive MusicPlayer through shadowed media players, recording each MediaPlayer
 * in creation order so created.get(i) is the i-th one made. They cover playback, asset and missing
 * paths, and freeing idle players when a player fails.
 */
package com.talritia.audio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.END;
import static org.robolectric.shadows.ShadowMediaPlayer.State.IDLE;
import static org.robolectric.shadows.ShadowMediaPlayer.State.PAUSED;
import static org.robolectric.shadows.ShadowMediaPlayer.State.PREPARED;
import static org.robolectric.shadows.ShadowMediaPlayer.State.PREPARING;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;

import android.media.MediaPlayer;

import com.talritia.nekoana.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final List<MediaPlayer> created = new ArrayList<MediaPlayer>();

    @Before
    public void setUp() {
        // Every source reports a 1000 ms length and no prepare delay, so preparing finishes on the
        // next main-looper idle.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((MediaPlayer player, ShadowMediaPlayer shadow) -> created.add(player));
    }

    private MusicPlayer sound() throws Exception {
        return new MusicPlayer(tmp.newFile().getPath());
    }

    @Test
    public void playsASoundFile() throws Exception {
        MusicPlayer music = sound();
        music.setVolume(0.5f);
        music.play();
        music.seek(300);
        // play makes the first media player; the volume and seek given before preparing finishes
        // are checked once it has started.
        ShadowMediaPlayer player = shadowOf(created.get(0));
        // Preparation is asynchronous, so nothing starts until the looper runs.
        assertEquals(PREPARING, player.getState());
        ShadowLooper.idleMainLooper();
        assertEquals(STARTED, player.getState());
        // The seek asked for while preparing is applied once started.
        assertEquals(300, player.getCurrentPositionRaw());
        assertEquals(0.5f, player.getLeftVolume(), 0);
        music.setLoop(true);
        assertTrue(created.get(0).isLooping());

        music.pause();
        assertEquals(PAUSED, player.getState());
        music.resume();
        assertEquals(STARTED, player.getState());
        music.stop();
        ShadowLooper.idleMainLooper();
        // Stop leaves the player paused at position 0, not in the stopped state, after the looper
        // runs.
        assertEquals(PAUSED, player.getState());
        assertEquals(0, player.getCurrentPositionRaw());

        music.destroy();
        assertEquals(END, player.getState());
        // Two media players now exist: destroy ended the first, so play makes a new one.
        music.play();
        assertEquals(2, created.size());
    }

    @Test
    public void opensNjsPathsFromAssetsAndLogsAMissingFile() {
        // Sets up an activity first so the app context exists before the njs/ path is opened from
        // the assets.
        Robolectric.buildActivity(MainActivity.class).setup();
        new MusicPlayer("njs/se.wav").play();
        ShadowLooper.idleMainLooper();
        assertEquals(STARTED, shadowOf(created.get(0)).getState());

        new MusicPlayer(tmp.getRoot() + "/none.wav").play();
        // A missing file never gets past IDLE, and something is logged under the AudioPlayer tag.
        assertEquals(IDLE, shadowOf(created.get(1)).getState());
        assertFalse(ShadowLog.getLogsForTag("AudioPlayer").isEmpty());
    }

    @Test
    public void outOfLimitReleasesIdlePlayersAndRetries() throws Exception {
        MusicPlayer idle = sound();
        MusicPlayer playing = sound();
        MusicPlayer failing = sound();
        idle.play();
        playing.play();
        failing.play();
        ShadowLooper.idleMainLooper();
        idle.pause();
        failing.pause();
        // The error on the third player frees every other player that is not playing. Idle's
        // player ends, playing's keeps going, and the failed one is prepared again on the next
        // idle.
        shadowOf(created.get(2)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, -17);
        assertEquals(END, shadowOf(created.get(0)).getState());
        assertEquals(STARTED, shadowOf(created.get(1)).getState());
        ShadowLooper.idleMainLooper();
        assertEquals(PREPARED, shadowOf(created.get(2)).getState());
        failing.play();
        ShadowLooper.idleMainLooper();
        assertEquals(STARTED, shadowOf(created.get(2)).getState());

        // Idle's Player was released, so play takes a fresh one and a fourth media player.
        idle.play();
        ShadowLooper.idleMainLooper();
        assertEquals(STARTED, shadowOf(created.get(3)).getState());
    }
}
