package prilano.dialer.sip;

import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipCallException;
import com.jalvatra.sip.SipUri;

import prilano.dialer.VippieApplication;

import java.util.Date;

public final class AndroidSipCall extends SipCall {
	private int callState = 0;
	private int callId = -1;

	protected AndroidSipCall(int isIncomming) {
		super(isIncomming);
	}
	
	@Override
	protected final void a(int statusCode) {
		boolean ended = getState() == 5;
		super.a(statusCode);
		
		// state 5 is the one set on hang-up; the call is logged then
		if (statusCode == 5 && !ended) {

			int callDirection = a();
			boolean isMissed = ((callDirection == 0) && !hasElapsedTime());

			int dbCallDirection = isMissed ? 2 : (callDirection == 0) ? 0 : 1; 

			VippieApplication.getCallLog().addCall(getRemoteUri(), dbCallDirection, k(), new Date(getStartTime()));
		}
	}

	@Override
	protected final void a(SipCall connectedCall) throws SipCallException {
		try {
			AndroidSipCall sipCall = (AndroidSipCall) connectedCall;
			SipServiceManager.getSipService().setPair(callId, sipCall.callId);
		} catch (Exception e) {
			throw new SipCallException(e);
		}
	}

	@Override
	public final void a(String localUri) throws SipCallException {
		try {
			int innerProxy = VippieApplication.getSettings().getInnerProxy();
			SipServiceManager.getSipService().setEntry(callId, localUri, innerProxy);

			super.a(localUri);
		} catch (Exception e) {
			throw new SipCallException(e);
		}
	}
	
	@Override
	protected final void a(boolean hold) throws SipCallException {
		if (isOnHold() != hold) {
			try {
				SipServiceManager.getSipService().setOption(callId, hold);
				super.a(hold);
			} catch (Exception e1) {
				throw new SipCallException(e1);
			}
		}
	}

	@Override
	protected final void b(int state) {
		super.b(state);
	}

	@Override
	protected final void b(SipUri sipUri) throws SipCallException {
		try {
			SipServiceManager.getSipService().setLabel(callId, sipUri.toUriString());
		} catch (Exception e) {
			throw new SipCallException(e);
		}
	}

	@Override
	protected final void b(boolean mute) throws SipCallException {
		try {
			if (h() != mute) {
				if (mute) {
					SipServiceManager.getSipService().setLevel(callId);
				} else {
					SipServiceManager.getSipService().removeItem(callId);
				}
				super.b(mute);
			}
		} catch (Exception e) {
			throw new SipCallException(e);
		}
	}

	@Override
	protected final void c(int state) {
		super.c(state);
	}

	@Override
	protected final void c(boolean audioOnly) throws SipCallException {
		try {
			if (callState != 2) {
				throw new SipCallException();
			}
			SipServiceManager.getSipService().setFlag(callId, audioOnly);
		} catch (Exception e) {
			throw new SipCallException(e);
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
            state = getState();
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
	protected final void q() throws SipCallException {
		try {
			callId = SipServiceManager.getSipService().lookupCode(getRemoteUri().toUriString(), c());
		} catch (Exception e) {
			throw new SipCallException(e);
		}
		if (callId < 0) {
			throw new SipCallException("PJSipCall: id < 0");
		}
	}

	@Override
	protected final void r() throws SipCallException {
		try {
			a(5);
			if (callState == 2) {
				SipServiceManager.getSipService().clearSlot(callId);
			} else if (callState == 6) {
				throw new SipCallException();
			} else {
				SipServiceManager.getSipService().setTimeout(callId);
			}
		} catch (Exception e) {
			throw new SipCallException(e);
		}
	}

	@Override
	public final String getId() {
		return String.valueOf(callId);
	}

	@Override
	public final String getVideoCodec() {
		String contactHeader = null;
		try {
			contactHeader = SipServiceManager.getSipService().getName(callId);
		} catch (Exception e) {
			
		}
		return contactHeader;
	}

	public final int getCallId() {
		return callId;
	}

}
