/*
 * Parcelable creator behind XmppContact.CREATOR that rebuilds contacts through the Parcel
 * constructor and allocates typed arrays.
 */
package prilano.dialer.service.xmpp;

import android.os.Parcel;
import android.os.Parcelable;

final class XmppContactCreator implements Parcelable.Creator {
    public final Object[] newArray(int size) {
        return new XmppContact[size];
    }

    public final Object createFromParcel(Parcel source) {
        return new XmppContact(source);
    }
}
