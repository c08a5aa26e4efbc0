/*
 * Runs a single XMPP account session for the app: one shared XmppManager holds the current
 * XmppAccountController, switching between a static idle controller and a fresh controller per
 * connection. setContactManager wires the contact store and roster, registers XmppManagerListener
 * on the shared listener set, then applies saved settings, which may call setAccount to reconnect
 * or update the live session. Session swaps and delegated roster and message calls are serialized
 * on lock, which XmppManagerListener also takes. Registration errors are kept in registrationState
 * and shown through at most one dialog at a time.
 */
package prilano.dialer.service.xmpp.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.jalvatra.util.Log2;

import prilano.dialer.R;
import prilano.dialer.VippieApplication;
import prilano.dialer.service.xmpp.XmppAccount;
import prilano.dialer.service.xmpp.XmppConnectionListener;
import prilano.dialer.service.xmpp.XmppContact;
import prilano.dialer.service.xmpp.XmppContactManager;
import prilano.dialer.service.xmpp.XmppError;
import prilano.dialer.service.xmpp.XmppException;
import prilano.dialer.service.xmpp.XmppMessage;
import prilano.dialer.service.xmpp.XmppRosterSource;
import prilano.dialer.service.xmpp.StringUtils;
import prilano.dialer.service.xmpp.b.ConnectionManager;

/**
 * Xmpp connection manager class.
 *
 */
public final class XmppManager implements prilano.dialer.service.xmpp.XmppService {

   /**
    * Controller installed while no account session is active
    */
   private static final XmppAccountController idleSession = new XmppAccountController(new XmppAccount(), new ConnectionManager(), new ListenerHolder());

   /**
    * Single instance of service
    */
   private static final XmppManager instance = new XmppManager();

   /**
    * Given to every new session through its ListenerHolder, so listeners added here reach the
    * current session and all later ones.
    */
   private final AccountListenerSet listenerSet = new AccountListenerSet();

   private final XmppManagerListener accountListener = new XmppManagerListener(this);

   public static prilano.dialer.service.xmpp.XmppService getInstance() {
      return instance;
   }

   /**
    * Active protocol session
    */
   XmppAccountController session = idleSession;

   private XmppContactManager contactStorage;

   private XmppError registrationState;

   final XmppContactStore roster = new XmppContactStore();

   /**
    * Calls register on the current session; on an XmppException, code 10 only adds log lines about
    * missing credentials or unavailable priority, and any XmppException clears all roster
    * presences. Takes no lock itself: setAccount calls it holding lock,
    * XmppManagerListener.onXmppError after releasing it.
    */
   void handleRegistrationError() {
      try {
         session.register();
      } catch (XmppException e) {
         XmppError error = e.getError();

         switch (error.getCode()) {
         case 10:
            XmppAccount account = session.getAccount();
            if (!account.hasCredentials()) {
               Log2.info("XMPP manager - register interrupted, account has invalid login data");
            }
            // priority 7 marks the unavailable presence
            if (account.getPriority() == 7) {
               Log2.info("XMPP manager - register interrupted, presence was set to unavailable");
            }
            break;

         default:
            break;
         }
         roster.clearPresences();
      } catch (Exception e) {
         Log2.error(String.format("XMPP manager - error while registering to account: %s", e));
      }
   }

   final Object lock = new Object();

   @Override
   public void disconnect() {
      // Afterwards session is the idle controller, so isConnecting returns false until setAccount
      // builds a new one.
      synchronized (lock) {
         if (session != null) {
            session.shutdown();
            // installs the idle controller
            session = idleSession;
         }

         VippieApplication.updateRegisterNotification();
      }

   }

   /**
    * Non-null while a registration error dialog is open; login shows a new one only when this is
    * null, and both button listeners reset it.
    */
   Dialog dialog = null;

   @Override
   public void init(Context context) {
      Intent intent = new Intent(context, XmppService.class);
      context.startService(intent);
   }

   /**
    * Shows the registration error dialog for xmppError and does nothing while one is open.
    * Example: code 4 gives the authentication error text, a newline, then the account's full JID.
    */
   @Override
   public void login(final Context context, XmppAccount xmppAccount,
         XmppError xmppError) {
      if (dialog == null) {
         AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
         alertBuilder.setTitle(R.string.xmpp_regstate_error_title);
         
         int messageResourceId;
         switch (xmppError.getCode()) {
            case 3:
               messageResourceId = R.string.regstate_server_error;
               break;
            case 4:
               messageResourceId = R.string.regstate_authentification_error;
               break;
            default:
               messageResourceId = R.string.regstate_unknown_error;
               break;
         }

         alertBuilder.setMessage(String.format("%s\n%s", context.getResources().getString(messageResourceId), xmppAccount.getFullJid()));
         
         alertBuilder.setNeutralButton(R.string.regstate_ok_button, new DialogDismissListener(this));
         
         alertBuilder.setPositiveButton(R.string.regstate_settings_button, new SettingsClickListener(this, context));
         
         dialog = alertBuilder.create();
         dialog.show();
      }
   }

   @Override
   public void addContact(XmppContact contact) throws XmppException {
      synchronized (lock) {
         session.addContact(contact);
      }
   }

   /**
    * Order matters: storage is set before setAccount can read getOwnJid, and accountListener is
    * registered before applySettings may start a session, so the first callbacks reach the roster.
    */
   @Override
   public void setContactManager(XmppContactManager manager) {
      synchronized (lock) {
         contactStorage = manager;
         roster.setContactSource(manager);

         listenerSet.addListener(accountListener);
         applySettings();
      }
   }

   /**
    * Starts a session from saved settings only when the account's isUseTls() returns true; any
    * exception, from reading settings or from setAccount, is discarded.
    */
   @Override
   public void applySettings() {
      synchronized (lock) {
         try {
            final XmppAccount acc = VippieApplication.getSettings().getXmppAccount();
            boolean registerOnStartup = acc.isUseTls();
            if (registerOnStartup) {
               setAccount(acc);
            }
         } catch (Exception e) {
         }
      }
   }

   @Override
   public void addConnectionListener(XmppConnectionListener listener) {
      listenerSet.addListener(listener);
   }

   @Override
   public void setAccount(XmppAccount account) {

      if (account == null) throw new NullPointerException();

      synchronized (lock) {
         XmppAccountController session = this.session;

         boolean configChanged;

         XmppAccount currentAccount = session.getAccount();

         // configChanged is true when any of server, port, username, password, resource or screen
         // name differs after trimming.
         if (currentAccount == null) {
            configChanged = true;
         } else if (!StringUtils.equalsTrimmed(currentAccount.getServer(), account.getServer())) {
            configChanged = true;
         } else if (currentAccount.getPort() != account.getPort()) {
            configChanged = true;
         } else if (!StringUtils.equalsTrimmed(currentAccount.getUsername(), account.getUsername())) {
            configChanged = true;
         } else if (!StringUtils.equalsTrimmed(currentAccount.getPassword(), account.getPassword())) {
            configChanged = true;
         } else if (!StringUtils.equalsTrimmed(currentAccount.getResource(), account.getResource())) {
            configChanged = true;
         } else if (!StringUtils.equalsTrimmed(currentAccount.getScreenName(), account.getScreenName())) {
            // Priority alone counts only when moving to or from 7: 5 to 6 stays false and goes
            // through session.setAccount, while 5 to 7 or 7 to 5 forces a reconnect.
            configChanged = true;
         } else if (((currentAccount.getPriority() == 7
               || account.getPriority() == 7) && account.getPriority() != currentAccount.getPriority())) {
            configChanged = true;
         } else {
            configChanged = false;
         }

         // A session that is not connected is always replaced, the idle controller included, so
         // the first setAccount always builds a new controller.
         if (!this.session.isConnected() || configChanged) { // reconnect
            // tear down current session
            session.shutdown();

            setError(null);

            // reset storage if account identity differs from stored data
            String currentJid = contactStorage.getOwnJid();
            String newJid = account.getFullJid();

            // Case-insensitive; a null stored JID never matches, so a first login only records the
            // new JID, while switching accounts also empties the contact table and reloads the
            // roster. getFullJid must not return null here.
            if (!newJid.equalsIgnoreCase(currentJid)) {
               if (currentJid != null) {
                  contactStorage.clearContacts();
                  roster.reload();
               }

               contactStorage.setOwnJid(newJid);
            }

            // create new
            ListenerHolder listenerHolder = new ListenerHolder();
            listenerHolder.setListener(listenerSet);

            this.session = new XmppAccountController(account, new ConnectionManager(), listenerHolder);

            // restore session
            handleRegistrationError();
         } else {
            try {
               // Connection details are unchanged and the session is live, so the account is
               // updated in place; failures are only logged.
               this.session.setAccount(account);
            } catch (Exception e) {
               Log2.info(String.format("XMPP manager - error while updating account: %s", e), e);
            }
         }

         VippieApplication.updateRegisterNotification();
      }
   }

   @Override
   public void setError(XmppError xmppError) {
      synchronized (lock) {
         this.registrationState = xmppError;
      }
   }

   @Override
   public void sendMessage(XmppMessage message) throws XmppException {
      synchronized (lock) {
         session.sendMessage(message);
      }
   }

   @Override
   public void release(Context context) {
      Intent intent = new Intent(context, XmppService.class);
      context.stopService(intent);
   }

   @Override
   public void removeContact(XmppContact contact) throws XmppException {
      synchronized (lock) {
         session.removeContact(contact);
      }
   }

   @Override
   public void removeConnectionListener(XmppConnectionListener listener) {
      listenerSet.removeListener(listener);
   }

   /**
    * True only once the current controller reports a live connection; isConnecting is true for any
    * non-idle controller.
    */
   @Override
   public boolean isConnected() {
      boolean state;

      synchronized (lock) {
         if (session != null) {
            state = session.isConnected();
         } else {
            state = false;
         }
      }

      return state;
   }

   @Override
   public void updateContact(XmppContact contact) throws XmppException {
      synchronized (lock) {
         session.updateContact(contact);
      }
   }

   @Override
   public boolean isConnecting() {
      boolean connecting;

      synchronized (lock) {
         // Identity check against the idle controller: a controller that is registering,
         // connected, or failed but not yet replaced all count as connecting.
         connecting = !(session == idleSession);
      }

      return connecting;
   }

   @Override
   public XmppError getError() {
      XmppError error;

      synchronized (lock) {
         // XmppManagerListener clears this on connect and disconnect, and setAccount clears it
         // before reconnecting.
         error = registrationState;
      }

      return error;
   }

   @Override
   public XmppAccount getAccount() {
      XmppAccount account;

      synchronized (lock) {
         if (session != null) {
            account = session.getAccount();
         } else {
            account = null;
         }
      }

      return account;
   }

   @Override
   public XmppRosterSource getRoster() {
      return roster;
   }
}
