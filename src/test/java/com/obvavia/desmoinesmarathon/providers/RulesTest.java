/*
 * Tests drive the content provider through its resolver URIs with string paths such as list, sql,
 * notes and mapsearch. Each test seeds tables with raw SQL or settings and then compares rows
 * rendered as text, where semicolons separate rows and pipes separate columns. Together the tests
 * cover which skin's database each kind of call opens, how lists filter by instance and index, and
 * when extra columns are joined. They also cover hiding past events, parent and embedded
 * association lookups, and search text that contains a quote.
 */
package com.obvavia.desmoinesmarathon.providers;

import static org.junit.Assert.*;

import android.content.ContentProviderOperation;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The rules, branches and error paths that the jobs rest on. */
public class RulesTest extends ProviderTestBase {

	// /////////////////////////////////////////////////////
	// DATABASE
	// /////////////////////////////////////////////////////

	@Test
	public void everyKindOfCallMovesToTheSelectedSkinsDatabase() throws Exception {
		// Each kind of call runs under a different SelectedSkin value, so the loop below can show
		// that every switch opened its own database file named after the skin.
		preference("SelectedSkin", "71");
		rows("settings", "_id");
		preference("SelectedSkin", "72");
		insert("notes/2/parent/1", "Note", "a");
		preference("SelectedSkin", "73");
		sql("INSERT INTO Notes(Note) VALUES ('b')");
		preference("SelectedSkin", "74");
		delete("notes/2/parent/1", null);
		preference("SelectedSkin", "75");
		resolver.applyBatch(AUTHORITY, new ArrayList<>(
				List.of(ContentProviderOperation.newInsert(uri("notes/2/parent/1")).withValue("Note", "c").build())));
		for (int skin = 71; skin <= 75; skin++) {
			assertTrue(context.getDatabasePath(skin + ".sqlite").exists());
		}
		// Only the batch's "c" is expected, so select must read the database chosen last (75), not
		// those the earlier notes went into.
		assertEquals("c", select("SELECT Note FROM Notes"));
	}

	@Test
	public void badSqlGivesZeroAndNoCursor() {
		// Failing SQL reports zero changed rows through update and a null cursor through query,
		// without throwing.
		assertEquals(0, resolver.update(uri("sql"), values("sql", "INSERT INTO Nowhere VALUES (1)"), null, null));
		assertNull(resolver.query(uri("sql"), null, "SELECT * FROM Nowhere", null, null));
	}

	// /////////////////////////////////////////////////////
	// LISTS
	// /////////////////////////////////////////////////////

	@Test
	public void listOfEachTypeKeepsToItsActiveInstanceOrNoneAndToItsIndex() {
		// The third column marks instances 1 and 3 active and instance 2 inactive.
		sql("INSERT INTO Instances VALUES (1, 'Race', 1), (2, 'Old', 0), (3, 'Kids', 1)");
		String[][] types = { { "4", "Items" }, { "5", "Lists" }, { "8", "Sponsors" }, { "9", "SubItems" },
				{ "10", "Vendors" }, { "11", "VendorItems" } };
		for (String[] t : types) {
			sql("INSERT INTO " + t[1] + "(_id, InstanceID, " + (t[0].equals("5") ? "ListNumber" : "DataTypeIndex")
					+ ") VALUES (1, 1, 1), (2, 0, 2), (3, 2, 1), (4, 3, 1)");
			// Under list/1, row 1 (instance 1) and row 2 (instance 0) pass, while row 3 (inactive
			// instance 2) and row 4 (instance 3) drop out; index 0 admits both indexes 1 and 2.
			assertEquals(t[1], "1;2", rows("list/1/type/" + t[0] + "/index/0", t[1] + "._id"));
			assertEquals(t[1], "2", rows("list/1/type/" + t[0] + "/index/2", t[1] + "._id"));
		}
	}

	@Test
	public void listJoinsUserDataAndTotalsOfEachOccurrenceOnlyWhenFlagged() {
		seedEvents();
		// Only event 10 gets UserData and totals rows, so event 11 shows null once the columns are
		// joined.
		sql("INSERT INTO UserData VALUES (1, 100, 2, 1, 4, 0)", "INSERT INTO UserDataTotals VALUES (1, 100, 2, 9, 4.5, 3)");
		String list = "list/1/type/2/index/0";
		assertFalse(columns(list).contains("Favorite"));
		// Flag 4 brings in Favorite, and adding 32 also brings in TotalVotes.
		setting("UserDataFlags_2_0", 4);
		assertEquals("10|1;11|null", rows(list, "Events._id,Favorite"));
		assertFalse(columns(list).contains("TotalVotes"));
		setting("UserDataFlags_2_0", 4 | 32);
		assertEquals("10|3;11|null", rows(list, "Events._id,TotalVotes"));
		// The flag is keyed by type and index, so index 1 of the same type stays without user
		// data.
		assertFalse(columns("list/1/type/2/index/1").contains("Favorite"));
	}

	@Test
	public void listJoinsItsHeaderDataWhenAHeaderIsSet() {
		seedEvents();
		sql("INSERT INTO TimeIntervals VALUES (1, 1, 0, 2500, 'Sat'), (2, 1, 2500, 9000, 'Sun'),"
				+ " (3, 2, 0, 9000, 'Other')");
		String list = "list/1/type/2/index/0", embedded = list + "/embedded/6/id/1";
		int embeddedColumns = columns(embedded).size();
		setting("ListHeaderType_2_0", 1);
		assertEquals("10|Sat;11|Sun", rows(list, "Events._id,TimeIntervals.Name"));
		// The embedded form of the list keeps its column count, so the header join does not reach
		// it.
		assertEquals(embeddedColumns, columns(embedded).size());
	}

	@Test
	public void hidePastEventsDropsEventsStartedBeforeTheInterval() {
		seedEvents();
		long now = System.currentTimeMillis() / 1000;
		sql("UPDATE Times SET StartDate = " + now + " WHERE _id = 2");
		String list = "list/1/type/2/index/0";
		setting("HidePastEvents", 0);
		assertEquals("10;11", rows(list, "Events._id"));
		setting("HidePastEvents", 1);
		assertEquals("11", rows(list, "Events._id"));
		// With the cutoff 500 seconds before now, the event starting now is no longer past and
		// returns.
		setting("HidePastEventsInterval", (int) (now - 500));
		assertEquals("10;11", rows(list, "Events._id"));
	}

	@Test
	public void listsOfAParentFindVendorsThroughTheirItemAndEventsThroughTheAssociation() {
		seedEvents();
		sql("INSERT INTO Vendors(_id) VALUES (1), (2)", "INSERT INTO VendorItems(_id, VendorID) VALUES (5, 2)",
				"INSERT INTO DataAssociations VALUES (1, 6, 6, 12, 2), (2, 6, 6, 11, 2), (3, 7, 6, 10, 2)");
		// Item 5 points to vendor 2 through VendorID, so vendor 1 is left out.
		assertEquals("2", rows("list/1/type/10/index/0/parent/11/id/5", "Vendors._id"));
		// Association 3 has 7 in its second column and does not match, so event 10 is excluded.
		assertEquals("11|Walk;12|Ride", rows("list/1/type/2/index/0/parent/6/id/6", "Events._id,Events.Name"));
		assertEquals("12", rows("list/1/type/2/index/1/embedded/6/id/6", "Events._id"));
	}

	// /////////////////////////////////////////////////////
	// MAPS
	// /////////////////////////////////////////////////////

	@Test
	public void mapSearchTakesTextWithAQuote() {
		sql("INSERT INTO MapLayers VALUES (1, 1, 1)", "INSERT INTO Maps VALUES (1, 'a.png')",
				"INSERT INTO MapAnnotations VALUES (1, 1, 0, 0, 'O''Neil Tent'), (2, 1, 0, 0, 'Neil')");
		// Lowercase "o'neil" matches "O'Neil Tent" but not plain "Neil", so the quote is kept as
		// text.
		assertEquals("1", rows("mapsearch/1/name/o'neil", "MapAnnotations._id"));
	}
}
