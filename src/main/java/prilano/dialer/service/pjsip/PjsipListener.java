/*
 * Turns events from the wrapper's listener interface into broadcast intents for this app only,
 * with one action per method and each argument copied into a named extra. The method taking a
 * single int also writes PjsipManager.regState, which PjsipManager.getRegState reads back. The
 * four-argument int method may first save an SDP file. Every delivery goes through broadcast,
 * which needs PjsipManager.context to have been set.
 */
package prilano.dialer.service.pjsip;

import android.content.Intent;

import com.jalvatra.pjsipwrapper.PJSIPWrapper;
import com.jalvatra.pjsipwrapper.c;

final class PjsipListener implements c {

    @Override
    public final void a(final int regState) {
        // The value is stored before the broadcast, so a receiver that calls getRegState while
        // handling this intent already sees it.
        PjsipManager.regState = regState;

        final Intent i = new Intent("prilano.dialer.REGSTATE_CHANGED");
        i.putExtra("EXTRA_REGSTATE", regState);

        broadcast(i);
    }

    @Override
    public final void a(final int callId, final int mediaState) {
        final Intent i = new Intent("prilano.dialer.MEDIASTATE_CHANGED");
        i.putExtra("EXTRA_CALL_ID", callId);
        i.putExtra("EXTRA_MEDIA_STATE", mediaState);

        broadcast(i);
    }

    @Override
    public final void a(final int callId, final int callStateInt, final int lastStatus,
            final String lastStatusInfo) {
        // Only for call state 5, the call's video SDP is saved to the cache directory before the
        // broadcast, e.g. call id 3 writes <cacheDir>/video3.sdp. Unlike broadcast, this line
        // needs a non-null context.
        if (callStateInt == 5) {
            PJSIPWrapper.saveVideoSdp(callId, PjsipManager.context.getCacheDir() + "/video"
                    + callId + ".sdp");
        }

        final Intent i = new Intent("prilano.dialer.CALLSTATE_CHANGED");
        i.putExtra("EXTRA_CALL_ID", callId);
        i.putExtra("EXTRA_CALLSTATE", callStateInt);

        i.putExtra("EXTRA_STATUS", lastStatus);
        i.putExtra("EXTRA_STATUS_INFO", lastStatusInfo);

        broadcast(i);
    }

    @Override
    public final void a(final int callId, final String from) {
        final Intent i = new Intent("prilano.dialer.INCOMING_CALL");
        i.putExtra("EXTRA_CALL_ID", callId);
        i.putExtra("EXTRA_URI", from);
        // The remote video mode is read from the wrapper when the event is delivered; it is not
        // one of the method's arguments.
        i.putExtra("EXTRA_VIDEO_MODE", PjsipManager.getRemoteVideoMode(callId));

        broadcast(i);
    }

    @Override
    public final void a(final String messageSummary) {
        final Intent i = new Intent("prilano.dialer.MWI");
        i.putExtra("EXTRA_MESSAGE_BODY", messageSummary);

        broadcast(i);
    }

    @Override
    public final void a(final String from, final int status, final String statusInfo) {
        final Intent i = new Intent("prilano.dialer.SIP_PRESENCE");
        i.putExtra("EXTRA_URI", from);
        i.putExtra("EXTRA_STATUS", status);
        i.putExtra("EXTRA_STATUS_INFO", statusInfo);

        broadcast(i);
    }

    @Override
    public final void a(final String from, final String mimeType, final String body,
            final String id) {
        final Intent i = new Intent("prilano.dialer.MESSAGE_RECEIVED");
        i.putExtra("EXTRA_MESSAGE_FROM", from);
        i.putExtra("EXTRA_CONTENT_TYPE", mimeType);
        i.putExtra("EXTRA_MESSAGE_BODY", body);
        i.putExtra("EXTRA_MESSAGE_ID", id);

        broadcast(i);
    }

    @Override
    public final void b(final int callId, final int state) {
        final Intent i = new Intent("prilano.dialer.VIDEOMODE_CHANGED");
        i.putExtra("EXTRA_CALL_ID", callId);
        i.putExtra("EXTRA_VIDEO_MODE", state);

        broadcast(i);
    }

    @Override
    public final void b(final String uri) {
        final Intent i = new Intent("prilano.dialer.SIP_PRESENCE_SUBSCRIPTION_REQUEST");
        i.putExtra("EXTRA_URI", uri);

        broadcast(i);
    }

    /**
     * Delivery is limited to this app's own package. If setContext has not been called yet, the
     * event is dropped without notice.
     */
    private static void broadcast(final Intent i) {
        if (PjsipManager.context != null) {
            i.setPackage(PjsipManager.context.getPackageName());
            PjsipManager.context.sendBroadcast(i);
        }
    }
}
