/*
 * Runs one ringing session on its own thread. It optionally plays a ringtone, then polls every 100
 * ms until stopRinging clears the volatile running flag, vibrating in a repeating pattern and
 * replaying the ringtone when the ringer returns to normal mode.
 */
package prilano.dialer.sip;

import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

final class RingtoneThread extends Thread {
	final CallSoundController controller;

	private volatile boolean running = false;
	private Uri ringtoneUri = null;
	private boolean vibrate = false;
	private Ringtone ringtone = null;

	public RingtoneThread(CallSoundController controller, Uri uri) {
		super();
		this.controller = controller;
		ringtoneUri = uri;
		// Set for every instance, so a thread created with a ringtone URI vibrates too.
		vibrate = true;
	}

	public final void stopRinging() {
		running = false;
	}

	@Override
	public final void run() {
		running = true;
		int vibrateCounter;

		if (ringtoneUri != null) {
			ringtone = RingtoneManager.getRingtone(controller.context, ringtoneUri);
			if (ringtone == null) {
				// Falls back to the system default ringtone when the given URI cannot be resolved.
				ringtone = RingtoneManager.getRingtone(controller.context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
			}
		}

		int ringerMode = controller.audioManager.getRingerMode();

		if (ringtone != null) {
			ringtone.play();
		}

		while (running) {
			// Reset whenever the inner loop is re-entered after an IllegalStateException, so the
			// vibration pattern starts over.
			vibrateCounter = -1;
			try {
				while(running) {
					int ringerModeNew = controller.audioManager.getRingerMode();

					try { 
						sleep(100L);
						if (vibrate) {
							if (ringerModeNew != AudioManager.RINGER_MODE_SILENT) {
								// one tick per 100 ms: vibrate at ticks 0 and 6, restart the cycle after tick 18
								vibrateCounter++;
								if ( vibrateCounter == 0) {
									controller.vibrator.vibrate(300L);
								} else if ( vibrateCounter == 6) {
									controller.vibrator.vibrate(300L);
								} else if ( vibrateCounter == 18) {
									vibrateCounter = -1;
								}
							}
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					// Only a change of ringer mode counts: silent then normal replays the
					// ringtone, while normal then vibrate only records the new mode.
					if (ringtone != null && ringerMode != ringerModeNew){
						if (ringerModeNew == AudioManager.RINGER_MODE_NORMAL) {
							ringtone.play();
						}
						ringerMode = ringerModeNew;
					}	            
				}
			} catch (IllegalStateException e) {}
		}

		if (ringtone != null) {
			ringtone.stop();
		}
	}
}
