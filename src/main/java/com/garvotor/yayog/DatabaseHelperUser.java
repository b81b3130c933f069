package com.garvotor.yayog;

import android.content.Context;

/**
 * Helper for the user database "dbYAYOG_USER" (saved workouts, favourites, the chosen program).
 * MainActivity creates it empty from assets/db/dbYAYOG_USER.sql on the first install only;
 * openDatabase also creates it when the file is missing. It is built and opened the same way as
 * DatabaseHelper2's database: each openDatabase call opens a new read-write connection.
 */
public class DatabaseHelperUser extends DatabaseHelper2 {

	public static final String DB_NAME = "dbYAYOG_USER";

	public DatabaseHelperUser(Context context) {
		super(context, DB_NAME);
	}
}
