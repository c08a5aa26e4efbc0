/*
 * Process-wide hub whose static state is shared by the app's listeners and receivers: the message
 * handler, the SIP listener, the application context, the connection state, the open error dialog
 * and the last number sent to the system dialer. startSip creates the handler and listener and
 * sets connectionState to 1; stopSip sets it to 0 for a permanent or 2 for a temporary stop and
 * drops both, and the network and service receivers read that value to decide whether to restart.
 * Contact actions flow from callContact through callContactByType and dispatchAction to makeCall,
 * which either places a SIP call or hands the number to the system dialer, depending on account
 * mode.
 */
package prilano.dialer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Message;
import android.widget.Toast;

import com.jalvatra.calllog.CallLogStore;
import com.jalvatra.contacts.Contact;
import com.jalvatra.contacts.ContactActions;
import com.jalvatra.contacts.ContactAddress;
import com.jalvatra.messages.MessageStore;
import com.jalvatra.settings.AppSettings;
import com.jalvatra.sip.SipAccount;
import com.jalvatra.sip.SipCallException;
import com.jalvatra.sip.SipException;
import com.jalvatra.sip.SipManager;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Log2;
import com.jalvatra.util.Uri;

import prilano.dialer.callslog.CallLogImpl;
import prilano.dialer.contacts.ContactsRepository;
import prilano.dialer.contacts.PhoneTypeEntries;
import prilano.dialer.dialer.DialerActivity;
import prilano.dialer.dialer.NativeCallmodeActivity;
import prilano.dialer.messages.MessageListenerRegistrar;
import prilano.dialer.messages.MessageRepositoryManager;
import prilano.dialer.messages.MessagesActivity;
import prilano.dialer.service.xmpp.XmppAccount;
import prilano.dialer.service.xmpp.XmppService;
import prilano.dialer.service.xmpp.core.XmppManager;
import prilano.dialer.session.ServiceProvider;
import prilano.dialer.session.SessionRegistry;
import prilano.dialer.settings.AppSettingsImpl;
import prilano.dialer.settings.DialerSettings;
import prilano.dialer.sip.SipServiceManager;
import prilano.dialer.util.LogcatLogger;

import java.util.Calendar;
import java.util.Date;

public class VippieApplication extends Application {
	
	/**
	 * Created lazily by startSip and set to null by stopSip, so posting through it needs startSip
	 * to have run since the last stopSip.
	 */
	protected static AppMessageHandler handler;
	/**
	 * Added to the SIP service manager only while null, and removed and cleared by stopSip and
	 * onTerminate, so it is never registered twice.
	 */
	protected static SipEventListener sipListener;
	/**
	 * Set in the constructor to the application itself, which lets getInstance cast it back.
	 */
	static Context appContext;
	/**
	 * Last number handed to the system dialer, without dashes; NativeCallReceiver compares the
	 * outgoing number with it so the app's own system call is not intercepted again.
	 */
	static String lastNativeNumber;
	private static boolean enabled = false;
	/**
	 * Chooses between a permanent and a temporary stop in shutdown.
	 */
	private static boolean quitting;
	
	private static final MessageListenerRegistrar messageQueue = new MessageListenerRegistrar();
	/**
	 * 0 means stopped for good, which is also the start value; 1 means started by startSip; 2
	 * means stopped by stopSip(false) and waiting for the network to return.
	 */
	static int connectionState = 0;
	/**
	 * The single registration error dialog on screen, or null; the dialog's own listeners reset
	 * it.
	 */
	static AlertDialog errorDialog;
	
	/**
	 * Log routing and appContext are set at construction, before onCreate opens the database.
	 */
	public VippieApplication(){    
		Log2.setHandler(new LogcatLogger());		
		appContext = this;
	}
	
	/**
	 * Maps an action to the type passed to PhoneTypeEntries: action 2 gives 3, any other action
	 * gives 1.
	 */
	private static int toCallType(int actionType) {
		int result;
		
		switch (actionType) {
			case 2:
				result = 3;
				break;
			default:
				result = 1;
		}
	
		return result;
	}
	
	/**
	 * Adds a host only when the URI lacks one and an account exists; the domain gets ":port"
	 * unless the port is 5060, e.g. domain d with port 5080 gives d:5080, with 5060 just d.
	 */
	public static SipUri withServerAddress(SipUri uri) {
		SipAccount account = SipServiceManager.getInstance().getAccount();
		return (!uri.needsHost() || account == null ? uri :
			SipUri.withHost(uri, account.port == 5060 ? account.domain :
				account.domain + ":" + account.port));
	}
	
	/**
	 * A contact counts as named only when it exists, has an id of at least 0 and a non-blank name;
	 * otherwise the default wins, and without a default the user part of the selected address, or
	 * null when there is none.
	 */
	public static String resolveDisplayName(Contact contact, String defaultDisplayName) {
		String displayName;
		
		if (contact == null || contact.getId() < 0 || contact.getName() == null || contact.getName().trim().equals("")) {
			if (defaultDisplayName != null) {
				displayName = defaultDisplayName;
			} else {
				ContactAddress address = (contact != null ? contact.getSelectedAddress() : null);
				displayName = (address != null ? address.getUri().getUser() : null);
			}
		} else {
			displayName = contact.getName();

		}

		return displayName;
	}
	
	/**
	 * Falls back to the number itself when no named contact matches it.
	 */
	public static String resolveContactName(String number) {
		
		Contact contact = ContactsRepository.getInstance().findByNumber(number,true);
		String name = resolveDisplayName(contact, number);
		return name;
	}
	
	
	/**
	 * Handler and listener are created only when missing, so repeated calls do not register the
	 * listener twice.
	 */
	public static void startSip() {
		if (handler == null) {
			handler = new AppMessageHandler();
		}
		
		if (sipListener == null) {
			sipListener = new SipEventListener();
			SipServiceManager.getInstance().addListener(sipListener);
		}

		try {
			if (!SipServiceManager.getInstance().isStarted()) {
				SipServiceManager.getInstance().start();
			}
			
			// Reached whether the stack was just started or already running; when start throws,
			// connectionState keeps its previous value.
			connectionState = 1;
		} catch (SipException e) {
		}
	}
	
	private static void reportUnsupportedAction(int actionType, Uri uri) {
		Log2.info(String.format("Can't perform action %d for uri: %s", actionType, uri));
	}
	
	/**
	 * Only one error dialog at a time: while errorDialog is set, further calls do nothing. The
	 * dialog's buttons and its cancel reset it so a later failure can show again.
	 */
	public static void showRegistrationError(Context context, int code) {
		if (errorDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.regstate_error_title);
			int messageId;
			// 403 picks the authentication message, 408 and 502 the server message, any other code
			// the unknown one.
			switch (code) {
			case 403:
				messageId = R.string.regstate_authentification_error;
				break;
			case 408:
			case 502:
				messageId = R.string.regstate_server_error;
				break;
			default:
				messageId = R.string.regstate_unknown_error;
			}
			builder.setMessage(messageId);
			builder.setNeutralButton(R.string.regstate_ok_button, new DismissDialogListener());
			builder.setPositiveButton(R.string.regstate_settings_button, new SettingsOpenListener(context));
			builder.setOnCancelListener(new DismissDialogListener());
			errorDialog = builder.create();
			errorDialog.show();
		}
	}
	
	
	/**
	 * Derives the type from the action, e.g. action 2 looks for type 3 entries, while actions 0
	 * and 1 look for type 1.
	 */
	static public void callContact(
			final Context context, final Contact contact, final int actionType) {
		
		callContactByType(context, contact, actionType, toCallType(actionType));
	}
	
	/**
	 * With more than one entry of the type, the user picks from a dialog titled with the contact's
	 * name and ContactChoiceListener dispatches the choice later; with one or none, findUri gives
	 * the URI directly and a null result does nothing.
	 */
	public static void callContactByType(final Context context, final Contact contact, final int actionType, final int type) {
		if (PhoneTypeEntries.countMatches(contact, type) > 1) {
			int numMatches = PhoneTypeEntries.countMatches(contact, type);
			PhoneTypeEntries matcher = new PhoneTypeEntries();

			// Labels and URIs are read by position: dialog row i dispatches getUris()[i].
			matcher.buildEntries(context, contact, type);
			
			if (numMatches > 1) {

				showChoiceDialog(context, contact.getName(), matcher.getLabels(), 
						new ContactChoiceListener(matcher, context, actionType));

			} else if(numMatches ==1){
				Uri uri = matcher.getUris()[0];
				
				dispatchAction(context, uri, actionType);
			}
		} else {
			Uri uri = PhoneTypeEntries.findUri(contact, type);
			if (uri != null) {
				dispatchAction(context, uri, actionType);
			}
		}
	}
	
	
	/**
	 * Account mode 0 goes through the system dialer; any other mode needs a registered SIP manager
	 * to place a SIP call and only shows a toast otherwise.
	 */
	private static void makeCall(final Context context, SipUri uri)
	{
				
		DialerSettings settings = AppSettingsImpl.getInstance();

		if (settings.getAccountMode()!=0) {
		
			SipManager manager = SipServiceManager.getInstance();

			DialerSettings dataSettings = AppSettingsImpl.getInstance();
			// Echo cancellation is copied from settings before each call, so a changed setting
			// applies to the next one.
			manager.getAudioConfig().setEchoCancellation(dataSettings.getEchoCancellation());

			// Only try to make the call if registered
			if (manager.isRegistered()) {
				
				// The text after the first colon, e.g. 5551234 from sip:5551234, is normalized and
				// parsed, then gets the account host if it has none and the name of a matching
				// contact.
				SipUri sipuri = withContactName(withServerAddress(SipUri.parse(NativeCallmodeActivity.normalizeNumber(uri.toString().substring(uri.toString().indexOf(":")+1)))));				
				try {
					// Release all previous CallSessions (if any)
					manager.getCalls().releaseAll();

					manager.getCalls().makeCall(sipuri, 0);
					
					// A SIP call leaves no number pending for NativeCallReceiver.
					lastNativeNumber = null;

					// The calling screen closes after the call starts unless it is the dialer
					// itself.
					if (context instanceof Activity) {
						Activity activity = (Activity) context;
						if (!(activity instanceof DialerActivity))
							activity.finish();
					}
				} catch (SipCallException e) {
					Log2.error("Error while making call", e);
				}
			} else {
				
				Toast.makeText(appContext, R.string.regstate_default_error, Toast.LENGTH_LONG).show();			
			}			
	    } else {
	    		    	
	    	// The text after the first colon is the number; when buildPinDialNumber returns null,
	    	// no call is placed.
	    	String number = uri.toString().substring(uri.toString().indexOf(":")+1);
	    	SipUri sipuri = SipUri.parse(number);
	    	
    		String numberToDial = NativeCallmodeActivity.normalizeNumber(number);
    		numberToDial = NativeCallmodeActivity.buildPinDialNumber(numberToDial);
		
    		if (numberToDial != null) {
    			// Recorded before the system call so NativeCallReceiver recognizes the number and
    			// lets it through instead of opening the native call mode again.
    			setLastNativeNumber(numberToDial);
				placeSystemCall(numberToDial, sipuri);	
    		}
	    }
	}
	
	/**
	 * MESSAGES_TYPE is 1 for xmpp URIs and 0 for all others; the address is passed as the short
	 * URI.
	 */
	private static void openMessages(Context context, Uri contactUri) {
		
		Intent intent = new Intent(context, MessagesActivity.class);
		intent.putExtra("EXTRA_ADDRESS", contactUri.getShortUri());
		intent.putExtra("MESSAGES_TYPE", 0);
		if ("xmpp".equals(contactUri.getScheme())) {
			intent.putExtra("MESSAGES_TYPE", 1);
		}
		
		context.startActivity(intent);

	}
	
	/**
	 * A null or incomplete URI only shows the empty-number toast. Action 0 calls sip URIs and
	 * opens messages for xmpp ones, action 1 only calls sip URIs, action 2 opens messages for any
	 * scheme, and other actions do nothing; unsupported combinations are only logged.
	 */
	public static void dispatchAction(final Context context, final Uri uri, int actionType) {
		if (uri == null || !uri.isComplete()) {
			Toast.makeText(appContext, R.string.empty_number_error, Toast.LENGTH_LONG).show();
			
		} else {
			switch (actionType) {
			
			case 0: 		
				String scheme = uri.getScheme();
				if (scheme == null){
					return;
				}
				
				if (scheme.equals("sip")){

					// The cast relies on URIs with the sip scheme being SipUri instances.
					makeCall(context, (SipUri) uri);	
				} else if (scheme.equals("xmpp")) {
					openMessages(context, uri);
				} else {
					reportUnsupportedAction(actionType, uri);
				}
				break;
				
			case 1:
				if("sip".equals(uri.getScheme())){
					makeCall(context,(SipUri)uri);
				} else {
					reportUnsupportedAction(actionType, uri);
				}
			break;
			case 2:
				openMessages(context, uri);
				
				break;
			
			default:
				
			}
		}
	}
	
	
	/**
	 * The context passed by NativeCallReceiver is not an activity, so starting one needs
	 * FLAG_ACTIVITY_NEW_TASK.
	 */
	static public void openNativeCall(final Context context, String number){

		Intent newI = new Intent(context, NativeCallmodeActivity.class);
		newI.putExtra("EXTRA_NUMBER", number);
		newI.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(newI);
		
		
	}
	
	/**
	 * Builds a fresh list dialog on each call; the listener receives the index of the tapped row
	 * in choices.
	 */
	public static void showChoiceDialog(final Context context, final String title, final String[] choices, final DialogInterface.OnClickListener clickListener){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setItems(choices, clickListener);
		builder.create().show();
	}
	

	/**
	 * The number is URL-decoded and wrapped in a tel: URI; ACTION_CALL dials at once, and NEW_TASK
	 * is needed because appContext is the application. A call-log entry is added only when a SIP
	 * URI is given.
	 */
	public static void placeSystemCall(String number, SipUri uri){
		Intent callIntent = new Intent(Intent.ACTION_CALL,android.net.Uri.fromParts("tel",android.net.Uri.decode(number), null));
		callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if(uri!=null){
			CallLogImpl.getInstance().addCall(uri, 1, 0, new Date(Calendar.getInstance().getTimeInMillis()));
		}
		appContext.startActivity(callIntent);
		
	}
	

	/**
	 * A permanent stop sets 0 so no receiver restarts SIP; a temporary one sets 2, so
	 * ConnectionReceiver restarts it on the next connected network.
	 */
	public static void stopSip(boolean permanent) {
		connectionState = permanent ? 0 : 2;
		SipServiceManager.getInstance().stop();
		if (sipListener != null) {
			SipServiceManager.getInstance().removeListener(sipListener);
			sipListener = null;
		}
		handler = null;
	}
	
	/**
	 * Posts what 6 with the contact-added string and the given values as format arguments, so the
	 * toast is shown on the handler's thread.
	 */
	public static void showAddedToast(Object... cName) {
		Message message = 
			handler.obtainMessage(6, R.string.contact_xmpp_contact_added_notification, 0, cName);
		handler.sendMessage(message);
	}
	
	public static Context getAppContext(){
		return appContext;
	}
	
	/**
	 * Valid because appContext holds the application itself.
	 */
	public static VippieApplication getInstance() {
		return (VippieApplication) appContext;
	}
	
	/**
	 * 1 while SIP goes through the tunnel, which picks the port itself; 0 otherwise.
	 */
	public int getConnectionType() {
		return SipServiceManager.getInstance().isTunneled() ? 1 : 0;
	}
	
	/**
	 * True only while SIP is not tunneled.
	 */
	public static boolean isTransportSelectable() {
		return getInstance().getConnectionType() == 0;
	}
	
	/**
	 * Runs in the SIP service before the stack starts; nothing needs preparing in this process.
	 */
	public static void prepare() {
	}
	
	/**
	 * Keeps user, host and params and adds the name of the contact that matches the user part; no
	 * match or a negative id leaves the URI unchanged.
	 */
	public static SipUri withContactName(SipUri uri) {
		Contact contact = ContactsRepository.getInstance().findByNumber(uri.getUser(),true);
		return (contact == null || contact.getId() < 0 ? uri :
			SipUri.create(uri.getUser(), uri.getHost(), contact.getName(), uri.getParams()));
	}
	
	/**
	 * Removes dashes, e.g. 555-12-34 becomes 5551234; a number without dashes is stored as is.
	 */
	public static void setLastNativeNumber (String nbr){
		
		
		String[] split = nbr.split("-");
		if(split.length>1){
			nbr="";
			for(String s : split){
				nbr= nbr+s;
			}
		}
		lastNativeNumber = nbr;
	}
	
	public static SipManager getSipManager()
	{
	   return SipServiceManager.getInstance();
	}
	
	public static ServiceProvider getContactLookup(){	
		return SessionRegistry.getInstance();
	}
	
	private static boolean isEmpty(String value) {
		return (value == null || value.equals(""));
	}
	
	public static XmppService getXmppService() {
		return XmppManager.getInstance();
	}
	
	public static DialerSettings getSettings()
	{
		return AppSettingsImpl.getInstance();
	}
	
	public static void reloadSettings() {
		AppSettingsImpl.clearInstance();
	}
	
	public static ContentResolver getResolver(){
		return appContext.getContentResolver();
	}
	
	public static ContactActions getContactManager(){
		return ContactsRepository.getInstance();
	}
	
	
	public static MessageStore getMessageStore(){
		return MessageRepositoryManager.getInstance();
	}
	
	public static CallLogStore getCallLog(){
		return CallLogImpl.getInstance();
	}
	
	public static void clearLastNativeNumber() {
		lastNativeNumber = null;
	}
	
	/**
	 * Does nothing unless the stack is started. A missing username, password or domain, or a port
	 * that is not positive, removes any existing registration instead; otherwise an account built
	 * from settings is registered. Retries come from SipEventListener on non-200 results.
	 */
	public static void registerAccount() {
		SipManager manager = SipServiceManager.getInstance();
		if (manager.isStarted()) {
			String username, password, domain;
			int port;
			String realm, transport, outboundProxy;
			boolean keepAlive;
			
			AppSettings settings = AppSettingsImpl.getInstance();
			
			username = settings.getUsername();
			password = settings.getPassword();
			domain = settings.getDomain();
			// tunneled connections without a public address use the fixed tunnel port
			if (manager.isTunneled() && !manager.hasPublicAddress()) {
				port = 1305;
			} else {
				port = settings.getPort();
			}
			realm = settings.getRealm();
			transport = settings.getTransport();
			outboundProxy = settings.getOutboundProxy();
			keepAlive = settings.isKeepAlive();

			if (isEmpty(username) || isEmpty(password) || isEmpty(domain) || port <= 0) {
				try {
					if (manager.isRegistered()) {
						manager.unregister();
					}
		   		} catch (SipException e) {
				}
			} else {
				try {
					SipAccount account = new SipAccount();
						
					account.username = username;
					account.password = password;
					account.domain = domain;
					account.port = port;
					account.realm = realm;
					account.transport = transport;
					account.outboundProxy = outboundProxy;
					account.keepAlive = keepAlive;
						
					manager.register(account);
				} catch (SipException e) { 
				}
			}
		}
	}
		
	/**
	 * Cancelling the dialog resets errorDialog, as its buttons and back do, so
	 * showRegistrationError can show the next failure.
	 */
	public static void dismissErrorDialog() {
		if (errorDialog != null) {
			errorDialog.cancel();
		}
	}
	
	public static void startXmpp() {
		XmppManager.getInstance().init(appContext);
	}

	public static void stopXmpp() {
		XmppManager.getInstance().release(appContext);
	}
	
	/**
	 * While quitting, shutdown stops SIP for good: nothing restarts it on its own.
	 */
	public static void setQuitting(boolean quitting) {
		VippieApplication.quitting = quitting;
	}
	
	/**
	 * Stops SIP for good after setQuitting(true), otherwise only temporarily so network and
	 * service events can restart it; XMPP is released either way.
	 */
	public static void shutdown() {
		stopSip(quitting);
		stopXmpp();
	}
	
	/**
	 * The number handed to the system call stays marked until NativeCallReceiver lets it through.
	 */
	public static void onNativeCallmodeClosed() {
	}
	
	public static MessageListenerRegistrar getMessageQueue() {
		return messageQueue;
	}
	
	/**
	 * Follows network changes: losing the network while in state 1 stops SIP temporarily, setting
	 * state 2; regaining it restarts SIP only from state 2, so a permanent stop stays in effect.
	 */
	public static class ConnectionReceiver extends BroadcastReceiver {
		
		@Override public void onReceive(Context context, Intent intent) {
			
            NetworkInfo currentNetworkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            
            if(currentNetworkInfo!=null)
            {           
	            if(currentNetworkInfo.getState()==State.DISCONNECTED)
	            { 
	            	if(connectionState == 1) {
	            		stopSip(false);
	            	}
	            }
	            else if(currentNetworkInfo.getState()==State.CONNECTED)
	            { 
	            	if(connectionState == 2) {
	            		startSip();
	            	}
	            }
            }
		}
	}		
		
	/**
	 * Restarts SIP on any broadcast unless it was stopped for good; startSip skips starting the
	 * stack when it already runs.
	 */
	public static class SipServiceReceiver extends BroadcastReceiver {
	
		@Override public void onReceive(Context context, Intent intent) {
			
			if (connectionState != 0) {
				startSip(); //reconnect to sip stack
			} 
        }
	}
		
	/**
	 * Diverts an outgoing system call to the native call mode screen, but only when the number is
	 * not the one this app just dialed, native call mode is 0, and account mode is 0 or SIP is
	 * registered.
	 */
	public static class NativeCallReceiver extends BroadcastReceiver {
	
		@Override public void onReceive(Context context, Intent intent) {
		
			String number = getResultData();
	        int nativeCallmode = getSettings().getNativeCallMode();

	        Log2.error("NativeCallReceiver: " + intent.getAction() + " " + number);
	        
	        if (number != null && !number.equals(lastNativeNumber)
	        		&& nativeCallmode == 0
	        		&& (getSettings().getAccountMode() == 0 
	        				|| getSipManager().isRegistered())) {
				
				setResultData(null); // we got and processed our result so set it to null
	        	// Storing the number means the next broadcast for the same number passes through
	        	// and clears the mark.
	        	lastNativeNumber = number;

				openNativeCall(context, number);
			} else {
			
				// Any call that passes clears the mark, so only the single broadcast right after
				// dialing is skipped.
				lastNativeNumber = null;
			}	
        }
	}
	
	/**
	 * The database opens once per process here; onTerminate closes it.
	 */
	@Override public void onCreate() {		
		super.onCreate();
		DatabaseHelper.open(this);
	}

	@Override public void onLowMemory() {
		super.onLowMemory();
		Log2.info("VippieApplication.onLowMemory()");
	}

	/**
	 * Stops SIP and removes the listener without changing connectionState or the handler.
	 */
	@Override public void onTerminate() {
		super.onTerminate();
		SipServiceManager.getInstance().stop();
		if (sipListener != null) {
			SipServiceManager.getInstance().removeListener(sipListener);
			sipListener = null;
		}
		DatabaseHelper.closeDatabase();
	}

	/**
	 * With XMPP credentials, shows ongoing notification 10 titled by the connection state, with
	 * the full JID as text and a tap that opens the dialer; without credentials it removes that
	 * notification. Failures of notify and cancel are ignored.
	 */
	public static void updateRegisterNotification() {
		 	Context ctx =appContext;
	        XmppService xmpp=  XmppManager.getInstance();    
	        boolean registered = xmpp.isConnected();
	        XmppAccount account = xmpp.getAccount();
	        
	        if (account.hasCredentials()) {
	            String title = registered ? ctx.getText(R.string.account_registered).toString() : ctx.getText(R.string.account_not_registered).toString();
	            String message = account.getFullJid();
	            int icon = registered ? R.drawable.ic_xmpp_registered : R.drawable.ic_xmpp_unregistered;

	            
	            NotificationManager notificationManager = 
	                (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);

	            PendingIntent intent = PendingIntent
	                .getActivity(ctx, 0, new Intent(ctx, DialerActivity.class),
	                    PendingIntent.FLAG_UPDATE_CURRENT);

	            Notification notification = new Notification(icon, null, 0);
	            notification.setLatestEventInfo(ctx, title, message, intent);
	            notification.flags |= Notification.FLAG_ONGOING_EVENT;

	            try {
	                notificationManager.notify(10, notification);
	            } catch (Throwable th) {
	                
	            }
	        } else {
	            NotificationManager notificationManager = 
	                (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
	            
	            try {
	                notificationManager.cancel(10);
	            } catch (Throwable th) {
	                
	            }
	        }
		}
	
	
	public static int getConnectionState() {
		return connectionState;
	}
}
