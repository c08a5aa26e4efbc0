package prilano.dialer.service.pjsip;

import android.os.RemoteException;

import com.jalvatra.pjsipwrapper.PJSIPAudio;
import com.jalvatra.pjsipwrapper.PJSIPWrapper;

import prilano.dialer.service.SipServiceStub;

/**
 * Maps SipServiceStub methods onto PjsipManager and PJSIPAudio. The method names do not describe
 * what the calls do, so the body of each method is the only guide.
 */
public final class PjsipServiceImpl extends SipServiceStub {

    @Override
    public final boolean isReady() {
        return PJSIPAudio.incVolume();
    }

    @Override
    public final boolean isActive() {
        return PJSIPAudio.decVolume();
    }

    @Override
    public final boolean isEnabled(final int level) {
        return PJSIPAudio.setVolume(level);
    }

    @Override
    public final boolean isBusy() {
        return PjsipManager.isTunnelEnabled();
    }

    @Override
    public final boolean isRinging() {
        return PjsipManager.isNewTunnel();
    }

    @Override
    public final boolean isRegistered() {
        return PJSIPAudio.isSpeakerEnable();
    }

    @Override
    public final boolean isConnected() {
        return PJSIPAudio.isMuted();
    }

    @Override
    public final int getStatus() {
        return PjsipManager.getRegState();
    }

    @Override
    public final String getName(final int callId) {
        // A negative call id returns null without calling the wrapper.
        return callId < 0 ? null : PJSIPWrapper.getCallRemoteSDP(callId);
    }

    @Override
    public final String getAddress(final int callId) {
        return callId < 0 ? null : PJSIPWrapper.getCallLocalSDP(callId);
    }

    @Override
    public final int getCount(final int callId) {
        return PjsipManager.getRemoteVideoMode(callId);
    }

    @Override
    public final int getIndex(final int callId) {
        return PjsipManager.getLocalVideoMode(callId);
    }

    /**
     * Sends a SIP message. Any PjsipException becomes false and its detail is lost.
     */
    @Override
    public final boolean verifyCredentials(final String content, final String to,
            final String mimeType, final String msgId) {
        try {
            PjsipManager.sendMessage(content, to, mimeType, msgId);
        } catch (final PjsipException e) {
            return false;
        }

        return true;
    }

    @Override
    public final int lookupCode(final String to, final int videoMode) {
        // The -1 initial value is never returned. A failed call returns -1 from the catch, and a
        // successful one returns the new call id.
        int status = -1;

        try {
            status = PjsipManager.makeCall(to, videoMode);
        } catch (final PjsipException e) {
            return -1;
        }

        return status;
    }

    @Override
    public final int connect(final String uri, final boolean state) {
        return PjsipManager.subscribePresence(uri, state);
    }

    @Override
    public final int findIndex(final int callId, final String uri) {
        return PjsipManager.publishPresence(callId, uri);
    }

    @Override
    public final int disconnect(final String to, final boolean action) {
        return PjsipManager.respondPresenceSubscription(to, action);
    }

    @Override
    public final void setTimeout(final int callId) throws RemoteException {
        try {
            PjsipManager.hangupCall(callId);
        } catch (final PjsipException e) {
            // The PjsipException message is not carried into the RemoteException, so callers see
            // only that the operation failed.
            throw new RemoteException();
        }
    }

    @Override
    public final void setPair(final int callId, final int operatorCallId) throws RemoteException {
        try {
            PjsipManager.transferCallPair(callId, operatorCallId);
        } catch (final PjsipException e) {
            throw new RemoteException();
        }
    }

    @Override
    public final void setPort(final String codec, final int priority) {
        PjsipManager.setCodecPriority(codec, priority);
    }

    @Override
    public final void setLabel(final int callId, final String to) throws RemoteException {
        try {
            PjsipManager.transferCall(callId, to);
        } catch (final PjsipException e) {
            throw new RemoteException();
        }
    }

    @Override
    public final void clearSlot(final int callId) throws RemoteException {
        try {
            // Rejects with 486 through answerCallWithCode, with video off.
            PjsipManager.rejectCall(callId);
        } catch (final PjsipException e) {
            throw new RemoteException();
        }
    }

    @Override
    public final void setFlag(final int callId, final boolean videoMode) throws RemoteException {
        try {
            PjsipManager.answerCall(callId, videoMode);
        } catch (final PjsipException e) {
            throw new RemoteException();
        }
    }

    @Override
    public final void setOption(final int callId, final boolean hold) throws RemoteException {
        try {
            PjsipManager.setCallHold(callId, hold);
        } catch (final PjsipException e) {
            throw new RemoteException();
        }
    }

    @Override
    public final void setEntry(final int callId, final String key, final int duration)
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
    public final void setLevel(final int callId) {
        PjsipManager.addToConference(callId);
    }

    @Override
    public final void setUser(final String ip) {
        PjsipManager.setTunnelIp(ip);
    }

    /**
     * Sets the tunnel port.
     */
    @Override
    public final void removeEntry(final int tunnelPort) {
        PjsipManager.setTunnelPort(tunnelPort);
    }

    @Override
    public final void setActive(final boolean enabled) {
        PJSIPAudio.setBluetoothEnable(enabled);
    }

    @Override
    public final void selectItem(final int mode) {
        PjsipManager.setEchoCancellation(mode);
    }

    @Override
    public final void removeItem(final int callId) {
        PjsipManager.removeFromConference(callId);
    }

    @Override
    public final void start() {
        // Unregisters the current account but leaves the PJSIP stack running.
        PjsipManager.unregisterAccount();
    }

    @Override
    public final void configureAccount(final String username, final String password,
            final String host, final int port, final String authName, final String displayName,
            final boolean videoMode) throws RemoteException {
        try {
            // Re-registration replaces any existing account. Failures surface as a RemoteException
            // with no detail.
            PjsipManager.register(username, password, host, port, authName, displayName, videoMode);
        } catch (final PjsipException e) {
            throw new RemoteException();
        }
    }
}
