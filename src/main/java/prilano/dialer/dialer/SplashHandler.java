/*
 * Finishes its SplashActivity on message 0, the delayed message SplashActivity posts. Every
 * message, including 0, is then passed on to the base handler.
 */
package prilano.dialer.dialer;

import android.os.Handler;
import android.os.Message;

final class SplashHandler extends Handler {
  final SplashActivity activity;

  SplashHandler(final SplashActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message msg) {
	  
    switch (msg.what) { // process incoming messages here
      case 0:
    	  activity.finish();
      break;
    }
    super.handleMessage(msg);
  }
};
