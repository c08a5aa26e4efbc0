/*
 * Moves 16 kHz mono 16-bit PCM between the Android audio APIs and PJSIPWrapper in 320-sample
 * frames, all through static state. init records which directions are enabled, allocates their
 * buffers and fetches the AudioManager, which most other methods dereference. start then sets the
 * call audio mode, clears mute and speaker, and launches the recorder and player threads; stop
 * clears their flags. sendAudio passes each microphone frame on, and receiveAudio writes each
 * incoming frame to the player.
 */
package com.jalvatra.pjsipwrapper;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import com.jalvatra.util.Log2;

import prilano.dialer.VippieApplication;
import prilano.dialer.util.DeviceInfo;

public class PJSIPAudio {
	private static final int SAMPLE_RATE = 16000;
	// samples per frame (20 ms at 16 kHz)
	private static final int FRAME_SIZE = 320;
	private static int sPlayBufferSize;
	private static int sRecordBufferSize;

	private static AudioManager sAudioManager;
	private static boolean sRecord;
	private static boolean sPlay;

	protected static boolean sRecording;
	static AudioRecord sRecorder;
	static short[] sRecordBuffer;

	static boolean sResetRecording;
	static short[] sRecordNullBuffer;
	private static final int MUL = 2;

	protected static boolean sPlaying;
	static AudioTrack sPlayer;
	static short[] sPlayerBuffer;
	private static boolean sMute;

	private static int sAECTail = 0;

	static {
		// Sizes are computed only below SDK 9 and otherwise stay 0. Each is twice the platform
		// minimum in bytes, but at least 1600 bytes, which is 800 samples or 50 ms at 16 kHz.
		if (!isOpenSL()) {
			sRecordBufferSize = Math.max(AudioRecord.getMinBufferSize(
                    SAMPLE_RATE,
                    AudioFormat.CHANNEL_CONFIGURATION_MONO,
                    AudioFormat.ENCODING_PCM_16BIT) * MUL, 1600);
			 sPlayBufferSize = Math.max(AudioTrack.getMinBufferSize(
	                    SAMPLE_RATE,
	                    AudioFormat.CHANNEL_CONFIGURATION_MONO,
	                    AudioFormat.ENCODING_PCM_16BIT) * MUL, 1600);
		}
	}

	private static void close() {
		sAudioManager = null;
	}

	private static void closePlayer() {
	}

	private static void closeRecorder() {
	}

	static AudioTrack cratePlayer() {
		final AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL,
				SAMPLE_RATE,
				AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT,
				sPlayBufferSize,
				AudioTrack.MODE_STREAM);

		if (DeviceInfo.isSamsungDevice()) {
			// On devices matched by the DeviceInfo check, the track starts at the call stream's
			// level as a fraction of its maximum; the cast to float avoids integer division, so a
			// level of 3 out of 5 gives 0.6.
			float volume = (float) sAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL) /
					sAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
			audioTrack.setStereoVolume(volume, volume);
		}

		return audioTrack;
	}

	static AudioRecord crateRecorder() {
		// On matching devices the mode is switched to in-call and straight back to normal before
		// the recorder is built.
		if (DeviceInfo.isSamsungDevice()) {
			sAudioManager.setMode(AudioManager.MODE_IN_CALL);
			sAudioManager.setMode(AudioManager.MODE_NORMAL);
		}

		return new AudioRecord(
				MediaRecorder.AudioSource.MIC,
				SAMPLE_RATE,
				AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT,
				sRecordBufferSize);
	}

	public static boolean decVolume() {
		if (sPlayer != null) {
			// Lowers the call stream with the system volume UI, then copies the new level ratio
			// onto the player; with no player it returns false and changes nothing.
			sAudioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_LOWER,
				AudioManager.FLAG_SHOW_UI);
			float volume = (float) sAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL) /
					sAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
			sPlayer.setStereoVolume(volume, volume);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @return the recorder plus player buffer latency in milliseconds.
	 */
	public static int getPlayLatency() {
		// Sizes are in bytes at 2 bytes per sample, so 1600 bytes give 1000*1600/32000 = 50 ms;
		// multiplying before dividing keeps integer precision.
		int mRec = 1000*sRecordBufferSize/(2*SAMPLE_RATE);

		int mPlay = 1000*sPlayBufferSize/(2*SAMPLE_RATE);

		return mRec + mPlay;
	}

	public static int getRecLatency() {
		return 0;
	}

	public static boolean incVolume() {
		if (sPlayer != null) {
			sAudioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_RAISE,
					AudioManager.FLAG_SHOW_UI);
			float volume = (float) sAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL) /
					sAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
			sPlayer.setStereoVolume(volume, volume);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Must run before start, stop and the volume, mute and speaker calls, because they dereference
	 * sAudioManager, which is assigned here.
	 */
	private static void init(boolean incoming, boolean outgoing) {
		sRecord = incoming;
		sPlay = outgoing;

		if (sRecord) {
			initRecorder();
		}
		if (sPlay) {
			initPlayer();
		}
		sAudioManager = (AudioManager)VippieApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);
	}

	private static void initPlayer() {
		if (sPlaying) {
			Log2.error("PJSIPAudio: initPlayer(): Already inited");
		} else {
			sPlayerBuffer = new short[FRAME_SIZE];
		}
	}

	private static void initRecorder() {
		if (sRecording) {
			Log2.error("PJSIPAudio: initPlayer(): Already inited");
		} else {
			sRecordBuffer = new short[sRecordBufferSize];
			// Java zero-fills the new array, and sendAudio sends it as the silent frame while
			// muted.
			sRecordNullBuffer = new short[FRAME_SIZE];
		}
	}

	public static boolean isMuted() {
		return sMute;
	}

	/**
	 * @return true when version of SDK is greater or equal 9.
	 */
	public static boolean isOpenSL() {
		return DeviceInfo.getSdkVersion() >= 9;
	}

	public static boolean isSpeakerEnable() {
		return sAudioManager.isSpeakerphoneOn();
	}

	static void receiveAudio() {
		PJSIPWrapper.receiveAudio(sPlayerBuffer, FRAME_SIZE);
		// A short write is only logged; the frame is not written again.
		if (sPlayer.write(sPlayerBuffer, 0, FRAME_SIZE) != FRAME_SIZE) {
			Log2.info("PJSIPAudio: write size != FRAME_SIZE");
		}
	}

	static void sendAudio() {
		if (sRecorder.read(sRecordBuffer, 0, FRAME_SIZE) != FRAME_SIZE) {
			Log2.info("PJSIPAudio: read size != FRAME_SIZE");
		}
		if (sMute) {
			// The read above still happens while muted, but the zeroed frame is sent in its place.
			PJSIPWrapper.sendAudio(sRecordNullBuffer, FRAME_SIZE);
		} else {
			// Quarter the input level on Samsung devices
			if (DeviceInfo.isSamsungDevice()) {
				for (int i = 0; i < FRAME_SIZE; i++) {
					// An arithmetic shift by 2 keeps the sign, so 1000 becomes 250 and -1000
					// becomes -250.
					sRecordBuffer[i] = (short) (sRecordBuffer[i] >> 2);
				}
			}

			PJSIPWrapper.sendAudio(sRecordBuffer, FRAME_SIZE);
		}
	}

 	public static void setAEC(int tail) {
		sAECTail = tail;
		PJSIPWrapper.setAEC(sAECTail, 0);
	}

	public static void setBluetoothEnable(boolean enable) {
	}

	public static void setMute(boolean mute) {
		sMute = mute;
		// On SDK 9 and above the system microphone is muted as well; below that, only sMute, which
		// sendAudio checks, silences the call.
		if (isOpenSL()) {
			sAudioManager.setMicrophoneMute(mute);
		}
	}

	public static void setSpeaker(boolean enable) {
		if (DeviceInfo.isSamsungDevice()) {
            // the recorder has to be reset after switching the speaker
			sAudioManager.setSpeakerphoneOn(enable);
			sResetRecording = true;
		} else {
			sAudioManager.setSpeakerphoneOn(enable);
		}
	}

	public static boolean setVolume(int volume) {
		if (sPlayer != null) {
			// Takes a percentage: 50 gives 0.5 on both channels and 100 gives full level.
			sPlayer.setStereoVolume(volume / 100.0F, volume / 100.0F);
			return true;
		} else {
			return false;
		}
	}

	private static void start() {
		sResetRecording = false;

		// Matching devices go to in-call mode and back to normal; all others stay in in-call mode.
		if (DeviceInfo.isSamsungDevice()) {
			sAudioManager.setMode(AudioManager.MODE_IN_CALL);
			sAudioManager.setMode(AudioManager.MODE_NORMAL);
		} else {
			sAudioManager.setMode(AudioManager.MODE_IN_CALL);
		}
		sAudioManager.setMicrophoneMute(false);
		setMute(false);
		setSpeaker(false);
		// Cleared again because setSpeaker(false) above sets it on matching devices.
		sResetRecording = false;
		if (sRecord) {
			startRecorder();
		}
		if (sPlay) {
			startPlayer();
		}
	}

	private static void startPlayer() {
		new PlayerThread().start();
	}

	private static void startRecorder() {
		new RecorderThread().start();
	}

	private static void stop() {
		// Only the directions enabled in init have their flag cleared.
		if (sRecord) {
			sRecording = false;
		}
		if (sPlay) {
			sPlaying = false;
		}
		setSpeaker(false);
		setMute(false);
		sAudioManager.setMode(AudioManager.MODE_NORMAL);
	}

	private static void stopPlayer() {
		sPlaying = false;
	}

	private static void stopRecorder() {
		sRecording = false;
	}

}
