/*
 * Exposes one SQLite contacts table through the ContentProvider interface under AUTHORITY, where
 * the contacts path addresses all rows and contacts/<row id> addresses one. URI_MATCHER maps each
 * URI to CONTACTS or CONTACT_ID, and query, insert, delete, update and getType branch on that
 * code, rejecting any other URI. ContactDatabaseHelper opens contacts.db and builds the table and
 * its indexes. Every write ends in notifyChange, which throttles resolver notifications on
 * CONTENT_URI so bursts of writes produce few observer callbacks.
 */
package uz.muloqot.gap.data.model;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Handler;
import android.provider.BaseColumns;
import android.text.TextUtils;

import java.util.ArrayList;

import uz.muloqot.gap.util.GapLog;

/**
 * Provider for contacts
 */
public class ContactProvider extends ContentProvider {
	private static final String TAG = "gap.ContactProvider";

	public static final String AUTHORITY = "uz.muloqot.gap.ContactProvider";
	/**
	 * TABLE_NAME is a compile-time constant, so it is already available when this static field is
	 * built from it.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
			+ "/" + ContactProvider.TABLE_NAME);

	private static final int CONTACTS = 1;
	private static final int CONTACT_ID = 2;

	private static final UriMatcher URI_MATCHER;

	public static final String TABLE_NAME = "contacts";
	/**
	 * Alias given to the table in the FROM clause, so callers' selections may qualify columns as
	 * main_result.column.
	 */
	public static final String QUERY_ALIAS = "main_result";

	static {
		// NO_MATCH makes unregistered URIs return -1, which each operation sends to its default
		// branch; the # wildcard accepts only numeric segments, so CONTACT_ID URIs carry a
		// digit-only row id.
		URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
		URI_MATCHER.addURI(ContactProvider.AUTHORITY,
				ContactProvider.TABLE_NAME, CONTACTS);
		URI_MATCHER.addURI(ContactProvider.AUTHORITY,
				ContactProvider.TABLE_NAME + "/#", CONTACT_ID);
	}

	private SQLiteOpenHelper mOpenHelper;

	private static void infoLog(String data) {
	}

	/**
	 * Columns names of the contacts table in the database
	 */
	public static final class ContactConstants implements BaseColumns {

		/**
		 * MIME types that getType returns for the collection URI and for a single-row URI.
		 */
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.gap.contacts";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gap.contacts";

		/**
		 * Default collection ordering: higher status_mode first, then name ignoring case.
		 */
		public static final String DEFAULT_SORT_ORDER = "status_mode DESC, name COLLATE NOCASE";

		// names of the columns
		public static final String MULOQOT_ID = "muloqot_id";

		/**
		 * Inside this class CONTACT_ID is this column name, shadowing the provider's URI code of
		 * the same name.
		 */
		public static final String CONTACT_ID = "contact_id";
		public static final String NAME = "name";
		public static final String PHONE = "phone";
		public static final String AVATAR = "avatar";
		public static final String LAST_UPDATED = "last_updated";
		public static final String IS_BLOCKED = "is_blocked";
		public static final String STATUS_MODE = "status_mode";
		public static final String IS_MULOQOT_USER = "is_muloqot_user";
		public static final String STATUS_MESSAGE = "status_message";

		/**
		 * insert checks that each name in this list is present in its values; the list is empty,
		 * so no column is required.
		 */
		public static ArrayList<String> getRequiredColumns() {
			return new ArrayList<String>();
		}
	}

	/**
	 * Sends one change notification on CONTENT_URI; notifyChange either runs it directly or posts
	 * it to mNotifyHandler.
	 */
	private Runnable mNotifyChange = new Runnable() {

		@Override
		public void run() {
			getContext()
					.getContentResolver()
					.notifyChange(ContactProvider.CONTENT_URI, null);
		}
	};
	/**
	 * Built without a Looper argument, so it binds to the looper of the thread that constructs the
	 * provider, and delayed notifications run there.
	 */
	private Handler mNotifyHandler = new Handler();
	/**
	 * Wall-clock time of the previous notifyChange call, in milliseconds.
	 */
	long last_notify = 0;

	private static class ContactDatabaseHelper extends SQLiteOpenHelper {

		// database properties
		private static final String DATABASE_NAME = "contacts.db";
		private static final int DATABASE_VERSION = 1;

		public ContactDatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			String sqlString;
			try {

				// UNIQUE ON CONFLICT REPLACE on muloqot_id and contact_id means inserting a row
				// that repeats either value deletes the older row and adds a new one with a fresh
				// _id, rather than failing.
				sqlString = "CREATE TABLE "
						+ TABLE_NAME
						+ " ("
						+ BaseColumns._ID
						+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ ContactConstants.MULOQOT_ID
						+ " TEXT UNIQUE ON CONFLICT REPLACE, "
						+ ContactConstants.CONTACT_ID
						+ " TEXT UNIQUE ON CONFLICT REPLACE, "
						+ ContactConstants.NAME
						+ " TEXT, "
						+ ContactConstants.PHONE
						+ " TEXT, "
						+ ContactConstants.AVATAR
						+ " TEXT, "
						+ ContactConstants.LAST_UPDATED
						+ " TEXT, "
						+ ContactConstants.IS_BLOCKED
						+ " INTEGER, "
						+ ContactConstants.STATUS_MODE
						+ " INTEGER, "
						+ ContactConstants.IS_MULOQOT_USER
						+ " INTEGER, "
						+ ContactConstants.STATUS_MESSAGE + " TEXT);";

				db.execSQL(sqlString);

				// Indexes on name and status_mode match the two columns of the default sort order.
				sqlString = "CREATE INDEX idx_roster_alias ON "
						+ TABLE_NAME
						+ " ("
						+ ContactConstants.NAME
						+ ")";
				db.execSQL(sqlString);

				sqlString = "CREATE INDEX idx_roster_status ON "
						+ TABLE_NAME
						+ " ("
						+ ContactConstants.STATUS_MODE
						+ ")";
				db.execSQL(sqlString);

				infoLog("Table for contacts created");
			} catch (SQLException ex) {
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			infoLog("onUpgrade: from " + oldVersion + " to " + newVersion);

			// Upgrading discards all stored contacts: the table is dropped and then rebuilt empty
			// by onCreate.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);

			GapLog.d("ContactProvider", "Table for contacts updated");

		}
	}

	@Override
	public boolean onCreate() {
		// Only builds the helper; the database file is opened on the first getReadableDatabase or
		// getWritableDatabase call.
		mOpenHelper = new ContactDatabaseHelper(getContext());

		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();

		String groupBy = null;
		switch (URI_MATCHER.match(uri)) {
		case CONTACTS:
			qBuilder.setTables(TABLE_NAME + " " + QUERY_ALIAS);
			break;

		case CONTACT_ID:
			qBuilder.setTables(TABLE_NAME + " " + QUERY_ALIAS);
			// Restricts the query to the row whose _id equals the second path segment, e.g.
			// contacts/42 gives _id=42.
			qBuilder.appendWhere(ContactConstants._ID + "=");
			qBuilder.appendWhere(uri.getPathSegments().get(1));
			break;

		default:
			throw new IllegalArgumentException("Unknown URL " + uri);
		}

		String orderBy;
		// The default order applies only to the collection URI with no sort given; a single-row
		// query passes its sortOrder through unchanged, even when it is empty.
		if (TextUtils.isEmpty(sortOrder)
				&& URI_MATCHER.match(uri) == CONTACTS) {
			orderBy = ContactConstants.DEFAULT_SORT_ORDER;
		} else {
			orderBy = sortOrder;
		}

		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		Cursor ret = qBuilder.query(db, projection, selection, selectionArgs,
				groupBy, null, orderBy);
		if (ret != null) {
			// Ties the cursor to the request URI so change notifications for that URI mark it for
			// reloading.
			ret.setNotificationUri(getContext().getContentResolver(), uri);
		}

		return ret;
	}

	@Override
	public String getType(Uri url) {

		String type;

		switch (URI_MATCHER.match(url)) {
		case CONTACTS:
			type = ContactConstants.CONTENT_TYPE;
			break;

		case CONTACT_ID:
			type = ContactConstants.CONTENT_ITEM_TYPE;
			break;

		default:
			throw new IllegalArgumentException("Unknown URL");
		}

		return type;
	}

	@Override
	public Uri insert(Uri url, ContentValues initialValues) {

		// Only the collection URI accepts inserts; a row URI is rejected.
		if (URI_MATCHER.match(url) != CONTACTS) {
			throw new IllegalArgumentException("Cannot insert into URL: " + url);
		}

		ContentValues values;
		if (initialValues != null) {
			// Copies the caller's values so the check and insert work on a separate object.
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}

		for (String colName : ContactConstants.getRequiredColumns()) {
			if (!values.containsKey(colName)) {
				throw new IllegalArgumentException("Missing column: " + colName);
			}
		}

		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		// MULOQOT_ID is the null-column hack: with empty values SQLite still receives a valid
		// INSERT that sets that column to NULL.
		long rowId = db.insert(TABLE_NAME, ContactConstants.MULOQOT_ID, values);
		// SQLiteDatabase.insert returns -1 on failure, which is turned into an exception here.
		if (rowId < 0) {
			throw new SQLException("Failed to insert row into " + url);
		}

		// The returned URI is CONTENT_URI plus the new _id, e.g. contacts/17.
		Uri contactUri = ContentUris.withAppendedId(ContactProvider.CONTENT_URI,
				rowId);
		notifyChange();

		return contactUri;
	}

	@Override
	public int delete(Uri url, String where, String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count;

		switch (URI_MATCHER.match(url)) {
		case CONTACTS:
			// where and whereArgs pass straight through; a null or empty where deletes every row.
			count = db.delete(TABLE_NAME, where, whereArgs);
			break;

		case CONTACT_ID:
			String segment = url.getPathSegments().get(1);
			// The row id from the path is ANDed with any caller filter, e.g. contacts/5 with
			// name=? gives _id=5 AND (name=?).
			if (TextUtils.isEmpty(where)) {
				where = ContactConstants._ID + "=" + segment;
			} else {
				where = ContactConstants._ID + "=" + segment + " AND (" + where
						+ ")";
			}
			count = db.delete(TABLE_NAME, where, whereArgs);
			break;

		default:
			throw new IllegalArgumentException("Cannot delete from URL: " + url);
		}

		// Observers are notified even when no row was deleted.
		notifyChange();

		return count;
	}

	@Override
	public int update(Uri url, ContentValues values, String where,
			String[] whereArgs) {
		final int code = URI_MATCHER.match(url);
		int count;

		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

		switch (code) {
		case CONTACTS:
			// Applies the caller's where to the whole table; an empty where updates every row.
			count = db.update(TABLE_NAME, values, where, whereArgs);
			break;

		case CONTACT_ID:
			final String segment = url.getPathSegments().get(1);
			// A non-numeric segment throws NumberFormatException. As in delete, the row id is
			// combined with any caller filter through AND.
			long rowId = Long.parseLong(segment);
			count = db.update(TABLE_NAME, values, ContactConstants._ID + "=" + rowId
					+ (TextUtils.isEmpty(where) ? "" : " AND (" + where + ")"), whereArgs);
			break;

		default:
			throw new UnsupportedOperationException("Cannot update URL: " + url);
		}

		notifyChange();

		return count;
	}

	private void notifyChange() {
		// Drops any pending delayed notification first, so at most one is queued.
		mNotifyHandler.removeCallbacks(mNotifyChange);
		long ts = System.currentTimeMillis();
		// Example: a write 600 ms after the previous call notifies at once; one 100 ms after
		// schedules notification 200 ms later, and a further write inside that window cancels and
		// reschedules it.
		if (ts > last_notify + 500) {
			mNotifyChange.run();
		} else {
			mNotifyHandler.postDelayed(mNotifyChange, 200);
		}
		// Updated on every call, deferred or not, so writes arriving under 500 ms apart keep
		// postponing the notification until 200 ms after the last one.
		last_notify = ts;
	}

	@SuppressWarnings("unused")
	private void deleteAll() {
		// SQLiteDatabase.delete treats an empty where as no filter, so every row is removed.
		delete(ContactProvider.CONTENT_URI, "", new String[] {});
	}
}
