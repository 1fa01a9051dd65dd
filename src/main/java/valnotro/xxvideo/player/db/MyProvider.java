/*
 * Exposes three SQLite tables (playlists, favorites and last-viewed tracks) through a
 * ContentProvider under one authority. Each call matches the URI to a table, in whole-table or
 * single-row form, and turns a trailing numeric segment into an extra WHERE condition. It then
 * runs on the AppDB helper's database and notifies observers of the URI after deletes, updates and
 * successful inserts. query registers that same URI on the returned cursor, so observers of that
 * cursor are told when those writes happen. The database and all three tables are created on first
 * use at version 1.
 */
package valnotro.xxvideo.player.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;

public class MyProvider extends ContentProvider {

	private static final String _ID = "_id";
	private static final String TRACK_ID = "track_id";
	/**
	 * Table names double as URI path segments, so renaming one changes both the schema and the
	 * public URIs.
	 */
	private static final String TABLE_FAVORITE = "table_favorite";
	private static final String TABLE_LAST_VIEW = "table_last_view";
	private static final String TABLE_PLAYLIST = "table_playlist";



	private static final String TAG = "AppProvider";



	/**
	 * Match codes returned by sUriMatcher: odd codes address a whole table, even codes a single
	 * row.
	 */
	public static final int ALL_FAVORITE = 1;
    public static final int SINGLE_FAVORITE = 2;
    public static final int ALL_PLAYLIST = 3;
    public static final int SINGLE_PLAYLIST = 4;
    public static final int ALL_LAST_VIEW = 5;
    public static final int SINGLE_LAST_VIEW = 6;


    public static final String AUTHORITY = "valnotro.xxvideo.player.authorities_my_provider";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/");

    public static final Uri PLAYLIST_URI = Uri.parse(CONTENT_URI + TABLE_PLAYLIST);
    public static final Uri FAVORITE_URI = Uri.parse(CONTENT_URI + TABLE_FAVORITE);
    public static final Uri LAST_VIEW_URI = Uri.parse(CONTENT_URI + TABLE_LAST_VIEW);


    private static final UriMatcher sUriMatcher;
    private AppDB mDatabase;
    
    static {
    	// '#' accepts only a numeric segment, so a path like table_favorite/abc matches nothing
    	// and every method throws IllegalArgumentException for it.
    	sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI(AUTHORITY, TABLE_FAVORITE, ALL_FAVORITE);
        sUriMatcher.addURI(AUTHORITY, TABLE_FAVORITE + "/#", SINGLE_FAVORITE);
        sUriMatcher.addURI(AUTHORITY, TABLE_PLAYLIST, ALL_PLAYLIST);
        sUriMatcher.addURI(AUTHORITY, TABLE_PLAYLIST + "/#", SINGLE_PLAYLIST);
        sUriMatcher.addURI(AUTHORITY, TABLE_LAST_VIEW, ALL_LAST_VIEW);
        sUriMatcher.addURI(AUTHORITY, TABLE_LAST_VIEW + "/#", SINGLE_LAST_VIEW);
    }
    
    @Override
    public String getType(Uri uri) {
        final String type;
        // Directory types for whole tables and item types for single rows; any other URI is
        // rejected.
        switch (sUriMatcher.match(uri)) {
            case ALL_FAVORITE:
                type = "vnd.android.cursor.dir/vnd.sampledev.all_favorite";
                break;
            case SINGLE_FAVORITE:
                type = "vnd.android.cursor.item/vnd.sampledev.single_favorite";
                break;
            case ALL_PLAYLIST:
                type = "vnd.android.cursor.dir/vnd.sampledev.all_playlist";
                break;
            case SINGLE_PLAYLIST:
                type = "vnd.android.cursor.item/vnd.sampledev.single_playlist";
                break;
            case ALL_LAST_VIEW:
                type = "vnd.android.cursor.dir/vnd.sampledev.all_last_view";
                break;
            case SINGLE_LAST_VIEW:
                type = "vnd.android.cursor.item/vnd.sampledev.single_last_view";
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        return type;
    }

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String where;
		String TABLE;
        switch (sUriMatcher.match(uri)) {
            case ALL_FAVORITE:
            	TABLE = TABLE_FAVORITE;
                break;
            case SINGLE_FAVORITE:
                // For favorites, the trailing number is compared with track_id, not _id, and is
                // ANDed onto any caller selection. For example, table_favorite/42 with selection
                // "type='a'" deletes where type='a' AND track_id = 42.
                String id = uri.getLastPathSegment();
                TABLE = TABLE_FAVORITE;
                if (TextUtils.isEmpty(selection)) {
                    where = TRACK_ID + " = " + id;
                } else {
                    where = selection + " AND " + TRACK_ID + " = " + id;
                }
                selection = where;
                break;
            case ALL_PLAYLIST:
            	TABLE = TABLE_PLAYLIST;
                break;
            case SINGLE_PLAYLIST:
                // Playlist rows are addressed by their _id.
                String idPlay = uri.getLastPathSegment();
                TABLE = TABLE_PLAYLIST;
                if (TextUtils.isEmpty(selection)) {
                    where = _ID + " = " + idPlay;
                } else {
                    where = selection + " AND " + _ID + " = " + idPlay;
                }
                selection = where;
                break;
            case ALL_LAST_VIEW:
            	TABLE = TABLE_LAST_VIEW;
                break;
            case SINGLE_LAST_VIEW:
                // Last-view rows are addressed by track_id here.
                String idLAST_VIEW = uri.getLastPathSegment();
                TABLE = TABLE_LAST_VIEW;
                if (TextUtils.isEmpty(selection)) {
                    where = TRACK_ID + " = " + idLAST_VIEW;
                } else {
                    where = selection + " AND " + TRACK_ID + " = " + idLAST_VIEW;
                }
                selection = where;
                break;
            default:
				throw new IllegalArgumentException("Wrong URI: " + uri);
        }
        SQLiteDatabase db = mDatabase.getWritableDatabase();
        int cnt = db.delete(TABLE, selection, selectionArgs);
        // Observers are notified even when cnt is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return cnt;
	}

	@Override
	public boolean onCreate() {
		Log.d(TAG, "on create DB");
		// Only constructs the helper. The database file is opened lazily on the first
		// getWritableDatabase or getReadableDatabase call.
		mDatabase = new AppDB(getContext());
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		
		Uri itemUri = null;
		String table = null;
		// Null values are rejected before the database is opened.
		if (values == null) {
			throw new NullPointerException();
		}
		SQLiteDatabase db = mDatabase.getWritableDatabase();
		// Single-row URIs insert into the same table as whole-table ones. The trailing id is
		// ignored, and the row gets a new _id.
		switch (sUriMatcher.match(uri)) {		
		case ALL_FAVORITE:
			table = TABLE_FAVORITE;
			break;
		case SINGLE_FAVORITE:
			table = TABLE_FAVORITE;
			break;
		case ALL_PLAYLIST:
			table = TABLE_PLAYLIST;
			break;
		case SINGLE_PLAYLIST:
			table = TABLE_PLAYLIST;
			break;
		case ALL_LAST_VIEW:
			table = TABLE_LAST_VIEW;
			break;
		case SINGLE_LAST_VIEW:
			table = TABLE_LAST_VIEW;
			break;
		default:
			throw new IllegalArgumentException("Invalid Uri: " + uri);	
		}
			
		long rowId = db.insert(table, null, values);
		// SQLiteDatabase.insert returns -1 on failure; in that case no notification is sent and
		// null is returned. On success the result is the table URI plus the new row id, for
		// example .../table_playlist/7.
		if (rowId > 0) {
			itemUri = ContentUris.withAppendedId(Uri.parse(CONTENT_URI + table), rowId);
			getContext().getContentResolver().notifyChange(uri, null);
			Log.i(TAG, "INSERTED");
		} else {
			Log.i(TAG, "NOT INSERTED");
		}
		return itemUri;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		 SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		 String table = null;
		 String _Id = null;
		 switch (sUriMatcher.match(uri)) {
		 case ALL_FAVORITE:
			table = TABLE_FAVORITE;
			break;
		 case SINGLE_FAVORITE:
			table = TABLE_FAVORITE;
			 // Every single-row query filters on _id, for all three tables.
			 _Id = uri.getLastPathSegment();
			 queryBuilder.appendWhere(_ID + " =" + _Id);
			break;
		 case ALL_PLAYLIST:
			table = TABLE_PLAYLIST;
			break;
		 case SINGLE_PLAYLIST:
			table = TABLE_PLAYLIST;
			 _Id = uri.getLastPathSegment();
			 queryBuilder.appendWhere(_ID + " =" + _Id);
			break;
		 case ALL_LAST_VIEW:
			 table = TABLE_LAST_VIEW;
			break;
		 case SINGLE_LAST_VIEW:
			table = TABLE_LAST_VIEW;
			 _Id = uri.getLastPathSegment();
			 queryBuilder.appendWhere(_ID + " =" + _Id);
			break;
		 default:
			throw new IllegalArgumentException("Invalid Uri: " + uri);
		 }
		 Log.i("query", table);
		 // Selection details are logged only when both selection and selectionArgs are non-null.
		 if(selection != null && selectionArgs != null) {
			Log.i("query", selection);
			Log.i("query", Arrays.toString(selectionArgs));
		 }
		 queryBuilder.setTables(table);
		 SQLiteDatabase db = mDatabase.getReadableDatabase();
		 Cursor c = queryBuilder.query(db, projection, selection,
		 selectionArgs, null, null, sortOrder);
		 // Ties the cursor to the requested URI so notifyChange calls on it reach this cursor's
		 // observers.
		 c.setNotificationUri(getContext().getContentResolver(), uri);
		 return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		String where;
        // Defaults to favorites, so both favorite cases need not set it.
        String TABLE = TABLE_FAVORITE;
        switch (sUriMatcher.match(uri)) {
            case ALL_FAVORITE:
                break;
            case SINGLE_FAVORITE:
                // Single favorites are matched on track_id and ANDed with any caller selection.
                String id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    where = TRACK_ID + " = " + id;
                } else {
                    where = selection + " AND " + TRACK_ID + " = " + id;
                }
                selection = where;
                break;
            case ALL_PLAYLIST:
            	TABLE = TABLE_PLAYLIST;
                break;
            case SINGLE_PLAYLIST:
            	TABLE = TABLE_PLAYLIST;
                String idPlay = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    where = _ID + " = " + idPlay;
                } else {
                    where = selection + " AND " + _ID + " = " + idPlay;
                }
                selection = where;
                break;
            case ALL_LAST_VIEW:
            	TABLE = TABLE_LAST_VIEW;
                break;
            case SINGLE_LAST_VIEW:
                // Last-view rows are matched on _id in update.
                String idHistory = uri.getLastPathSegment();
                TABLE = TABLE_LAST_VIEW;
                if (TextUtils.isEmpty(selection)) {
                    where = " " + _ID + " = " + idHistory;
                } else {
                    where = selection + " AND " + _ID + " = " + idHistory;
                }
                selection = where;
                break;
            default:
				throw new IllegalArgumentException("Wrong URI: " + uri);
        }

        SQLiteDatabase db = mDatabase.getWritableDatabase();
		// Returns the number of rows changed and notifies observers even when it is 0.
		int cnt = db.update(TABLE, values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return cnt;
	}
	
	//Inner class AppDB
    private static class AppDB extends SQLiteOpenHelper {
    	
        public static final String DATABASE_NAME = "db_watch_video";
        /**
         * Raising DATABASE_VERSION makes existing installs run onUpgrade on next open.
         */
        public static final int DATABASE_VERSION = 1;

        public AppDB(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
			// IF NOT EXISTS lets this run again on an existing database without error. It only
			// adds missing tables and leaves existing ones unchanged.
			db.execSQL("CREATE TABLE IF NOT EXISTS " +
                    TABLE_PLAYLIST + " ( "
            		+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," 
            		+ "playlist_name VARCHAR UNIQUE);");	

			db.execSQL("CREATE TABLE IF NOT EXISTS " +
                    TABLE_FAVORITE + " ( "
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            		+ "position_video INTEGER DEFAULT 0, "
					+ "position_playlist INTEGER DEFAULT 0, "
					+ "other VARCHAR, "
            		+ "playlist_name VARCHAR, "
            		+ "type VARCHAR, "
            		+ "channel_id VARCHAR, "
            		+ "channel_title VARCHAR, "
            		+ "track_id VARCHAR, "
            		+ "track_name VARCHAR, "
            		+ "track_duration VARCHAR, "
            		+ "stream VARCHAR, "
            		+ "artwork VARCHAR, "
            		+ "publishedAt VARCHAR, "
            		+ "date_added DATETIME DEFAULT CURRENT_TIMESTAMP);");   

			db.execSQL("CREATE TABLE IF NOT EXISTS " +
                    TABLE_LAST_VIEW + " ( "
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "other VARCHAR, "
            		+ "track_id VARCHAR, "
            		+ "date_added DATETIME DEFAULT CURRENT_TIMESTAMP);");
            	
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i(TAG, "on upgrade table");
            // Upgrading only reruns table creation. Existing rows stay, and column changes to
            // existing tables are not applied.
            onCreate(db);
        }
		
    }
}
