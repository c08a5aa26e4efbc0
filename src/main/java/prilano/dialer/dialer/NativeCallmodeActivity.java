/*
 * Lets the user place a number either as a system call or through the app, and builds the dialled
 * string for each route. The number arrives in the EXTRA_NUMBER extra and is kept in the static
 * pinNumber. The static helpers read and overwrite that field, so a built number is passed on
 * through it rather than through a return value. Closing by back or by stopping reports the
 * closure to the application.
 */
package prilano.dialer.dialer;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalvatra.sip.SipUri;

import prilano.dialer.R;
import prilano.dialer.VippieApplication;

public class NativeCallmodeActivity extends ListActivity {
	/**
	 * Shared by all instances and by the static helpers. buildPinDialNumber overwrites it, and
	 * savePresetNumber dials whatever it holds.
	 */
	private static String pinNumber;
	
	/**********************************************************************
	 * Builds the number dialed through the access number, with or without a PIN.
	 **********************************************************************/
	public static String buildPinDialNumber(String number)	{
		String numberToDial = null;
		if(VippieApplication.getSettings().isAccessNumberPinUsed()) {
			// With a PIN required but not authenticated, nothing is built: null is returned and
			// pinNumber keeps its previous value.
			if(VippieApplication.getSettings().isAccessNumberPinAuthenticated()) {
				pinNumber = VippieApplication.getSettings().getAccessNumber();
				
			 // getDialingInterval must parse as an int and gives the number of pause codes placed
			 // after the access number and after the PIN. Example: an interval of "2" gives the
			 // access number, two pauses, the PIN, two pauses, then the number.
			 for(int i=0;i< Integer.parseInt(VippieApplication.getSettings().getDialingInterval());i++){
					pinNumber = pinNumber + VippieApplication.getSettings().getPauseCode();
				}
				pinNumber = pinNumber + VippieApplication.getSettings().getPin();
			 for(int i=0;i< Integer.parseInt(VippieApplication.getSettings().getDialingInterval());i++){
					pinNumber = pinNumber + VippieApplication.getSettings().getPauseCode();
				}
				pinNumber = pinNumber + number;
				numberToDial = pinNumber;
		 }
		}else{  pinNumber = VippieApplication.getSettings().getAccessNumber();

		for(int i=0;i< Integer.parseInt(VippieApplication.getSettings().getDialingInterval());i++){
			pinNumber = pinNumber + VippieApplication.getSettings().getPauseCode();
		}
		 pinNumber = pinNumber + number;
		 numberToDial = pinNumber;
		}
  
		return numberToDial;
	}
	
	private static void savePresetNumber() {
		VippieApplication.setLastNativeNumber(pinNumber);
	    VippieApplication.placeSystemCall(pinNumber,null);
		
	}
	
	/**********************************************************************
	 * Normalizes a number for dialing: a leading "+1" loses the "+", other
	 * "+" numbers get the "011" prefix and 10-digit numbers get a leading "1".
	 **********************************************************************/
	public static String normalizeNumber(String number) {
		// Requires a non-empty number, plus a second character after a leading '+'. Examples:
		// "+15551234567" becomes "15551234567", "+441234" becomes "011441234", a 10-digit
		// "5551234567" becomes "15551234567", and anything else is returned unchanged.
		if(number.charAt(0) == '+') {
			if(number.charAt(1) == '1') {
				String dialNumber = number.substring(1);
				return dialNumber;
			} else {
				String intDialNumber = "011" + number.substring(1);
				return intDialNumber;
			}
		}
		
		if(number.length() == 10) {
			String dialNumberFixed = "1" + number;
			return dialNumberFixed;
		} else {
			return number;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		VippieApplication.onNativeCallmodeClosed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent myIntent = getIntent();
		// When the number is missing, the activity finishes without showing anything.
		pinNumber = myIntent.getStringExtra("EXTRA_NUMBER");
		if(pinNumber == null) {
			finish();
		}
		else {
			setContentView(R.layout.native_callmode_dialog);
			
		    // The call is logged as soon as the chooser opens, before a route is picked.
		    VippieApplication.getCallLog().addCall(SipUri.create(pinNumber, null, null, ""), 1, 0, new java.util.Date());
		    
		    // Row 0 is the native option and row 1 is the app, matching the indexes in
		    // onListItemClick.
		    String[] outputStrArr = new String[]{getString(R.string.native_callmode_dialog_native), getString(R.string.app_name)};

		
			int layout = android.R.layout.simple_list_item_1;	
			ArrayAdapter<String> adr = new ArrayAdapter<String>(this, layout, outputStrArr);
			setListAdapter(adr);	
		}
	}

	@Override
	public void onListItemClick(ListView listView, View view, int index, long id) {
		switch(index) {
		case 0:  // Native
			savePresetNumber();
			finish();
			break;
		case 1:  // via the app
		
			if( VippieApplication.getSettings().getAccountMode() == 0)
			{
				pinNumber = normalizeNumber(pinNumber);

				// The returned string is not used. The result reaches savePresetNumber through
				// pinNumber, or the normalized number is dialled when an unauthenticated PIN
				// leaves pinNumber untouched.
				buildPinDialNumber(pinNumber);
				savePresetNumber();
				finish();
			}

			 // Modes 1 and 2 hand the normalized number to the app as a SIP URI. Any mode other
			 // than 0, 1 and 2 does nothing on this row.
			 if ( VippieApplication.getSettings().getAccountMode() == 1 || VippieApplication.getSettings().getAccountMode() == 2) {
				SipUri uri = SipUri.parse(normalizeNumber(pinNumber));
				VippieApplication.dispatchAction(this, uri, 1);
				uri.release();
			}
			break;
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Leaving the screen in any way ends it, so the chooser is never resumed.
		finish();
		VippieApplication.onNativeCallmodeClosed();
	}

		
}
