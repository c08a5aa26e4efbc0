/*
 * Launch screen that loads settings and service types, opens the dialer and finishes at once, so
 * going back does not return to it.
 */
package prilano.dialer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import prilano.dialer.dialer.DialerActivity;
import prilano.dialer.settings.ServiceTypeManager;

public class Main extends Activity{

	@Override 
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    VippieApplication.getSettings();
	    ServiceTypeManager.loadServices();

	    Intent i = new Intent(this, DialerActivity.class);
	    startActivity(i);
	    
	    finish();
	}
}
