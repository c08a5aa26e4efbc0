/*
 * Unmarshals parcels into base Uri objects and makes Uri arrays for the Parcelable machinery.
 */
package com.jalvatra.util;

import android.os.Parcel;
import android.os.Parcelable;

final class UriCreator implements Parcelable.Creator {
	public final Object createFromParcel(Parcel in) {
		return new Uri(in);
	}

	public final Object[] newArray(int size) {
		return new Uri[size];
	}
}
