package prilano.dialer.service.xmpp;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvatra.util.Uri;

/**
 * URI whose scheme, reported by getScheme(), is "xmpp".
 */
public class XmppUri extends com.jalvatra.util.Uri {

    protected XmppUri() {
    }

    protected XmppUri(Parcel in) {
        super(in);
    }

    /**
     * Returns null for a null string; reuses an instance handed back by Uri.takeFromPool for this class, else
     * allocates a new one.
     */
    public static XmppUri parse(String uri) {
        if (uri == null) {
            return null;
        }

        XmppUri cachedUri = (XmppUri) Uri.takeFromPool(XmppUri.class);

        return (XmppUri) Uri.parse(uri, cachedUri == null ? new XmppUri() : cachedUri);
    }

    @Override
    public final String getScheme() {
        return "xmpp";
    }

    public int describeContents() {
        return super.describeContents();
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator CREATOR = new XmppUriCreator();
}
