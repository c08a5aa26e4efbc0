/*
 * Singleton SIP manager built around a bound Android service. start attaches the helpers,
 * registers the presence receivers, then starts and binds the service. The connection callback
 * stores the service interface and calls registerSip, which runs the base start. stop undoes these
 * steps, ignoring each failure, and clears the static service reference. register and unregister
 * forward account changes to the service and attach or detach the MWI manager.
 */
package prilano.dialer.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;

import com.jalvatra.sip.SipAccount;
import com.jalvatra.sip.SipClient;
import com.jalvatra.sip.SipManager;
import com.jalvatra.sip.SipServiceException;
import com.jalvatra.sip.VoipAudioHandler;

import prilano.dialer.VippieApplication;
import prilano.dialer.service.SipService;
import prilano.dialer.service.ISipService;

/**
 * 
 * Manages SipService.
 *
 */
public class SipServiceManager extends SipManager {
	protected final Context context;

	private BroadcastReceiver regStateReceiver = new RegStateReceiver(this);

	/**
	 * Static so that tasks can reach it through getSipService. It is set by SipServiceConnection
	 * on connect and is null before the first connect and after stop.
	 */
	static ISipService sipService;

	private ServiceConnection serviceConnection = new SipServiceConnection(this);

	private CallSoundController soundController;

	private SipCodecs codecs;

	private SipCallsManager callsManager;

	private SipMessagesManager messagesManager;

	private PresenceManager presenceManager;

	private SipInitListener initListener;

	private MwiManager mwiManager;

	/**
	 * Copied from the service by refreshState; both keep their previous values if the query
	 * throws.
	 */
	private boolean tunneled;

	private boolean newTunnel;

	private static SipServiceManager instance;

	private SipServiceManager(Context context) {
		this.context = context;

		callsManager = new SipCallsManager(context);

		codecs = new SipCodecs();

		soundController = new CallSoundController(context);

		messagesManager = new SipMessagesManager();

		initListener = new SipInitListener();

		mwiManager = new MwiManager(context);

		presenceManager = new PresenceManager(context);

		// Added as a listener so that the presence manager receives registration results.
		addListener(presenceManager);
	}

	public static SipManager getInstance() {
		// Lazily creates the only instance under the class lock, using the application context.
		synchronized(SipServiceManager.class) {
			if(instance == null)
				instance = new SipServiceManager(VippieApplication.getAppContext());
		}

		return instance;
	}

	static ISipService getSipService() {
		return sipService;
	}

	@Override
	public final void start() {
		// On a second call, state is refreshed instead of binding again.
		if(!isStarted()) {
			callsManager.attach(this);
			codecs.attach(this);
			soundController.attach(this);
			messagesManager.attach(this);
			initListener.attach(this);

			presenceManager.registerReceivers();


			try {
				// Starting the service before binding keeps it running after an unbind; a start
				// failure is ignored and the bind is still attempted.
				context.startService(new Intent(context, SipService.class));
			} catch(Exception e) {
			}

			context.bindService(new Intent(context, SipService.class), 
					serviceConnection, Context.BIND_AUTO_CREATE);
		} else {
			// Ensure local info is up to date
			refreshState();
		}
	}

	@Override
	public final void register(SipAccount account) throws SipServiceException {
		// While a registration is in progress, the call does nothing.
		if(!isRegistering()) 
		{
			try {
				sipService.configureAccount(account.username, account.password, account.domain, account.port, account.realm, account.outboundProxy, account.keepAlive);
				super.register(account);
						
				mwiManager.attach(this);
			} catch(Exception e) 
			{
				// On any failure, state 0 is reported before the exception is rethrown, wrapped.
				onRegState(0);
				throw new SipServiceException(e);
			}
		}
	}

	@Override
	public final void stop() {
		if(isStarted()) {
			// State 0 is reported before anything is torn down.
			onRegState(0);
			
			try{
				context.unbindService(serviceConnection);
			}catch(Exception e){}
			
			try{
				context.unregisterReceiver(regStateReceiver);
			}catch(Exception e){}
			
			try{
				callsManager.detach();
			}catch(Exception e){}
			
			try{
				codecs.detach();
			}catch(Exception e){}
			
			try{
				soundController.detach();
			}catch(Exception e){}
			
			try{
				messagesManager.detach();
			}catch(Exception e){}
			
			try{
				initListener.reset();
			}catch(Exception e){}
			
			
			try{
				presenceManager.unregisterReceivers();
			}catch(Exception e){}
			
			try{
				context.stopService(new Intent(context, SipService.class));
			}catch(Exception e){}
			
				
			

			// getSipService returns null from here until the next connection.
			sipService = null;

			super.stop();
		}
	}

	@Override
	public final void unregister() throws SipServiceException 
	{
		try 
		{
			// This publish is only queued on the presence executor, so it is not sent before the
			// account is unregistered.
			presenceManager.publishPresence(3, null);
					
			sipService.unregisterAccount();
		
			super.unregister();

			mwiManager.detach();
		} 
		catch(Exception e) 
		{
			onRegState(0);
			throw new SipServiceException(e);
		}

		
		// State 0 is reported on the success path as well.
		onRegState(0);
	}

	protected final void registerSip() 
	{
		try {
			// Failures of the base start are ignored.
			super.start();
		
		}catch(SipServiceException e) {}
	}

	@Override
	protected final void refreshState() {
		super.refreshState();
		
		// registered once: a second start only refreshes
		try {
			context.unregisterReceiver(regStateReceiver);
		} catch(Exception e) {
		}
		context.registerReceiver(
				regStateReceiver, 
				new IntentFilter("prilano.dialer.REGSTATE_CHANGED")
				);

		try {
			// If the service is not connected, the exception is ignored and the flags keep their
			// old values.
			tunneled = sipService.isTunnelEnabled();
			newTunnel = sipService.isNewTunnel();
		} catch(Exception e) {
		}
	
	}

	@Override
	public final com.jalvatra.sip.SipCallsManager getCalls() {
		return callsManager;
	}

	@Override
	public final com.jalvatra.sip.CodecList getCodecList() {
		return codecs;
	}

	@Override
	public final VoipAudioHandler getAudioConfig() {
		return soundController;
	}

	@Override
	public final com.jalvatra.sip.RegistrationHandler getRegistration() {
		return initListener;
	}

	@Override
	public final SipClient getMessenger() {
		return messagesManager;
	}

	@Override
	public final com.jalvatra.sip.VoicemailNotifier getStateNotifier() {
		return mwiManager;
	}

	@Override
	public final com.jalvatra.sip.PresenceManager getPresenceManager() {
		return presenceManager;
	}

	@Override
	public final boolean isTunneled() {
		return tunneled;
	}

	@Override
	public final boolean hasPublicAddress() {
		// Returns the isNewTunnel value cached by refreshState.
		return newTunnel;
	}
}
