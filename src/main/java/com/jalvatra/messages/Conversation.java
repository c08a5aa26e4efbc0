/*
 * Wraps a Vector of Message2 objects as one conversation whose title is the first message's
 * address, and reports whether any message is unread, caching that answer the first time it is
 * computed.
 */
package com.jalvatra.messages;

import java.util.Vector;

public final class Conversation {

	private Vector messages;
	private String title;
	private int type;
	private Object data;
	private Boolean unreadCache;
	
	public Conversation(Vector messages, int type) {
		this.messages = messages;
		this.type = type;
		// A null or empty list gives the title Error.
		if(messages != null && messages.size() > 0) {
			this.title = ((Message2)this.messages.get(0)).getAddress();
		} else {
			this.title = "Error";
		}
	}

	public final Message2 getLastMessage() {
		// Null when there are no messages.
		return(this.messages != null && this.messages.size() > 0 ? (Message2)this.messages.get(this.messages.size() - 1) : null);
	}
	
	public final void setData(final Object data) {
		this.data = data;
	}
	
	public final int getMessageCount() {
		return(this.messages != null ? this.messages.size() : 0);
	}
	
	public final String getTitle() {
		return(this.title);
	}
	
	public final int getType() {
		return(this.type);
	}
	
	public final Object getData() {
		return(this.data);
	}
	
	public final boolean hasUnread() {
		// A message counts as unread when both its unread-flag bit 1 and its read bit 2 are clear.
		// With five messages the index pairs checked are 0 and 4, then 1 and 3, then 2 twice. An
		// empty list skips the loop and gives false.
		boolean res;
		if(this.unreadCache == null) {
			res = false;
			// scan from both ends towards the middle
			for(int i = 0, k = this.messages.size() - 1;i <= k;) {
				Message2 m = (Message2)this.messages.get(i);
				if(m.getUnreadFlag() == 0 && m.isRead() == false) {
					res = true;
					break;
				}
	
				m = (Message2)this.messages.get(k);
				if(m.getUnreadFlag() == 0 && m.isRead() == false) {
					res = true;
					break;
				}

				k--;
				i++;
			}

			this.unreadCache = new Boolean(res);
		} else {
			res = this.unreadCache.booleanValue();
		}
		return(res);
	}
}
