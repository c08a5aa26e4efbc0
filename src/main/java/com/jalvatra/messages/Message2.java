/*
 * Holds one message: its id, thread id, peer address, body, date and a flag bit set. Bit 1 is read
 * by getUnreadFlag, bit 2 by isRead and markRead, and bit 4 by isSent and setSent.
 */
package com.jalvatra.messages;

import java.util.Date;

public class Message2 {

	private long id;
	private int threadId;
	private String address;
	private String body;
	private Date date;
	private int flags;
	
	protected Message2(long id, int threadId, String address, String body, Date date, int flags) {
		this.id = id;
		this.threadId = threadId;
		this.address = address;
		this.body = body;
		this.date = date;
		this.flags = flags;
	}

	public final long getId() {
		return this.id;
	}

	public final void setId(long id) {
		this.id = id;
	}

	public final void setDate(Date date) {
		this.date = date;
	}

	// flag 4 marks a sent message
	public final void setSent(boolean b) {
		if(b) {
			this.flags |= 4;
		} else {
			// Clearing with the complement of 4 keeps every other bit, so flags 6 becomes 2.
			this.flags &= ~4;
		}
	}

	public final int getThreadId() {
		return this.threadId;
	}

	public final String getAddress() {
		return this.address;
	}

	public final String getBody() {
		return this.body;
	}

	public final Date getDate() {
		return this.date;
	}

	public final int getFlags() {
		return this.flags;
	}

	// flag 2 marks a read message
	public final boolean isRead() {
		return(! ((this.flags & 2) == 0));
	}

	public final void markRead() {
		// Only sets bit 2; nothing in this class clears it again.
		this.flags |= 2;
	}

	public final boolean isSent() {
		return(! ((this.flags & 4) == 0));
	}

	public final int getUnreadFlag() {
		// Reduces bit 1 to 0 or 1, so flags 3 gives 1 and flags 6 gives 0.
		return((this.flags & 1) == 0 ? 0 : 1);
	}

	@Override
	public String toString() {
            return String.format("id: %d address: %s body: %s isRead: %b isSent: %b", Long.valueOf(this.id),
                    this.address, this.body, Boolean.valueOf(this.isRead()), Boolean.valueOf(this.isSent()));
	}
}
