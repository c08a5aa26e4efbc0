/*
 * Checks the typed serial when submit is pressed: an empty field is ignored, a serial the settings
 * accept restarts the app through Main and closes this screen, a rejected one shows a short toast,
 * and an I/O failure a long one.
 */
package prilano.dialer;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import java.io.IOException;

final class SerialInputClickListener implements View.OnClickListener {
	final SerialInput serialInput;

	SerialInputClickListener(SerialInput serialInput) {
		this.serialInput = serialInput;
	}

	@Override
	public final void onClick(View v) {
		String s = serialInput.serialEdit.getText().toString();
    	if(!s.equals("")){
    		try{
	    		if(serialInput.serialChecker.loadFromFile(s)){
		    		Intent i = new Intent(serialInput, Main.class);
					serialInput.startActivity(i);
	    			serialInput.finish();
	    		} else{
	    			Toast.makeText(serialInput, R.string.toast_serial_incorrect , Toast.LENGTH_SHORT).show();
	    		}
    		} catch(IOException e){
    			Toast.makeText(serialInput, R.string.toast_activation_error, Toast.LENGTH_LONG).show();
    		}
    	}
	}
}
