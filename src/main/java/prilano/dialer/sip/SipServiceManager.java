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

	static ISipService sipService;

	private ServiceConnection serviceConnection = new SipServiceConnection(this);

	private CallSoundController accountsManager;

	private SipCodecs sipInitManager;

	private SipCallsManager callsManager;

	private SipMessagesManager messagesManager;

	private PresenceManager presenceManager;

	private SipInitListener eventHandler;

	private MwiManager mwiManager;

	private boolean registered;

	private boolean mwiEnabled;

	private static SipServiceManager instance;

	private SipServiceManager(Context context) {
		this.context = context;

		callsManager = new SipCallsManager(context);

		sipInitManager = new SipCodecs();

		accountsManager = new CallSoundController(context);

		messagesManager = new SipMessagesManager();

		eventHandler = new SipInitListener();

		mwiManager = new MwiManager(context);

		presenceManager = new PresenceManager(context);

		addListener(presenceManager);
	}

	public static SipManager getInstance() {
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
		if(!isStarted()) {
			callsManager.a(this);
			sipInitManager.a(this);
			accountsManager.a(this);
			messagesManager.a(this);
			eventHandler.a(this);

			presenceManager.registerReceivers();


			try {
				context.startService(new Intent(context, SipService.class));
			} catch(Exception e) {
			}

			context.bindService(new Intent(context, SipService.class), 
					serviceConnection, Context.BIND_AUTO_CREATE);
		} else {
			// Ensure local info is up to date
			h();
		}
	}

	@Override
	public final void register(SipAccount account) throws SipServiceException {
		if(!isRegistering()) 
		{
			try {
				sipService.configureAccount(account.username, account.password, account.domain, account.port, account.realm, account.outboundProxy, account.keepAlive);
				super.register(account);
						
				mwiManager.a(this);
			} catch(Exception e) 
			{
				a(0);
				throw new SipServiceException(e);
			}
		}
	}

	@Override
	public final void stop() {
		if(isStarted()) {
			a(0);
			
			try{
				context.unbindService(serviceConnection);
			}catch(Exception e){}
			
			try{
				context.unregisterReceiver(regStateReceiver);
			}catch(Exception e){}
			
			try{
				callsManager.b();
			}catch(Exception e){}
			
			try{
				sipInitManager.a();
			}catch(Exception e){}
			
			try{
				accountsManager.a();
			}catch(Exception e){}
			
			try{
				messagesManager.a();
			}catch(Exception e){}
			
			try{
				eventHandler.reset();
			}catch(Exception e){}
			
			
			try{
				presenceManager.unregisterReceivers();
			}catch(Exception e){}
			
			try{
				context.stopService(new Intent(context, SipService.class));
			}catch(Exception e){}
			
				
			

			sipService = null;

			super.stop();
		}
	}

	@Override
	public final void unregister() throws SipServiceException 
	{
		try 
		{
			presenceManager.a(3, null);
					
			sipService.start();
		
			super.unregister();

			mwiManager.a();
		} 
		catch(Exception e) 
		{
			a(0);
			throw new SipServiceException(e);
		}

		
		a(0);
	}

	protected final void registerSip() 
	{
		try {
			super.start();
		
		}catch(SipServiceException e) {}
	}

	@Override
	protected final void h() {
		super.h();
		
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
			registered = sipService.isBusy();
			mwiEnabled = sipService.isRinging();
		} catch(Exception e) {
		}
	
	}

	@Override
	public final com.jalvatra.sip.SipCallsManager getCalls() {
		return callsManager;
	}

	@Override
	public final com.jalvatra.sip.f j() {
		return sipInitManager;
	}

	@Override
	public final VoipAudioHandler getAudioConfig() {
		return accountsManager;
	}

	@Override
	public final com.jalvatra.sip.j getRegistration() {
		return eventHandler;
	}

	@Override
	public final SipClient getMessenger() {
		return messagesManager;
	}

	@Override
	public final com.jalvatra.sip.i getStateNotifier() {
		return mwiManager;
	}

	@Override
	public final com.jalvatra.sip.PresenceManager getPresenceManager() {
		return presenceManager;
	}

	@Override
	public final boolean isTunneled() {
		return registered;
	}

	@Override
	public final boolean hasPublicAddress() {
		return mwiEnabled;
	}
}
