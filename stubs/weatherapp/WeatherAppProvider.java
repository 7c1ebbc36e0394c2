// Stand-in for the weather app's forecast content provider (see the class comment).
package weatherapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Stand-in for the weather app's forecast provider, which the wallpaper queries for today's
 * weather. Each registered authority keeps its own SQLite tables, named by the uri's last path
 * segment (defToday, localToday), with the columns cityName, epochDate, weatherIdDay and
 * weatherIdNight. Rows go in through insert, as the weather app writes them.
 */
public class WeatherAppProvider extends ContentProvider {
	private SQLiteOpenHelper mHelper;

	@Override
	public boolean onCreate() {
		mHelper = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				for (String table : new String[] { "defToday", "localToday" }) {
					db.execSQL("CREATE TABLE " + table
							+ " (cityName TEXT, epochDate INTEGER, weatherIdDay TEXT, weatherIdNight TEXT)");
				}
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return mHelper.getReadableDatabase().query(uri.getLastPathSegment(), projection, selection, selectionArgs,
				null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = mHelper.getWritableDatabase().insert(uri.getLastPathSegment(), null, values);
		return Uri.withAppendedPath(uri, String.valueOf(id));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
