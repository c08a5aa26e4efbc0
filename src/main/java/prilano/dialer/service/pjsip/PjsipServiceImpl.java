/*
 * Implements the service stub by passing each operation to PjsipManager, PJSIPAudio or
 * PJSIPWrapper, adding only error translation. Failures are reported three ways: sendMessage
 * returns false, makeCall returns -1, and each void operation that can fail rethrows
 * PjsipException as a RemoteException with neither message nor cause. Presence, volume,
 * conference, codec and tunnel calls return or ignore the wrapper's own results as they are.
 */
package prilano.dialer.service.pjsip;

import android.os.RemoteException;

import com.jalvatra.pjsipwrapper.PJSIPAudio;
import com.jalvatra.pjsipwrapper.PJSIPWrapper;

import prilano.dialer.service.SipServiceStub;

/**
 * Maps SipServiceStub methods onto PjsipManager and PJSIPAudio.
 */
public final class PjsipServiceImpl extends SipServiceStub {

    @Override
    public final boolean incVolume() {
        return PJSIPAudio.incVolume();
    }

    @Override
    public final boolean decVolume() {
        return PJSIPAudio.decVolume();
    }

    @Override
    public final boolean setVolume(final int level) {
        return PJSIPAudio.setVolume(level);
    }

    @Override
    public final boolean isTunnelEnabled() {
        // Both tunnel queries reach the wrapper through PjsipManager without further handling.
        return PjsipManager.isTunnelEnabled();
    }

    @Override
    public final boolean isNewTunnel() {
        return PjsipManager.isNewTunnel();
    }

    @Override
    public final boolean isSpeakerEnabled() {
        return PJSIPAudio.isSpeakerEnable();
    }

    @Override
    public final boolean isMuted() {
        return PJSIPAudio.isMuted();
    }

    @Override
    public final int getRegState() {
        // Gives 0 when no account is registered; otherwise it gives the last state the listener
        // stored.
        return PjsipManager.getRegState();
    }

    @Override
    public final String getCallRemoteSDP(final int callId) {
        // A negative call id returns null without reaching the wrapper.
        return callId < 0 ? null : PJSIPWrapper.getCallRemoteSDP(callId);
    }

    @Override
    public final String getCallLocalSDP(final int callId) {
        // Uses the same negative-id guard as getCallRemoteSDP.
        return callId < 0 ? null : PJSIPWrapper.getCallLocalSDP(callId);
    }

    @Override
    public final int getRemoteVideoMode(final int callId) {
        return PjsipManager.getRemoteVideoMode(callId);
    }

    @Override
    public final int getLocalVideoMode(final int callId) {
        return PjsipManager.getLocalVideoMode(callId);
    }

    /**
     * Returns true only when the wrapper's send status is 0. Any PjsipException gives false.
     */
    @Override
    public final boolean sendMessage(final String content, final String to,
            final String mimeType, final String msgId) {
        try {
            PjsipManager.sendMessage(content, to, mimeType, msgId);
        } catch (final PjsipException e) {
            return false;
        }

        return true;
    }

    @Override
    public final int makeCall(final String to, final int videoMode) {
        // -1 covers both a missing account and a wrapper failure, so callers cannot tell them
        // apart. Otherwise the result is the new call id.
        int status = -1;

        try {
            status = PjsipManager.makeCall(to, videoMode);
        } catch (final PjsipException e) {
            return -1;
        }

        return status;
    }

    @Override
    public final int subscribePresence(final String uri, final boolean subscribe) {
        // The wrapper's integer result is returned without interpretation.
        return PjsipManager.subscribePresence(uri, subscribe);
    }

    @Override
    public final int publishPresence(final int status, final String text) {
        return PjsipManager.publishPresence(status, text);
    }

    @Override
    public final int respondPresenceSubscription(final String to, final boolean accept) {
        return PjsipManager.respondPresenceSubscription(to, accept);
    }

    @Override
    public final void hangupCall(final int callId) throws RemoteException {
        try {
            PjsipManager.hangupCall(callId);
        } catch (final PjsipException e) {
            // The PjsipException message with the wrapper status is dropped, so callers learn only
            // that hangup failed.
            throw new RemoteException();
        }
    }

    @Override
    public final void transferCallPair(final int callId, final int otherCallId) throws RemoteException {
        try {
            PjsipManager.transferCallPair(callId, otherCallId);
        } catch (final PjsipException e) {
            throw new RemoteException();
        }
    }

    @Override
    public final void setCodecPriority(final String codec, final int priority) {
        PjsipManager.setCodecPriority(codec, priority);
    }

    @Override
    public final void transferCall(final int callId, final String to) throws RemoteException {
        try {
            // The target URI goes through PjsipManager's transport handling before the transfer.
            PjsipManager.transferCall(callId, to);
        } catch (final PjsipException e) {
            throw new RemoteException();
        }
    }

    @Override
    public final void rejectCall(final int callId) throws RemoteException {
        try {
            // Rejecting answers the call with SIP code 486 through PjsipManager.
            PjsipManager.rejectCall(callId);
        } catch (final PjsipException e) {
            throw new RemoteException();
        }
    }

    @Override
    public final void answerCall(final int callId, final boolean videoMode) throws RemoteException {
        try {
            // Answering uses code 200, and videoMode is passed on unchanged.
            PjsipManager.answerCall(callId, videoMode);
        } catch (final PjsipException e) {
            throw new RemoteException();
        }
    }

    @Override
    public final void setCallHold(final int callId, final boolean hold) throws RemoteException {
        try {
            PjsipManager.setCallHold(callId, hold);
        } catch (final PjsipException e) {
            throw new RemoteException();
        }
    }

    @Override
    public final void sendDtmf(final int callId, final String key, final int duration)
            throws RemoteException {
        try {
            PjsipManager.sendDtmf(callId, key, duration);
        } catch (final PjsipException e) {
            throw new RemoteException();
        }
    }

    @Override
    public final void setMuted(final boolean muted) {
        PJSIPAudio.setMute(muted);
    }

    @Override
    public final void setSpeaker(final boolean on) {
        PJSIPAudio.setSpeaker(on);
    }

    @Override
    public final void addToConference(final int callId) {
        PjsipManager.addToConference(callId);
    }

    @Override
    public final void setTunnelIp(final String ip) {
        PjsipManager.setTunnelIp(ip);
    }

    /**
     * Sets the tunnel port.
     */
    @Override
    public final void setTunnelPort(final int tunnelPort) {
        // register overwrites this port for an enabled tunnel that is not the new kind. A value
        // set here lasts only until the next such registration.
        PjsipManager.setTunnelPort(tunnelPort);
    }

    @Override
    public final void setBluetoothEnabled(final boolean enabled) {
        PJSIPAudio.setBluetoothEnable(enabled);
    }

    @Override
    public final void setEchoCancellation(final int mode) {
        // The int mode goes to PJSIPAudio.setAEC unchanged.
        PjsipManager.setEchoCancellation(mode);
    }

    @Override
    public final void removeFromConference(final int callId) {
        PjsipManager.removeFromConference(callId);
    }

    @Override
    public final void unregisterAccount() {
        // Has no effect when no account is registered.
        PjsipManager.unregisterAccount();
    }

    @Override
    public final void configureAccount(final String username, final String password,
            final String host, final int port, final String authName, final String displayName,
            final boolean videoMode) throws RemoteException {
        try {
            // Replaces any registered account. If this fails, the previous account is already gone
            // and the caller gets RemoteException.
            PjsipManager.register(username, password, host, port, authName, displayName, videoMode);
        } catch (final PjsipException e) {
            throw new RemoteException();
        }
    }
}
