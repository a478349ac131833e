/*
 * Exercises EventContentProvider through the application's ContentResolver, one test per URI
 * family. Each test seeds tables with raw SQL through the sql URI, may set skin settings or
 * default preferences, then reads back through the path under test; rows() orders by the first
 * requested column and renders 'a|b;c|d'. Expected ids assume empty tables at each test's start,
 * and type numbers in paths, rows and setting keys are DataType ordinals, such as 2 for Event.
 */
package com.obvavia.desmoinesmarathon.providers;

import static org.junit.Assert.*;

import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.net.Uri;

import com.obvavia.desmoinesmarathon.EventApplication;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** One test a job of ../shared/JOBS.md, numbered as there. */
public class JobsTest extends ProviderTestBase {

	@Test
	public void job01_hostStartsTheAppAndProvider() {
		assertTrue(context instanceof EventApplication);
		try (ContentProviderClient client = resolver.acquireContentProviderClient(AUTHORITY)) {
			assertTrue(client.getLocalContentProvider() instanceof EventContentProvider);
		}
		// A first query on a fresh install finds no settings but leaves the main database behind
		// as 1.sqlite, with no version suffix.
		assertEquals("", rows("settings", "_id"));
		assertTrue(context.getDatabasePath("1.sqlite").exists());
	}

	@Test
	public void job02_databasePerSkinAndVersion() {
		sql("INSERT INTO Settings VALUES (1, 'Theme', 'main')");
		// Version 5 moves the main skin to 1_5.sqlite, which hides the 'main' row written to
		// 1.sqlite. Skin 77 ignores the version and opens 77.sqlite. Skin 1 with the -100 default
		// reaches 1.sqlite again, so the file is expected to follow each preference change.
		preference("DatabaseVersion", 5);
		assertEquals("", rows("settings", "Value"));
		assertTrue(context.getDatabasePath("1_5.sqlite").exists());
		preference("SelectedSkin", "77");
		assertEquals("", rows("settings", "Value"));
		assertTrue(context.getDatabasePath("77.sqlite").exists());
		assertFalse(context.getDatabasePath("77_5.sqlite").exists());
		preference("SelectedSkin", "1");
		preference("DatabaseVersion", -100);
		assertEquals("main", rows("settings", "Value"));
	}

	@Test
	public void job03_rawSql() {
		sql("INSERT INTO Settings VALUES (1, 'Theme', 'dark')");
		assertEquals("Theme|dark", select("SELECT Name, Value FROM Settings"));
	}

	@Test
	public void job04_ads() {
		// Ads with InstanceID 0 are shared, so instance 3 lists rows 1 and 2 but not 3. Insert
		// returns the request URI with the new id appended. The insert on the unmatched path is
		// still expected to land in Ads, hence id 5 in the list.
		sql("INSERT INTO Ads(_id, InstanceID) VALUES (1, 0), (2, 3), (3, 4)");
		assertEquals(uri("ads/3/4"), insert("ads/3", "InstanceID", 3));
		assertEquals(uri("nowhere/5"), insert("nowhere", "InstanceID", 3));
		assertEquals("1;2;4;5", rows("ads/3", "_id"));
	}

	@Test
	public void job05_assets() {
		sql("INSERT INTO Assets VALUES (1, 'a.png'), (2, 'b.png')");
		assertEquals(1, update("asset/2", null, "FileName", "c.png"));
		assertEquals("1|a.png;2|c.png", rows("assets", "_id,FileName"));
	}

	@Test
	public void job06_beacons() {
		sql("INSERT INTO BeaconGroups VALUES (3, 'Gate')", "INSERT INTO Beacons VALUES (1, 3, 555), (2, 3, 556)",
				"INSERT INTO Images VALUES (7, 'b.png')", "INSERT INTO ImageAssociations VALUES (1, 1, 1, 7, 1)",
				"INSERT INTO Times VALUES (1, 10, 20)", "INSERT INTO TimeAssociations VALUES (1, 1, 1, 1)");
		// The 555 in the path is matched against the beacon's third column, not its _id. Beacon 2
		// has no time association, so its times come back empty.
		assertEquals("1|Gate|b.png", rows("beacon/555", "Beacons._id,BeaconGroups.Name,Url"));
		assertEquals("10|20", rows("beacontimes/555", "StartDate,EndDate"));
		assertEquals("", rows("beacontimes/556", "StartDate"));
	}

	@Test
	public void job07_beaconLogs() {
		sql("INSERT INTO BeaconGroups VALUES (3, 'Gate')", "INSERT INTO Beacons VALUES (1, 3, 555), (2, 4, 556)");
		String logs = "beaconlogs/1/since/100/type/2";
		// Only log 2 passes every filter: log 1 is older than 100, log 3 has LogType 3 and log 4
		// belongs to beacon 2. The group query finds beacon 1's log through group 3.
		assertEquals(uri(logs + "/1"), insert(logs, "BeaconID", 1, "CreatedAt", 50, "LogType", 2));
		insert(logs, "BeaconID", 1, "CreatedAt", 150, "LogType", 2);
		insert(logs, "BeaconID", 1, "CreatedAt", 150, "LogType", 3);
		insert(logs, "BeaconID", 2, "CreatedAt", 150, "LogType", 2);
		assertEquals("2", rows(logs, "_id"));
		assertEquals("150|2", rows("beaconlogsgroups/3/since/100/type/2", "lb.CreatedAt,lb.LogType"));
	}

	@Test
	public void job08_cellFormats() {
		sql("INSERT INTO CellButtonFormat VALUES (1, 'button')", "INSERT INTO CellLineFormat VALUES (1, 'line')");
		assertEquals("button", rows("cellbuttonformat", "Format"));
		assertEquals("line", rows("celllineformat", "Format"));
	}

	@Test
	public void job09_detailContentControls() {
		sql("INSERT INTO DetailContentControls VALUES (1, 2, 0), (2, 2, 1), (3, 4, 1)");
		// Row 1 differs from the path by index, row 3 by type.
		assertEquals("2", rows("detailcontentcontrols/2/index/1", "_id"));
	}

	@Test
	public void job10_eventInfo() {
		sql("INSERT INTO EventInfo VALUES (1, 0, 0, 'a'), (2, 5, 0, 'b'), (3, 6, 0, 'c'), (4, 5, 2, 'd')");
		// Instance 0 rows join instance 5's own, but only when the parent matches, so parent 2
		// gives row 4 alone.
		assertEquals("1;2", rows("eventinfo/5/parent/0", "_id"));
		assertEquals("4", rows("eventinfo/5/parent/2", "_id"));
	}

	@Test
	public void job11_listOfEventsOfAnInstance() {
		seedEvents();
		// Event 11's location has instance 0, so it counts for instance 1; event 12 is in inactive
		// instance 2. Event 11 has no image, which gives null.
		assertEquals("10|run.png|1000;11|null|3000", rows("list/1/type/2/index/0", "Events._id,Url,StartDate"));
	}

	@Test
	public void job12_listsOfAParent() {
		sql("INSERT INTO Items(_id) VALUES (1), (2), (3)", "INSERT INTO SubItems(_id, ItemID) VALUES (5, 2)",
				"INSERT INTO DataAssociations VALUES (1, 8, 8, 1, 4), (2, 8, 8, 3, 4), (3, 9, 8, 2, 4)");
		// Paths read parent/<type>/id/<id>. Sponsor 8's children through DataAssociations are
		// items 1 and 3; under SubItem 5 the item is taken from its ItemID, 2.
		assertEquals("1;3", rows("list/1/type/4/index/0/parent/8/id/8", "Items._id"));
		assertEquals("1;3", rows("list/1/type/4/index/0/embedded/8/id/8", "Items._id"));
		assertEquals("2", rows("list/1/type/4/index/0/parent/9/id/5", "Items._id"));
	}

	@Test
	public void job13_eventDetailOfOneOccurrence() {
		seedEvents();
		sql("INSERT INTO TimeAssociations VALUES (103, 10, 2, 2)", "INSERT INTO Maps VALUES (1, 'course.png')",
				"INSERT INTO MapLayers VALUES (1, 1, 1)", "INSERT INTO MapAnnotations VALUES (1, 1, 1, 6, 'Line')",
				"INSERT INTO UserData VALUES (1, 103, 2, 1, 0, 0)", "INSERT INTO Notes VALUES (1, 10, 2, 'hi')");
		setting("UserDataFlags_2_0", 1);
		setting("DetailSettingsFlags_2_0", 1);
		// Occurrence 103 ties event 10 to time 2, so StartDate is 3000. The annotation belongs to
		// the event's location (type 6) on map 1. UserData is keyed by occurrence 103, but the
		// note by event 10. Flags of 1 enable favorites and notes at index 0, and a count of 1
		// shows the joins add no duplicate rows.
		assertEquals("10|Start|Race|3000|run.png|Line|course.png|1|hi", rows("event/10/time/103",
				"Events._id,Locations.Name,Instances.Name,StartDate,Url,MapAnnotations.Name,FileName,Favorite,Note"));
		assertEquals(1, count("event/10/time/103"));
	}

	@Test
	public void job14_eventWithItemInfo() {
		seedEvents();
		sql("INSERT INTO Items(_id, Name) VALUES (4, 'Bib'), (5, 'Shirt'), (6, 'Cap')",
				"INSERT INTO Participants VALUES (1, 10, 4), (2, 10, 5), (3, 11, 6)");
		// There is one row per participant item of event 10, all at occurrence 100's time; item 6
		// belongs to event 11.
		assertEquals("4|Bib|1000;5|Shirt|1000", rows("eventwithiteminfo/10/time/100", "Items._id,Items.Name,StartDate"));
		assertEquals(2, count("eventwithiteminfo/10/time/100"));
	}

	@Test
	public void job15_featured() {
		sql("INSERT INTO Featured VALUES (1, 0), (2, 5), (3, 6)", "INSERT INTO Images VALUES (7, 'f.png')",
				"INSERT INTO ImageAssociations VALUES (1, 2, 3, 7, 1)");
		// The image is linked to parent 2 of type 3; shared row 1 has none, hence null.
		assertEquals("1|null;2|f.png", rows("featured/5", "Featured._id,Url"));
	}

	@Test
	public void job16_feedinator() {
		sql("INSERT INTO FeedinatorFeeds VALUES (1, 'http://feeds/a')");
		assertEquals("http://feeds/a", rows("feedinator", "Url"));
	}

	@Test
	public void job17_feeds() {
		sql("INSERT INTO FeedTypes VALUES (1, 40), (2, 41)", "INSERT INTO Feeds VALUES (1, 1, 'a'), (2, 2, 'b')");
		// 41 is the Type of FeedTypes row 2, whose feed is 'b'; feedtype/40 also looks up by Type,
		// not by _id.
		assertEquals("b", rows("feeds/of/type/41", "Url"));
		assertEquals("1", rows("feedtype/40", "_id"));
	}

	@Test
	public void job18_gameTypes() {
		sql("INSERT INTO Games VALUES (1, 0, 7, 0), (2, 5, 7, 0), (3, 5, 8, 0), (4, 6, 9, 0)");
		// Each type appears once: games 1 and 2 both give 7, and game 4 belongs to instance 6.
		assertEquals("7;8", rows("gametypes/5", "GameType"));
	}

	@Test
	public void job19_genericListItem() {
		sql("INSERT INTO Lists VALUES (1, 0, 2, 'Water'), (2, 0, 2, 'Food')", "INSERT INTO Images VALUES (7, 'w.png')",
				"INSERT INTO ImageAssociations VALUES (1, 1, 5, 7, 1)", "INSERT INTO Notes VALUES (1, 1, 5, 'cold')");
		setting("DetailSettingsFlags_5_2", 1);
		// DetailSettingsFlags_5_2 pairs List (5) with the path's 2 and turns on the Note column.
		assertEquals("1|Water|w.png|cold", rows("genericlist/2/item/1", "Lists._id,Lists.Name,Url,Note"));
	}

	@Test
	public void job20_instances() {
		sql("INSERT INTO Instances VALUES (1, 'Race', 1), (2, 'Old', 0), (3, 'Kids', 1)");
		// Inactive instance 2 is neither listed nor fetched by id.
		assertEquals("1;3", rows("instances", "_id"));
		assertEquals("Kids", rows("instance/3", "Name"));
		assertEquals("", rows("instance/2", "Name"));
	}

	@Test
	public void job21_detailsOfEachType() {
		sql("INSERT INTO Images VALUES (7, 'i.png')", "INSERT INTO Times VALUES (1, 1000, 2000)");
		// Every type gets the same linked rows keyed by its own number, plus a row 2 so that the
		// path's id must select.
		String[][] types = { { "4", "Items", "item/1" }, { "8", "Sponsors", "sponsor/1" },
				{ "9", "SubItems", "subitem/1" }, { "10", "Vendors", "vendor/1" }, { "11", "VendorItems", "vendoritem/1" } };
		for (String[] t : types) {
			String parent = " VALUES (1, " + t[0] + ", ";
			sql("INSERT INTO " + t[1] + "(_id, Name) VALUES (1, 'x'), (2, 'y')",
					"INSERT INTO ImageAssociations(ParentID, ParentType, ImageID, IsDefault)" + parent + "7, 1)",
					"INSERT INTO TimeAssociations(ParentID, ParentType, TimeID)" + parent + "1)",
					"INSERT INTO MapAnnotations(ParentID, ParentType, Name)" + parent + "'pin')",
					"INSERT INTO UserData(ParentID, ParentType, Favorite)" + parent + "1)",
					"INSERT INTO UserDataTotals(ParentID, ParentType, TotalFavorites)" + parent + "9)",
					"INSERT INTO Notes(ParentID, ParentType, Note)" + parent + "'hi')");
			assertTrue(t[1], columns(t[2]).stream().noneMatch(List.of("Favorite", "TotalFavorites", "Note")::contains));
			// 1 | 8 is FavoritesEnabled (1 << 0) with TotalFavoritesEnabled (1 << 3), and UseNotes
			// adds Note; the check above shows these columns are absent before the flags are set.
			setting("UserDataFlags_" + t[0] + "_0", 1 | 8);
			setting("DetailSettingsFlags_" + t[0] + "_0", 1);
			assertEquals(t[1], "1|i.png|1000|pin|1|9|hi",
					rows(t[2], t[1] + "._id,Url,StartDate,MapAnnotations.Name,Favorite,TotalFavorites,Note"));
		}
	}

	@Test
	public void job22_links() {
		sql("INSERT INTO Links VALUES (1, 5, 2, 'a'), (2, 5, 4, 'b'), (3, 6, 2, 'c')");
		assertEquals("a", rows("links/5/type/2", "Url"));
	}

	@Test
	public void job23_locations() {
		sql("INSERT INTO Instances VALUES (0, 'All', 1), (1, 'Race', 1), (2, 'Old', 0)",
				"INSERT INTO Locations VALUES (1, 1, 'a'), (2, 2, 'b'), (3, 3, 'c'), (4, 0, 'd')");
		// Location 4 of shared instance 0 joins location 1; locations 2 and 3 belong to other
		// instances.
		assertEquals("1;4", rows("locations/1", "Locations._id"));
	}

	@Test
	public void job24_menuItems() {
		sql("INSERT INTO MenuItems VALUES (1, 0, 0, 1, 1), (2, 5, '', 1, 1), (3, 5, 2, 1, 1), (4, 5, 0, 1, 0),"
				+ " (5, 6, 0, 1, 1)");
		// The top level takes ParentID 0 or '' from instance 5 or shared instance 0. Row 3, under
		// parent 2, appears only in the submenu and in the sliding list, which spans both levels.
		// Row 4's last column, 0, keeps it out of all three.
		assertEquals("1;2", rows("menuitems/5", "_id"));
		assertEquals("3", rows("menuitems/5/submenu/2", "_id"));
		assertEquals("1;2;3", rows("menuitems/5/sliding", "_id"));
	}

	@Test
	public void job25_notes() {
		String notes = "notes/2/parent/10";
		assertEquals(uri(notes + "/1"), insert(notes, "ParentType", 2, "ParentID", 10, "Note", "hi"));
		insert(notes, "ParentType", 2, "ParentID", 11, "Note", "other");
		assertEquals(1, update(notes, "_id = 1", "Note", "bye"));
		// Reads stay within parent 10 of type 2, so parent 11's note never shows, even after note
		// 1 is deleted.
		assertEquals("bye", rows(notes, "Note"));
		assertEquals(1, delete(notes, "_id = 1"));
		assertEquals("", rows(notes, "Note"));
	}

	@Test
	public void job26_pushTopics() {
		sql("INSERT INTO PushMessageTopics VALUES (1, 'results')");
		assertEquals("results", rows("pushtopics", "Name"));
	}

	@Test
	public void job27_scavengerHunts() {
		sql("INSERT INTO Maps VALUES (3, 'park.png')", "INSERT INTO Games VALUES (1, 0, 7, 3), (2, 5, 7, 0),"
				+ " (3, 5, 1, 0), (4, 6, 7, 0)", "INSERT INTO ScavengerItems VALUES (1, 1, 0), (2, 1, 0), (3, 2, 0)");
		// Games of GameType 7 in instance 5 or shared instance 0 are hunts 1 and 2. The hunt
		// detail repeats game 1 and its map once per item, for items 1 and 2. Completing item 2
		// adds ScavCompletes row 1, whose id ends the returned URI; adding to the list creates
		// ScavengerItems row 4.
		assertEquals("1;2", rows("scavengerhunts/5", "Games._id"));
		assertEquals("1|park.png;1|park.png", rows("scavengerhunt/1", "Games._id,FileName"));
		assertEquals("1;2", rows("scavengerlist/1", "ScavengerItems._id"));
		assertEquals("2|0", rows("scavengeritem/2", "ScavengerItems._id,Completed"));
		assertEquals(1, update("scavengeritem/2", "_id = 2", "Completed", 1));
		assertEquals(uri("scavengeritem/2/1"), insert("scavengeritem/2", "ScavengerItemID", 2));
		assertEquals("2|1|1", select("SELECT ScavengerItems._id, Completed, ScavCompletes._id FROM ScavengerItems"
				+ " JOIN ScavCompletes ON ScavengerItemID = ScavengerItems._id"));
		assertEquals(uri("scavengerlist/1/4"), insert("scavengerlist/1", "GameID", 1));
		assertEquals("1;2;4", rows("scavengerlist/1", "ScavengerItems._id"));
		assertEquals(1, delete("scavengerlist/1", "_id = 4"));
	}

	@Test
	public void job28_settings() {
		sql("INSERT INTO Settings VALUES (1, 'Theme', 'dark')");
		assertEquals("Theme|dark", rows("settings", "Name,Value"));
	}

	@Test
	public void job29_stories() {
		sql("INSERT INTO FeedTypes VALUES (1, 40)", "INSERT INTO Feeds VALUES (2, 1, 'u')");
		assertEquals(uri("story/0/1"), insert("story/0", "FeedID", 2, "Title", "Win"));
		insert("story/0", "FeedID", 2, "Title", "Lose");
		// Each story takes Type 40 from its feed's FeedTypes row; story/2 reads by id.
		assertEquals("1|Win|40;2|Lose|40", rows("stories", "StoryCache._id,Title,Type"));
		assertEquals("Lose", rows("story/2", "Title"));
		assertEquals(1, delete("story/2", "_id = 2"));
		assertEquals("Win", rows("stories", "Title"));
	}

	@Test
	public void job30_ticker() {
		sql("INSERT INTO StoryCache VALUES (1, 25261, 'a'), (2, 3, 'b')");
		assertEquals("a", rows("ticker", "Title"));
	}

	@Test
	public void job31_maps() {
		sql("INSERT INTO Maps VALUES (1, 'course map.png'), (2, 'x.png')",
				"INSERT INTO MapLayers VALUES (1, 1, 1), (2, 1, 1), (3, 2, 1)", "INSERT INTO MapAnnotations"
						+ " VALUES (1, 1, 0, 0, 'Water stop'), (2, 2, 0, 0, 'Toilets'), (3, 3, 0, 0, 'Water')");
		// File names travel as path segments, so the space must be encoded. The search matches
		// 'wat' in 'Water stop' regardless of case and only within map 1, which leaves out 'Water'
		// on map 2's layer.
		assertEquals("1", rows("tiledmap/" + Uri.encode("course map.png"), "_id"));
		assertEquals("1", rows("mapannotations/1", "_id"));
		assertEquals("1", rows("mapsearch/1/name/wat", "MapAnnotations._id"));
		assertEquals(1, update("maplayers/2", null, "Visible", 0));
		assertEquals("1|1;2|0", rows("maplayers/1", "_id,Visible"));
		// Pins are kept per map, so map 2's pin never shows under mappins/1.
		assertEquals(uri("mappins/1/1"), insert("mappins/1", "MapID", 1, "Name", "me"));
		insert("mappins/1", "MapID", 2, "Name", "other");
		assertEquals(1, update("mappins/1", "_id = 1", "Name", "you"));
		assertEquals("you", rows("mappins/1", "Name"));
		assertEquals(1, delete("mappins/1", "_id = 1"));
		assertEquals("", rows("mappins/1", "Name"));
	}

	@Test
	public void job32_timeIntervals() {
		sql("INSERT INTO TimeIntervals VALUES (1, 5, 0, 10, 'Sat'), (2, 6, 0, 10, 'Sun')");
		assertEquals("Sat", rows("timeintervals/5", "Name"));
	}

	@Test
	public void job33_timesOfAParent() {
		seedEvents();
		sql("INSERT INTO TimeAssociations VALUES (103, 10, 2, 2), (104, 10, 4, 3)");
		// Association 104 has parent type 4, so only occurrences 100 and 103 give times.
		assertEquals("1000;3000", rows("times/parent/id/10/type/2", "T.StartDate"));
	}

	@Test
	public void job34_schedule() {
		seedEvents();
		sql("INSERT INTO TimeIntervals VALUES (1, 1, 0, 3500, 'Sat')", "INSERT INTO DataAssociations VALUES"
				+ " (1, 8, 8, 11, 2)");
		// Interval 1 spans 0 to 3500 for instance 1: events 10 at 1000 and 11 at 3000 fall in it,
		// while 12 at 5000 does not. The trailing 8/parent/8 keeps only Sponsor 8's child, event
		// 11.
		assertEquals("10;11", rows("timespan/1/events/index/0/interval/1", "Events._id"));
		assertEquals("10;11", rows("timeassociations/1/events/index/0/interval/1", "Events._id"));
		assertEquals("10", rows("timespan/1/events/index/1/interval/1", "Events._id"));
		assertEquals("11", rows("timespan/1/events/index/0/interval/1/8/parent/8", "Events._id"));
	}

	@Test
	public void job35_userData() {
		String mine = "userdata/parent/10/type/2";
		assertEquals(uri(mine + "/1"), insert(mine, "ParentID", 10, "ParentType", 2, "Favorite", 1));
		insert(mine, "ParentID", 11, "ParentType", 2, "Favorite", 1);
		// With no selection the update still changes only event 10's row, as the path scopes it,
		// and event 11's row survives the delete with no rating.
		assertEquals(1, update(mine, null, "Rating", 5));
		assertEquals("1|5", rows(mine, "Favorite,Rating"));
		assertEquals(1, delete(mine, null));
		assertEquals("11|null", select("SELECT ParentID, Rating FROM UserData"));
		assertEquals(uri("userdatatotals/1"), insert("userdatatotals", "ParentID", 10, "ParentType", 2));
		assertEquals(1, update("userdatatotals", "ParentID = 10", "TotalFavorites", 4));
		assertEquals("4", select("SELECT TotalFavorites FROM UserDataTotals"));
		assertEquals(1, delete("userdatatotals", "ParentID = 10"));
	}

	@Test
	public void job36_vendorInsert() {
		// The new id is appended after the 0 of vendor/0.
		assertEquals(uri("vendor/0/1"), insert("vendor/0", "Name", "Hy-Vee"));
		assertEquals("Hy-Vee", rows("vendor/1", "Vendors.Name"));
	}

	@Test
	public void job37_weather() {
		// Instance 6's weather stays out of weather/5.
		assertEquals(uri("weather/5/1"), insert("weather/5", "InstanceID", 5, "Temperature", 60));
		insert("weather/6", "InstanceID", 6, "Temperature", 70);
		assertEquals("60", rows("weather/5", "Temperature"));
		assertEquals(1, delete("weather/5", "InstanceID = 5"));
		assertEquals("", rows("weather/5", "Temperature"));
	}

	@Test
	public void job38_customMapDropPins() {
		assertEquals(uri("ctmapdroppins/0/1"), insert("ctmapdroppins/0", "Name", "car"));
		assertEquals(1, update("ctmapdroppins/1", null, "Name", "bike"));
		assertEquals("bike", select("SELECT Name FROM CTMapDropPins"));
		assertEquals(1, delete("ctmapdroppins/0", "_id = 1"));
	}

	@Test
	public void job39_mimeTypes() {
		String[] types = { "list/1/type/2/index/0", "dir/event", "list/1/type/4/index/0", "dir/item",
				"list/1/type/5/index/0", "dir/list", "list/1/type/8/index/0", "dir/sponsor", "list/1/type/9/index/0",
				"dir/subitem", "list/1/type/10/index/0", "dir/vendor", "list/1/type/11/index/0", "dir/vendoritem",
				"list/1/type/3/index/0", "dir/ad", "list/1/type/2/index/0/parent/8/id/1", "dir/event", "ads/1", "dir/ad",
				"event/1/time/1", "item/event", "instances", "dir/instance", "item/1", "item/item", "cellbuttonformat",
				"dir/cellbuttonformat", "celllineformat", "dir/celllineformat", "feeds/of/type/1", "dir/feed",
				"locations/1", "dir/location", "menuitems/1", "dir/menuitem", "menuitems/1/submenu/2", "dir/menuitem",
				"menuitems/1/sliding", "dir/menuitem", "scavengerlist/1", "item/scavenger", "pushtopics", "dir/pushtopic",
				"sponsor/1", "item/sponsor", "story/1", "item/story", "stories", "dir/story", "subitem/1", "item/subitem",
				"vendor/1", "item/vendor", "vendoritem/1", "item/vendoritem" };
		for (int i = 0; i < types.length; i += 2) {
			// Each pair builds the expected type: dir/event, for example, becomes
			// vnd.android.cursor.dir/ with the vendor prefix before event. Featured lists (type 3)
			// report the ad type, and a single occurrence or a scavenger list reports an item
			// type.
			assertEquals(types[i], "vnd.android.cursor." + types[i + 1].replace("/", "/vnd.seedlabs."),
					resolver.getType(uri(types[i])));
		}
	}

	@Test
	public void job40_batch() throws Exception {
		String notes = "notes/2/parent/1";
		// The second insert names no existing column. Its result is expected to be null without
		// aborting the batch, so note 1 stays, and the update without a selection reaches that
		// note through the path.
		ContentProviderResult[] results = resolver.applyBatch(AUTHORITY, new ArrayList<>(List.of(
				ContentProviderOperation.newInsert(uri(notes)).withValue("Note", "a").build(),
				ContentProviderOperation.newInsert(uri(notes)).withValue("NoSuchColumn", "b").build(),
				ContentProviderOperation.newUpdate(uri(notes)).withValue("Note", "c").build())));
		assertEquals(uri(notes + "/1"), results[0].uri);
		assertNull(results[1]);
		assertEquals(1, (int) results[2].count);
		assertEquals("1|c", select("SELECT _id, Note FROM Notes"));
	}

	@Test
	public void job41_unknownUri() {
		Uri nowhere = uri("nowhere");
		// Unmatched paths throw on query, getType, update and delete, whereas insert returns a
		// URI, as in job04.
		assertThrows(IllegalArgumentException.class, () -> resolver.query(nowhere, null, null, null, null));
		assertThrows(IllegalArgumentException.class, () -> resolver.getType(nowhere));
		assertThrows(IllegalArgumentException.class, () -> resolver.update(nowhere, values("a", 1), null, null));
		assertThrows(IllegalArgumentException.class, () -> resolver.delete(nowhere, null, null));
	}
}
