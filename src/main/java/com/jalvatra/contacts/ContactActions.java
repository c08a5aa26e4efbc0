/*
 * Android-facing contact operations: building Intents to add, pick, view or edit contacts, looking
 * them up, deleting, listing and saving them, and registering ContactListener callbacks.
 */
package com.jalvatra.contacts;

import android.content.Intent;
import android.graphics.Bitmap;

import prilano.dialer.util.BitmapCallback;

public interface ContactActions {

	Intent createAddIntent();
	Intent createPickIntent();
	Intent createViewIntent(final Contact contact);
	Intent createEditIntent(final Contact item);
	
	String getIntentKey(final String field);
	
	Bitmap loadPhoto(final Contact contact, final BitmapCallback callback);
	
	/**
	 * The boolean chooses whether the photo is loaded along with the contact.
	 */
	Contact findByNumber(final String s, boolean loadPhoto);
	Contact findById(final long id, boolean loadPhoto);
	
	boolean deleteContact(final Contact item);
	Contact[] getAll();
	Contact getInsertedContact();
	void saveContact(final Contact contact);
	
	void addListener(final ContactListener l);
	void removeListener(final ContactListener l);
}
