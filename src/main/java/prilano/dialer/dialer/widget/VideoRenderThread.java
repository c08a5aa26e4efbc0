/*
 * Draws frames from the video receiver onto a SurfaceHolder on its own thread, centred, rotated
 * and scaled to fit the view. run first reads the display's default rotation and then loops. Each
 * pass starts the receiver on a per-call SDP file in the cache directory and allocates a pixel
 * buffer for the reported size. It then draws frames until a read or draw fails or stopRendering
 * is called. After a failure it frees the receiver and starts again. setRotation and setSize lock
 * on the holder, as the drawing block does, so size, rotation and scale change only between
 * frames.
 */
package prilano.dialer.dialer.widget;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.jalvatra.video.Video;
import com.jalvatra.video.VideoReceiver;

final class VideoRenderThread extends Thread {

	private SurfaceHolder holder;
	private volatile boolean stopped, running;
	private VideoReceiver video;
	private int[] pixels;
	private Rect clipRect; //optional rectangle drawn over the frame
	private float scale = 1.0f; //scale factor to fit the video into the view
	private final int targetFps;
	private int rotation, defaultRotation;
	private int viewWidth, viewHeight;
	final VideoView videoView;
	private int videoWidth, videoHeight;

	public VideoRenderThread(final VideoView videoView, final SurfaceHolder holder) {
		this.videoView = videoView;
		targetFps = 15;
		this.holder = holder;
	}

	/**
	 * Fits the video into the view, swapping the view's sides for rotations of 90 or 270, positive
	 * or negative. Example: a 480x800 view at rotation 0 with 320x240 video gives a scale of 1.5,
	 * and 240 x 1.5 = 360 fits within 800, so width sets the scale.
	 */
	private void updateScale() {
		int pivotWidth, pivotHeight;
		final int degrees = rotation % 180;
		final boolean vertical = degrees == 0;
		pivotWidth = vertical ? viewWidth : viewHeight;
		pivotHeight = vertical ? viewHeight : viewWidth;

		scale = (1.0f * pivotWidth) / videoWidth;
		if (pivotHeight - (int) (videoHeight * scale) < 0)
			scale = (1.0f * pivotHeight) / videoHeight;
	}

	public final void stopRendering() {
		if (video != null)
			VideoReceiver.stop();
		stopped = true;
		running = false;
	}

	public final void setRotation(final int rotation) {
		synchronized (holder) {
			// Java's remainder keeps the sign, so the result lies between -359 and 0. For example,
			// device 90 with display 0 gives -90, and device 90 with display 270 gives 0.
			this.rotation = (-rotation - defaultRotation) % 360;
			updateScale();
		}
	}

	public final void setSize(final int width, final int height) {
		synchronized (holder) {
			viewWidth = width;
			viewHeight = height;
			updateScale();
		}
	}

	@Override
	public final void run() {
		int totalFrameCount = 0;
		long startMillis = 0;
		Paint paint = null;
		// The display rotation is read once, when the thread starts running.
		switch (CameraAccessor.createForDevice().getDisplayRotation((Activity) videoView.getContext())) {
			case Surface.ROTATION_90:
				defaultRotation = 90;
				break;
			case Surface.ROTATION_180:
				defaultRotation = 180;
				break;
			case Surface.ROTATION_270:
				defaultRotation = 270;
				break;
			case Surface.ROTATION_0:
			default:
				defaultRotation = 0;
		}
		// Applies the display rotation before any sensor reading arrives.
		setRotation(0);
		paint = new Paint();
		paint.setColor(Color.WHITE);
		stopped = false;

		while (!stopped) {
			video = Video.getInstance().getReceiver();
			startMillis = System.currentTimeMillis();
			running = true;
			try {
				try {
					Thread.sleep(250);
				} catch (InterruptedException ignored) {}
				String path = videoView.getContext().getCacheDir() + "/video" + videoView.call.getId() + ".sdp";
				video.start(path);
				videoWidth = VideoReceiver.getWidth();
				videoHeight = VideoReceiver.getHeight();
				// One ARGB int per pixel, so 320x240 video needs 76,800 ints; the scale is
				// recomputed for the new size.
				pixels = new int[videoWidth * videoHeight];
				updateScale();
				totalFrameCount = 0;
			} catch (Exception ex) {
				running = false;
				continue;
			}
			while (running) {
				Canvas canvas; //the canvas to draw on
				if (stopped) {
					running = false;
					break;
				}
				canvas = null;
				try {
					VideoReceiver.readFrame(pixels);
					totalFrameCount++;
					if (totalFrameCount >= targetFps) {
						final long stopMillis = System.currentTimeMillis();
						startMillis = stopMillis;
						totalFrameCount = 0;
					}
					// A null canvas skips drawing this frame; the loop goes on to read the next
					// one.
					canvas = holder.lockCanvas(null);
					if (canvas == null)
						continue;
					synchronized (holder) {
						canvas.drawRGB(0, 0, 0);
						canvas.save();
						// Moving the origin to the view centre makes rotation and scaling pivot
						// there, and drawing at minus half the video size centres the bitmap.
						canvas.translate(viewWidth / 2, viewHeight / 2);
						if (rotation != 0)
							canvas.rotate(rotation, 0, 0);
						canvas.scale(scale, scale);
						canvas.drawBitmap(pixels, 0, videoWidth, -videoWidth / 2, -videoHeight / 2, videoWidth,
								videoHeight, false, null);
						canvas.restore();
						// Drawn after restore, so the rectangle is not rotated or scaled.
						if (clipRect != null)
							canvas.drawRect(clipRect, paint);
					}
				} catch (Exception ex) {
					totalFrameCount = 0;
					running = false;
				} finally {
					if (canvas != null)
						holder.unlockCanvasAndPost(canvas);
				}
			}
			if (video != null) {
				VideoReceiver.free();
				video = null;
			}
			videoWidth = videoHeight = 0;
			pixels = null;
		}
	}
}
