/*
 * Parcelable creator for XmppUri that rebuilds instances through the protected Parcel constructor
 * and allocates typed arrays.
 */
package prilano.dialer.service.xmpp;

import android.os.Parcel;
import android.os.Parcelable;

final class XmppUriCreator implements Parcelable.Creator {
    public final Object[] newArray(int size) {
        return new XmppUri[size];
    }

    public final Object createFromParcel(Parcel source) {
        return new XmppUri(source);
    }
}
