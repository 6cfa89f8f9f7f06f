/*
 * Creates and opens the app's SQLite database at version 1, with a hosts table for the checked
 * servers and a widgets table that pairs widget ids with host ids. Callers go through open, which
 * forces the database to be created or opened before the helper is handed out.
 */
package net.mivivio.app.svrmon;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the hosts database: hosts holds the checked servers and widgets links widget ids to them.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	private DataBaseHelper(Context context) {
		super(context, "svrmon.db", null, 1);
	}

	/**
	 * Returns an open helper, or null when the database cannot be opened.
	 */
	public static DataBaseHelper open(Context context) {
		DataBaseHelper helper = new DataBaseHelper(context);
		try {
			// Opening here runs onCreate on first use, so an SQLException is caught now and turned
			// into a null result instead of surfacing on a later query.
			helper.getWritableDatabase();
			return helper;
		} catch (SQLException e) {
			return null;
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE hosts(_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, host TEXT, timeout INTEGER, port INTEGER, proto INTEGER)");
		db.execSQL("CREATE TABLE widgets(widget INTEGER, host_id INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
