/*
 * Synchronized holder for a session's listener set; while none is set, or null is set, getListener
 * returns one static set shared by every holder.
 */
package prilano.dialer.service.xmpp.core;

public final class ListenerHolder {
   
   private static final AccountListenerSet defaultListener = new AccountListenerSet();
   
   private AccountListenerSet listener;

   public synchronized AccountListenerSet getListener() {
      if (listener != null) return listener;
      return defaultListener;
   }

   public synchronized void setListener(AccountListenerSet listener) {
      this.listener = listener;
   }
   
   
}
