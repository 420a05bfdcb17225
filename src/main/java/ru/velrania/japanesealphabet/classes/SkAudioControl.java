/*
 * Plays short MP3 clips from the app's "sounds/" assets through one shared SoundPool, and caches
 * each clip's sample id by file name in a map. load() only preloads a clip. play() plays a cached
 * clip at once, or loads it and plays it from the pool's load-complete callback. Each playback
 * scales its volume by the current stream level, takes transient audio focus and gives it up 1200
 * ms later. Both entry points do nothing while the configured stream's volume is zero, and
 * clearPool() empties the map and swaps in a fresh pool.
 */
package ru.velrania.japanesealphabet.classes;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;

import androidx.collection.ArrayMap;

import java.io.IOException;

public class SkAudioControl implements AudioManager.OnAudioFocusChangeListener {

    private final static int AUDIO_STREAM = AudioManager.STREAM_MUSIC;
    private final Context mContext;
    private AudioManager mAudioManager;
    private SoundPool mSoundPool;
    private static SkAudioControl mInstance;
    private ArrayMap<String, Integer> mSoundMap;
    private int mVolumeStream;

    /**
     * Uses the music stream for the volume checks and the volume scaling.
     */
    public static SkAudioControl get(Context context) {
        return get(context, AUDIO_STREAM);
    }

    /**
     * The context and stream of the first call fix the instance, and later calls get that same
     * object whatever stream they pass, so a later request for STREAM_RING still reads the first
     * stream's volume.
     */
    public static SkAudioControl get(Context context, int stream) {
        if (mInstance == null) {
            mInstance = new SkAudioControl(context, stream);
        }
        return mInstance;
    }

    private SkAudioControl(Context context, int stream) {
        this.mContext = context;
        this.mVolumeStream = stream;
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mSoundMap = new ArrayMap<>();
        // With a maximum of one stream the pool sounds only one clip at a time, so starting a clip
        // takes the place of one still playing.
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 1);
    }

    public AudioManager getAudioManager() {
        return mAudioManager;
    }

    private int getSoundValue() {
        return mAudioManager.getStreamVolume(mVolumeStream);
    }

    private int getSoundMaxValue() {
        return mAudioManager.getStreamMaxVolume(mVolumeStream);
    }

    public void load(String fileName) {
        // While muted nothing is cached, so a later play() loads the clip itself.
        if (mAudioManager.getStreamVolume(mVolumeStream) == 0)
            return;

        if (mSoundMap.get(fileName) == null) {
            // Load the sound
            try {
                AssetFileDescriptor assetFileDescriptor = mContext.getAssets().openFd("sounds/" + fileName + ".mp3");
                int soundId = mSoundPool.load(assetFileDescriptor, 1);
                // The pool keeps its own copy of the descriptor, so this one is closed at once.
                assetFileDescriptor.close();
                // SoundPool.load returns 0 on failure, and only positive ids are cached, so a
                // failed file is tried again on the next call.
                if (soundId > 0) mSoundMap.put(fileName, soundId);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void play(final String fileName) {
        if (mAudioManager.getStreamVolume(mVolumeStream) == 0)
            return;

        if (mSoundMap.get(fileName) != null) {
            soundPlay(mSoundMap.get(fileName));
        } else {
            // Load the sound
            try {
                AssetFileDescriptor assetFileDescriptor = mContext.getAssets().openFd("sounds/" + fileName + ".mp3");
                // Loading is asynchronous, so the sound plays from this callback once it is ready.
                // The listener stays on the pool, so it plays only a successful load of this
                // sound, not later completions from load().
                mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                        // Status 0 is success, and the id must match this file's map entry, so
                        // completions of other loads never play this sound.
                        if (status == 0 && Integer.valueOf(sampleId).equals(mSoundMap.get(fileName))) soundPlay(sampleId);
                    }
                });
                int soundId = mSoundPool.load(assetFileDescriptor, 1);
                assetFileDescriptor.close();
                // The callback compares the loaded id with this map entry, so playback depends on
                // the id being stored here.
                if (soundId > 0) mSoundMap.put(fileName, soundId);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void clearPool() {
        if (mSoundMap.size() > 0) {
            mSoundMap.clear();
            mSoundPool.release();
            mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 1);
        }
    }

    private void soundPlay(int sampleID) {
        // For example, a stream at level 7 of a maximum of 15 plays both channels at 7/15 ≈ 0.47.
        float value = (float) getSoundValue() / getSoundMaxValue();

        mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);

        // This re-applies the current speakerphone state and keeps the mode at MODE_NORMAL.
        setSpeakerphoneOn(isSpeakerphoneOn());
        mSoundPool.play(sampleID, value, value, 1, 0, 1);

        // Focus is given up after a fixed 1.2 s, whatever the clip's length.
        int afterPlayDelay = 1200;
        // A Handler built without arguments binds to the calling thread's Looper, so soundPlay
        // must run on a thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mAudioManager.abandonAudioFocus(SkAudioControl.this);
            }
        }, afterPlayDelay);
    }

    /**
     * Focus changes are ignored, so other apps taking focus do not pause or lower these clips.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {

    }

    /**
     * Both branches set MODE_NORMAL and differ only in the speakerphone flag they apply.
     */
    private void setSpeakerphoneOn(boolean on) {
        if (on) {
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
            mAudioManager.setSpeakerphoneOn(true);
        } else {
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
            mAudioManager.setSpeakerphoneOn(false);
        }
    }

    private boolean isSpeakerphoneOn() {
        return mAudioManager.isSpeakerphoneOn();
    }

}
