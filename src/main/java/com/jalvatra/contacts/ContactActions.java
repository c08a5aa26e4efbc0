package com.jalvatra.contacts;

import android.content.Intent;
import android.graphics.Bitmap;

import prilano.dialer.util.BitmapCallback;

/**
 * Contact lookup, selection and the Android intents for contacts.
 */
public interface ContactActions {

	Intent createAddIntent();
	Intent createPickIntent();
	Intent createViewIntent(final Contact contact);
	Intent createCallIntent(final Contact item);
	
	String formatNumber(final String s);
	
	/**
	 * Returns a bitmap and also takes a callback.
	 */
	Bitmap loadPhoto(final Contact contact, final BitmapCallback callback);
	
	Contact findByNumber(final String s, boolean loadPhoto);
	Contact findById(final long id, boolean loadPhoto);
	
	boolean contains(final Contact item);
	Contact[] getAll();
	Contact getSelected();
	void setSelected(final Contact contact);
	
	void addListener(final ContactListener l);
	void removeListener(final ContactListener l);
}
