/*
 * Runs the in-call screen. It copies the call manager's calls into a calls list, and the
 * call-event callbacks inherited from the base class then refresh that list, the bottom-bar
 * buttons, the options menu and the audio or video content for the active call. Menu updates go
 * through a cached Menu that exists only after the system creates or prepares the options menu, so
 * every menu helper does nothing before that. Menu actions and bottom-bar buttons pass their work
 * to the call manager or to base-class helpers. An ended call leaves the list at once or through a
 * delayed handler message, and the activity finishes when the list becomes empty.
 */
package prilano.dialer.dialer;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.jalvatra.settings.AppSettings;
import com.jalvatra.sip.SipUri;
import com.jalvatra.sip.VoipAudioHandler;
import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipCallsManager;
import com.jalvatra.sip.SipConference;
import com.jalvatra.util.Log2;

import prilano.dialer.R;
import prilano.dialer.VippieApplication;
import prilano.dialer.dialer.widget.AudioContent;
import prilano.dialer.dialer.widget.CallsList;
import prilano.dialer.dialer.widget.Dialpad;
import prilano.dialer.dialer.widget.VideoContent;
import prilano.dialer.messages.MessagesActivity;
import prilano.dialer.util.NotificationHelper;
import prilano.dialer.widget.BottomBar;
import prilano.dialer.widget.BottomBarListener;
import prilano.dialer.widget.Button;

import java.util.List;

/**
 * As a BottomBarListener it gives the bar its layout and button ids through getLayoutId and
 * getButtonIds, and it receives button releases; setup fills the button fields that updateButtons,
 * showIdleControls and hideDialpad use.
 */
public class CallingActivity extends BaseCallingActivity implements BottomBarListener
{
   /**
    * These are the same five ids that setup looks up and onButtonReleased switches on, so all
    * three must change together.
    */
   private static final int[] callButtonIds = 
   {
         R.id.btn_calling_dialpad,
         R.id.btn_calling_accept,
         R.id.btn_calling_accept_video,
         R.id.btn_calling_endcall,
         R.id.btn_calling_more
   };
   
   /**
    * Disabled in onCreate and re-enabled in onDestroy; the two calls must stay paired or the
    * keyguard stays off after the screen closes.
    */
   private KeyguardManager.KeyguardLock keyguardLock;
   private AudioContent audioContent;
   private CallsList callsList;
   private BottomBar bottomBar;
   private Dialpad dialpad;
   private VideoContent videoContent;
   /**
    * These stay null until the bottom bar calls setup, and onDestroy clears them again.
    */
   private Button
   dialpadButton,
   acceptButton,
   acceptVideoButton,
   endCallButton,
   moreButton;
   private Animation fadeOutAnimation, fadeInAnimation;
   /**
    * Stays null until onCreateOptionsMenu or onPrepareOptionsMenu runs; each menu helper checks it
    * first and returns without doing anything while it is null.
    */
   private Menu menu;
   /**
    * onCallEnded posts messages with what 1 and the ended call as obj after a 3000 ms delay, and
    * onDestroy removes any that are still queued.
    */
   private Handler handler = new CallingHandler(this);
   private CallingKeypadListener dialpadListener = new CallingKeypadListener(this);
   private CallingItemListener callsListListener = new CallingItemListener(this);

   /**
    * A dialpad that is INVISIBLE counts as hidden here, just like one that is GONE.
    */
   private boolean isDialpadVisible()
   {
      return (dialpad.getVisibility() == View.VISIBLE);
   }
   
   private void showAudio()
   {
      // Acts only when the view is GONE, so an INVISIBLE audio view is left as it is.
      if (audioContent.getVisibility() == View.GONE)
      {
         audioContent.setVisibility(View.VISIBLE);
      }
   }
   
   private void hideVideo()
   {
      if (videoContent.getVisibility() == View.VISIBLE)
      {
         videoContent.setVisibility(View.GONE);
      }
   }
   
   /**
    * Changing the icon back to the "show" drawable keeps the dialpad button in sync with the
    * toggle in onButtonReleased; the end-call path passes false so the pad vanishes without
    * fading.
    */
   private void hideDialpad(boolean animate)
   {
      if (isDialpadVisible())
      {
         if (animate) dialpad.startAnimation(fadeOutAnimation);
         dialpad.setVisibility(View.GONE);
         dialpadButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_btn_dialer_show, 0, 0, 0);
      }
   }

   private void updateHoldMenu(SipCall call)
   {
      if (menu != null)
      {
         MenuItem item = menu.findItem(R.id.calling_menu_hold);
         if (item != null)
         {
            // Hold is hidden when there is no call, when the call is not active and for
            // conferences; otherwise the icon and title describe the opposite of the current hold
            // state, which is what selecting the item does.
            if (call == null || !call.isActive() || call.isConference())
            {
               item.setVisible(false);
            }
            else
            {
               item.setIcon(call.isOnHold() ? R.drawable.ic_menu_unhold : R.drawable.ic_menu_hold);
               item.setTitle(call.isOnHold() ? R.string.menu_unhold : R.string.menu_hold);
               item.setVisible(true);
            }
         }
      }
   }

   private void updateMuteMenu(SipCall call)
   {
      if (menu != null)
      {
         MenuItem item = menu.findItem(R.id.calling_menu_mute);
         if (item != null)
         {
            if (call == null || !call.isActive())
            {
               item.setVisible(false);
            }
            else
            {
               // The mute state comes from the conference audio handler and not from the call; the
               // call only decides whether the item is visible.
               VoipAudioHandler handler = getConferenceHandler();
               item.setIcon(handler.isMuted() ? R.drawable.ic_menu_unmute : R.drawable.ic_menu_mute);
               item.setTitle(handler.isMuted() ? R.string.menu_unmute : R.string.menu_mute);
               item.setVisible(true);
            }
         }
      }
   }

   private void updateSpeakerMenu(SipCall call)
   {
      if (menu != null)
      {
         MenuItem item = menu.findItem(R.id.calling_menu_speaker);
         if (item != null)
         {
            if (call == null || !call.isActive())
            {
               item.setVisible(false);
            }
            else
            {
               // Like mute, the speaker state is read from the shared audio handler, so the call
               // passed in decides only visibility.
               VoipAudioHandler handler = getConferenceHandler();
               item.setIcon(handler.isSpeaker() ? R.drawable.ic_menu_speaker_off : R.drawable.ic_menu_speaker_on);
               item.setTitle(handler.isSpeaker() ? R.string.menu_speaker_off : R.string.menu_speaker_on);
               item.setVisible(true);
            }
         }
      }
   }

   /**
    * Rebuilds every calling menu item for the given call. The add-call item depends on
    * hasActiveCall() instead of the argument, so it can show even when call is null.
    */
   private void updateMenu(SipCall call)
   {
      if (menu == null)
      {
         return;
      }

      if (menu != null)
      {
         MenuItem item = menu.findItem(R.id.calling_menu_addcall);
         if (item != null)
         {
            if (hasActiveCall())
            {
               item.setVisible(true);
            }
            else
            {
               item.setVisible(false);
            }
         }
      }
      
      updateSpeakerMenu(call);
      updateMuteMenu(call);
      updateHoldMenu(call);

      if (menu != null)
      {
         MenuItem item = menu.findItem(R.id.calling_menu_transfer);
         if (item != null)
         {
            // Example: two selected calls show the two-call icon, matching the two-call
            // transferCalls branch in onOptionsItemSelected; zero or one selected shows the plain
            // icon; three or more hide the item, because that handler does nothing for them.
            if (call == null || call.isConference() || getCallCount() <= 0)
            {
               item.setVisible(false);
            }
            else if (callsList.getSelectedCount() == 2)
            {
               item.setIcon(R.drawable.ic_menu_transfer2);
               item.setVisible(true);
            }
            else if (callsList.getSelectedCount() <= 1)
            {
               item.setIcon(R.drawable.ic_menu_transfer);
               item.setVisible(true);
            }
            else
            {
               item.setVisible(false);
            }
         }
      }

      if (menu != null)
      {
         MenuItem item = menu.findItem(R.id.calling_menu_conference);
         if (item != null)
         {
            // Example: no selection and two active calls show "conference"; an active conference
            // with at most one selected connected call shows "end conference". If more than one
            // connected call is selected, the first branch wins even while a conference is active.
            if ((call != null) && 
               (callsList.getSelectedConnectedCount() > 1 || (callsList.getSelectedCount() == 0 && getActiveCallCount() > 1)))
            {
               item.setIcon(R.drawable.ic_menu_conference);
               item.setTitle(R.string.menu_conference);
               item.setVisible(true);
            }
            else if (call != null && call.isConference())
            {
               item.setIcon(R.drawable.ic_menu_conference_end);
               item.setTitle(R.string.menu_conference_end);
               item.setVisible(true);
            }
            else
            {
               item.setVisible(false);
            }
         }
      }

      if (menu != null)
      {
         MenuItem item = menu.findItem(R.id.calling_menu_chat);
         if (item != null)
         {
            // Chat is offered only for a single non-conference call, because the chat action reads
            // the active call's one remote URI.
            if (call != null)
            {
               if (call.isConference())
               {
                  item.setVisible(false);
               }
               else
               {
                  item.setVisible(true);
               }
            }
            else
            {
               item.setVisible(false);
            }
         }
      }
   }

   /**
    * Sets the bottom bar from the active call: a ringing call gets accept, optional video accept
    * and end; any other case gets the idle set through showIdleControls.
    */
   private void updateButtons()
   {
      SipCall call = getActiveCall();
      if (call != null)
      {
         if (call.isRinging())
         {
            // The video accept button appears only when the call has video and the manager reports
            // exactly one video call.
            boolean acceptVideo = (call.hasVideo() && (getCallManager().getVideoCallCount() == 1));

            dialpadButton.setVisibility(View.GONE);
            acceptButton.setVisibility(View.VISIBLE);
            acceptVideoButton.setVisibility(acceptVideo ? View.VISIBLE : View.GONE);
            endCallButton.setVisibility(View.VISIBLE);
            endCallButton.setEnabled(true);
            moreButton.setVisibility(View.GONE);
         }
         else
         {
            // Example: with exactly one call whose state is 5, disableIfAdd is true and end-call
            // is disabled; with two calls, end-call stays enabled whatever the state is.
            boolean disableIfAdd = (getCallManager().getCallCount() == 1) && (call.getState() == 5);
            showIdleControls(!disableIfAdd);
         }
      }
      else
      {
         // With no active call, the end button is still shown but disabled.
         showIdleControls(false);
      }
   }
   
   private void showIdleControls(boolean canEnd)
   {
      dialpadButton.setVisibility(View.VISIBLE);
      acceptButton.setVisibility(View.GONE);
      acceptVideoButton.setVisibility(View.GONE);
      endCallButton.setVisibility(View.VISIBLE);
      endCallButton.setEnabled(canEnd);
      moreButton.setVisibility(View.VISIBLE);
   }
   
   /**
    * Both views get the call first so that whichever one is shown holds current data. Video is
    * shown only for an active call that has video and is neither on hold nor on video hold; every
    * other case falls back to the refreshed audio view.
    */
   private void updateContent(SipCall call)
   {
      audioContent.setCall(call);
      videoContent.setCall(call);
      
      if ((call != null && call.hasVideo()))
      {
         if (call.isActive() && !call.isOnHold() && !call.isOnVideoHold())
         {
            if (audioContent.getVisibility() == View.VISIBLE)
            {
               audioContent.setVisibility(View.GONE);
            }      
            if (videoContent.getVisibility() == View.GONE)
            {
               videoContent.setVisibility(View.VISIBLE);
            }
         }
         else
         {
            hideVideo();
            showAudio();
            audioContent.updateView();
         }
      }
      else
      {
         hideVideo();
         showAudio();
         audioContent.updateView();
      }
   }
   
   /**
    * Used for new incoming and outgoing calls: the call is added and the list is redrawn in one
    * step.
    */
   private void refreshCall(SipCall call)
   {
      callsList.addCall(call);
      callsList.refresh();
   }
   
   /**
    * When the last entry is removed the whole activity finishes, so nothing calls this after the
    * screen should close.
    */
   final void removeCall(SipCall call) 
   {
      callsList.removeCall(call);
      callsList.refresh();
      
      if (callsList.getCallCount() == 0)
      {
         finish();
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.calling);

      fadeInAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
      fadeOutAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
      
      bottomBar = (BottomBar) findViewById(R.id.calling_bottom_bar);
      bottomBar.setListener(this);
      
      dialpad = (Dialpad) findViewById(R.id.calling_dialpad);
      dialpad.enableSingleDigitMode();
      dialpad.setListener(dialpadListener);
      
      callsList = (CallsList) findViewById(R.id.calling_callslist);
      callsList.setSelectListener(callsListListener);

      audioContent = (AudioContent) findViewById(R.id.calling_content);
      videoContent = (VideoContent) findViewById(R.id.calling_content_video);
      
      // fill calls list
      SipCallsManager callManager = getCallManager();
      int count = callManager.getCallCount();
      
      for (int i = 0; i < count; ++i)
      {
         SipCall call = callManager.getCall(i);
         callsList.addCall(call);
      }
      
      // The lock is created with a tag and disabled right away, so the screen can appear over the
      // lock screen during calls.
      keyguardLock = ((KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("CallingActivity");
      keyguardLock.disableKeyguard();
      
      // onDestroy switches this back to the registration notification.
      NotificationHelper.showCallingNotification(getApplicationContext());
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu)
   {
      MenuInflater inflater = getMenuInflater();
      inflater.inflate(R.menu.calling, menu);
      
      this.menu = menu;
      return true;
   }

   @Override
   protected void onStart()
   {
      super.onStart();
      // onStart brings the buttons, list and content in line with the current active call; the
      // menu is not touched here, because onPrepareOptionsMenu rebuilds it each time before it
      // opens.
      updateButtons();
      callsList.refresh();
      updateContent(getActiveCall());
   }

   @Override
   protected void onDestroy()
   {
      // Queued delayed messages are removed before the handler and views are released, so none is
      // delivered to a destroyed activity.
      handler.removeMessages(1);
      handler = null;

      callsList.setSelectListener(null);
      callsList = null;
      callsListListener = null;

      dialpadListener = null;
      
      bottomBar.setListener(null);
      bottomBar = null;
      
      fadeInAnimation = null;
      fadeOutAnimation = null;
      
      audioContent = null;
      videoContent = null;

      dialpadButton = null;
      acceptButton = null;
      acceptVideoButton = null;
      endCallButton = null;
      moreButton = null;
      
      // This pairs with disableKeyguard in onCreate.
      keyguardLock.reenableKeyguard();

      NotificationHelper.showRegistrationNotification(getApplicationContext());
      
      // Settings are saved and applied only when the contact lookup reports a listener source.
      if (VippieApplication.getContactLookup().getListenerSource() != null)
      {
         VippieApplication.getSettings().save();
         VippieApplication.getSettings().apply();
      }
      
      super.onDestroy();
   }

   @Override
   protected final void onConferenceStart(SipConference conference)
   {
      super.onConferenceStart(conference);
      
      // remove member calls from list
      int numCalls = conference.getCallCount();
      for (int i = 0; i < numCalls; i++)
      {
         callsList.removeCall(conference.getCall(i));
      }
      
      // add conference
      callsList.addCall(conference);
      callsList.refresh();
   }

   @Override
   protected final void onConferenceEnd(SipConference conference)
   {
      super.onConferenceEnd(conference);
      
      // get calls count
      int numCalls = conference.getCallCount();

      // remove conference
      callsList.removeCall(conference);
      
      // add calls to list
      for (int i = 0; i < numCalls; i++)
      {
         callsList.addCall(conference.getCall(i));
      }
      
      callsList.refresh();
   }

   @Override
   protected final void onIncomingCall(SipCall call)
   {
      super.onIncomingCall(call);
      
      refreshCall(call);
      updateButtons();
      // Menu and content change only when the new call has become the active one; otherwise
      // updating the list and buttons is enough.
      if (getActiveCall() == call) 
      {
         updateMenu(call);
         updateContent(call);
      }
   }
   
   @Override
   protected final void onOutgoingCall(SipCall call)
   {
      super.onOutgoingCall(call);
      
      refreshCall(call);
      updateButtons();
      if (getActiveCall() == call)
      {
         updateMenu(call);
         updateContent(call);
      }
   }
   
   @Override
   protected final void onActiveCallChanged(SipCall call)
   {
      super.onActiveCallChanged(call);
      
      updateMenu(call);
      updateContent(call);
   }
   
   @Override
   protected final void onCallEnded(SipCall call)
   {
      super.onCallEnded(call);
      
      // Listed calls are added again so the ended entry stays visible until it is removed.
      if (call.isListed())
      {
         callsList.addCall(call);
      }

      // A conference with no members left is removed at once; any other ended call is passed to
      // the handler as message 1 and handled 3000 ms later.
      if (call.isConference())
      {
         SipConference conference = (SipConference)call;
         if (conference.getCallCount() == 0)
         {
            removeCall(call);
         }
         else
         {
            handler.sendMessageDelayed(handler.obtainMessage(1, call), 3000);
         }
      }
      else
      {
         handler.sendMessageDelayed(handler.obtainMessage(1, call), 3000);
      }

      callsList.refresh();
      updateButtons();
      // When no calls remain, the content and menu are also refreshed; audioContent.setCall(null)
      // runs after updateContent so that the audio view is left without a call.
      if (getActiveCall() == call || getCallCount() == 0)
      {
         updateContent(call);
         updateMenu(call);
         audioContent.setCall(null);
      }
   }
   
   @Override
   protected final void onCallRinging(SipCall call)
   {
      super.onCallRinging(call);
      
      callsList.refresh();
      updateButtons();
      if (getActiveCall() == call)
      {
         updateMenu(call);
      }
   }
   
   @Override
   protected final void onCallConfirmed(SipCall call)
   {
      super.onCallConfirmed(call);

      callsList.refresh();
      updateButtons();
      if (getActiveCall() == call) 
      {
         updateContent(call);
         updateMenu(call);
      }
   }
   
   @Override
   protected final void onCallVideoMode(SipCall call, int type)
   {
      super.onCallVideoMode(call, type);
      if (call == getActiveCall())
      {
         updateContent(call);
      }
   }
   
   @Override
   protected final void onMediaStateChanged(SipCall call, int type)
   {
      super.onMediaStateChanged(call, type);
      // A media change such as hold affects only the hold item and the audio or video choice, so
      // the rest of the menu is left as it is.
      if (getActiveCall() == call)
      {
         updateHoldMenu(call);
         updateContent(call);
      }
      callsList.refresh();
   }
   
   @Override
   protected final void onCallTransferTo(SipCall call, SipUri uri)
   {
      super.onCallTransferTo(call, uri);
      
      try
      {
         // A failed acceptTransfer is caught and ignored, and the call continues as before.
         getCallManager().acceptTransfer(call);
      }
      catch (Exception e)
      {
         // call transfer error
      }
   }
   
   @Override
   protected final void onCallTransferReplace(SipCall call, SipCall replace)
   {
      super.onCallTransferReplace(call, replace);
   }
   
   @Override
   protected final void onCallDtmf(SipCall call, String digits)
   {
      super.onCallDtmf(call, digits);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item)
   {
      switch (item.getItemId())
      {
         case R.id.calling_menu_mute:
         {
            VoipAudioHandler handler = getConferenceHandler();
            // The item updates itself right away, because the mute state is local to the audio
            // handler.
            handler.setMuted(!handler.isMuted());
            updateMuteMenu(getActiveCall());
            return true;
         }
         
         case R.id.calling_menu_hold:
         {
            try
            {
               SipCallsManager callManager = getCallManager();
               SipCall call = callManager.getActiveCall();
               
               // Hold is toggled on the manager's active call. Any exception, including one from a
               // missing active call, is caught, and the item is still reported as handled; the
               // menu catches up through onMediaStateChanged.
               callManager.setHold(call, !call.isOnHold());
            }
            catch (Exception e)
            {
            }
            return true;
         }
         
         case R.id.calling_menu_speaker:
         {
            VoipAudioHandler handler = getConferenceHandler();
            handler.setSpeaker(!handler.isSpeaker());
            updateSpeakerMenu(getActiveCall());
            return true;
         }
         
         case R.id.calling_menu_addcall:
         {
            openRestoreDialer();
            return true;
         }
         
         case R.id.calling_menu_transfer:
         {
            try
            {
               // Two selected calls are transferred to each other, one selected call starts a
               // transfer for that call, and no selection transfers the active call; more than two
               // selected calls do nothing.
               List<SipCall> toTransfer = callsList.getSelectedCalls();
               
               if (toTransfer.size() == 2)
               {
                  SipCall call1 = toTransfer.get(0);
                  SipCall call2 = toTransfer.get(1);
                  
                  Log2.info("CallingActivity: transfering calls: " + call1.getRemoteUri() + " and " + call2.getRemoteUri());
                  getCallManager().transferCalls(call1, call2);
               }
               else if (toTransfer.size() == 1)
               {
                  startCallTransfer(toTransfer.get(0));
               }
               else if (callsList.getSelectedCount() == 0)
               {
                  startCallTransfer(getCallManager().getActiveCall());
               }
               
            }
            catch (Exception e)
            {
            }
            return true;
         }
         
         case R.id.calling_menu_conference:
         {
            try
            {
               // An active conference is ended; otherwise more than one selected connected call
               // are joined, and failing that, all calls are joined.
               SipCall call = getCallManager().getActiveCall();
               if (call.isConference())
               {
                  getCallManager().endConference((SipConference) call);
               }
               else if (callsList.getSelectedConnectedCount() > 1)
               {
                  getCallManager().conferenceCalls(callsList.getSelectedConnectedCalls());
               }
               else
               {
                  getCallManager().conferenceAllCalls();
               }
            }
            catch (Exception e)
            {
            }
            return true;
         }
         
         case R.id.calling_menu_chat:
         {
            Intent intent = new Intent(this, MessagesActivity.class);
            // The active call's remote URI goes to the message screen as its address.
            intent.putExtra("EXTRA_ADDRESS", getActiveCall().getRemoteUri().toString());
            startActivity(intent);
            return true;
         }
         
         default:
            return super.onOptionsItemSelected(item);
      }
   }

   @Override
   public final void setup(BottomBar bar)
   {
      dialpadButton = (Button) bar.findViewById(R.id.btn_calling_dialpad);
      
      acceptButton = (Button) bar.findViewById(R.id.btn_calling_accept);
      acceptVideoButton = (Button) bar.findViewById(R.id.btn_calling_accept_video);
      endCallButton = (Button) bar.findViewById(R.id.btn_calling_endcall);
      moreButton = (Button) bar.findViewById(R.id.btn_calling_more);
   }

   @Override
   public final int[] getButtonIds() 
   {
      return callButtonIds;
   }
   
   @Override
   public final int getLayoutId()
   {
      return R.layout.bottom_bar_calling;
   }
   
   @Override
   public final void onButtonReleased(Button b)
   {
      switch (b.getId())
      {
         case R.id.btn_calling_dialpad:
            // The dialpad button toggles the pad, with a fade and an icon swap in each direction.
            if (isDialpadVisible()) hideDialpad(true);
            else if (!isDialpadVisible())
            {
               dialpad.setVisibility(View.VISIBLE);
               dialpad.startAnimation(fadeInAnimation);
               dialpadButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_btn_dialer_hide, 0, 0, 0);
            }
            break;

         case R.id.btn_calling_accept:
            // The boolean picks plain accept or accept with video.
            answerCall(getActiveCall(), false);
            break;

         case R.id.btn_calling_accept_video:
            answerCall(getActiveCall(), true);
            break;

         case R.id.btn_calling_endcall:
            // The dialpad is hidden without animation once the call is ended.
            endCall(getActiveCall());
            hideDialpad(false);
            break;

         case R.id.btn_calling_more:
            // Opening the options menu runs onPrepareOptionsMenu, which rebuilds the items for the
            // current active call.
            openOptionsMenu();
         default:
      }
   }
   
   @Override
   protected void onResume()
   {
      super.onResume();
      // The settings are read again on every resume, so changes to vibration or key tone apply
      // when the user comes back.
      AppSettings settings = VippieApplication.getSettings();
      dialpad.setVibrateEnabled(settings.isVibrationEnabled());
      dialpad.setSoundEnabled(settings.isKeyToneEnabled());
   }

   @Override
   public boolean onPrepareOptionsMenu(Menu menu)
   {
      // The menu reference is refreshed and the items rebuilt before every display, so the menu
      // never shows stale state.
      this.menu = menu;
      updateMenu(getActiveCall());
      return super.onPrepareOptionsMenu(menu);
   }
   
   /**
    * With more than one call, switching to the given call is the manager's task; with a single
    * call, its hold state is flipped. Exceptions are swallowed, and the buttons are refreshed only
    * when the call succeeds.
    */
   protected final void toggleHold(SipCall call)
   {
      try
      {
         SipCallsManager manager = getCallManager();
         if (manager.getCallCount() > 1)
         {
            manager.switchToCall(call);
         }
         else
         {
            manager.setHold(call, !call.isOnHold());
         }
         updateButtons();
      }
      catch (Exception e)
      {
      }
   }
}
