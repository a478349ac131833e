package com.obvavia.desmoinesmarathon.data;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * The database of one skin: <skin>.sqlite, or <skin>_<version>.sqlite for a version of the main event's.
 * A new database gets the schema in assets/schema.sql.
 */
public class DBHelper extends SQLiteOpenHelper {
	private final Context mContext;

	public DBHelper(Context context, String skin) {
		this(context, skin, -100);
	}

	public DBHelper(Context context, String skin, int version) {
		super(context, version == -100 ? skin + ".sqlite" : skin + "_" + version + ".sqlite", null, 1);
		mContext = context;
	}

	public String getDBName() {
		return getDatabaseName();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try (InputStream in = mContext.getAssets().open("schema.sql")) {
			Scanner statements = new Scanner(in, "UTF-8").useDelimiter(";");
			while (statements.hasNext()) {
				String statement = statements.next().trim();
				if (!statement.isEmpty()) {
					db.execSQL(statement);
				}
			}
		} catch (IOException e) {
			throw new SQLException("Cannot read schema.sql", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// one schema version so far
	}
}
