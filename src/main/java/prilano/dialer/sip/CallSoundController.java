/*
 * Implements the library's call-audio hooks for Android. Mute, speaker, echo cancellation and
 * volume go to the SIP service, while ringing, vibration, ringback and notification sounds play
 * locally. Service failures are swallowed, and the read methods then return false. Ringtone and
 * vibration each run on their own RingtoneThread, which reads this object's context, audio manager
 * and vibrator fields; the ringback is a looping MediaPlayer. Each start method does nothing while
 * its thread or player exists, and each stop method clears it so the next start builds a new one.
 */
package prilano.dialer.sip;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.RemoteException;
import android.os.Vibrator;

import com.jalvatra.sip.SipManager;
import com.jalvatra.sip.VoipAudioHandler;
import com.jalvatra.util.Log2;

import prilano.dialer.VippieApplication;
import prilano.dialer.util.DeviceInfo;

public final class CallSoundController extends VoipAudioHandler {
	protected MediaPlayer mediaPlayer;
	protected RingtoneThread ringtoneThread;
	protected RingtoneThread vibrationThread;
	protected Context context;
	protected AudioManager audioManager;
	protected Vibrator vibrator;


	CallSoundController(Context context) {
		super();
		this.context = context;
		audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
		vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	@Override
	public final void detach() {
		super.detach();
	}
	
	@Override
	public final void setEchoCancellation(int gain) {
		try { 
			SipServiceManager.getSipService().setEchoCancellation(gain);
		} catch (Exception e) { }		
	}

	@Override
	public final void attach(SipManager manager) {
		super.attach(manager);
	}

	@Override
	public final void setMuted(boolean enabled) {
		try { 
			SipServiceManager.getSipService().setMuted(enabled);
		} catch (Exception e) { }		
	}

	@Override
	public final void setSpeaker(boolean enabled) {
		try { 
			SipServiceManager.getSipService().setSpeaker(enabled);
		} catch (Exception e) { }		
	}
	
	@Override
	public final boolean volumeUp() {
		boolean result = false;
		// Volume keys are forwarded only when DeviceInfo reports a Samsung device; otherwise false
		// is returned.
		if (DeviceInfo.isSamsungDevice()) {
			try {
				result = SipServiceManager.getSipService().incVolume();
			} catch (RemoteException e) { }
		}
		return result;
	}

	@Override
	public final boolean volumeDown() {
		boolean result = false;
		if (DeviceInfo.isSamsungDevice()) {
			try {
				result = SipServiceManager.getSipService().decVolume();
			} catch (RemoteException e) { }
		}
		return result;
	}

	@Override
	public final void startRingtone() {
		if (ringtoneThread == null) {
			Uri uri = VippieApplication.getSettings().getRingtoneUri();
			// This thread both plays the URI and vibrates, because the RingtoneThread constructor
			// enables vibration for every instance.
			ringtoneThread = new RingtoneThread(this, uri);
			ringtoneThread.start();
		}
	}

	@Override
	public final void stopRingtone() {
		if (ringtoneThread != null) {
			ringtoneThread.stopRinging();
			ringtoneThread = null;
		}
	}

	@Override
	public final void startVibration() {
		if (vibrationThread == null) {
			// A null URI gives a thread that only vibrates.
			vibrationThread = new RingtoneThread(this, null);
			vibrationThread.start();
		}
	}

	@Override
	public final void stopVibration() {
		if (vibrationThread != null) {
			vibrationThread.stopRinging();
			vibrationThread = null;
		}
	}

	@Override
	public final void startRingback() {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			// The voice-call stream routes the ringback like call audio rather than like a
			// ringtone.
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);

			try {
				mediaPlayer.setDataSource(context, Uri.parse("android.resource://prilano.dialer/2130968588"));
				mediaPlayer.prepare();
				mediaPlayer.setVolume(0.8f, 0.8f);
			} catch (Exception e) {
				Log2.error("Error while preparing the ringback", e);
				// After a failed prepare the player stays assigned, so later starts do nothing
				// until stopRingback releases it.
				return;
			}

			mediaPlayer.setLooping(true);
			mediaPlayer.start();
		}
	}

	@Override
	public final void stopRingback() {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
				mediaPlayer.release();
			} catch (Exception e) { }
			// Cleared even if stop or release threw, so the next start always builds a fresh
			// player.
			mediaPlayer = null;
		}
	}

	@Override
	public final void playNotificationSound() {
		Uri uri = VippieApplication.getSettings().getNotificationUri();
		if (uri != null) {
			Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
			// A configured sound that cannot be resolved falls back to the system default
			// notification sound, and a null URI plays nothing.
			if (ringtone == null) {
				uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				ringtone = RingtoneManager.getRingtone(context, uri);
			}
			if (ringtone != null) {
				ringtone.play();
			}
		}
	}

	@Override
	public final boolean isMuted() {
		boolean result = false;
		try { 
			result = SipServiceManager.getSipService().isMuted();
		} catch (Exception e) { }		
		return result;
	}

	@Override
	public final boolean isSpeaker() {
		boolean result = false;
		try { 
			result = SipServiceManager.getSipService().isSpeakerEnabled();
		} catch (Exception e) { }
		return result;
	}
}
