/*
 * Screen for entering a serial: it shows the serial_input layout and keeps the settings object
 * that checks the entry, while SerialInputClickListener reads serialEdit and serialChecker
 * directly.
 */
package prilano.dialer;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;

import com.jalvatra.settings.AppSettings;

public class SerialInput extends Activity {
    
	AppSettings serialChecker;
	EditText serialEdit; 
	private Button submitButton;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    	serialChecker = VippieApplication.getSettings();
        setContentView(R.layout.serial_input);
        
        serialEdit =(EditText)findViewById(R.id.serial_input_edit);
        submitButton =(Button)findViewById(R.id.serial_input_button);
        
        submitButton.setOnClickListener(new SerialInputClickListener(this));
    }
    
    /**
     * The call key is consumed so it does nothing here; every other key goes to the default
     * handling.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    	switch(keyCode){
    		case KeyEvent.KEYCODE_CALL:
    			return true;
    	}
    	return super.onKeyDown(keyCode, event);
    }
}
