/*
 * Stand-in for the scanner library's BeepManager (the library is not served by any public
 * registry): a short beep through the platform ToneGenerator and a short vibration.
 */
package cn.hugo.android.scanner;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

public class BeepManager {

    private static final int BEEP_MS = 150;
    private static final long VIBRATE_MS = 200L;

    private final Vibrator vibrator;

    public BeepManager(Activity activity) {
        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void playBeepSoundAndVibrate() {
        ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
        tone.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_MS);
        if (vibrator != null) {
            vibrator.vibrate(VIBRATE_MS);
        }
    }
}
