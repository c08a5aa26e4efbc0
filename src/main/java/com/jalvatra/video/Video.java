/*
 * Loads the native video library when the class is initialised and declares the native entry
 * points that VideoSender and VideoReceiver call in this package. getInstance lazily builds the
 * single Video, which owns one sender and one receiver. The CPU check in the static block chooses
 * how the library is loaded.
 */
package com.jalvatra.video;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.jalvatra.util.Log2;

import prilano.dialer.VippieApplication;
import prilano.dialer.util.CpuInfo;
import prilano.dialer.util.DeviceInfo;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipFile;

public class Video {
	private static Video mInstance;
	private VideoSender sender;
	private VideoReceiver receiver;

	private Video() {
		sender = new VideoSender();
		receiver = new VideoReceiver();
	}

	public static final Video getInstance() {
		// Locking on the class makes concurrent first calls build only one instance.
		synchronized (Video.class) {
			if (mInstance == null) {
				mInstance = new Video();
			}
		}
		return mInstance;
	}

	static {
		CpuInfo cpuInfo = DeviceInfo.readCpuInfo();
		// For example, armVersion 7 with hasNeon false copies the armeabi build out of the APK,
		// while armVersion 6, or 7 with NEON, uses the default loadLibrary lookup.
		if ((cpuInfo.armVersion >= 7) && !cpuInfo.hasNeon) {
			Log2.info("Video: ARMv" + cpuInfo.armVersion + " without NEON!");
			loadNativeLibrary();
		} else {
			System.loadLibrary("video");
		}
	}

	// copies the armeabi libvideo.so out of the APK into the data dir and loads it from there
	private static void loadNativeLibrary() {
		try {
			// Any failure here is only logged, so class initialisation still completes; a later
			// native call then throws UnsatisfiedLinkError.
			Context context = VippieApplication.getAppContext();
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// The copy goes to the app's data directory and replaces any earlier copy each time
			// the class is loaded.
			String libPath = packageInfo.applicationInfo.dataDir + "/libvideo.so";

			ZipFile zipFile;

			try {
				zipFile = new ZipFile(packageInfo.applicationInfo.sourceDir);
			} catch (Exception e) {
				Log2.error("Video: can't open the package", e);
				return;
			}

			InputStream inputStream = zipFile.getInputStream(zipFile.getEntry("lib/armeabi/libvideo.so"));
			OutputStream outputStream = new FileOutputStream(libPath);

			// Copies in 8092-byte chunks until read returns 0 or -1 at the end of the entry.
			byte[] buffer = new byte[8092];
			int length;
			while ((length = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, length);
			}
			outputStream.flush();
			outputStream.close();
			inputStream.close();
			zipFile.close();
			// System.load needs the absolute path of the copied file, unlike System.loadLibrary.
			System.load(libPath);
		} catch (Exception e) {
			Log2.error("Video: can't load the native library", e);
		}
	}

	/**
	 * The Java callers treat a nonzero result from the init calls, and a negative one from
	 * writeFrame and readFrame, as failure.
	 */
	protected static final native int senderInit(String server, int port, int width, int height, int fps, int codec, int bitRate, int payloadType);

	protected static final native int writeFrame(byte[] frame, int len);

	protected static final native void senderFree();

	protected static final native int receiverInit(int codec);

	protected static final native int readFrame(int[] frame, boolean fullsize);

	protected static final native void receiverStop();

	protected static final native void receiverFree();

	protected static final native int receiverGetWidth();

	protected static final native int receiverGetHeight();

	public final VideoSender getSender() {
		return sender;
	}

	public final VideoReceiver getReceiver() {
		return receiver;
	}

}
