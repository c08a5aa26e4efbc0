/*
 * Keeps one shared, writable SQLite database for the dialer and defines its five tables: contacts,
 * call log, messages, XMPP messages and XMPP contacts. open() builds a private helper and caches
 * the writable database in a static field. getDatabase() then returns that handle until
 * closeDatabase() closes and clears it. SQLiteOpenHelper calls onCreate for a new file and
 * onUpgrade when the stored version is below VERSION, and both paths build tables through
 * createTables.
 */
package prilano.dialer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalvatra.util.Log2;

public final class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Raising this makes the next open run onUpgrade with the stored older value.
     */
    private static final int VERSION = 12;
    private static final String DATABASE_NAME = "data";
    /**
     * Null before open() and after closeDatabase(), so getDatabase() returns null in those states.
     */
    private static SQLiteDatabase database;

    /**
     * Names of the xmpp_contacts columns, in the order createTables declares them.
     */
    public static final String[] XMPP_CONTACT_COLUMNS =
                    new String[] { "id", "jid", "name",
                                   "last_presence_status" };

    private DatabaseHelper(final Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    public static SQLiteDatabase getDatabase() {
        return database;
    }

    public static void open(final Context context) {
        // Only the first call after start, or after closeDatabase(), opens the file; later calls
        // keep the cached handle and ignore their context.
        if (database == null) {
            database = new DatabaseHelper(context).getWritableDatabase();
        }
    }

    /**
     * The first three statements lack IF NOT EXISTS and fail on an existing table, so the recreate
     * path in onUpgrade drops all five tables before calling this.
     */
    private static void createTables(final SQLiteDatabase db) {
        db.execSQL("CREATE TABLE contacts (key text not null, sip_number text, sip_login text);");
        db.execSQL("CREATE TABLE calllog (id integer primary key autoincrement, number text not null, type integer, duration integer, date text);");
        db.execSQL("CREATE TABLE messages (id integer primary key autoincrement, address text not null, body text, status text, date date text, folder text);");
        db.execSQL("CREATE TABLE IF NOT EXISTS xmpp_messages (id integer primary key autoincrement, address text not null, body text, status text, date date text, folder text);");
        db.execSQL("CREATE TABLE IF NOT EXISTS xmpp_contacts (id integer primary key autoincrement, jid text unique not null, name text, last_presence_status text);");
    }

    public static void closeDatabase() {
        if (database != null) {
            database.close();
            database = null;
        }
    }

    @Override
    public final void onCreate(final SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public final void onUpgrade(final SQLiteDatabase db, final int oldVersion,
                                final int newVersion) {
        boolean recreate = false;

        if (oldVersion < 10) {
            recreate = true;
        } else {
            // The steps share one transaction. Any exception skips setTransactionSuccessful, so
            // ending the transaction rolls the steps back and the full recreate runs instead.
            try {
                db.beginTransaction();

                // Each step runs when the stored version is at or below its threshold: from 10
                // both steps run, from 11 only the xmpp tables are added, and from 12 neither
                // runs. This step discards existing messages rows.
                if (oldVersion <= 10 && newVersion > 10) {
                    db.execSQL("DROP TABLE IF EXISTS messages");
                    db.execSQL("CREATE TABLE messages (id integer primary key autoincrement, address text not null, body text, status text, date date text, folder text);");
                }

                if (oldVersion <= 11 && newVersion > 11) {
                    db.execSQL("CREATE TABLE IF NOT EXISTS xmpp_messages (id integer primary key autoincrement, address text not null, body text, status text, date date text, folder text);");
                    db.execSQL("CREATE TABLE IF NOT EXISTS xmpp_contacts (id integer primary key autoincrement, jid text unique not null, name text, last_presence_status text);");
                }

                db.setTransactionSuccessful();
            } catch (final Exception e) {
                Log2.error("VippieDatabase - Error while upgrading database - recreate needed");
                recreate = true;
            } finally {
                // Checked because the exception may come from beginTransaction itself, leaving no
                // transaction to end.
                if (db.inTransaction()) {
                    db.endTransaction();
                }
            }
        }

        // Runs after any rollback, outside the transaction, and drops contacts and calllog too, so
        // all stored data is discarded.
        if (recreate) {
            db.execSQL("DROP TABLE IF EXISTS contacts");
            db.execSQL("DROP TABLE IF EXISTS calllog");
            db.execSQL("DROP TABLE IF EXISTS messages");
            db.execSQL("DROP TABLE IF EXISTS xmpp_messages");
            db.execSQL("DROP TABLE IF EXISTS xmpp_contacts");
            createTables(db);
        }
    }
}
