// Stand-in of the ThinkAndroid library's database pool: hands out TASQLiteDatabase units over one
// android.database.sqlite database of the app (SqliteHanler takes one per instance and gives it back).
package com.ta.util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class TASQLiteDatabasePool {
	public static final String DEFAULT_DB_NAME = "gxphone.db";
	public static final int DEFAULT_DB_VERSION = 1;

	private static TASQLiteDatabasePool instance;

	private final Context context;
	private final SQLiteOpenHelper helper;
	private final List<TASQLiteDatabase> free = new ArrayList<TASQLiteDatabase>();

	public TASQLiteDatabasePool(Context context) {
		this(context, DEFAULT_DB_NAME, DEFAULT_DB_VERSION);
	}

	public TASQLiteDatabasePool(Context context, String dbName, int version) {
		Context app = context.getApplicationContext();
		this.context = app != null ? app : context;
		helper = new SQLiteOpenHelper(this.context, dbName, null, version) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// tables are made on first use, from the bean classes
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/** The pool of the given context's application over the default database. */
	public static synchronized TASQLiteDatabasePool getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != (app != null ? app : context)) {
			instance = new TASQLiteDatabasePool(context);
		}
		return instance;
	}

	/** A free unit, or a new one; never null. */
	public synchronized TASQLiteDatabase getSQLiteDatabase() {
		if (!free.isEmpty()) {
			return free.remove(free.size() - 1);
		}
		return new TASQLiteDatabase(helper);
	}

	public synchronized void releaseSQLiteDatabase(TASQLiteDatabase db) {
		if (db != null && !free.contains(db)) {
			free.add(db);
		}
	}

	/** Closes the database; the next operation opens it again. */
	public synchronized void close() {
		helper.close();
	}
}
