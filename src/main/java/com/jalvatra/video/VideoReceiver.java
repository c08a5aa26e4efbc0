/*
 * Starts native video reception from an SDP file and passes frame reads, stop, free and size
 * queries straight to Video's native calls. start reads the SDP to find the remote IPv4 host, the
 * video port, the payload type and a codec number, and checks them. Only the codec is passed to
 * the native init; the other parsed values serve only for that check.
 */
package com.jalvatra.video;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

public final class VideoReceiver {
	private String mServer;
	private int mPort;
	private int mPayloadType;
	private int mCodec;

	VideoReceiver() {
	}

	public static void stop() {
		Video.receiverStop();
	}

	public static void readFrame(int[] frame) throws VideoException {
		// Passes false for fullsize; a negative native result becomes a VideoException without a
		// message.
		if (Video.readFrame(frame, false) < 0) {
			throw new VideoException();
		}
	}

	public static void free() {
		Video.receiverFree();
	}

	/**
	 * sdp is a file path read line by line; an 'o' line sets mServer to the text after "IP4", so
	 * "o=- 0 0 IN IP4 srv" gives "srv".
	 */
	private boolean parseSdp(String sdp) {
		DataInputStream din = null;
		boolean ret = false;
		try {
			din = new DataInputStream(new BufferedInputStream(new FileInputStream(sdp)));

			while (din.available() > 0) {
				String line = din.readLine();
				if (line.length() == 0)
					continue;
				if (line.charAt(0) == 'o') {
					int index = line.indexOf("IP4");
					if (index >= 0) {
						mServer = line.substring(index + 3).trim();
					} else {
						mServer = null;
					}
				} else if (line.charAt(0) == 'm') {
					int index = line.indexOf("video");
					// index > 0 needs "video" after column 0; "m=video 5004 RTP/AVP 96" gives port
					// 5004 and payload type 96, taken from the first and third tokens.
					if (index > 0) {
						try {
							String[] str = line.substring(index + 5).trim().split(" ");
							mPort = Integer.parseInt(str[0].trim());
							mPayloadType = Integer.parseInt(str[2].trim());
							while (din.available() > 0) {
								line = din.readLine();
								// An empty line here throws, which the catch below turns into a
								// reset; the non-'a' line that ends the block is already read and
								// is not examined again.
								if (line.charAt(0) != 'a')
									break;
								index = line.indexOf("rtpmap:");
								if (index > 0) {
									str = line.substring(index + 7).trim().split(" ");
									if (Integer.parseInt(str[0].trim()) == mPayloadType) {
										String type = str[1].toUpperCase();
										// "a=rtpmap:96 H264/90000" with payload type 96 gives
										// codec 3; H263-1998 is tested before H263 because "H263"
										// also matches "H263-1998".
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
							// reset also clears an mServer taken from an earlier 'o' line, so
							// start's check then fails.
							reset();
						}
						// Set once any video media line is seen, even after a parse failure; start
						// ignores the result.
						ret = true;
					}
				}
			}
		} catch (Exception e) {
			// stop reading and keep what was parsed so far
		} finally {
			if (din != null) {
				try {
					din.close();
				} catch (IOException e) {
				}
			}
		}

		return ret;
	}

	public static int getWidth() {
		return Video.receiverGetWidth();
	}

	public static int getHeight() {
		return Video.receiverGetHeight();
	}

	private void reset() {
		mServer = null;
		mPort = 0;
		mPayloadType = 0;
		mCodec = 0;
	}

	public final void start(String sdp) throws VideoException {
		parseSdp(sdp);
		// A missing server, a port of zero or less, or no recognised codec clears the fields and
		// fails the start.
		if ((mServer == null) || (mPort <= 0) || (mCodec <= 0)) {
			reset();
			throw new VideoException("VideoSender: start: parameter check ERROR");
		}
		// On a nonzero native result the parsed fields are kept.
		if (Video.receiverInit(mCodec) != 0) {
			throw new VideoException();
		}
	}

}
