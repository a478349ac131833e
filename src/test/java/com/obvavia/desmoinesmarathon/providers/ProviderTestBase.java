package com.obvavia.desmoinesmarathon.providers;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.obvavia.desmoinesmarathon.EventApplication;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import dalvik.system.CloseGuard;

/**
 * Reaches EventContentProvider as the app's screens do: through the ContentResolver of the application that the
 * host created from the manifest. DataType numbers: Beacon 1, Event 2, FeaturedContent 3, Item 4, List 5,
 * Location 6, ScavengerHunt 7, Sponsor 8, SubItem 9, Vendor 10, VendorItem 11.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ProviderTestBase {
	static final String AUTHORITY = "com.obvavia.desmoinesmarathon";

	Context context;
	ContentResolver resolver;

	@Before
	public void setUp() {
		// the provider keeps its database open for the life of the process, as on a phone
		CloseGuard.setEnabled(false);
		context = RuntimeEnvironment.getApplication();
		resolver = context.getContentResolver();
	}

	static Uri uri(String path) {
		return Uri.parse("content://" + AUTHORITY + "/" + path);
	}

	static ContentValues values(Object... pairs) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2) {
			values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
		}
		return values;
	}

	void sql(String... statements) {
		for (String statement : statements) {
			assertEquals(statement, 1, resolver.update(uri("sql"), values("sql", statement), null, null));
		}
	}

	/** The rows that path gives for the columns, ordered by the first: columns joined by '|', rows by ';'. */
	String rows(String path, String columns) {
		String[] projection = columns.split(",");
		return text(resolver.query(uri(path), projection, null, null, projection[0]));
	}

	String select(String sql) {
		return text(resolver.query(uri("sql"), null, sql, null, null));
	}

	List<String> columns(String path) {
		try (Cursor c = resolver.query(uri(path), null, null, null, null)) {
			return Arrays.asList(c.getColumnNames());
		}
	}

	int count(String path) {
		try (Cursor c = resolver.query(uri(path), null, null, null, null)) {
			return c.getCount();
		}
	}

	private static String text(Cursor c) {
		StringBuilder sb = new StringBuilder();
		try (c) {
			while (c.moveToNext()) {
				for (int i = 0; i < c.getColumnCount(); i++) {
					sb.append(i == 0 ? (c.isFirst() ? "" : ";") : "|").append(c.getString(i));
				}
			}
		}
		return sb.toString();
	}

	Uri insert(String path, Object... pairs) {
		return resolver.insert(uri(path), values(pairs));
	}

	int update(String path, String where, Object... pairs) {
		return resolver.update(uri(path), values(pairs), where, null);
	}

	int delete(String path, String where) {
		return resolver.delete(uri(path), where, null);
	}

	/** A setting of the main event's skin. */
	void setting(String key, int value) {
		context.getSharedPreferences(EventApplication.getClientEventID(), 0).edit().putInt(key, value).commit();
	}

	@SuppressWarnings("deprecation")
	void preference(String key, Object value) {
		if (value instanceof Integer) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, (Integer) value).commit();
		} else {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, (String) value).commit();
		}
	}

	/**
	 * Instance 1 is active, 2 is not. Events 10, 11 and 12 sit at locations of instance 1, of none (0) and of 2,
	 * at times 1000, 3000 and 5000 (occurrences 100, 101, 102); event 10 has a default image.
	 */
	void seedEvents() {
		sql("INSERT INTO Instances VALUES (1, 'Race', 1), (2, 'Old', 0)",
				"INSERT INTO Locations VALUES (1, 1, 'Start'), (2, 0, 'Finish'), (3, 2, 'Gone')",
				"INSERT INTO Events VALUES (10, 1, 1, 'Run'), (11, 2, 2, 'Walk'), (12, 3, 1, 'Ride')",
				"INSERT INTO Times VALUES (1, 1000, 2000), (2, 3000, 4000), (3, 5000, 6000)",
				"INSERT INTO TimeAssociations VALUES (100, 10, 2, 1), (101, 11, 2, 2), (102, 12, 2, 3)",
				"INSERT INTO Images VALUES (7, 'run.png')", "INSERT INTO ImageAssociations VALUES (1, 10, 2, 7, 1)");
	}
}
