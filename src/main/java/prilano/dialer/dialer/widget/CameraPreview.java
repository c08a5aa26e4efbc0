/*
 * Shows the local camera preview and starts the video sender alongside it during a video call. The
 * camera opens on a separate thread once both a call (from setCall) and a surface (from
 * surfaceCreated) exist, in either order. surfaceDestroyed closes the camera and the sender
 * through releaseCamera. startPreview and releaseCamera are synchronized, so a release waits for
 * any start in progress. The view sizes itself to a fraction of the offered width at the video's
 * aspect ratio.
 */
package prilano.dialer.dialer.widget;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.jalvatra.settings.AppSettings;
import com.jalvatra.settings.PortRange;
import com.jalvatra.sip.SipCall;
import com.jalvatra.video.Video;
import com.jalvatra.video.VideoSender;

import prilano.dialer.VippieApplication;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	int frameRate;
	private Handler handler = new CameraPreviewHandler(this);
	
	private Camera camera = null;
    /**
     * The requested camera; after a successful open it holds the id the accessor reports for the
     * opened camera.
     */
    private int cameraId = 0;
    
    /**
     * Display rotation in degrees, read once at construction.
     */
    private int displayRotation = 0;
    private int previewRotation = 0;
    /**
     * Defaults of 4 by 3 give onMeasure a 4:3 aspect before startPreview reads the real size.
     */
    private int videoWidth = 4;
    private int videoHeight = 3;
    
    private int measuredWidth = 0;
    private int measuredHeight = 0;
    
    private VideoSender videoSession;
    
    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initRotation();
    }
    public CameraPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initRotation();
    }

    boolean active = false;
    private SipCall call;
    LayoutRequester listener;
	boolean previewStarted = false;
	SurfaceHolder surfaceHolder;
    
    /**
     * Runs off the UI thread via CameraOpenThread. On any exception it releases the camera and
     * sender and returns false, so a failed start leaves nothing open. releaseCamera waits for a
     * running start, so what it opened is released.
     */
    final synchronized boolean startPreview(SurfaceHolder holder) {
    	try {
            videoSession = Video.getInstance().getSender();
            
            final AppSettings settings = VippieApplication.getSettings();
            frameRate = settings.getVideoFps();
            final PortRange videoSize = settings.getVideoSize();
            // The video width and height are held in the range's min and max fields.
            videoWidth = videoSize.min;
            videoHeight = videoSize.max;
            final int bitRate = settings.getVideoBitRate();
            // The sender starts before the camera opens; if the camera step then throws, the catch
            // block stops the sender again.
            videoSession.start(frameRate, videoWidth, videoHeight, bitRate, call.getVideoCodec());
            
            CameraAccessor cameraAccessor = CameraAccessor.createForDevice();
            camera = cameraAccessor.openCamera(cameraId, videoWidth, videoHeight, frameRate);
            
            cameraId = cameraAccessor.getCameraId(camera);
            int orientation = cameraAccessor.getOrientation(camera);
            // Adding 360 keeps the result non-negative. Example: a camera orientation of 90 with a
            // display rotation of 270 gives (90 - 270 + 360) % 360 = 180.
            previewRotation = (orientation - displayRotation + 360) % 360;
            cameraAccessor.setDisplayOrientation(camera, previewRotation);
            
            handler.sendEmptyMessage(1);
            
            // NV21 frame size
            final int bufferSize = videoWidth * videoHeight * 3 / 2;
            // With setPreviewCallbackWithBuffer the camera delivers a frame only into a queued
            // buffer, so three buffers let it keep filling while earlier frames are handled.
            camera.addCallbackBuffer(new byte[bufferSize]);
            camera.addCallbackBuffer(new byte[bufferSize]);
            camera.addCallbackBuffer(new byte[bufferSize]);
            
            camera.setPreviewDisplay(holder);
            // The frame counters are reset before the frame callback is installed.
            previewTimestamp = 0L;
            previewFrames = 0;
            camera.setPreviewCallbackWithBuffer(new PreviewFrameCallback(this));
            camera.startPreview();
            return true;
    	} catch (Exception ex) {
    		if (camera != null) {
    			camera.release();
    			camera = null;
    		}
            if (videoSession != null) {
                videoSession.stop();
                videoSession = null;
            }
            return false;
    	}
    }
	
    private void initRotation() {
        getHolder().addCallback(this);
        getHolder().setType(3);
        
        int displayRotation;
        // The context must be an Activity, or this cast throws.
        switch (CameraAccessor.createForDevice().getDisplayRotation((Activity)this.getContext())) {
        	case Surface.ROTATION_0: {
        		displayRotation = 0;
        		break;
        	}
        	case Surface.ROTATION_90: {
        		displayRotation = 90;
        		break;
        	}
        	case Surface.ROTATION_180: {
        		displayRotation = 180;
        		break;
        	}
        	case Surface.ROTATION_270: {
        		displayRotation = 270;
        		break;
        	}
        	default: {
        		displayRotation = 0;
        		break;
        	}
        }
        this.displayRotation = displayRotation;
        // Example: a display rotation of 90 gives an initial preview rotation of 270; startPreview
        // later replaces this with a value based on the camera's orientation.
        this.previewRotation = (-this.displayRotation + 360) % 360;
    }

    public final void clearListener() {
        this.listener = null;
    }
    
    protected final synchronized void releaseCamera() {
        if (this.camera != null) {
            this.camera.stopPreview();
            this.camera.release();
            this.camera = null;
        }
        if (this.videoSession != null) {
            this.videoSession.stop();
            this.videoSession = null;
        }
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the camera's callbacks so it no longer calls into this view; the camera is
        // released by releaseCamera, not here.
        if (this.camera != null) {
            this.camera.setErrorCallback((Camera.ErrorCallback)null);
            this.camera.setPreviewCallback((Camera.PreviewCallback)null);
            this.camera.setPreviewCallbackWithBuffer((Camera.PreviewCallback)null);
            this.camera = null;
        }
        this.call = null;
        this.listener = null;
    }

    @Override
    protected void onMeasure(final int n, final int n2) {
        // The size is computed once and then reused. Example: 700 by 400 available gives a width
        // of 300 and a height of 300 * 3 / 4 = 225; with only 200 of height, the height caps at
        // 200 and the width becomes 200 * 4 / 3 = 266.
        if (this.measuredWidth == 0 || this.measuredHeight == 0) {
            final int size = View.MeasureSpec.getSize(n);
            final int size2 = View.MeasureSpec.getSize(n2);
            this.measuredWidth = size * 3 / 7;
            this.measuredHeight = this.measuredWidth * this.videoHeight / this.videoWidth;
            if (this.measuredHeight > size2) {
                this.measuredHeight = size2;
                this.measuredWidth = size2 * this.videoWidth / this.videoHeight;
            }
        }
        new StringBuilder("CameraPreview: onMeasure: w=").append(this.measuredWidth).append(" h=").append(this.measuredHeight);
        this.setMeasuredDimension(this.measuredWidth, this.measuredHeight);
    }

    @Override
    public void setZOrderMediaOverlay(final boolean b) {
        super.setZOrderMediaOverlay(b);
    }

    @Override
    public void surfaceChanged(final SurfaceHolder surfaceHolder, final int n, final int n2, final int n3) {
    }

    /**
     * The camera opens once both the call and the surface exist.
     */
    final void setCall(final SipCall call) {
        // Opens only when the call goes from none to some while a surface exists; replacing one
        // call with another does not reopen the camera.
        final boolean open = this.call == null && call != null && this.surfaceHolder != null;
        this.call = call;
        if (open) {
            new CameraOpenThread(this).start();
        }
    }

    @Override
    public void surfaceCreated(final SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
        // Covers the order in which setCall came before the surface.
        if (this.surfaceHolder != null && this.call != null) {
            new CameraOpenThread(this).start();
        }
    }

    @Override
    public void surfaceDestroyed(final SurfaceHolder surfaceHolder) {
        // Clearing the holder first means a later setCall will not start a camera without a
        // surface.
        this.surfaceHolder = null;
        this.previewStarted = false;
        this.releaseCamera();
    }
    
    /**
     * Static, so they are shared by every CameraPreview.
     */
    static long previewTimestamp;
    static int previewFrames;
}
