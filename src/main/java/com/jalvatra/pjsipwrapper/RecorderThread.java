package com.jalvatra.pjsipwrapper;

/**
 * Hands the recorded frames to PJSIP until sRecording is cleared.
 */
final class RecorderThread extends Thread {

	@Override
	public void run() {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
		PJSIPAudio.sRecorder = PJSIPAudio.crateRecorder();
		PJSIPAudio.sRecorder.startRecording();
		PJSIPAudio.sRecording = true;
		// Runs until another thread clears sRecording; the recorder is then stopped and released
		// on this thread.
		while (PJSIPAudio.sRecording) {
			PJSIPAudio.sendAudio();
		}
		PJSIPAudio.sRecorder.stop();
		PJSIPAudio.sRecorder.release();
		PJSIPAudio.sRecorder = null;
	}
}
