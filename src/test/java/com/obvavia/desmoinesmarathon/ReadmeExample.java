package com.obvavia.desmoinesmarathon;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

/**
 * The README's example: the host (Robolectric) starts the app from its manifest; like the sync code, this puts
 * a few rows into the event's database through the provider's sql URI, then prints the list of events of
 * instance 1, as a schedule screen reads it. Run: mvn -q test -Dtest=ReadmeExample
 */
@RunWith(RobolectricTestRunner.class)
public class ReadmeExample {

	@Test
	public void run() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		String provider = "content://com.obvavia.desmoinesmarathon/";
		String[] statements = { "INSERT INTO Instances VALUES (1, 'Marathon weekend', 1), (2, 'Last year', 0)",
				"INSERT INTO Locations VALUES (1, 1, 'Start line'), (2, 1, 'Expo hall'), (3, 2, 'Old start')",
				"INSERT INTO Events VALUES (1, 1, 0, 'Full marathon'), (2, 2, 0, 'Packet pickup'), (3, 3, 0, 'Old race')",
				"INSERT INTO Times VALUES (1, 1792486800, 1792508400), (2, 1792407600, 1792429200), (3, 1760000000, 0)",
				"INSERT INTO TimeAssociations VALUES (1, 1, 2, 1), (2, 2, 2, 2), (3, 3, 2, 3)" };
		for (String statement : statements) {
			ContentValues values = new ContentValues();
			values.put("sql", statement);
			resolver.update(Uri.parse(provider + "sql"), values, null, null);
		}
		String[] columns = { "Events.Name", "Locations.Name", "Times.StartDate" };
		try (Cursor c = resolver.query(Uri.parse(provider + "list/1/type/2/index/0"), columns, null, null,
				"Times.StartDate")) {
			while (c.moveToNext()) {
				System.out.println(c.getString(0) + " at " + c.getString(1) + ", " + new Date(c.getLong(2) * 1000));
			}
		}
	}
}
