/*
 * Stores chat messages in one SQLite table, conversations, and exposes it through a content
 * provider. URIs resolve to three shapes: the whole table, one row by numeric id, and
 * group_by_jid, which yields the newest message of each conversation. Each insert, update and
 * delete notifies observers of CONTENT_URI, and each query cursor watches its own URI, so open
 * lists reload after a write. The database helper is built in onCreate and opens the file on first
 * read or write.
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
import android.provider.BaseColumns;
import android.text.TextUtils;

/**
 * Provider for chat messages
 */
public class MessageProvider extends ContentProvider {

	public static final String AUTHORITY = "uz.muloqot.gap.MessageProvider";
	public static final String TABLE_NAME = "conversations";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
			+ "/" + TABLE_NAME);

	/**
	 * The outer table gets this alias so the group_by_jid subquery, which scans the same table as
	 * c, can refer to the outer row's jid.
	 */
	public static final String QUERY_ALIAS = "main_result";

	private static final int MESSAGES = 1;
	private static final int MESSAGE_ID = 2;
	private static final int GROUP_BY_JID = 3;

	private static final UriMatcher URI_MATCHER;

	static {
		URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
		URI_MATCHER.addURI(AUTHORITY, TABLE_NAME, MESSAGES);
		URI_MATCHER.addURI(AUTHORITY, TABLE_NAME + "/group_by_jid", GROUP_BY_JID);
		// The # wildcard matches digits only, so a MESSAGE_ID match guarantees that path segment 1
		// is a number, which query and whereForRow paste straight into SQL.
		URI_MATCHER.addURI(AUTHORITY, TABLE_NAME + "/#", MESSAGE_ID);
	}

	private SQLiteOpenHelper mOpenHelper;

	/**
	 * Columns names of the conversations table in the database. READ holds the delivery status of
	 * an outgoing row (0 not sent, 1 sent, 2 acked, 3 failed, 4 sending, 5 not archived) and the
	 * read flag of an incoming one (0 unread, 1 read).
	 */
	public static final class MessageConstants implements BaseColumns {

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.gap.conversations";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gap.conversations";

		public static final String DEFAULT_SORT_ORDER = "date ASC";

		public static final String JID = "jid";
		public static final String MESSAGE = "message";
		public static final String DATE = "date";
		public static final String FROM_ME = "from_me";
		public static final String READ = "read";
		public static final String PACKET_ID = "pid";
	}

	private static class MessageDatabaseHelper extends SQLiteOpenHelper {

		private static final String DATABASE_NAME = "messages.db";
		/**
		 * Raising this number runs onUpgrade, which drops the table and every stored message
		 * before recreating it.
		 */
		private static final int DATABASE_VERSION = 1;

		public MessageDatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
					+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ MessageConstants.JID + " TEXT, "
					+ MessageConstants.MESSAGE + " TEXT, "
					+ MessageConstants.DATE + " INTEGER, "
					+ MessageConstants.FROM_ME + " INTEGER, "
					+ MessageConstants.READ + " INTEGER, "
					+ MessageConstants.PACKET_ID + " TEXT);");
			// The jid index serves the per-conversation filters (jid=?) and the group_by_jid
			// subquery, which looks up the jid once for every outer row.
			db.execSQL("CREATE INDEX idx_conversations_jid ON " + TABLE_NAME + " ("
					+ MessageConstants.JID + ")");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}
	}

	@Override
	public boolean onCreate() {
		mOpenHelper = new MessageDatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
		qBuilder.setTables(TABLE_NAME + " " + QUERY_ALIAS);

		switch (URI_MATCHER.match(uri)) {
		case MESSAGES:
			break;

		case MESSAGE_ID:
			qBuilder.appendWhere(BaseColumns._ID + "=" + uri.getPathSegments().get(1));
			break;

		// Ties on date go to the larger _id, so exactly one row per jid survives; e.g. two
		// messages of one jid, both at date 100 with ids 7 and 9, leave only row 9.
		case GROUP_BY_JID:
			// One row per jid: the newest message of that conversation.
			qBuilder.appendWhere(BaseColumns._ID + "=(SELECT c." + BaseColumns._ID + " FROM "
					+ TABLE_NAME + " c WHERE c." + MessageConstants.JID + "=" + QUERY_ALIAS + "."
					+ MessageConstants.JID + " ORDER BY c." + MessageConstants.DATE + " DESC, c."
					+ BaseColumns._ID + " DESC LIMIT 1)");
			break;

		default:
			throw new IllegalArgumentException("Unknown URL " + uri);
		}

		// With no sort order from the caller, rows come oldest first by date; for group_by_jid
		// this lists conversations by their newest message, oldest conversation first.
		String orderBy = TextUtils.isEmpty(sortOrder) ? MessageConstants.DEFAULT_SORT_ORDER : sortOrder;

		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		Cursor ret = qBuilder.query(db, projection, selection, selectionArgs,
				null, null, orderBy);
		if (ret != null) {
			ret.setNotificationUri(getContext().getContentResolver(), uri);
		}

		return ret;
	}

	@Override
	public String getType(Uri url) {
		switch (URI_MATCHER.match(url)) {
		case MESSAGES:
		case GROUP_BY_JID:
			return MessageConstants.CONTENT_TYPE;

		case MESSAGE_ID:
			return MessageConstants.CONTENT_ITEM_TYPE;

		default:
			throw new IllegalArgumentException("Unknown URL");
		}
	}

	@Override
	public Uri insert(Uri url, ContentValues initialValues) {
		if (URI_MATCHER.match(url) != MESSAGES) {
			throw new IllegalArgumentException("Cannot insert into URL: " + url);
		}

		// With an empty set the insert still succeeds, because db.insert is given message as the
		// column to write as NULL; every other column is then NULL too.
		ContentValues values = initialValues != null ? new ContentValues(initialValues) : new ContentValues();

		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		long rowId = db.insert(TABLE_NAME, MessageConstants.MESSAGE, values);
		// db.insert returns -1 instead of throwing, so the failure is turned into SQLException
		// here, and observers are not notified.
		if (rowId < 0) {
			throw new SQLException("Failed to insert row into " + url);
		}

		notifyChange();

		// The result matches MESSAGE_ID, e.g. .../conversations/42 for row 42.
		return ContentUris.withAppendedId(CONTENT_URI, rowId);
	}

	@Override
	public int delete(Uri url, String where, String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count;

		// Deleting through group_by_jid is refused; only the whole table or one row can be
		// targeted. Observers are notified even when nothing was deleted.
		switch (URI_MATCHER.match(url)) {
		case MESSAGES:
			count = db.delete(TABLE_NAME, where, whereArgs);
			break;

		case MESSAGE_ID:
			count = db.delete(TABLE_NAME, whereForRow(url, where), whereArgs);
			break;

		default:
			throw new IllegalArgumentException("Cannot delete from URL: " + url);
		}

		notifyChange();

		return count;
	}

	@Override
	public int update(Uri url, ContentValues values, String where,
			String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count;

		switch (URI_MATCHER.match(url)) {
		case MESSAGES:
			count = db.update(TABLE_NAME, values, where, whereArgs);
			break;

		case MESSAGE_ID:
			count = db.update(TABLE_NAME, values, whereForRow(url, where), whereArgs);
			break;

		default:
			throw new UnsupportedOperationException("Cannot update URL: " + url);
		}

		notifyChange();

		return count;
	}

	/**
	 * The caller's where limited to the row of a /conversations/<id> URI (digits only).
	 */
	private static String whereForRow(Uri url, String where) {
		// For .../conversations/7 and where "read=0" the result is _id=7 AND (read=0); the
		// parentheses stop an OR in the caller's clause from escaping the row limit.
		String rowWhere = BaseColumns._ID + "=" + url.getPathSegments().get(1);
		return TextUtils.isEmpty(where) ? rowWhere : rowWhere + " AND (" + where + ")";
	}

	/**
	 * Observers of CONTENT_URI and of the URIs under it (rows, group_by_jid) hear every change.
	 */
	private void notifyChange() {
		getContext().getContentResolver().notifyChange(CONTENT_URI, null);
	}
}
