package prilano.dialer.messages;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import prilano.dialer.DatabaseHelper;

import com.jalvatra.messages.Conversation;
import com.jalvatra.messages.Message2;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * Stores and retrieves instant messages from the database.
 */
public abstract class MessageRepository {
	private SQLiteDatabase database;
	private final DateFormat dateFormat;
	
	/**
	 * readMessage reads columns by these positions, so the order must stay id, address, body,
	 * status, date.
	 */
	private static final String[] projection = {"id", "address", "body", "status", "date", "folder"};
	
	protected MessageRepository() {
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		database = DatabaseHelper.getDatabase();
	}
	
	private Message2 readMessage(final Cursor cursor) {
		Date date;
		try {
			// An unparsable date leaves the message with a null date instead of failing the load.
			date = dateFormat.parse(cursor.getString(4));
		}
		catch (final ParseException e) {
			date = null;
		}
		// The thread id comes from the subclass, not the row, so every message read here belongs
		// to this repository's protocol.
		return new DbMessage(cursor.getLong(0), messageType(), cursor.getString(1), cursor.getString(2), date, cursor.getInt(3));
	}
	
	/**
	 * Retrieves messages from the database, using the provided WHERE clause.
	 * @param where WHERE clause to find messages with
	 * @param args arguments supporting the WHERE clause
	 * @return collection of messages
	 */
	private Vector queryMessages(final String where, final String[] args) {
		// Sorted oldest first so a conversation reads in sending order.
		final Cursor cursor = database.query(true, tableName(), projection, where, args, null, null, "date asc", null);
		final Vector messages = new Vector(cursor.getCount());
		while (cursor.moveToNext())
			messages.add(readMessage(cursor));
		cursor.close();
		return messages;
	}
	
	/**
	 * Removes unnecessary scheme prefix from the address.
	 */
	private String stripPrefix(final String address) {
		final String prefix = String.format("%s:", protocol());
		if (address.startsWith(prefix))
			return address.substring(prefix.length());
		else
			return address;
	}
	
	/**
	 * Adds a missing scheme prefix to the address.
	 */
	private String addPrefix(final String address) {
		final String prefix = String.format("%s:", protocol());
		if (address.startsWith(prefix))
			return address;
		else
			return String.format("%s%s", prefix, address);
	}
	
	/**
	 * Retrieves a message with the matching ID from the repository.
	 * @param id message identifier
	 * @return message
	 */
	public final Message2 findById(final long id) {
		Message2 result;
		final Vector messages = queryMessages("id = ?", new String[] {String.valueOf(id)});
		// Any count other than exactly one, including no match, yields null.
		if (messages.size() == 1)
			result = (Message2) messages.get(0);
		else
			result = null;
		return result;
	}
	
	/**
	 * Retrieves messages for the indicated address from the repository.
	 * @param address address message threads with
	 * @return complete message collection for the given address
	 */
	public final Vector findByAddress(final String address) {
		// Rows may be stored with or without the scheme prefix, so both forms are matched; for
		// "a@b" under xmpp the arguments are "a@b" and "xmpp:a@b".
		return queryMessages(String.format("%s = ? OR %s = ?", "address", "address"), new String[] {stripPrefix(address), addPrefix(address)});
	}

	/**
	 * Gets the supported instant message protocol.
	 */
	protected abstract String protocol();
	protected abstract String tableName();
	protected abstract int messageType();

	/**
	 * Saves a new message to the repository.
	 */
	public final Message2 insertMessage(final Message2 message) {
		final ContentValues args = new ContentValues();
		args.put("address", message.getAddress());
		args.put("body", message.getBody());
		args.put("status", message.getFlags());
		args.put("date", dateFormat.format(message.getDate()));
		// SQLite insert returns -1 on failure; callers treat a negative id as not saved.
		final long id = database.insert(tableName(), null, args);
		message.setId(id);
		return message;
	}

	/**
	 * Updates a message in the database.
	 * @param message message to be updated 
	 * @return number of updated messages
	 */
	public final int updateMessage(final Message2 message) {
		final ContentValues args = new ContentValues();
		args.put("address", message.getAddress());
		args.put("body", message.getBody());
		args.put("status", message.getFlags());
		args.put("date", dateFormat.format(message.getDate()));
		// Returns 0 when no row has this identifier.
		return database.update(
				tableName(),
				args,
				"id = ?",
				new String[] {
						String.valueOf(message.getId())});
	}
	
	/**
	 * Deletes a message from the repository.
	 * @param id message identifier
	 */
	public final void deleteById(final long id) {
		database.delete(
				tableName(),
				"id = ?",
				new String[] {
						String.valueOf(id)});
	}
	
	/**
	 * Deletes all messages with the indicated address from the repository.
	 * @param address address
	 */
	public final void deleteByAddress(final String address) {
		// A null address deletes nothing.
		if (address != null)
			database.delete(
					tableName(),
					String.format("%s = ? OR %s = ?", "address", "address"),
					new String[] {stripPrefix(address), addPrefix(address)});
	}

	/**
	 * Fetches a list of message threads by grouping messages with the same address together.
	 * @return threads collection
	 */
	public final Vector getThreads() {
		//NOTE: this gets rows grouped by distinct address but not necessarily the latest row of each address
		final Cursor cursor = database.query(true, tableName(), projection, null, null, "address", null, "date desc", null);
		final Vector threads;
		threads = new Vector(cursor.getCount());
		while (cursor.moveToNext()) {
			final String address = cursor.getString(1);
			// Rows with a null address are skipped so they never form a conversation.
			if (address != null)
				threads.add(new Conversation(findByAddress(address), messageType()));
		}
		cursor.close();
		return threads;
	}
}
