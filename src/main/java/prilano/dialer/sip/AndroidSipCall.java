/*
 * Binds a library SIP call to a call held by the SIP service, addressed by an integer id that
 * comes from place or from the incoming-call receiver. Actions such as answer, hold, conference,
 * transfer, DTMF and hang-up forward that id to SipServiceManager.getSipService() and wrap
 * failures in SipCallException. Service state changes arrive through setCallState, which maps the
 * raw code to a library state for setState. A switch into state 5 from any other state writes one
 * call-log entry.
 */
package prilano.dialer.sip;

import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipCallException;
import com.jalvatra.sip.SipUri;

import prilano.dialer.VippieApplication;

import java.util.Date;

public final class AndroidSipCall extends SipCall {
	/**
	 * Last raw service state; answer and hangup branch on it, and the incoming-call receiver sets
	 * 2 for a ringing call.
	 */
	private int callState = 0;
	private int callId = -1;

	protected AndroidSipCall(int direction) {
		super(direction);
	}
	
	@Override
	protected final void setState(int state) {
		// Read before the update so that a repeated state 5 does not log the call twice.
		boolean ended = getState() == 5;
		super.setState(state);
		
		// state 5 is the one set on hang-up; the call is logged then
		if (state == 5 && !ended) {

			int callDirection = getDirection();
			// Direction 0 is the one the incoming-call receiver uses; such a call with no elapsed
			// time counts as missed.
			boolean isMissed = ((callDirection == 0) && !hasElapsedTime());

			// Log codes: 2 for missed, 0 for an answered direction-0 call, 1 for any other
			// direction.
			int dbCallDirection = isMissed ? 2 : (callDirection == 0) ? 0 : 1; 

			VippieApplication.getCallLog().addCall(getRemoteUri(), dbCallDirection, getDuration(), new Date(getStartTime()));
		}
	}

	@Override
	protected final void transferTo(SipCall connectedCall) throws SipCallException {
		try {
			AndroidSipCall sipCall = (AndroidSipCall) connectedCall;
			SipServiceManager.getSipService().transferCallPair(callId, sipCall.callId);
		} catch (Exception e) {
			throw new SipCallException(e);
		}
	}

	@Override
	public final void sendDtmf(String digits) throws SipCallException {
		try {
			int dtmfMode = VippieApplication.getSettings().getDtmfMode();
			SipServiceManager.getSipService().sendDtmf(callId, digits, dtmfMode);

			super.sendDtmf(digits);
		} catch (Exception e) {
			throw new SipCallException(e);
		}
	}
	
	@Override
	protected final void setHold(boolean hold) throws SipCallException {
		if (isOnHold() != hold) {
			try {
				SipServiceManager.getSipService().setCallHold(callId, hold);
				super.setHold(hold);
			} catch (Exception e1) {
				throw new SipCallException(e1);
			}
		}
	}

	@Override
	protected final void setVideoMode(int state) {
		super.setVideoMode(state);
	}

	@Override
	protected final void transfer(SipUri sipUri) throws SipCallException {
		try {
			SipServiceManager.getSipService().transferCall(callId, sipUri.toUriString());
		} catch (Exception e) {
			throw new SipCallException(e);
		}
	}

	@Override
	protected final void setConferenced(boolean conferenced) throws SipCallException {
		try {
			if (isConferenced() != conferenced) {
				if (conferenced) {
					SipServiceManager.getSipService().addToConference(callId);
				} else {
					SipServiceManager.getSipService().removeFromConference(callId);
				}
				super.setConferenced(conferenced);
			}
		} catch (Exception e) {
			throw new SipCallException(e);
		}
	}

	@Override
	protected final void setMediaState(int state) {
		super.setMediaState(state);
	}

	@Override
	protected final void answer(boolean videoMode) throws SipCallException {
		try {
			// Only a call in raw state 2 can be answered.
			if (callState != 2) {
				throw new SipCallException();
			}
			SipServiceManager.getSipService().answerCall(callId, videoMode);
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

        // Maps raw service codes to library states: 0 and 1 become 2, 2 becomes 1, 3 stays 3, 4
        // keeps the current state, 5 becomes 4, 6 becomes 5 and so triggers the call-log entry,
        // and any other code becomes 0.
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

        setState(state); 
      }


	@Override
	protected final void place() throws SipCallException {
		try {
			callId = SipServiceManager.getSipService().makeCall(getRemoteUri().toUriString(), getVideoMode());
		} catch (Exception e) {
			throw new SipCallException(e);
		}
		if (callId < 0) {
			throw new SipCallException("PJSipCall: id < 0");
		}
	}

	@Override
	protected final void hangup() throws SipCallException {
		try {
			// State 5 is set before the service call, so the call is logged even if the hang-up
			// below fails.
			setState(5);
			// A ringing incoming call is rejected rather than hung up, and raw state 6 is reported
			// as an error.
			if (callState == 2) {
				SipServiceManager.getSipService().rejectCall(callId);
			} else if (callState == 6) {
				throw new SipCallException();
			} else {
				SipServiceManager.getSipService().hangupCall(callId);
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
			contactHeader = SipServiceManager.getSipService().getCallRemoteSDP(callId);
		} catch (Exception e) {
			
		}
		return contactHeader;
	}

	public final int getCallId() {
		return callId;
	}

}
