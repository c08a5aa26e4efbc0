/*
 * Shows a splash layout that closes itself after four seconds through a delayed handler message,
 * or at once on any touch.
 */
package prilano.dialer.dialer;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;

import prilano.dialer.R;

public class SplashActivity extends Activity{
		private Handler splashHandler = new SplashHandler(this);
		@Override
		public void onCreate(Bundle savedInstanceState){
			super.onCreate(savedInstanceState);
			setContentView(R.layout.splash);

			splashHandler.sendEmptyMessageDelayed(0, 4000);
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event){
			// Removing the pending message stops the handler from finishing the activity a second
			// time later.
			splashHandler.removeMessages(0);
			finish();
			return super.onTouchEvent(event);
		}
}
