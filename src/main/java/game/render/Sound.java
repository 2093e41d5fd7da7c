/*
 * Loads music and one short sample from the app's music assets and plays them through Android's
 * MediaPlayer and SoundPool. init must run first: it fills the static music array with two players
 * and the sound array with one pool, whose loaded sample id goes into soundID. play picks the path
 * by type: LONG loops the player at music[id], while SHORT plays the pool sample at id minus 10.
 * stopAll, resumeAll, resumeById and releaseAll walk the same static array. releaseAll leaves null
 * slots, so later calls find no player until init runs again.
 */
package game.render;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.velriria.kpah.GameMidlet;

import game.model.Cout;

import java.io.IOException;
import java.util.Calendar;
import java.util.TimeZone;

public class Sound {

	private static final int MAX_VOLUME = 10;
	public static final int MLogin = 0;
	public static final int MSonNam = 1;
	public static final int MBua1 = 3;
	public static final int MBua2 = 4;
	public static final int MChienBinh1 = 5;
	public static final int MChienBinh2 = 6;
	public static final int MCung_1 = 7;
	public static final int MCung_2 = 8;
	public static final int MKiem_1 = 9;
	public static final int MKiem_2 = 10;
	public static final int MPs_1 = 11;
	public static final int MPs_2 = 12;
	public static final int MPs_3 = 13;
	public static final int MRun = 14;
	public static final int MRunOnPet = 15;
	public static final int MSelectChar = 16;
	public static final int MBoss_injure = 17;

	/**
	 * Shares the value 10 with MKiem_2; played as SHORT it maps to pool index 10 - 10 = 0, the
	 * sample loaded from 10.mp3.
	 */
	public static final int MBClick = 10;

	public static boolean isSound = true;
	/**
	 * resumeMusic restarts a player only while this is above zero.
	 */
	public static int volume = 0;
	public static final byte SHORT = 0, LONG = 1;

	/**
	 * Holds two players after init, loaded from 0.mp3 and 2.mp3.
	 */
	public static MediaPlayer[] music;
	public static SoundPool[] sound;

	public static Sound gI;

	/**
	 * Holds the id that SoundPool.load returns for each pool, or -1 when the asset could not be
	 * opened.
	 */
	public static int[] soundID;

	/**
	 * Creates the instance lazily; every field is static, so the instance itself holds no data.
	 */
	public static Sound gI() {
		if (gI == null)
			gI = new Sound();
		return gI;
	}

	/**
	 * openFd yields a descriptor for the whole package file, so the player is pointed at the
	 * asset's offset and length within it. On IOException the player is still returned, unprepared
	 * rather than null.
	 */
	public static MediaPlayer getMediaSoundFile(String path) {

		MediaPlayer mPlayer = new MediaPlayer();
		AssetManager assets = GameMidlet.asset;
		try (AssetFileDescriptor descriptor = assets.openFd("music/" + path)) {

			long start = descriptor.getStartOffset();

			long length = descriptor.getLength();

			mPlayer.setDataSource(descriptor.getFileDescriptor(), start, length);

			mPlayer.prepare();
		} catch (IOException e) {
			Cout.println("am thanh loi: " + path);
			e.printStackTrace();
		}
		
		finally {
			System.gc();
		}
		return mPlayer;
	}

	/**
	 * Reads the date in GMT+7 and returns 3 or 2 only inside two fixed date windows, otherwise 0.
	 * MONTH is zero-based, hence the + 1.
	 */
	public static int getSeason() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(TimeZone.getTimeZone("GMT+7"));
		int day = calendar.get(Calendar.DATE);
		int month = calendar.get(Calendar.MONTH) + 1;
		int year = calendar.get(Calendar.YEAR);
		if (year == 2013 && month == 12 && day <= 26)
			return 3;
		else if (year == 2014 && (month == 02 && day <= 10 || month == 01 && day >= 25)) {
			return 2;
		}
		return 0;
	}

	/**
	 * Returns the sample id from loading the asset into pool cmd, or -1 if the asset cannot be
	 * opened. SoundPool loads asynchronously, so the sample may not be ready to play at once.
	 */
	public static int getSoundPoolSource(int cmd, String path) {

		AssetManager assets = GameMidlet.asset;
		try (AssetFileDescriptor descriptor = assets.openFd("music/" + path)) {

			long start = descriptor.getStartOffset();

			long length = descriptor.getLength();

			return sound[cmd].load(descriptor.getFileDescriptor(), start, length, 0);
		} catch (IOException e) {
			Cout.println("tieng dong loi: " + path);
			return -1;
		}
	}

	/**
	 * Must run before any playback call, since the other methods index music or sound directly.
	 */
	@SuppressLint("NewApi")
	public static void init(Context context) {
		String allPath[], path_name[];

		music = new MediaPlayer[2];

		getSeason();

		path_name = new String[] { "0.mp3", "2.mp3" };

		for (int i = 0; i < music.length; i++) {

			if (i == 0)
				music[i] = getMediaSoundFile(path_name[i]);
			else
				music[i] = getMediaSoundFile(path_name[i]);
		}

		sound = new SoundPool[1];
		soundID = new int[1];

		allPath = new String[] { "10.mp3" };

		for (int i = 0; i < sound.length; i++) {
			// Each pool plays at most four streams at once, on the music stream.
			sound[i] = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);

			sound[i].setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				public void onLoadComplete(SoundPool soundPool, int soundId, int status) {

				}
			});

			soundID[i] = getSoundPoolSource(i, allPath[i]);
		}
	}

	/**
	 * Pauses instead of releasing, so each player keeps its position for a later resume. Any
	 * exception, such as a null array before init, is swallowed.
	 */
	public static void stopAll() {
		try {
			for (int i = 0; i < music.length; i++) {
				if (music[i] != null && music[i].isPlaying())
					music[i].pause();

			}
			System.gc();
		} catch (Exception e) {
		}

	}

	public static void resumeMusic(int musicId, int isSndPool) {

		if (music[musicId] != null) {

			// Restarts only a player whose position is above 0 and below 33332 ms, meaning it was
			// started and then paused, and only while the static volume is above zero.
			if (music[musicId].getCurrentPosition() != 0 && music[musicId].getCurrentPosition() < 33332 && volume > 0) {

				music[musicId].start();

			}

		}

	}

	public static void pauseMusic(int musicId, int isSndPool) {

		if (music[musicId] != null) {

			if (music[musicId].isPlaying())
				music[musicId].pause();

		}

	}

	public static void setVolume(int musicId, int isSndPool, int level) {

		// A logarithmic curve maps level 0 to 9 onto 0.0 to 1.0. For example, 5 gives 1 - log 5 /
		// log 10 ≈ 0.30. A value of 10 makes the log infinite.
		float volume = (float) (1 - Math.log(MAX_VOLUME - level) / Math.log(MAX_VOLUME));
		if (music[musicId] != null)
			music[musicId].setVolume(volume, volume);

	}

	/**
	 * With LONG the player restarts from 0 and loops. With any other type the pool sample at id -
	 * 10 plays, so only id 10 reaches the single loaded pool.
	 */
	public static void play(int id, float volume, byte typeLong) {
		try {
			if (isSound && id != -1 && music != null && sound != null)
				if (typeLong == LONG) {
					if (music[id] == null)
						return;
					music[id].setVolume(volume, volume);
					music[id].seekTo(0);
					music[id].setLooping(true);
					music[id].start();
				} else
					sound[id - 10].play(soundID[id - 10], volume, volume, 0, 0, 1f);
		} catch (IllegalStateException e) {
		}

	}

	public static void play_Music_Long(int id, float musicvolume, boolean isLoop) {
		try {
			// temp maps each id to the same index, so id selects music[id] directly.
			int temp[] = { 0, 1, 2 };
			if (isSound && id != -1 && music[temp[id]] != null) {

				music[temp[id]].setVolume(musicvolume, musicvolume);
				music[temp[id]].setLooping(isLoop);
				music[temp[id]].seekTo(0);
				music[temp[id]].start();
			}
		} catch (IllegalStateException ex) {
			ex.printStackTrace();
		}

	}

	public static void resumeById(int id) {
		try {
			for (int i = 0; i < music.length; i++) {
				if (id == i) {
					// Seeking to the current position before start continues a paused player where
					// it stopped; a null player throws, and the catch swallows it.
					int position = music[i].getCurrentPosition();
					music[i].seekTo(position);
					music[i].start();
				}
			}
		} catch (Exception e) {
		}

	}

	public static void resumeAll() {
		for (int i = 0; i < music.length; i++) {
			for (int j = 0; j < 3 && music[i] != null; j++) {
				int position = music[i].getCurrentPosition();
				music[i].seekTo(position);
				music[i].start();
			}

		}
	}

	/**
	 * Frees each player and clears its slot, so playback calls find nothing there until init
	 * rebuilds the array.
	 */
	public static void releaseAll() {
		for (int i = 0; i < music.length; i++) {
			if (music[i] != null) {
				music[i].release();
				music[i] = null;
			}
		}
		System.gc();
	}
}
