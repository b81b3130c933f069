package com.garvotor.yayog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * Helper for the bundled static database "dbYAYOG" (programs, exercises, workout types, timers).
 * The content ships as SQL in assets/db/dbYAYOG.sql and is rebuilt by createDatabaseFromFile,
 * which MainActivity calls on every start. Each openDatabase call opens a new read-write
 * connection, because callers attach the user database to it as staticDB and close it themselves.
 */
public class DatabaseHelper2 {

	public static final String DB_NAME = "dbYAYOG";

	private final Context myContext;
	private final String dbName;

	public SQLiteDatabase myDataBase;

	public DatabaseHelper2(Context context) {
		this(context, DB_NAME);
	}

	/** For a database built the same way from assets/db/<name>.sql (DatabaseHelperUser). */
	protected DatabaseHelper2(Context context, String name) {
		this.myContext = context;
		this.dbName = name;
	}

	/**
	 * Builds the database from assets/db/<name>.sql into a temporary file, then replaces
	 * getDatabasePath(name) with it. Statements end at a line ending in ';'; lines starting
	 * with "--" are skipped. The content version (PRAGMA user_version) is stored in prefsYAYOG as
	 * "databaseVersion" + name.
	 */
	public void createDatabaseFromFile() throws IOException {
		File target = myContext.getDatabasePath(dbName);
		File tmp = new File(target.getPath() + ".tmp");
		target.getParentFile().mkdirs();
		SQLiteDatabase.deleteDatabase(tmp);
		int version;
		BufferedReader in = new BufferedReader(new InputStreamReader(myContext.getAssets().open("db/" + dbName + ".sql"), "UTF-8"));
		try {
			SQLiteDatabase db = SQLiteDatabase.openDatabase(tmp.getPath(), null,
					SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			try {
				// Keep the file in rollback-journal mode, so it can be renamed and attached safely.
				db.disableWriteAheadLogging();
				db.beginTransaction();
				try {
					StringBuilder sql = new StringBuilder();
					String line;
					while ((line = in.readLine()) != null) {
						String t = line.trim();
						if (t.length() == 0 || t.startsWith("--")) continue;
						sql.append(line).append('\n');
						if (t.endsWith(";")) {
							db.execSQL(sql.toString());
							sql.setLength(0);
						}
					}
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
				version = db.getVersion();
			} finally {
				db.close();
			}
		} catch (SQLException e) {
			throw new IOException("Unable to build " + dbName + ": " + e.getMessage(), e);
		} finally {
			in.close();
		}
		// Connections still open on the old file keep reading it; new ones see the new file.
		SQLiteDatabase.deleteDatabase(target);
		if (!tmp.renameTo(target)) {
			throw new IOException("Unable to replace " + target);
		}
		myContext.getSharedPreferences("prefsYAYOG", 0).edit()
				.putInt("databaseVersion" + dbName, version).commit();
	}

	/**
	 * Opens a new read-write connection in myDataBase, building the file first if it is missing.
	 */
	public void openDatabase() throws SQLException {
		File file = myContext.getDatabasePath(dbName);
		if (!file.exists() || file.length() == 0) {
			try {
				createDatabaseFromFile();
			} catch (IOException e) {
				throw new SQLException("Unable to create " + dbName, e);
			}
		}
		myDataBase = SQLiteDatabase.openDatabase(file.getPath(), null,
				SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	}

	/**
	 * Closes myDataBase if it is still open; callers often close it themselves first.
	 */
	public synchronized void close() {
		if (myDataBase != null && myDataBase.isOpen()) {
			myDataBase.close();
		}
		myDataBase = null;
	}
}
