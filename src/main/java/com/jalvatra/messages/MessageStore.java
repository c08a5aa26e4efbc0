/*
 * Storage contract for Message2 objects: save, fetch, update and delete them, list them by type or
 * by thread and location, and register MessageListener callbacks.
 */
package com.jalvatra.messages;

import java.util.Vector;

public interface MessageStore {

	Message2 saveMessage(final Message2 message);
	Message2 getMessageById(final long id);
	
	void updateMessage(final Message2 message);
	void deleteMessage(int type, long id);
	
	Vector getMessages(final int type);
	
	Vector getConversation(final int threadId, final String location);
	
	void deleteConversation(int threadId, final String location);
	
	void addListener(final MessageListener l);
	void removeListener(final MessageListener l);
}
