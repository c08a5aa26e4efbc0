/*
 * Surface that renders video for the call through a VideoRenderThread that lives from
 * surfaceCreated to surfaceDestroyed, and watches device orientation through
 * VideoOrientationListener. surfaceChanged passes each new size to the running thread.
 * VideoContent sets call directly.
 */
package prilano.dialer.dialer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.jalvatra.sip.SipCall;
import com.jalvatra.util.Log2;

public class VideoView extends SurfaceView implements SurfaceHolder.Callback {
    VideoRenderThread renderThread;
    private OrientationEventListener orientationListener;
    /**
     * Package-visible; VideoContent writes it directly instead of through a setter.
     */
    SipCall call;
    int rotation;

    public VideoView(final Context context, final AttributeSet set) {
        super(context, set);
        this.rotation = 0;
        this.initOrientation();
    }

    public VideoView(final Context context, final AttributeSet set, final int n) {
        super(context, set, n);
        this.rotation = 0;
        this.initOrientation();
    }
    
    private void initOrientation() {
        this.getHolder().addCallback(this);
        this.orientationListener = new VideoOrientationListener(this, this.getContext());
        // The listener is enabled only when the device can report orientation; otherwise it stays
        // off and a message is logged.
        if (this.orientationListener.canDetectOrientation()) {
            this.orientationListener.enable();
            return;
        }
        Log2.info("VideoView: Orientation can not be detected");
    }

    /**
     * A second call does nothing, since the field is cleared after stopping; it is reached from
     * surfaceDestroyed and from VideoContent's detach.
     */
    public final void stopRenderThread() {
        if (this.renderThread != null) {
            this.renderThread.stopRendering();
            this.renderThread = null;
        }
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.getHolder().removeCallback(this);
        if (this.orientationListener != null) {
            this.orientationListener.disable();
            this.orientationListener = null;
        }
    }

    @Override
    public void surfaceChanged(final SurfaceHolder surfaceHolder, final int n, final int n2, final int n3) {
        if (this.renderThread != null) {
            this.renderThread.setSize(n2, n3);
        }
    }

    @Override
    public void surfaceCreated(final SurfaceHolder surfaceHolder) {
        (this.renderThread = new VideoRenderThread(this, this.getHolder())).setPriority(10);
        this.renderThread.start();
    }

    @Override
    public void surfaceDestroyed(final SurfaceHolder surfaceHolder) {
        this.stopRenderThread();
    }
    
    
}
