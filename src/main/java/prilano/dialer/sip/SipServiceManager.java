package prilano.dialer.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;

import com.jalvatra.sip.aa;
import com.jalvatra.sip.ac;
import com.jalvatra.sip.ae;
import com.jalvatra.sip.ah;
import com.jalvatra.sip.ap;
import com.jalvatra.sip.v;
import com.jalvatra.sip.x;
import com.jalvatra.sip.y;

import prilano.dialer.VippieApplication;
import prilano.dialer.service.SipService;
import prilano.dialer.service.ISipService;

/**
 * 
 * Manages SipService.
 *
 */
public class SipServiceManager extends com.jalvatra.sip.g {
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

		a(presenceManager);
	}

	public static x getInstance() {
		synchronized(SipServiceManager.class) {
			if(instance == null)
				instance = new SipServiceManager(VippieApplication.getContext());
		}

		return instance;
	}

	static ISipService getSipService() {
		return sipService;
	}

	@Override
	public final void a() {
		if(!c()) {
			callsManager.a(this);
			sipInitManager.a(this);
			accountsManager.a(this);
			messagesManager.a(this);
			eventHandler.a(this);

			presenceManager.registerReceivers();

			String sipServiceName = SipService.class.getName();

			try {
				context.startService(new Intent(sipServiceName));
			} catch(Exception e) {
			}

			context.bindService(new Intent(sipServiceName), 
					serviceConnection, Context.BIND_AUTO_CREATE);
		} else {
			// Ensure local info is up to date
			h();
		}
	}

	@Override
	public final void a(ap account) throws y {
		if(!e()) 
		{
			try {
				sipService.configureAccount(account.a, account.c, account.d, account.e, account.b, account.g, account.h);
				super.a(account);
						
				mwiManager.a(this);
			} catch(Exception e) 
			{
				a(0);
				throw new y(e);
			}
		}
	}

	@Override
	public final void b() {
		if(c()) {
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
				eventHandler.a();
			}catch(Exception e){}
			
			
			try{
				presenceManager.unregisterReceivers();
			}catch(Exception e){}
			
			try{
				context.stopService(new Intent(SipService.class.getName()));
			}catch(Exception e){}
			
				
			

			sipService = null;

			super.b();
		}
	}

	@Override
	public final void f() throws y 
	{
		try 
		{
			presenceManager.a(3, null);
					
			sipService.start();
		
			super.f();

			mwiManager.a();
		} 
		catch(Exception e) 
		{
			a(0);
			throw new y(e);
		}

		
		a(0);
	}

	protected final void registerSip() 
	{
		try {
			super.a();
		
		}catch(y e) {}
	}

	@Override
	protected final void h() {
		super.h();
		
		context.registerReceiver(
				regStateReceiver, 
				new IntentFilter("prilano.dialer.REGSTATE_CHANGED")
				);

		try {
			registered = sipService.isRegistered();
			mwiEnabled = sipService.isRinging();
		} catch(Exception e) {
		}
	
	}

	@Override
	public final com.jalvatra.sip.s i() {
		return callsManager;
	}

	@Override
	public final v j() {
		return sipInitManager;
	}

	@Override
	public final com.jalvatra.sip.p k() {
		return accountsManager;
	}

	@Override
	public final ah l() {
		return eventHandler;
	}

	@Override
	public final aa m() {
		return messagesManager;
	}

	@Override
	public final ac n() {
		return mwiManager;
	}

	@Override
	public final ae o() {
		return presenceManager;
	}

	@Override
	public final boolean p() {
		return registered;
	}

	@Override
	public final boolean q() {
		return mwiEnabled;
	}
}
