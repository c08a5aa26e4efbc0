package prilano.dialer.dialer.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import com.jalvatra.sip.SipUri;
import com.jalvatra.video.Video;
import com.jalvatra.video.VideoException;
import com.jalvatra.video.VideoReceiver;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import prilano.dialer.Host;
import prilano.dialer.R;
import prilano.dialer.VippieApplication;
import prilano.dialer.dialer.CallingActivity;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = Host.start();
		Host.account();
		// The 320x240 receiver size asserted later follows from these stored settings, and the
		// range checks in the last test use 15 fps, 320x240 and 128000 bps as the valid base.
		Host.settings("settings_key_video_fps", "15", "settings_key_video_res", "1", "settings_key_video_bps", "128000");
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		// A front-facing camera at index 0 gives the preview a camera to open.
		ShadowCamera.addCameraInfo(0, front);
		VippieApplication.startSip();
		Host.idle(100);
	}

	/**
	 * The fake holder never creates a surface on its own, so every registered callback is run by
	 * hand to stand in for that.
	 */
	private static void surfaceCreated(SurfaceView view) {
		SurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
	}

	@Test
	public void videoCallSendsCameraFramesAndShowsTheRemoteOnes() throws Exception {
		VippieApplication.getSipManager().getCalls().makeCall(SipUri.parse("sip:2000@sip.example.com"), 1);
		Intent outgoing = shadowOf(app).getNextStartedActivity();
		CallingActivity screen = Robolectric.buildActivity(CallingActivity.class, outgoing).setup().get();
		Host.idle(3000);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.calling_content_video).getVisibility());
		final CameraPreview preview = (CameraPreview) screen.findViewById(R.id.camera_preview);
		final VideoView remote = (VideoView) screen.findViewById(R.id.video_view);
		// The call must be bound to the remote view before the surfaces are created.
		assertTrue(Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return remote.call != null;
			}
		}, 1000));

		surfaceCreated(preview);
		assertTrue(Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return preview.previewStarted;
			}
		}, 5000));
		assertEquals(320, VideoReceiver.getWidth());
		assertEquals(240, VideoReceiver.getHeight());

		surfaceCreated(remote);
		Field field = CameraPreview.class.getDeclaredField("camera");
		field.setAccessible(true);
		final ShadowCamera camera = shadowOf((Camera) field.get(preview));
		// This is one 4:2:0 frame: 320*240 = 76800 luma bytes at 255, then 38400 chroma bytes at
		// the neutral 128, which together render as white.
		final byte[] white = new byte[320 * 240 * 3 / 2];
		java.util.Arrays.fill(white, 0, 320 * 240, (byte) 255);
		java.util.Arrays.fill(white, 320 * 240, white.length, (byte) 128);
		final Field pixels = VideoRenderThread.class.getDeclaredField("pixels");
		pixels.setAccessible(true);
		// The frame is fed again on every poll. The check passes only once a full 320*240 buffer
		// holds an opaque white (0xffffffff) first pixel.
		assertTrue(Host.await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				camera.invokePreviewCallback(white);
				int[] shown = (int[]) pixels.get(remote.renderThread);
				return shown != null && shown.length == 320 * 240 && shown[0] == 0xffffffff;
			}
		}, 5000));
	}

	@Test
	public void senderRefusesParametersOutOfRange() {
		String sdp = "v=0\no=- 1 1 IN IP4 127.0.0.1\nm=video 40002 RTP/AVP 96\na=rtpmap:96 H264/90000\n";
		// Each row breaks one value of the valid 15/320/240/128000 set: 30 fps, an 800 width and
		// 1000 bps. Each must throw VideoException, and fail() catches any that are accepted.
		int[][] bad = { { 30, 320, 240, 128000 }, { 15, 800, 240, 128000 }, { 15, 320, 240, 1000 } };
		for (int[] p : bad) {
			try {
				Video.getInstance().getSender().start(p[0], p[1], p[2], p[3], sdp);
				fail();
			} catch (VideoException expected) {
			}
		}
	}
}
