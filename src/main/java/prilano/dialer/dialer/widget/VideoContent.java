/*
 * Video call panel that forwards the call to its VideoView and its CameraPreview, and shuts both
 * down on detach. Both children come from onFinishInflate, so a setCall made before inflation
 * reaches neither of them.
 */
package prilano.dialer.dialer.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.jalvatra.sip.SipCall;

import prilano.dialer.R;

/**
 * Holder for the video call screen: the remote picture with the camera preview over it.
 */
public class VideoContent extends CallingContent {
	@Override
	protected final int getLayoutId() {
		return R.layout.calling_video_view;
	}
	
	public VideoContent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public VideoContent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    private SipCall call;
    private VideoView videoView;
    private CameraPreview cameraPreview;
    private Rect bounds = new Rect();
    private ContentLayoutRequester videoHelper = new ContentLayoutRequester(this);

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.call = null;
        // Only the preview's listener is cleared here; releasing the camera is left to the
        // preview's own surfaceDestroyed.
        if (this.cameraPreview != null) {
            this.cameraPreview.clearListener();
            this.cameraPreview = null;
        }
        this.videoHelper = null;
        if (this.videoView != null) {
            // Stops the render thread now instead of waiting for the surface to be destroyed;
            // stopRenderThread does nothing if the thread is already gone.
            this.videoView.stopRenderThread();
            this.videoView = null;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.videoView = (VideoView) findViewById(R.id.video_view);
        this.cameraPreview = (CameraPreview) findViewById(R.id.camera_preview);
    }

    /**
     * Shows the call's remote video and sends the camera's.
     */
    public final void setCall(final SipCall call) {
        // The call is written straight into the VideoView's package field, while
        // CameraPreview.setCall may start opening the camera.
        this.call = call;
        if (this.videoView != null) {
            this.videoView.call = call;
        }
        if (this.cameraPreview != null) {
            this.cameraPreview.setCall(call);
        }
    }

    @Override
    protected void onLayout(final boolean b, final int n, final int n2, final int n3, final int n4) {
        super.onLayout(b, n, n2, n3, n4);
    }

    @Override
    public void setVisibility(final int visibility) {
        super.setVisibility(visibility);
    }
}
