/*
 * Plays short game sounds from a shared static SoundPool. init must run before any play method: it
 * creates the pool, loads the move and start sounds under fixed keys 1 and 2, and reads the sound
 * setting from PersistenceUtility. release frees the pool and clears the loaded ids.
 */
package ro.dorvilio.puzzle.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

import ro.dorvilio.puzzle.persistence.PersistenceUtility;
import ro.dorvilio.puzzle.seasons.R;

/**
 * Encapsulates sound functionality. Use {@link #init(Context)} method in the
 * code to initialize the class and use {@link #release()} to cleanup
 * resources. Use play sound methods to play required sound for a specific
 * occasion.
 *
 */
public class SoundManager {

    /** Instance. */
    private static SoundManager instance = null;

    private static Context context;
    private static SoundPool soundPool;
    /**
     * Maps the fixed keys in moveSoundId and startSoundId to the ids that SoundPool.load returns.
     */
    private static HashMap soundIds;
    private static AudioManager audioManager;

    /** Enabling sound. */
    public static boolean enabled = true;

    private static int moveSoundId = 1;
    private static int startSoundId = 2;

    private SoundManager() {
    }

    public static void playStartSound() {
        playSound(startSoundId);
    }

    private static void playSound(final int soundId) {
        if (enabled) {
            // Plays at the music stream's current level as a fraction of its maximum. For example,
            // 6 of 15 gives 0.4 on both channels.
            float volume = (float) audioManager.getStreamVolume(
                    AudioManager.STREAM_MUSIC)
                    / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Priority 1, no loop, normal rate.
            soundPool.play((Integer) soundIds.get(soundId),
                    volume, volume, 1, 0, 1.0f);
        }
    }

    public static void init(final Context context) {
        SoundManager.context = context;
        instance = new SoundManager();
        // At most two sounds play at once.
        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        soundIds = new HashMap();
        audioManager = (AudioManager) SoundManager.context
                .getSystemService(Context.AUDIO_SERVICE);
        soundIds.put(moveSoundId, soundPool.load(SoundManager.context,
                R.raw.move, 1));
        soundIds.put(startSoundId, soundPool.load(SoundManager.context,
                R.raw.start_game, 1));
        // Replaces the default true with the stored setting each time init runs.
        enabled = PersistenceUtility.isSoundEnabled();
    }

    public static void playMoveSound() {
        playSound(moveSoundId);
    }

    public static void release() {
        soundPool.release();
        soundPool = null;
        soundIds.clear();
        audioManager.unloadSoundEffects();
        instance = null;
    }

}
