package prilano.dialer.sip;

import com.jalvatra.sip.SipUri;
import com.jalvatra.sip.r;

import prilano.dialer.VippieApplication;

import java.util.Date;

public final class AndroidSipCall extends com.jalvatra.sip.b {
	private int callState = 0;
	private int callId = -1;

	protected AndroidSipCall(int isIncomming) {
		super(isIncomming);
	}
	
	@Override
	protected final void a(int statusCode) {
		super.a(statusCode);
		
		// state 5 is the one set on hang-up; the call is logged then
		if (statusCode == 5) {

			int callDirection = a();
			boolean isMissed = ((callDirection == 0) && !g());

			int dbCallDirection = isMissed ? 2 : (callDirection == 0) ? 0 : 1; 

			VippieApplication.getCallLog().addCall(o(), dbCallDirection, k(), new Date(i()));
		}
	}

	@Override
	protected final void a(com.jalvatra.sip.b connectedCall) throws r {
		try {
			AndroidSipCall sipCall = (AndroidSipCall) connectedCall;
			SipServiceManager.getSipService().a(callId, sipCall.callId);
		} catch (Exception e) {
			throw new r(e);
		}
	}

	@Override
	public final void a(String localUri) throws r {
		try {
			int innerProxy = VippieApplication.getSettings().getInnerProxy();
			SipServiceManager.getSipService().a(callId, localUri, innerProxy);

			super.a(localUri);
		} catch (Exception e) {
			throw new r(e);
		}
	}
	
	@Override
	protected final void a(boolean hold) throws r {
		if (d() != hold) {
			try {
				SipServiceManager.getSipService().b(callId, hold);
				super.a(hold);
			} catch (Exception e1) {
				throw new r(e1);
			}
		}
	}

	@Override
	protected final void b(int state) {
		super.b(state);
	}

	@Override
	protected final void b(SipUri sipUri) throws r {
		try {
			SipServiceManager.getSipService().a(callId, sipUri.i());
		} catch (Exception e) {
			throw new r(e);
		}
	}

	@Override
	protected final void b(boolean mute) throws r {
		try {
			if (h() != mute) {
				if (mute) {
					SipServiceManager.getSipService().c(callId);
				} else {
					SipServiceManager.getSipService().d(callId);
				}
				super.b(mute);
			}
		} catch (Exception e) {
			throw new r(e);
		}
	}

	@Override
	protected final void c(int state) {
		super.c(state);
	}

	@Override
	protected final void c(boolean audioOnly) throws r {
		try {
			if (callState != 2) {
				throw new r();
			}
			SipServiceManager.getSipService().a(callId, audioOnly);
		} catch (Exception e) {
			throw new r(e);
		}
	}

      final void setCallId(int id) {
    	  callId = id;
      }

      final void setCallState(int callState) {
    	  int state;
        this.callState = callState;

        switch (callState) {
        case 0:
        case 1:
            state = 2;
            break;

        case 2:
            state = 1;
            break;

        case 3:
            state = 3;
            break;

        case 4:
            state = b();
            break;

        case 5:
            state = 4;
            break;
            
        case 6:
            state = 5;
            break;

        default:
        	state = 0;
            break;
        }

        a(state); 
      }


	@Override
	protected final void q() throws r {
		try {
			callId = SipServiceManager.getSipService().a(o().i(), c());
		} catch (Exception e) {
			throw new r(e);
		}
		if (callId < 0) {
			throw new r("PJSipCall: id < 0");
		}
	}

	@Override
	protected final void r() throws r {
		try {
			a(5);
			if (callState == 2) {
				SipServiceManager.getSipService().b(callId);
			} else if (callState == 6) {
				throw new r();
			} else {
				SipServiceManager.getSipService().a(callId);
			}
		} catch (Exception e) {
			throw new r(e);
		}
	}

	@Override
	public final String w() {
		return String.valueOf(callId);
	}

	@Override
	public final String v() {
		String contactHeader = null;
		try {
			contactHeader = SipServiceManager.getSipService().i(callId);
		} catch (Exception e) {
			
		}
		return contactHeader;
	}

	public final int getCallId() {
		return callId;
	}

}
