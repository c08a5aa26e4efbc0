package com.jalvatra.video;

/**
 * Checked exception thrown on rejected video parameters or native failure.
 */
public final class VideoException extends Exception {
	public VideoException() {
	}

	public VideoException(String msg) {
		super(msg);
	}

}
