/*
 * Holds sound playback state in static fields: a SoundPool for short effects, a map from game
 * sound index to the pool's sound id, and a MediaPlayer slot for background music. init must run
 * first, because it creates the pool, the map and the AudioManager that addSound and cleanup use.
 * cleanup releases them again, and init must then be called before further use. The singleton from
 * gI is needed only to call addSound; all other state is static.
 */
package game.core.j2me;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;

import java.util.HashMap;
import java.util.Vector;

public class SoundManager {
    public static AudioManager mAudioManager;
    public static Context mContext;
    public static SoundManager instance;
    public static SoundPool soundPool;
    public static HashMap<Integer, Integer> soundPoolMap;
    /**
     * Sound indexes are plain ints grouped into ranges: effects 0-6, avatar sounds 30-57 plus 80,
     * and background music 81-86. A new constant must not reuse a value already taken.
     */
    public static final int snd_effect_fishing_reel = 0;
    public static final int snd_effect_fish = 1;
    public static final int snd_effect_buy = 2;
    public static final int snd_effect_earned_money = 3;
    public static final int snd_effect_dao_dat = 4;
    public static final int snd_effect_tuoi_nuoc = 5;
    public static final int snd_effect_thu_hoach = 6;

    public static final int snd_ava_angry_b = 30;
    public static final int snd_ava_angry_g = 31;
    public static final int snd_ava_cry_b = 32;
    public static final int snd_ava_cry_b_2 = 33;
    public static final int snd_ava_cry_g = 34;
    public static final int snd_ava_cry_g_2 = 35;
    public static final int snd_ava_fight = 36;
    public static final int snd_ava_fight_2 = 37;
    public static final int snd_ava_fight_3 = 38;
    public static final int snd_ava_fight_4 = 39;
    public static final int snd_ava_jump_b = 40;
    public static final int snd_ava_jump_b_2 = 41;
    public static final int snd_ava_jump_g = 42;
    public static final int snd_ava_jump_g_2 = 43;
    public static final int snd_ava_kiss = 44;
    public static final int snd_ava_kiss_2 = 45;
    public static final int snd_ava_kiss_3 = 46;
    public static final int snd_ava_kiss_b = 47;
    public static final int snd_ava_laugh_b = 48;
    public static final int snd_ava_laugh_b_2 = 49;
    public static final int snd_ava_laugh_b_3 = 50;
    public static final int snd_ava_laugh_g = 51;
    public static final int snd_ava_laugh_g_2 = 52;
    public static final int snd_ava_laugh_g_3 = 53;
    public static final int snd_ava_leuleu_b = 54;
    public static final int snd_ava_leuleu_b_2 = 55;
    public static final int snd_ava_leuleu_g = 56;
    public static final int snd_ava_leuleu_g_2 = 57;
    public static final int snd_ava_crow = 80;

    public static final int snd_bg_fishing = 81;
    public static final int snd_bg_wedding = 82;
    public static final int snd_bg_house = 83;
    public static final int snd_bg_shop1 = 84;
    public static final int snd_bg_shop2 = 85;
    public static final int snd_bg_shop3 = 86;
    private static Vector<Integer> mAvailibleSounds = new Vector<Integer>();
    private static Vector<Integer> mKillSoundQueue = new Vector<Integer>();
    private static Handler mHandler = new Handler();
    public static int currentBGMusic = 0;
    public static boolean isBGplay = false;
    public static MediaPlayer bgMusic;

    /**
     * Releases the pool and drops its loaded ids. After this, soundPool is null, so addSound would
     * throw until init runs again. Clearing instance makes the next gI call build a fresh object.
     */
    static public void cleanup() {
        soundPool.release();
        soundPool = null;
        soundPoolMap.clear();
        mAudioManager.unloadSoundEffects();
        instance = null;
    }

    /**
     * Lazily creates the single instance on first call.
     */
    public static SoundManager gI() {
        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }

    static public void init(Context pContext) {
        mContext = pContext;
        // The pool plays at most four streams at once, on the music stream.
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
        soundPoolMap = new HashMap<Integer, Integer>();
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // Runs after soundPool, soundPoolMap and mAudioManager are assigned, so the loader can
        // rely on them.
        loadSoundsEffect();
    }

    public static void loadSoundsEffect() {

    }

    static public void loadSounds() {}

    public static void playSound(int index) {

    }

    public static void playLoopedSound(int soundID) {

    }

    public static void stopSound(int soundID) {

    }

    public static void playBGSound(final int id) {

    }

    public static void stopBGSound() {

    }

    /**
     * Loads the raw resource SoundID into the pool with priority 1 and stores the returned pool id
     * under the game index. Reusing an index overwrites the map entry but appends a duplicate to
     * mAvailibleSounds.
     */
    public void addSound(int index, int SoundID) {
        mAvailibleSounds.add(index);
        soundPoolMap.put(index, soundPool.load(mContext, SoundID, 1));
    }
}
