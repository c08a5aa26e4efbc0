/*
 * Holds one call-log record read through final getters; from outside, only setData changes it,
 * attaching a free object that callers read back with getData.
 */
package com.jalvatra.calllog;

import java.util.Date;

public class CallLogEntry {

	protected Long id;
	protected String address;
	protected int type;
	protected int status;
	protected Date date;
	protected int duration;
	protected Object data;
	
	/**
	 * Protected, so entries come from this package or from subclasses, which fill the fields
	 * directly.
	 */
	protected CallLogEntry() {}
	
	public final Long getId() {
		return(this.id);
	}
	
	public final void setData(final Object data) {
		this.data = data;
	}
	
	public final String getAddress() {
		return(this.address);
	}
	
	public final int getType() {
		return(this.type);
	}
	
	public final int getStatus() {
		return(this.status);
	}
	
	public final Date getDate() {
		return(this.date);
	}
	public final int getDuration() {
		return(this.duration);
	}
	
	public final Object getData() {
		return(this.data);
	}	
}
