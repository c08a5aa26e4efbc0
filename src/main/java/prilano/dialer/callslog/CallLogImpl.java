package prilano.dialer.callslog;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.CallLog;

import com.jalvatra.calllog.CallLogEntry;
import com.jalvatra.calllog.CallLogListener;
import com.jalvatra.calllog.CallLogStore;
import com.jalvatra.sip.SipUri;

import prilano.dialer.DatabaseHelper;
import prilano.dialer.VippieApplication;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Call Log Implementation.
 *
 * <p>
 * This class encapsulates the handling of Call Log entries. This is a singleton, use the
 * {@link #getInstance()} method to obtain the instance.
 *
 * <p>
 * The Call Log implementation uses the SQLite database to store the entries.
 */
public class CallLogImpl implements CallLogStore {

	/**
	 * Column order matters because toCall reads the cursor by index: 0 id, 1 number, 2 type, 3
	 * duration, 4 date.
	 */
	private static final String[] PROJECTION = {
		"id", "number", "type", "duration", "date"
		};
	/**
	 * Dates are stored as text in this pattern, so "date desc" ordering sorts chronologically, and
	 * toCall must parse with the same pattern.
	 */
	private final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static CallLogImpl instance;
	private SQLiteDatabase database;
	private List listeners;

	/**
	 * Private so that getInstance is the only way to create the store; listeners and the database
	 * handle are set once here.
	 */
	private CallLogImpl() {
		listeners = new java.util.concurrent.CopyOnWriteArrayList();
		database = DatabaseHelper.getDatabase();
	}

	/**
	 * Builds an entry from the current cursor row. If the stored date text does not parse, the
	 * exception is swallowed and the entry keeps whatever date CallLogEntryImpl starts with.
	 */
	private CallLogEntry toCall(Cursor cursor) {
		EditableCallLogEntry call = new EditableCallLogEntry();
		call.setId(cursor.getLong(0));
		call.setNumber(cursor.getString(1));
		call.setType(cursor.getInt(2));
		call.setDuration(cursor.getInt(3));
		try {
			call.setDate(dateFormat.parse(cursor.getString(4)));
		} catch (ParseException e) {
		}
		return call;
	}

	/**
	 * Creation is guarded by the class lock, so concurrent first calls still produce a single
	 * instance.
	 */
	public static CallLogStore getInstance() {
		synchronized (CallLogImpl.class) {
			if (instance == null)
				instance = new CallLogImpl();
		}
		return instance;
	}

	/**
	 * Listeners are called synchronously on the caller's thread. A listener that adds or removes a
	 * listener during the callback would change the list mid-iteration.
	 */
	private void notifyListeners() {
		for (Iterator i = listeners.iterator(); i.hasNext();)
			((CallLogListener)i.next()).onCallLogChanged();
	}

	/**
	 * Adds a CallLogListener.
	 *
	 * <p>
	 * The method adds the specified CallLogListener to this Call Log object so that when
	 * changes to the Call Log occur, a notification is sent to the notification listener.
	 *
	 * @param listener the CallLogListener to add.
	 */
	@Override
	public final void addListener(CallLogListener listener) {
		listeners.add(listener);
	}

	/**
	 * Deletes an existing entry.
	 *
	 * @param entry entry to delete.
	 */
	@Override
	public final void deleteEntry(CallLogEntry entry) {
		// A null entry is ignored and no notification is sent.
		if (entry != null) {
			String id = String.valueOf(entry.getId());
			String[] command = { id };
			database.delete("calllog", "id = ?", command);
			notifyListeners();
		}

	}

	/**
	 * Adds a new call entry.
	 *
	 * <p>
	 * This method adds an entry to the Call Log.
	 *
	 * @param user call user.
	 * @param direction call direction.
	 * @param duration call duration.
	 * @param date call date.
	 */
	@Override
	public final void addCall(SipUri user, int direction, int duration, Date date) {

		// The call is always written to the local table first. Syncing to the system call log is
		// an extra step that never replaces the local insert.
		ContentValues values = new ContentValues();
		values.put("number", user.getUser());

		values.put("type", direction);
		values.put("duration", duration);
		values.put("date", dateFormat.format(date));
		database.insert("calllog", null, values);
		// Only phone-number URIs are copied to the system call log, and only when sync is enabled
		// in settings.
		if (user.isPhoneNumber() && VippieApplication.getSettings().isCallLogSyncEnabled()) { // try to sync this call to built in dialer
			ContentResolver resolver = VippieApplication.getResolver();
			values = new ContentValues();
			values.put(CallLog.Calls.NUMBER, user.getUser());
			// The system log takes epoch milliseconds, while the local table stores formatted
			// text.
			values.put(CallLog.Calls.DATE, date.getTime());
			values.put(CallLog.Calls.DURATION, duration);

			int mode;
			// Maps local directions (0 incoming, 1 outgoing, 2 missed) to platform call types. Any
			// other value is written as type 0.
			switch (direction) {
				case 0 :
					mode = CallLog.Calls.INCOMING_TYPE;
					break;
				case 1 :
					mode = CallLog.Calls.OUTGOING_TYPE;
					break;
				case 2 :
					mode = CallLog.Calls.MISSED_TYPE;
					break;
				default :
					mode = 0;
			}
			values.put(CallLog.Calls.TYPE, mode);
			// Marks the call as new, so the system dialer treats it as unseen.
			values.put(CallLog.Calls.NEW, 1);
			values.put(CallLog.Calls.CACHED_NAME, user.getDisplayName());
			resolver.insert(CallLog.Calls.CONTENT_URI, values);
		}
		
		notifyListeners();
	}

	@Override
	public final CallLogEntry[] getEntries() {
		// Distinct rows grouped by number give one row per number, so the array holds one entry
		// per number rather than every call.
		Cursor cursor = database.query(true, "calllog", PROJECTION, null, null, "number", null, "date desc", null);

		CallLogEntry[] ret = new CallLogEntry[cursor.getCount()];
		int i = 0;

		while (cursor.moveToNext() == true)
			ret[i++] = toCall(cursor);

		cursor.close();
		return ret;
	}

	/**
	 * Retrieves all calls by type.
	 *
	 * <p>
	 * This method retrieves all calls from the Call Log object that have the same call type
	 * as the specified call type.
	 *
	 * @param type type of calls you wish to retrieve.
	 * @return the retrieved Call Log entries, or null if there are none.
	 */
	@Override
	public final CallLogEntry[] getEntriesByType(int type, String filterNumber) {

		String where = "type = ?";
		String[] command;
		if (filterNumber != null) {
			where = where + " AND number LIKE ?";
			command = new String[] { String.valueOf(type), filterNumber };
		} else {
			command = new String[] { String.valueOf(type) };
		}

		// Type and filter are passed as bound arguments, never concatenated into the SQL.
		Cursor cursor = database.query(true, "calllog", PROJECTION, where, command, null, null, "date desc", null);

		// Stays null when nothing matches, as the doc says. The loop then does not run, so the
		// null array is never indexed.
		CallLogEntry[] ret = null;
		int i = 0;
		if (cursor.getCount() > 0) {
			ret = new CallLogEntry[cursor.getCount()];
		}

		while (cursor.moveToNext() == true)
			ret[i++] = toCall(cursor);

		cursor.close();
		return ret;
	}

	/**
	 * Retrieves all calls by number.
	 *
	 * <p>
	 * This method retrieves all calls from the Call Log object that have the same number as the
	 * one passed as parameter. If the number is null then all calls are retrieved.
	 *
	 * @param number the number you search for.
	 * @return the retrieved Call Log entries.
	 */
	@Override
	public final CallLogEntry[] getEntriesFor(String number) {
		CallLogEntry[] ret = null;
		if (number == null) {
			Cursor cursor = database.query(true, "calllog", PROJECTION, null, null, null, null, "date desc", null);

			ret = new CallLogEntry[cursor.getCount()];
			int i = 0;

			while (cursor.moveToNext() == true)
				ret[i++] = toCall(cursor);

			cursor.close();
		} else if (number != null) {
			String[] command = new String[] { String.valueOf(number) };
			// The number is matched with LIKE, so an exact number with no wildcards matches only
			// itself.
			Cursor cursor = database.query(true, "calllog", PROJECTION, "number LIKE ?", command, null, null, "date desc", null);

			ret = new CallLogEntry[cursor.getCount()];
			int i = 0;

			while (cursor.moveToNext() == true)
				ret[i++] = toCall(cursor);

			cursor.close();
		}
		return ret;
	}

	/**
	 * Deletes all calls by type.
	 *
	 * <p>
	 * This method deletes all calls from the Call Log that have the same call type
	 * as the specified call type.
	 *
	 * @param type type of calls you wish to delete.
	 */
	@Override
	public final void deleteEntriesByType(int type, String filterNumber) {

		String where = "type = ?";
		String[] command;
		if (filterNumber != null) {
			where = where + " AND number LIKE ?";
			command = new String[] { String.valueOf(type), filterNumber };
		} else {
			command = new String[] { String.valueOf(type) };
		}

		database.delete("calllog", where, command);

		notifyListeners();
	}

	/**
	 * Deletes all calls by number.
	 *
	 * <p>
	 * This method deletes all calls from the Call Log that have the same
	 * number as the specified number.  If the number is null then it will
	 * erase the entire call list.
	 *
	 * @param filterNumber the number you search for.
	 */
	@Override
	public final void deleteEntriesFor(String filterNumber) {
		// With a number, only matching rows are deleted with LIKE. With null, the whole table is
		// dropped and recreated.
		if (filterNumber != null) {
			String[] command = new String[] { String.valueOf(filterNumber) };
			database.delete("calllog", "number LIKE ?", command);
			notifyListeners();
		} else {
			// This schema must stay in step with PROJECTION and the columns written in addCall.
			// Recreating the table also restarts autoincrement ids.
			String CREATE_TABLE = "CREATE TABLE calllog (id integer primary key autoincrement, "
					+ "number text not null, type integer, duration integer, date text" + ");";
			database.execSQL("DROP TABLE IF EXISTS calllog");
			database.execSQL(CREATE_TABLE);
			notifyListeners();
		}
	}

	@Override
	public final void removeListener(CallLogListener listener) {
		listeners.remove(listener);
	}

}
