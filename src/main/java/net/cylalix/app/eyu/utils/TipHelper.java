/*
 * Plays the alert: play uses the system default notification sound only in normal ringer mode, and
 * vibrator runs the shared pattern once or in a loop.
 */
package net.cylalix.app.eyu.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

/** New-message alert: the default notification sound and the vibration pattern. */
public class TipHelper {
	/** Off/on times in ms: wait 0, vibrate 200, pause 100, vibrate 200. */
	public static final long[] pattern = {0, 200, 100, 200};

	/** Plays the default notification sound unless the phone is silent or vibrate-only. */
	public static void play(Context context) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Silent and vibrate modes skip the sound; when no AudioManager is available the sound
		// still plays.
		if (am != null && am.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			return;
		}
		Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Ringtone r = RingtoneManager.getRingtone(context.getApplicationContext(), uri);
		if (r != null) {
			r.play();
		}
	}

	/** Vibrates once with the pattern, or repeatedly from its start when repeat. */
	public static void vibrator(Context context, boolean repeat) {
		Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (v != null && v.hasVibrator()) {
			// Repeat index 0 loops from the start of the pattern until the vibration is cancelled,
			// which this class does not do; -1 plays it once.
			v.vibrate(pattern, repeat ? 0 : -1);
		}
	}
}
