/*
 * Keeps the state of one SIP account in static fields and turns PJSIPWrapper's integer results
 * into PjsipException failures. setContext must come before init, because init needs the context
 * for the user agent and installs the PjsipListener that broadcasts events. init then starts the
 * wrapper with init followed by main. register replaces any current account, saves host, user and
 * names for later URI building, and stores the accountId that the call, message and presence
 * methods pass on. releaseAll removes every account before releasing the wrapper.
 */
package prilano.dialer.service.pjsip;

import android.content.Context;
import android.os.Build;

import com.jalvatra.pjsipwrapper.PJSIPAudio;
import com.jalvatra.pjsipwrapper.PJSIPWrapper;

import prilano.dialer.R;
import prilano.dialer.VippieApplication;
import prilano.dialer.util.DeviceInfo;

import java.net.InetAddress;
import java.net.UnknownHostException;

public final class PjsipManager {

    /**
     * Holds the account id from registerAccount. Any negative value means no account is
     * registered: makeCall rejects it and getRegState reports 0.
     */
    private static int accountId = -1;

    /**
     * Set by register and read later by buildAccountUri, so sendMessage builds its From URI from
     * the last registration.
     */
    private static String host, username, displayName, authName;

    private static int port;

    /**
     * Read by applyTransport, where only the value 1 changes URIs. init resets it to 0.
     */
    private static int transport;

    /**
     * Needed by init and by every listener broadcast; it stays null until setContext is called.
     */
    protected static Context context;

    /**
     * Written by PjsipListener and reset to -1 by register just before it registers.
     */
    static int regState;

    private PjsipManager() {}

    /**
     * Fails at once when no account is registered. A negative id from the wrapper also becomes an
     * exception, so any returned value is a non-negative call id.
     */
    public static int makeCall(String string, int callMode) throws PjsipException {
        if (accountId < 0)
            throw new PjsipException("PJSIPWrapper.makeCall: Account not registered");

        string = applyTransport(string);

        final int callId = PJSIPWrapper.makeCall(accountId, string, callMode);

        if (callId >= 0) {
            return callId;
        } else {
            throw new PjsipException("PJSIPWrapper.makeCall: callId=" + callId);
        }
    }

    /**
     * Accounts are removed first, and the listener is cleared even when release fails. The
     * exception for a nonzero status comes only after both steps.
     */
    public static void releaseAll() throws PjsipException {

        final int[] accountIds = PJSIPWrapper.getAccounts();

        for (final int accountId : accountIds) {
            PjsipManager.removeAccount(accountId);
        }

        final int status = PJSIPWrapper.release();
        PJSIPWrapper.setListener(null);

        if (status != 0) {
            throw new PjsipException("PJSIPWrapper.release(): " + status);
        }
    }

    public static void hangupCall(final int callId) throws PjsipException {
        final int status = PJSIPWrapper.hangupCall(callId);

        if (status != 0) {
            throw new PjsipException("PJSIPWrapper.makeCall: status=" + status);
        }
    }

    public static void transferCallPair(final int callId, final int operatorCallId)
            throws PjsipException {
        final int status = PJSIPWrapper.transferCalls(callId, operatorCallId);

        if (status != 0) {
            throw new PjsipException("PJSIPWrapper.transferCalls: status=" + status);
        }
    }

    /**
     * Shared by answerCall, which sends SIP 200 OK, and rejectCall, which sends 486 Busy Here.
     */
    private static void answerCallWithCode(final int callId, final int code,
            final boolean videoMode) throws PjsipException {
        final int status = PJSIPWrapper.answerCall(callId, code, videoMode);

        if (status != 0) {
            throw new PjsipException("PJSIPWrapper.answerCall: status=" + status);
        }
    }

    public static void transferCall(final int callId, String to) throws PjsipException {
        to = applyTransport(to);

        final int status = PJSIPWrapper.transferCall(callId, to);

        if (status != 0) {
            throw new PjsipException("PJSIPWrapper.transferCall: status=" + status);
        }
    }

    public static void sendDtmf(final int callId, final String signals, final int duration)
            throws PjsipException {
        final int status = PJSIPWrapper.dialDTMF(callId, signals, duration);

        if (status != 0) {
            throw new PjsipException("PJSIPWrapper.dialDTMF: status=" + status);
        }
    }

    public static void answerCall(final int callId, final boolean videoMode) throws PjsipException {
        answerCallWithCode(callId, 200, videoMode);
    }

    public static void setContext(final Context context) {
        PjsipManager.context = context;
    }

    public static void setTunnelIp(final String ip) {
        PJSIPWrapper.setTunnelIP(ip);
    }

    /**
     * The current account is removed before anything else. If resolving the host or registering
     * fails afterwards, no account stays registered, and accountId is -1 or the negative failure
     * value.
     */
    public static void register(final String username, final String password,
            final String host, int port, final String authName, final String displayName,
            final boolean videoMode) throws PjsipException {

        removeAccount(accountId);

        final int connectionType = VippieApplication.getInstance().getConnectionType();
        VippieApplication.isTransportSelectable();
        // Connection type 1 forces port 0, which then reaches both URIs. With user u and host h,
        // the identity becomes sip:u@h:0 and the registrar becomes sip:h:0.
        port = connectionType == 1 ? 0 : port;

        PjsipManager.host = host;
        PjsipManager.username = username;
        PjsipManager.displayName = displayName;
        PjsipManager.authName = authName;
        PjsipManager.port = port;

        // Blank names are stored as null, so the identity URI carries no quoted display name and
        // the auth user falls back to username.
        if (isBlank(PjsipManager.displayName)) {
            PjsipManager.displayName = null;
        }

        if (isBlank(PjsipManager.authName)) {
            PjsipManager.authName = null;
        }

        final String idUri = buildAccountUri();
        final String regUri = applyTransport(String.format("sip:%s:%d", PjsipManager.host,
                PjsipManager.port));

        // Only for an enabled tunnel that is not the new kind, the tunnel gets the SIP port and
        // the host's resolved IP. A lookup failure throws here, before registration.
        if (PJSIPWrapper.isTunnelEnabled() && !PJSIPWrapper.isNewTunnel()) {
            PJSIPWrapper.setTunnelPort(port);
            final String ip = PjsipManager.resolveHost(host);
            PJSIPWrapper.setTunnelIP(ip);
        }

        // -1 marks registration as pending until the listener reports a state.
        regState = -1;

        accountId = PJSIPWrapper.registerAccount(idUri, regUri, "*",
                PjsipManager.authName != null ? PjsipManager.authName : PjsipManager.username,
                password, "", true, videoMode);

        // The negative id stays stored, so later calls treat the account as unregistered.
        if (accountId < 0) {
            throw new PjsipException("PJSIPWrapper.register(): accountId=" + accountId);
        }
    }

    public static void sendMessage(final String content, String uri, final String contentType,
            final String requestId) throws PjsipException {
        final String from = buildAccountUri();

        String body = content;

        // A body of one character gets a trailing space, e.g. "k" is sent as "k ".
        if (content.length() == 1) {
            body = body + " ";
        }

        uri = applyTransport(uri);

        final int status = PJSIPWrapper.sendSMS(accountId, body, uri, from, contentType, requestId);

        if (status != 0) {
            throw new PjsipException("PJSIPWrapper.sendMessage: status=" + status);
        }
    }

    /**
     * A nonzero status from the wrapper's init throws before main runs, and a nonzero status from
     * main throws after it; reinit is passed on unchanged.
     */
    public static void init(String outboundProxy, final boolean reinit) throws PjsipException {

        PJSIPWrapper.isTunnelEnabled();

        PjsipManager.transport = 0;

        // No proxy or STUN server is configured, so PJSIP starts without an outbound proxy.
        final String configuredProxy = null;
        final String stunServer = null;

        if (isBlank(configuredProxy)) {
            outboundProxy = null;
        } else if (!configuredProxy.startsWith("sip:")) {
            outboundProxy = applyTransport("sip:" + configuredProxy);
        }

        isBlank(stunServer);

        PJSIPWrapper.setListener(new PjsipListener());

        // The user agent reads "<app name>/<version name> (Android <release>)". The context must
        // already be set, or this line fails.
        final String userAgent = context.getString(R.string.app_name) + "/"
                + DeviceInfo.getAppVersionName() + " (Android " + Build.VERSION.RELEASE + ")";

        PJSIPWrapper.setUserAgent(userAgent);

        final int status = PJSIPWrapper.init(transport, outboundProxy, null, reinit);

        if (status != 0) {
            throw new PjsipException("PJSIPWrapper.init: " + status);
        }

        final int status2 = PJSIPWrapper.main();

        if (status2 != 0) {
            throw new PjsipException("PJSIPWrapper.main(): " + status2);
        }
    }

    public static int publishPresence(final int status, final String text) {
        return PJSIPWrapper.publishMyPresence(accountId, status, text);
    }

    public static int subscribePresence(final String uri, final boolean subscribe) {
        return PJSIPWrapper.subscribeForPresence(uri, subscribe);
    }

    /**
     * Returns the host's IP address as text; an unknown host becomes PjsipException.
     */
    public static String resolveHost(final String host) throws PjsipException {
        try {
            final InetAddress address = InetAddress.getByName(host);
            return address.getHostAddress();
        } catch (final UnknownHostException e) {
            throw new PjsipException("Cannot resolve domain address.");
        }
    }

    /**
     * Has no effect when no account is registered, since removeAccount ignores negative ids.
     */
    public static void unregisterAccount() {
        removeAccount(accountId);
    }

    public static void rejectCall(final int callId) throws PjsipException {
        answerCallWithCode(callId, 486, false);
    }

    public static void setCallHold(final int callId, final boolean hold) throws PjsipException {
        final int status = PJSIPWrapper.setCallHold(callId, hold);

        if (status != 0) {
            throw new PjsipException("PJSIPWrapper.setCallHold: status=" + status);
        }
    }

    public static void setCodecPriority(final String codec, final int priority) {
        PJSIPWrapper.setCodecPriority(codec, priority);
    }

    public static int respondPresenceSubscription(final String uri, final boolean accept) {
        return PJSIPWrapper.sendPresenceSubscribeRequestResponse(accountId, uri, accept);
    }

    public static void addToConference(final int callId) {
        PJSIPWrapper.addToConference(callId);
    }

    public static boolean isTunnelEnabled() {
        return PJSIPWrapper.isTunnelEnabled();
    }

    /**
     * Only null and the empty string count as blank; a string of spaces does not.
     */
    private static boolean isBlank(final String str) {
        return str == null || str.equals("");
    }

    /**
     * With transport 1, "sip:h:5060" becomes "sip:h:5060;lr;transport=tcp". Any other value
     * returns the URL unchanged.
     */
    private static String applyTransport(final String url) {
        String url2 = url;

        switch (transport) {
            case 1: // tcp
                url2 = url2 + ";lr;transport=tcp";
                break;
            default:
                break;
        }

        return url2;
    }

    public static void removeFromConference(final int callId) {
        PJSIPWrapper.removeFromConference(callId);
    }

    public static boolean isNewTunnel() {
        return PJSIPWrapper.isNewTunnel();
    }

    /**
     * Reports 0 whenever no account is registered, so a regState left from an earlier account is
     * not returned.
     */
    public static int getRegState() {
        return accountId < 0 ? 0 : regState;
    }

    public static void setEchoCancellation(final int enabled) {
        PJSIPAudio.setAEC(enabled);
    }

    /**
     * The port is left out only when it is 5060. User u at host h gives sip:u@h, while display
     * name D with port 5080 gives "D" sip:u@h:5080.
     */
    private static String buildAccountUri() {
        final String localAddr = port != 5060 ? host + ":" + port : host;

        if (displayName != null) {
            return String.format("\"%s\" sip:%s@%s", displayName, username, localAddr);
        } else {
            return String.format("sip:%s@%s", username, localAddr);
        }
    }

    public static void setTunnelPort(final int port) {
        PJSIPWrapper.setTunnelPort(port);
    }

    public static int getRemoteVideoMode(final int callId) {
        return PJSIPWrapper.getRemoteVideoMode(callId);
    }

    public static int getLocalVideoMode(final int callId) {
        return PJSIPWrapper.getLocalVideoMode(callId);
    }

    /**
     * Negative ids are ignored. accountId is reset only when the removed id is the current one, so
     * removing any other account leaves it in place.
     */
    private static void removeAccount(final int id) {

        if (id >= 0) {

            if (accountId == id) {
                accountId = -1;
            }

            PJSIPWrapper.removeAccount(id);
        }
    }
}
