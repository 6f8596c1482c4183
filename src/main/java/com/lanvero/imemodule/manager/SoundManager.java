package com.lanvero.imemodule.manager;

import android.content.Context;
import android.media.AudioManager;

/**
 * 按键音: plays the system key-press sound at the volume the settings give.
 */
public class SoundManager {
    private static SoundManager sInstance;
    private final AudioManager mAudioManager;

    private SoundManager(Context context) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static synchronized SoundManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SoundManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    /** vol from 0 to 1. */
    public void playKeyDown(float vol) {
        if (mAudioManager != null) {
            mAudioManager.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, vol);
        }
    }
}
