/*
 * Validates capture settings and an SDP text, starts one native send session with them, and pushes
 * encoded frames to it. start checks frame rate (1 to 25), size (up to 640x480) and bit rate
 * (48000 to 768000 inclusive), parses the SDP for the remote IPv4 host, video port, payload type
 * and codec, and passes all of them to the native sender. stop frees the native sender. mStarted
 * blocks starting twice and stopping when not started; the static sendFrame does not check it.
 */
package com.jalvatra.video;

import com.jalvatra.util.Log2;

public final class VideoSender {
	private String mServer;
	private int mPort;
	private int mPayloadType;
	private int mCodec;
	private int mWidth;
	private int mHeight;
	private int mFps;
	private int mBitRate;
	private boolean mStarted = false;

	VideoSender() {
	}

	public static void sendFrame(byte[] frame, int len) throws VideoException {
		// A negative native result becomes a VideoException without a message.
		if (Video.writeFrame(frame, len) < 0) {
			throw new VideoException();
		}
	}

	private boolean parseSdp(String sdp) {
		boolean ret = false;
		// Only "\n" splits lines, so lines ending "\r\n" keep a trailing "\r", which the trims and
		// substring matches tolerate.
		String[] lines = sdp.split("\n");
		int n = lines.length;
		int i = 0;
		while (i < n) {
			String line = lines[i];
			if (line.length() == 0) {
				i++;
				continue;
			}
			if (line.charAt(0) == 'o') {
				int index = line.indexOf("IP4");
				if (index >= 0) {
					mServer = line.substring(index + 3).trim();
				} else {
					mServer = null;
				}
			} else if (line.charAt(0) == 'm') {
				int index = line.indexOf("video");
				if (index > 0) {
					try {
						String[] str = line.substring(index + 5).trim().split(" ");
						mPort = Integer.parseInt(str[0].trim());
						mPayloadType = Integer.parseInt(str[2].trim());
						// Advances through the 'a' lines after the media line and stops with i on
						// the first other line.
						while (++i < n) {
							line = lines[i];
							// An empty line here throws and is handled by the catch below.
							if (line.charAt(0) != 'a')
								break;
							index = line.indexOf("rtpmap:");
							if (index > 0) {
								str = line.substring(index + 7).trim().split(" ");
								// "a=rtpmap:96 H264/90000" with payload type 96 gives codec 3;
								// H263-1998 is tested before H263 because "H263" also matches
								// "H263-1998".
								if (Integer.parseInt(str[0].trim()) == mPayloadType) {
									String type = str[1].toUpperCase();
									if (type.indexOf("H264") >= 0) {
										mCodec = 3;
									} else if (type.indexOf("H263-1998") >= 0) {
										mCodec = 2;
									} else if (type.indexOf("H263") >= 0) {
										mCodec = 1;
									}
								}
							} else {
								index = line.indexOf("fmtp:");
							}
						}
					} catch (Exception e) {
						// reset also clears an mServer read from an earlier 'o' line, so start's
						// check fails unless a later 'o' line sets it again.
						reset();
						// skip the line that failed to parse
						i++;
					}
					ret = true;
					// the line that ended the attribute block is examined again
					continue;
				}
			}
			i++;
		}

		return ret;
	}

	private void reset() {
		mServer = null;
		mPort = 0;
		mPayloadType = 0;
		mCodec = 0;
	}

	public final void stop() {
		if (!mStarted) {
			Log2.info("VideoSender: stop: not started");
			return;
		}
		mStarted = false;
		// The capture settings stay set, but the next start overwrites them.
		Video.senderFree();
		reset();
	}

	public final void start(int fps, int width, int height, int bitRate, String sdp) throws VideoException {
		if (mStarted) {
			Log2.info("VideoSender: start: already started");
			return;
		}
		// Settings are checked in order and stored as each passes, so fps 30 fails at once, while
		// fps 15 with width 800 fails after mFps is set.
		if ((fps <= 0) || (fps > 25)) {
			throw new VideoException("VideoSender: setFps: parameter check ERROR");
		}
		mFps = fps;
		if ((width <= 0) || (width > 640) || (height <= 0) || (height > 480)) {
			throw new VideoException("VideoSender: setSize: parameter check ERROR");
		}
		mWidth = width;
		mHeight = height;
		if ((48000 > bitRate) || (bitRate > 768000)) {
			throw new VideoException("VideoSender: setbitRate: parameter check ERROR");
		}
		mBitRate = bitRate;
		parseSdp(sdp);
		if ((mServer == null) || (mPort <= 0) || (mCodec <= 0)) {
			reset();
			throw new VideoException("VideoSender: start: parameter check ERROR");
		}
		// mStarted is set before the native call, so after a native failure a repeat start only
		// logs, and stop still calls senderFree.
		mStarted = true;
		if (Video.senderInit(mServer, mPort, mWidth, mHeight, mFps, mCodec, mBitRate, mPayloadType) != 0) {
			throw new VideoException("VideoSender: start: native ERROR");
		}
	}

}
