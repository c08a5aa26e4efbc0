/*
 * Shows the rate-check screen only when the contact lookup returns a ContactEntry, and finishes at
 * once otherwise. With an EXTRA_PREFIX extra, the prefix field and the check button are hidden and
 * any old results are cleared; without it, the user types a prefix and submits with the check
 * button. The submit and cancel listeners, the handler and the rate listener each receive this
 * activity.
 */
package prilano.dialer.dialer;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import prilano.dialer.R;
import prilano.dialer.VippieApplication;
import prilano.dialer.session.contact.ContactEntry;
import prilano.dialer.session.contact.ContactMarker;
import prilano.dialer.settings.DialerSettings;
import prilano.dialer.widget.Button;

public class CheckrateActivity extends Activity 
{
   private TextView titleView;
   private Button checkButton;
   private Button cancelButton;
   
   TextView destinationView, rateView, durationView;
   EditText prefixEdit;
   String prefix;
   
   private Handler handler = new CheckrateHandler(this);
   private ContactMarker rateListener = new CheckrateListener(this);
   private ContactEntry rateChecker;
   
   /**
    * This does nothing for a null or empty prefix. Otherwise it blanks the three result fields,
    * then saves and applies the settings, ignoring any exception. Example: with prefix "", nothing
    * changes.
    */
   protected final void clearResults()
   {
      if (prefix != null && prefix.length() != 0)
      {
         destinationView.setText(null);
         rateView.setText(null);
         durationView.setText(null);
         
         try
         {
            DialerSettings settings = VippieApplication.getSettings();
            settings.save();
            settings.apply();
         }
         catch (Exception e)
         {
         }  
      }
   }
   
   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      
      // Everything else in onCreate depends on this entry; without it no layout is set and the
      // activity ends.
      rateChecker = VippieApplication.getContactLookup().getContactEntry();
      if (rateChecker != null)
      {
         setContentView(R.layout.checkrate);
         
         prefix = getIntent().getStringExtra("EXTRA_PREFIX"); 
         
         titleView = (TextView) findViewById(R.id.checkrate_title);
         titleView.setText(R.string.checkrate_title);
         
         prefixEdit = (EditText) findViewById(R.id.checkrate_prefix);
         destinationView = (TextView) findViewById(R.id.checkrate_info_destination_value);
         rateView = (TextView) findViewById(R.id.checkrate_info_rate_value);
         durationView = (TextView) findViewById(R.id.checkrate_info_duration_value);
         checkButton = (Button) findViewById(R.id.checkrate_btn_checkrate);
         cancelButton = (Button) findViewById(R.id.checkrate_btn_cancel);
         
         checkButton.setOnClickListener(new CheckrateSubmitListener(this));
         cancelButton.setOnClickListener(new CheckrateCancelListener(this));
         
         // A non-null prefix hides the input controls even when it is empty, although in that case
         // clearResults does nothing.
         if (prefix != null)
         {
            prefixEdit.setVisibility(View.GONE);
            checkButton.setVisibility(View.GONE);
            clearResults();
         }
      }
      else
      {
         // nothing to check rates with
         finish();
      }
   }
   
   @Override
   protected void onDestroy() 
   {
      super.onDestroy();
      
      // The entry reference is dropped when the activity is destroyed.
      if (rateChecker != null)
      {
         rateChecker = null;
      }
   }
}
