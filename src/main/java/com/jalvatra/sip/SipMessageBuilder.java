package com.jalvatra.sip;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Wraps a text in a message/cpim envelope (RFC 3862) that carries the sender and the time.
 */
public class SipMessageBuilder {

	public SipMessage build(SipUri to, SipUri from, Date date, String text) {
		// The formatter is created on each call and set to UTC, so the literal 'Z' is correct.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		StringBuilder body = new StringBuilder();
		if (from != null) {
			body.append("From: <").append(from.toUriString()).append(">\r\n");
		}
		body.append("To: <").append(to.toUriString()).append(">\r\n");
		// The blank line ends the message headers. The one after Content-Type ends the content
		// headers before the text.
		body.append("DateTime: ").append(format.format(date)).append("\r\n\r\n");
		body.append("Content-Type: text/plain;charset=utf-8\r\n\r\n");
		body.append(text);
		// The id is null because the stack has not assigned one yet.
		return new SipMessage("message/cpim", to, null, body.toString());
	}
}
