package com.jalvatra.pjsipwrapper;

/**
 * Plays the frames PJSIP hands over until sPlaying is cleared.
 */
final class PlayerThread extends Thread {

	@Override
	public void run() {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
		PJSIPAudio.sPlayer = PJSIPAudio.cratePlayer();
		PJSIPAudio.sPlayer.play();
		PJSIPAudio.sPlaying = true;
		// Runs until another thread clears sPlaying; the player is then stopped and released on
		// this thread.
		while (PJSIPAudio.sPlaying) {
			PJSIPAudio.receiveAudio();
		}
		PJSIPAudio.sPlayer.stop();
		PJSIPAudio.sPlayer.release();
		PJSIPAudio.sPlayer = null;
	}
}
