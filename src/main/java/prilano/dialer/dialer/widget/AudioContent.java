/*
 * Shows one audio call: the remote party's name and photo plus a call timer, all colored by the
 * call's state. A caller passes the call to setCall and then calls updateView to redraw. The view
 * fields are looked up in onFinishInflate, so updateView works only after inflation and before
 * detach. Contact lookup and photo loading run only after setCall has received a different call
 * object, which needsRefresh tracks. A photo that arrives later goes through
 * AudioContentPhotoSetter, which sets it on contactImage on the handler thread.
 */
package prilano.dialer.dialer.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvatra.contacts.Contact;
import com.jalvatra.sip.SipCall;

import prilano.dialer.R;
import prilano.dialer.contacts.ContactsRepository;

import java.util.Calendar;

public class AudioContent extends CallingContent {
	@Override
	protected final int getLayoutId() {
		return R.layout.calling_audio_view;
	}

	public AudioContent(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

    /**
     * Package-visible so AudioContentPhotoSetter can set a late-arriving photo on it.
     */
    ImageView contactImage;
    private TextView nameText;
    private Chronometer timer;
    @SuppressWarnings("unused")
    private Contact contactInfo;
    private SipCall call;
    /**
     * Shared by every loadPhoto request of this view; it is cancelled on detach, and after that it
     * posts no more photos.
     */
    private AudioContentPhotoSetter imageCallback = new AudioContentPhotoSetter(this);
    private boolean needsRefresh;

    /**
     * Only a change of call object, compared by reference, schedules a new contact lookup; passing
     * the same call again keeps the name and photo already shown.
     */
    public final void setCall(final SipCall call) {
        if (this.call != call) {
            needsRefresh = true;
        }
        this.call = call;
    }
	
	public final void updateView() {
        // 0 hides the timer, 1 runs it, and 2 shows it frozen.
        int showTimer = 0;
        if (this.call != null) {
        	int nameTextColor = 0;
            switch (this.call.getState()) {
                case 4: // connected
                    showTimer = 1;
                    if (!this.call.isOnHold() && !this.call.isRemoteHold()) {
                    	nameTextColor = getResources().getColor(R.color.calling_info_active);
                    } else {
                    	nameTextColor = getResources().getColor(R.color.calling_info_held);
                    }
                    break;
                case 5: // ended
                	nameTextColor = getResources().getColor(R.color.calling_info_ended);
                	showTimer = 2;
                    break;
                default:
                	nameTextColor = getResources().getColor(R.color.calling_info_default);
                    break;
            }
            // Conference calls get a fixed label and the placeholder image, and the state color
            // worked out above is not applied to them.
            if (this.call.isConference()) {
            	this.nameText.setText(R.string.call_state_conference);
            	this.contactImage.setImageResource(R.drawable.calling_unknown_image);
                this.timer.stop();
                this.timer.setVisibility(View.GONE);
            } else {
                switch (showTimer) {
                    case 1: {
                        // Converts the call's wall-clock start time to the elapsedRealtime
                        // timeline that the Chronometer counts from. Example: a wall clock of
                        // 1,000,000 ms and an elapsedRealtime of 200,000 ms give an offset of
                        // 800,000, so a start at 970,000 becomes base 170,000 and the timer shows
                        // 0:30.
                        final long offset = Calendar.getInstance().getTimeInMillis() - SystemClock.elapsedRealtime();
                        this.timer.setBase(this.call.getStartTime() - offset);
                        this.timer.start();
                        this.timer.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 2: {
                        // Without a recorded elapsed time the base is left as it was, and stop
                        // freezes whatever the timer last showed.
                        if (this.call.hasElapsedTime()) {
                            final long offset = Calendar.getInstance().getTimeInMillis() - SystemClock.elapsedRealtime();
                            this.timer.setBase(this.call.getStartTime() - offset);
                        }
                        this.timer.stop();
                        this.timer.setVisibility(View.VISIBLE);
                        break;
                    }
                    default:
                        this.timer.stop();
                        this.timer.setVisibility(View.GONE);
                        break;
                }
                this.nameText.setTextColor(nameTextColor);
                this.timer.setTextColor(nameTextColor);
            }
            // The lookup runs once per new call, and needsRefresh is cleared first, so later
            // updates skip it even when no contact is found.
            if (this.needsRefresh && !this.call.isConference()) {
            	this.needsRefresh = false;
            	this.contactInfo = ContactsRepository.getInstance().findByNumber(this.call.getRemoteUri().getUser(), true);
                // A missing contact, or one with a negative id, counts as unknown: the remote
                // display name is shown, or the user part of the URI when there is no display
                // name.
                if (this.contactInfo == null || this.contactInfo.getId() < 0) {
                    String name = this.call.getRemoteUri().getDisplayName();
                    if (name == null) {
                        name = this.call.getRemoteUri().getUser();
                    }
                    this.nameText.setText(name);
                    this.contactImage.setImageResource(R.drawable.calling_unknown_image);
                } else {
                	final String name = this.contactInfo.getName();
                	this.nameText.setText(name);
                    // Either a bitmap comes back at once or null does; in the null case the
                    // placeholder stays until imageCallback delivers a photo.
                    final Bitmap bitmap = ContactsRepository.getInstance().loadPhoto(this.contactInfo, this.imageCallback);
                    if (bitmap != null) {
                    	this.contactImage.setImageBitmap(bitmap);
                    } else {
                        this.contactImage.setImageResource(R.drawable.calling_unknown_image);
                    }
                }
            }
        } else {
            // needsRefresh is left untouched, so a pending lookup still runs for the next non-null
            // call.
            this.contactInfo = null;
        }
    }
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		contactImage = (ImageView)findViewById(R.id.calling_image);
        timer = (Chronometer)findViewById(R.id.calling_timer);
        nameText = (TextView)findViewById(R.id.calling_name);
	}
	
	@Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        call = null;
        contactImage = null;
        nameText = null;
        timer.stop();
        timer = null;
        // Cancelling stops a photo that loads after detach from being posted to this view.
        imageCallback.cancel();
        imageCallback = null;
    }
}
