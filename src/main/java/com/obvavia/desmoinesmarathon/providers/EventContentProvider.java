/*
 * Serves the app's event content through a ContentProvider that turns matched URIs into SQL
 * against a SQLite database chosen by the selected skin. onCreate must run first: it builds the
 * URI matcher and the first DBHelper, and every later call shares that helper through mOpenHelper.
 * Each of query, insert, delete, update and applyBatch first works out the expected database file
 * name, swaps in a new DBHelper if the open one has a different name, and then dispatches on the
 * matched UriCode. query builds a join string and a WHERE fragment from path segments and
 * preferences and passes them to SQLiteQueryBuilder. The write methods pick a table for each code
 * and notify the content resolver afterwards.
 */
package com.obvavia.desmoinesmarathon.providers;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.obvavia.desmoinesmarathon.EventApplication;
import com.obvavia.desmoinesmarathon.R;
import com.obvavia.desmoinesmarathon.data.DBHelper;
import com.obvavia.desmoinesmarathon.enums.DataType;
import com.obvavia.desmoinesmarathon.enums.DetailSettingsFlags;
import com.obvavia.desmoinesmarathon.enums.ListHeaderType;
import com.obvavia.desmoinesmarathon.enums.UriCode;
import com.obvavia.desmoinesmarathon.enums.UserDataFlags;
import com.obvavia.desmoinesmarathon.util.LogUtils;
import com.obvavia.desmoinesmarathon.util.SeedPreferences;
import com.obvavia.desmoinesmarathon.util.SeedUtils;
import com.obvavia.desmoinesmarathon.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * query, insert, delete and update are synchronized on the provider instance, so they never run
 * against mOpenHelper at the same time. applyBatch is not synchronized itself, but each operation
 * it applies calls back into those synchronized methods.
 */
public class EventContentProvider extends ContentProvider {
	private static final String TAG = LogUtils.makeLogTag(EventContentProvider.class);

	/**
	 * Set once in onCreate. match returns the ordinal of a UriCode that was registered in
	 * buildUriMatcher, and every entry point turns it back into the enum with UriCode.fromInt
	 * before switching on it.
	 */
	private UriMatcher mURIMatcher;
	/**
	 * Shared by all entry points and replaced in place whenever the selected skin or database
	 * version gives a different file name, so code should re-read this field after the name check
	 * rather than keep an older reference.
	 */
	private DBHelper mOpenHelper;

	/**
	 * Registers every path pattern under the one authority, using the UriCode ordinal as the match
	 * code. The patterns themselves live in string resources, so the positions of the path
	 * segments that query, update and delete read are fixed by those resources. Adding a route
	 * needs a resource string, a line here and a case in each method that should accept it.
	 */
	private UriMatcher buildUriMatcher(Resources res) {
		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

		matcher.addURI("com.obvavia.desmoinesmarathon", res.getString(R.string.ads_path), UriCode.Ads.ordinal());
		matcher.addURI("com.obvavia.desmoinesmarathon", res.getString(R.string.assets_path),
				UriCode.Assets.ordinal());
		matcher.addURI("com.obvavia.desmoinesmarathon", res.getString(R.string.asset_path), UriCode.Asset.ordinal());
		matcher.addURI("com.obvavia.desmoinesmarathon", res.getString(R.string.beacon_path),
				UriCode.Beacon.ordinal());
		matcher.addURI("com.obvavia.desmoinesmarathon", res.getString(R.string.beacon_times_path),
				UriCode.BeaconTimes.ordinal());
		matcher.addURI("com.obvavia.desmoinesmarathon", res.getString(R.string.beacon_groups_path),
				UriCode.BeaconGroups.ordinal());
		matcher.addURI("com.obvavia.desmoinesmarathon", res.getString(R.string.beacon_logs_path),
				UriCode.BeaconLogs.ordinal());
		matcher.addURI("com.obvavia.desmoinesmarathon", res.getString(R.string.beacon_logs_groups_path),
				UriCode.BeaconLogsGroups.ordinal());
		matcher.addURI("com.obvavia.desmoinesmarathon", res.getString(R.string.cell_button_format_path),
				UriCode.CellButtonFormat.ordinal());
		matcher.addURI("com.obvavia.desmoinesmarathon", res.getString(R.string.cell_line_format_path),
				UriCode.CellLineFormat.ordinal());
		matcher.addURI("com.obvavia.desmoinesmarathon", res.getString(R.string.ctmap_drop_pins_path),
				UriCode.CTMapDropPin.ordinal());
		matcher.addURI("com.obvavia.desmoinesmarathon", res.getString(R.string.data_type_list_path),
				UriCode.DataTypeList.ordinal());
		matcher.addURI("com.obvavia.desmoinesmarathon", res.getString(R.string.data_type_list_for_parent_path),
				UriCode.DataTypeListForParent.ordinal());
		matcher.addURI("com.obvavia.desmoinesmarathon", res.getString(R.string.data_type_embedded_list_path),
				UriCode.DataTypeListEmbedded.ordinal());
		matcher.addURI("com.obvavia.desmoinesmarathon", res.getString(R.string.detail_content_controls_path),
				UriCode.DetailContentControls.ordinal());
		matcher.addURI("com.obvavia.desmoinesmarathon", res.getString(R.string.event_info_path),
				UriCode.EventInfo.ordinal());
		matcher.addURI("com.obvavia.desmoinesmarathon", res.getString(R.string.event_path), UriCode.Event.ordinal());
		matcher.addURI("com.obvavia.desmoinesmarathon", res.getString(R.string.event_with_item_info_path),
				UriCode.EventWithItemInfo.ordinal());
		matcher.addURI("com.obvavia.desmoinesmarathon", res.getString(R.string.featured_path),
				UriCode.Featured.ordinal());
		matcher.addURI("com.obvavia.desmoinesmarathon", res.getString(R.string.feedinator_path),
				UriCode.Feedinator.ordinal());
		matcher.addURI("com.obvavia.desmoinesmarathon", res.getString(R.string.feeds_path), UriCode.Feeds.ordinal());
		matcher.addURI("com.obvavia.desmoinesmarathon", res.getString(R.string.feed_type_path),
				UriCode.FeedType.ordinal());
		matcher.addURI("com.obvavia.desmoinesmarathon", res.getString(R.string.game_types_path),
				UriCode.GameTypes.ordinal());
		matcher.addURI("com.obvavia.desmoinesmarathon", res.getString(R.string.generic_list_item_path),
				UriCode.GenericListItem.ordinal());
		matcher.addURI("com.obvavia.desmoinesmarathon", res.getString(R.string.instances_path),
				UriCode.Instances.ordinal());
		matcher.addURI("com.obvavia.desmoinesmarathon", res.getString(R.string.instance_path),
				UriCode.Instance.ordinal());
		matcher.addURI("com.obvavia.desmoinesmarathon", res.getString(R.string.item_path), UriCode.Item.ordinal());
		matcher.addURI("com.obvavia.desmoinesmarathon", res.getString(R.string.links_path), UriCode.Links.ordinal());
		matcher.addURI("com.obvavia.desmoinesmarathon", res.getString(R.string.locations_path),
				UriCode.Locations.ordinal());
		matcher.addURI("com.obvavia.desmoinesmarathon", res.getString(R.string.menuitems_path),
				UriCode.MenuItems.ordinal());
		matcher.addURI("com.obvavia.desmoinesmarathon", res.getString(R.string.menuitems_submenu_path),
				UriCode.MenuItemsSubMenu.ordinal());
		matcher.addURI("com.obvavia.desmoinesmarathon", res.getString(R.string.menuitems_sliding_path),
				UriCode.MenuItemsSliding.ordinal());
		matcher.addURI("com.obvavia.desmoinesmarathon", res.getString(R.string.note_path), UriCode.Note.ordinal());
		matcher.addURI("com.obvavia.desmoinesmarathon", res.getString(R.string.push_topic_path),
				UriCode.PushMessageTopics.ordinal());
		matcher.addURI("com.obvavia.desmoinesmarathon", res.getString(R.string.scavenger_hunts_path),
				UriCode.ScavengerHunts.ordinal());
		matcher.addURI("com.obvavia.desmoinesmarathon", res.getString(R.string.scavenger_hunt_path),
				UriCode.ScavengerHunt.ordinal());
		matcher.addURI("com.obvavia.desmoinesmarathon", res.getString(R.string.scavenger_list_path),
				UriCode.ScavengerList.ordinal());
		matcher.addURI("com.obvavia.desmoinesmarathon", res.getString(R.string.scavenger_item_path),
				UriCode.ScavengerItem.ordinal());
		matcher.addURI("com.obvavia.desmoinesmarathon", res.getString(R.string.settings_path),
				UriCode.Settings.ordinal());
		matcher.addURI("com.obvavia.desmoinesmarathon", res.getString(R.string.sponsor_path),
				UriCode.Sponsor.ordinal());
		matcher.addURI("com.obvavia.desmoinesmarathon", res.getString(R.string.sql_path), UriCode.Sql.ordinal());
		matcher.addURI("com.obvavia.desmoinesmarathon", res.getString(R.string.stories_path),
				UriCode.Stories.ordinal());
		matcher.addURI("com.obvavia.desmoinesmarathon", res.getString(R.string.story_path), UriCode.Story.ordinal());
		matcher.addURI("com.obvavia.desmoinesmarathon", res.getString(R.string.subitem_path),
				UriCode.SubItem.ordinal());
		matcher.addURI("com.obvavia.desmoinesmarathon", res.getString(R.string.ticker_path),
				UriCode.Ticker.ordinal());
		matcher.addURI("com.obvavia.desmoinesmarathon", res.getString(R.string.tiled_map_path),
				UriCode.TiledMap.ordinal());
		matcher.addURI("com.obvavia.desmoinesmarathon", res.getString(R.string.tiled_map_annotations_path),
				UriCode.TiledMapAnnotations.ordinal());
		matcher.addURI("com.obvavia.desmoinesmarathon", res.getString(R.string.tiled_map_flags_path),
				UriCode.TiledMapFlags.ordinal());
		matcher.addURI("com.obvavia.desmoinesmarathon", res.getString(R.string.tiled_map_layers_path),
				UriCode.TiledMapLayers.ordinal());
		matcher.addURI("com.obvavia.desmoinesmarathon", res.getString(R.string.tiled_map_layer_path),
				UriCode.TiledMapLayer.ordinal());
		matcher.addURI("com.obvavia.desmoinesmarathon", res.getString(R.string.tiled_map_search_path),
				UriCode.TiledMapSearch.ordinal());
		matcher.addURI("com.obvavia.desmoinesmarathon", res.getString(R.string.time_intervals_path),
				UriCode.TimeIntervals.ordinal());
		matcher.addURI("com.obvavia.desmoinesmarathon", res.getString(R.string.times_path),
				UriCode.Times.ordinal());
		// This pattern is registered with the Timespan code, the same code as the next line, so
		// URIs of either shape are handled by the Timespan case and must carry its segment layout.
		matcher.addURI("com.obvavia.desmoinesmarathon", res.getString(R.string.times_associations_path),
				UriCode.Timespan.ordinal());
		matcher.addURI("com.obvavia.desmoinesmarathon", res.getString(R.string.timespan_path),
				UriCode.Timespan.ordinal());
		matcher.addURI("com.obvavia.desmoinesmarathon", res.getString(R.string.timespan_for_parent_path),
				UriCode.TimespanForParent.ordinal());
		matcher.addURI("com.obvavia.desmoinesmarathon", res.getString(R.string.userdata_path),
				UriCode.UserData.ordinal());
		matcher.addURI("com.obvavia.desmoinesmarathon", res.getString(R.string.userdata_totals_path),
				UriCode.UserDataTotals.ordinal());
		matcher.addURI("com.obvavia.desmoinesmarathon", res.getString(R.string.vendor_path),
				UriCode.Vendor.ordinal());
		matcher.addURI("com.obvavia.desmoinesmarathon", res.getString(R.string.vendor_item_path),
				UriCode.VendorItem.ordinal());
		matcher.addURI("com.obvavia.desmoinesmarathon", res.getString(R.string.weather_path),
				UriCode.Weather.ordinal());

		return matcher;
	}

	/**
	 * Builds the matcher from the context's resources and opens the helper for the currently
	 * selected skin. The versioned DBHelper constructor is used only when the skin equals the
	 * client event id. Returning true reports that the provider loaded; the database itself is
	 * opened lazily by the get…Database calls in the other methods.
	 */
	@Override
	public boolean onCreate() {
		mURIMatcher = buildUriMatcher(getContext().getResources());
		String selectedSkin = SeedPreferences.getSelectedSkin(getContext());
		
		if(selectedSkin.equals(EventApplication.getClientEventID())) {
			mOpenHelper = new DBHelper(getContext(), selectedSkin, EventApplication.getDatabaseVersion(getContext()));
		} else {
			mOpenHelper = new DBHelper(getContext(), selectedSkin);
		}
		
		return true;
	}

	/**
	 * Works in three steps: make sure the helper points at the current skin's database, build FROM
	 * and WHERE text for the matched code, and run the query. For the Sql code the caller's
	 * selection is run as a complete raw statement, and projection, selectionArgs and sortOrder
	 * are ignored. Path segments are read by zero-based index from Uri.getPathSegments(), which
	 * leaves out the authority.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

		// Verbose log of the incoming URI, projection and caller selection. Useful when matching a
		// generated join against the URI that produced it.
		Log.v(TAG, "query(uri=" + uri + ", proj=" + Arrays.toString(projection) + ") Selection = " + selection);

		// Filled only by the Event and EventWithItemInfo cases, where it names the table that the
		// default-image join is attached to.
		String table = null;

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		// An unmatched URI yields UriMatcher.NO_MATCH. Whatever fromInt returns for it, the switch
		// below ends in the default case and throws IllegalArgumentException.
		UriCode uriCode = UriCode.fromInt(mURIMatcher.match(uri));

		// Stays null except in GameTypes and ScavengerHunts, the only cases that group rows.
		String groupBy = null;

		// Reused within each case: it first collects the table and join text passed to setTables,
		// and is then replaced by a fresh builder for the WHERE fragment. Cases that need only a
		// WHERE write to it directly.
		StringBuilder sb = new StringBuilder();

		// The selected skin decides both the database file and the per-skin settings read below
		// for the list header type and the past-event filter.
		String selectedSkin = SeedPreferences.getSelectedSkin(getContext());

		SeedPreferences settings = SeedPreferences.getSettings(getContext(), selectedSkin);

		// A child event is any skin other than the client event id. Child databases are never
		// versioned in their file name.
		boolean isChildEvent = !selectedSkin.equals(EventApplication.getClientEventID());

		String newDBname;
		// If the clientEventID does not equal the event id saved within the
		// preference its not the main event
		if (isChildEvent || EventApplication.getDatabaseVersion(getContext()) == -100) {
			// Unversioned name. Used for child events and when getDatabaseVersion returns -100.
			// Example: skin "xyz" gives "xyz.sqlite".
			newDBname = String.format("%1$s.sqlite", selectedSkin);
		} else {
			// Versioned name for the main event. Example: skin "abc" with database version 3 gives
			// "abc_3.sqlite".
			newDBname = String.format("%1$s_%2$s.sqlite", selectedSkin, EventApplication.getDatabaseVersion(getContext()));
		}

		// Compares without regard to case. On a mismatch the old helper is closed before the new
		// one is created, so no connection to the previous skin's file stays open once the
		// reference is replaced.
		if (!mOpenHelper.getDBName().equalsIgnoreCase(newDBname)) {
			mOpenHelper.close();
			if (isChildEvent) {
				mOpenHelper = new DBHelper(getContext(), selectedSkin);
			} else {
				mOpenHelper = new DBHelper(getContext(), selectedSkin,
						EventApplication.getDatabaseVersion(getContext()));
			}
		}

		// A readable handle is enough because this method never writes.
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		Cursor c = null;

		// For Sql the selection string is the whole statement. rawQuery gets no bind arguments, so
		// selectionArgs cannot be used here.
		if (uriCode == UriCode.Sql) {
			try {
				c = db.rawQuery(selection, null);
			} catch (Exception e) {
				// On any exception the warning is logged and c stays null. The caller then
				// receives null, and no notification URI is set.
				LogUtils.LOGW(TAG, e.getMessage());
			}
		} else {

			int instanceID, timespanIndex, parentId;
			DataType dataType, parentType;

			// Defaults for the cases that do not read these from the URI: 0 and DataType.None.
			// Only the list, links, generic list and timespan cases overwrite them.
			instanceID = timespanIndex = parentId = 0;
			dataType = parentType = DataType.None;

			// Query switch
			switch (uriCode) {

			// /////////////////////////////////////////////////////
			// ADS
			// /////////////////////////////////////////////////////
			case Ads:
				// Add the Ads table to the Query builder's list of tables
				// this is used below to construct the SQL statement
				qb.setTables("Ads");

				// use the instanceId from the uri, or the default instanceId value 0
				qb.appendWhere("Ads.InstanceID = " + uri.getPathSegments().get(1) + " OR Ads.InstanceID = 0");
				break;

			// /////////////////////////////////////////////////////
			// ASSETS
			// /////////////////////////////////////////////////////
			case Assets:
				qb.setTables("Assets");
				break;

			// /////////////////////////////////////////////////////
			// BEACON
			// /////////////////////////////////////////////////////
			case Beacon:
				// LEFT JOINs keep a beacon row even when it has no group or no image. The image
				// join is limited to associations whose parent type is Beacon.
				sb.append("Beacons LEFT JOIN BeaconGroups on Beacons.BeaconGroupId = BeaconGroups._id");

				sb.append(" LEFT JOIN ImageAssociations on Beacons._id = ImageAssociations.parentid")
						.append(" AND ImageAssociations.parenttype = ").append(DataType.Beacon);

				sb.append(" LEFT JOIN Images on ImageAssociations.ImageId = Images._id");

				qb.setTables(sb.toString());
				sb = new StringBuilder();

				// Segment 1 is copied into the SQL without quoting, so it is compared as whatever
				// literal or expression the text forms.
				sb.append("Beacons.Identifier = ").append(uri.getPathSegments().get(1));
				qb.appendWhere(sb.toString());
				break;

			// /////////////////////////////////////////////////////
			// BEACON TIMES
			// /////////////////////////////////////////////////////
			case BeaconTimes:
				// Plain JOINs here, so a beacon with no time associations returns no rows at all,
				// unlike the Beacon case.
				sb.append("Beacons JOIN TimeAssociations on Beacons._id = TimeAssociations.ParentID")
						.append(" AND TimeAssociations.ParentType = ").append(DataType.Beacon)
						.append(" JOIN Times on TimeAssociations.TimeID = Times._id");

				qb.setTables(sb.toString());
				sb = new StringBuilder();

				sb.append("Beacons.Identifier = ").append(uri.getPathSegments().get(1));
				qb.appendWhere(sb.toString());
				break;

			// /////////////////////////////////////////////////////
			// BEACON LOGS
			// /////////////////////////////////////////////////////
			case BeaconLogs:
				sb = new StringBuilder();
				// Reads segments 1, 3 and 5 as beacon id, lower bound on CreatedAt (strictly
				// greater than) and log type. Example: segments [x, 4, y, 1000, z, 2] give
				// "BeaconId = 4 and CreatedAt > 1000 and LogType = 2".
				sb.append("BeaconId").append(" = ").append(uri.getPathSegments().get(1)).append(" and ").append("CreatedAt")
						.append(" > ").append(uri.getPathSegments().get(3)).append(" and ").append("LogType").append(" = ")
						.append(uri.getPathSegments().get(5));

				qb.setTables("BeaconLogs");
				// appendWhere accepts the builder directly as a CharSequence, so no toString call
				// is needed.
				qb.appendWhere(sb);
				break;

			// /////////////////////////////////////////////////////
			// BEACON GROUPS
			// /////////////////////////////////////////////////////
			case BeaconLogsGroups:

				// Logs are first joined to their beacons in a subquery aliased lb, and that result
				// is joined to groups as g. This lets the WHERE below filter logs by beacon group
				// instead of by a single beacon.
				qb.setTables("(select * from BeaconLogs l Join Beacons b on l.BeaconId=b._id) lb Join BeaconGroups g"
						+ " on lb.BeaconGroupId = g._id");

				sb = new StringBuilder();
				// Same segment layout as BeaconLogs, but segment 1 is a group id compared with
				// g._id, and the time and type filters are qualified with the lb alias.
				sb.append("g").append(".").append("_id").append(" = ").append(uri.getPathSegments().get(1)).append(" and ")
						.append("lb").append(".").append("CreatedAt").append(" > ").append(uri.getPathSegments().get(3))
						.append(" and ").append("lb").append(".").append("LogType").append(" = ")
						.append(uri.getPathSegments().get(5));

				qb.appendWhere(sb);
				break;
			// /////////////////////////////////////////////////////
			// CELL BUTTON FORMAT
			// /////////////////////////////////////////////////////
			case CellButtonFormat:
				// Add the CellButtonFormat table to the Query builder's list of tables
				qb.setTables("CellButtonFormat");
				break;

			// /////////////////////////////////////////////////////
			// CELL LINE FORMAT
			// /////////////////////////////////////////////////////
			case CellLineFormat:
				// Add the CellLineFormat table to the Query builder's list of tables
				qb.setTables("CellLineFormat");
				break;

			// /////////////////////////////////////////////////////
			// CONTENT CONTROLS
			// /////////////////////////////////////////////////////
			case DetailContentControls:
				qb.setTables("DetailContentControls");
				sb = new StringBuilder();
				// Segment 1 is matched against DataType and segment 3 against DataTypeIndex, both
				// unquoted.
				sb.append("DataType").append(" = ").append(uri.getPathSegments().get(1)).append(" AND ")
						.append("DataTypeIndex").append(" = ").append(uri.getPathSegments().get(3));
				qb.appendWhere(sb.toString());
				break;

			// /////////////////////////////////////////////////////
			// EVENT INFO
			// /////////////////////////////////////////////////////
			case EventInfo:
				// Add the EventInfo table to the Query builder's list of tables
				qb.setTables("EventInfo");

				// Rows with InstanceID 0 are shared defaults and are always included next to the
				// requested instance. The OR is wrapped in parentheses so that the AND that
				// follows applies to both branches.
				sb.append("(EventInfo.InstanceID=0 OR EventInfo.InstanceID=")
						.append(uri.getPathSegments().get(1)).append(") AND ").append("EventInfo.ParentEventInfoID");
				String parentIdString = uri.getPathSegments().get(3);
				// Integer.valueOf throws NumberFormatException if segment 3 is not numeric. Any
				// value below 1 selects top-level rows: "0" gives "ParentEventInfoID<1", while
				// "12" gives "ParentEventInfoID=12".
				if (Integer.valueOf(parentIdString) < 1) {
					sb.append("<1");
				} else {
					sb.append("=" + parentIdString);
				}

				qb.appendWhere(sb.toString());
				break;

			// /////////////////////////////////////////////////////
			// AD LISTS
			// /////////////////////////////////////////////////////
			case DataTypeList:
			case DataTypeListForParent:
			case DataTypeListEmbedded:
				// All three list codes read instance id, data type and timespan index from
				// segments 1, 3 and 5. The parent variants also read parent type and parent id
				// from segments 7 and 9.
				instanceID = Integer.valueOf(uri.getPathSegments().get(1));
				dataType = DataType.fromInt(Integer.valueOf(uri.getPathSegments().get(3)));
				timespanIndex = Integer.valueOf(uri.getPathSegments().get(5));

				// The base table depends on the data type, and every later join and filter refers
				// to it by this name.
				String tableName = SeedUtils.getTableNameForDataType(dataType);
				sb = new StringBuilder(tableName);
				if (uriCode == UriCode.DataTypeListForParent || uriCode == UriCode.DataTypeListEmbedded) {
					parentType = DataType.fromInt(Integer.valueOf(uri.getPathSegments().get(7)));
					parentId = Integer.valueOf(uri.getPathSegments().get(9));
				}

				// Joins only the default image (IsDefault = 1), so each row gets at most the image
				// marked default rather than one row per image.
				sb.append(" LEFT JOIN ImageAssociations ON ").append(tableName)
						.append("._id = ImageAssociations.ParentId AND ImageAssociations.ParentType = ").append(dataType)
						.append(" AND ImageAssociations.IsDefault = 1")
						.append(" LEFT JOIN Images ON ImageAssociations.ImageId = Images._id");

				// Events use an inner join to their times, so an event without a time association
				// is dropped. Other types keep rows without times. The two spaces this produces
				// before JOIN make no difference to SQL.
				if (dataType != DataType.Event) {
					sb.append(" LEFT ");
				}

				sb.append(" JOIN TimeAssociations on ").append(tableName)
						.append("._id = TimeAssociations.ParentID AND TimeAssociations.ParentType = ").append(dataType)
						.append(" LEFT JOIN Times on TimeAssociations.TimeID = Times._id");

				// The instance join comes from SeedUtils and is added for plain lists and for any
				// event list. Parent-scoped lists of other types go without it, which matters
				// because the plain-list WHERE below refers to the Instances table.
				if (uriCode == UriCode.DataTypeList || dataType == DataType.Event) {
					sb.append(SeedUtils.getJoinStringForInstanceTable(dataType));
				}

				// Jumping the Gun on User Data Here
				Boolean favoritesEnabled = SeedPreferences.hasFlag(dataType, timespanIndex, UserDataFlags.FavoritesEnabled);
				Boolean ratingsEnabled = SeedPreferences.hasFlag(dataType, timespanIndex, UserDataFlags.RatingsEnabled);
				Boolean votesEnabled = SeedPreferences.hasFlag(dataType, timespanIndex, UserDataFlags.VotesEnabled);

				if (favoritesEnabled || ratingsEnabled || votesEnabled) {
					sb.append(" LEFT JOIN UserData ON ");
					// For events, user data is keyed to the TimeAssociations row, meaning each
					// occurrence of an event has its own favorite, rating or vote. Every other
					// type keys user data to its own _id.
					if (dataType.equals(DataType.Event)) {
						sb.append("TimeAssociations");
					} else {
						sb.append(tableName);
					}
					sb.append("._id = UserData.ParentId AND UserData.ParentType = ").append(dataType);

					Boolean totalFavoritesEnabled = SeedPreferences.hasFlag(dataType, timespanIndex,
							UserDataFlags.TotalFavoritesEnabled);
					Boolean avgRatingEnabled = SeedPreferences.hasFlag(dataType, timespanIndex,
							UserDataFlags.AvgRatingEnabled);
					Boolean totalVotesEnabled = SeedPreferences.hasFlag(dataType, timespanIndex,
							UserDataFlags.TotalVotesEnabled);

					// Totals are joined only inside the user-data branch, so turning on a total
					// flag without one of the three base flags adds no UserDataTotals join.
					if (totalFavoritesEnabled || avgRatingEnabled || totalVotesEnabled) {
						sb.append(" LEFT JOIN UserDataTotals ON ");
						if (dataType.equals(DataType.Event)) {
							sb.append("TimeAssociations");
						} else {
							sb.append(tableName);
						}
						sb.append("._id = UserDataTotals.ParentID AND UserDataTotals.ParentType = ").append(dataType);
					}
				}

				// must be after the related tables
				if (uriCode != UriCode.DataTypeListEmbedded) {
					// The header type is worked out from the skin settings for this data type and
					// timespan index, and the join text it needs depends on the base table and
					// instance.
					ListHeaderType headerType = ListHeaderType.getHeaderTypeFromSettings(settings, dataType, timespanIndex);
					sb.append(SeedUtils.getJoinStringForHeaderData(headerType, dataType, tableName, instanceID));
				}

				// must be after the other join statements
				if ((uriCode == UriCode.DataTypeListForParent || uriCode == UriCode.DataTypeListEmbedded)
						&& !((dataType == DataType.Item && parentType == DataType.SubItem) || (dataType == DataType.Vendor && parentType == DataType.VendorItem))) {
					sb.append(SeedUtils.getJoinStringForListQueriesWithParent(dataType, parentType));
				}

				qb.setTables(sb.toString());
				sb = new StringBuilder();

				// Parent-scoped lists take their whole filter from SeedUtils. Plain lists keep
				// rows with no instance match (Instances._id IS NULL) or rows from the active
				// requested instance.
				if (uriCode == UriCode.DataTypeListForParent || uriCode == UriCode.DataTypeListEmbedded) {
					sb.append(SeedUtils.getWhereClauseForListQueriesWithParent(dataType, parentType, parentId));
				} else {
					sb.append("(Instances._id IS NULL OR (Instances.Active=1 AND Instances._id = ").append(instanceID)
							.append("))");
				}

				// A timespan index of 0 or less means no index filter. Lists are filtered by their
				// ListNumber column and every other type by DataTypeIndex. Example: index 2 on a
				// List gives "(Lists.ListNumber = 2)" if the table name is Lists.
				if (timespanIndex > 0) {
					// The length check matters only when the parent clause from SeedUtils is
					// empty; the plain-list branch always leaves text in the builder.
					if (sb.length() != 0) {
						sb.append(" AND ");
					}
					sb.append(String.format("(%1$s.%2$s", tableName, dataType == DataType.List ? "ListNumber" : "DataTypeIndex"))
							.append(" = ").append(timespanIndex).append(")");
				}

				// Applies only to event lists and only when the skin setting HidePastEvents is
				// exactly 1; the -1 default leaves the filter off.
				if (dataType == DataType.Event && settings.getInt("HidePastEvents", -1) == 1) {
					Date d = new Date();
					if (sb.length() > 0) {
						sb.append(" AND ");
					}
					// The cutoff is the current epoch seconds minus HidePastEventsInterval, which
					// defaults to 86400 seconds. Example: now = 1,000,000 s with the default gives
					// "Times.StartDate > 913600", so events that started within that window still
					// appear.
					sb.append("Times.StartDate > ")
							.append(Integer.toString((int) (d.getTime() / 1000 - settings.getInt("HidePastEventsInterval", 86400))));
				}
				qb.appendWhere(sb.toString());
				break;

			// /////////////////////////////////////////////////////
			// EVENTS
			// /////////////////////////////////////////////////////
			case EventWithItemInfo:
			case Event:
				// Both codes treat the row as an event for time, user data and notes joins.
				// EventWithItemInfo only changes the default image and base join to the
				// participating items.
				dataType = DataType.Event;
				table = "Events";
				DataType imageDataType = dataType;

				// With item info, each event expands to one row per participant item, and the
				// default image comes from the item rather than the event.
				if (uriCode == UriCode.EventWithItemInfo) {
					imageDataType = DataType.Item;
					table = "Items";
					sb.append("Events JOIN Participants ON Events._id = Participants.EventID")
							.append(" JOIN Items ON Participants.ItemID = Items._id");
				} else {
					sb.append("Events");
				}
				// Locations, Instances, TimeAssociations and Times are inner joins, so an event
				// missing any of these yields no row.
				sb.append(" LEFT JOIN ImageAssociations ON ").append(table)
						.append("._id = ImageAssociations.ParentId AND ImageAssociations.ParentType = ").append(imageDataType)
						.append(" AND ImageAssociations.IsDefault = 1")
						.append(" LEFT JOIN Images ON ImageAssociations.ImageId = Images._id")
						.append(" JOIN Locations ON Events.LocationID = Locations._id")
						.append(" JOIN Instances on Locations.InstanceID = Instances._id")
						.append("  JOIN TimeAssociations on Events")
						.append("._id = TimeAssociations.ParentID AND TimeAssociations.ParentType = ").append(dataType)
						.append("  JOIN Times on TimeAssociations.TimeID = Times._id");

				// Detail screens look up flags with timespan index 0 rather than a list-specific
				// index.
				favoritesEnabled = SeedPreferences.hasFlag(dataType, 0, UserDataFlags.FavoritesEnabled);
				ratingsEnabled = SeedPreferences.hasFlag(dataType, 0, UserDataFlags.RatingsEnabled);
				votesEnabled = SeedPreferences.hasFlag(dataType, 0, UserDataFlags.VotesEnabled);

				if (favoritesEnabled || ratingsEnabled || votesEnabled) {
					// User data is keyed to TimeAssociations._id, matching the event list case, so
					// the detail row and list row read the same record.
					sb.append(" LEFT JOIN UserData ON TimeAssociations._id = UserData.ParentId AND UserData.ParentType = ")
							.append(dataType);

					Boolean totalFavoritesEnabled = SeedPreferences.hasFlag(dataType, 0,
							UserDataFlags.TotalFavoritesEnabled);
					Boolean avgRatingEnabled = SeedPreferences.hasFlag(dataType, 0, UserDataFlags.AvgRatingEnabled);
					Boolean totalVotesEnabled = SeedPreferences.hasFlag(dataType, 0, UserDataFlags.TotalVotesEnabled);

					if (totalFavoritesEnabled || avgRatingEnabled || totalVotesEnabled) {
						sb.append(" LEFT JOIN UserDataTotals ON TimeAssociations._id = UserDataTotals.ParentId")
								.append(" AND UserDataTotals.ParentType = ").append(dataType);

					}
				}

				// Notes are attached to the event itself, not to the occurrence, so all
				// occurrences of an event share a note.
				Boolean useNotes = SeedPreferences.hasFlag(dataType, 0, DetailSettingsFlags.UseNotes);

				if (useNotes) {
					sb.append(" LEFT JOIN Notes ON Events._id = Notes.ParentID AND Notes.ParentType = ").append(dataType);
				}

				// Map data is found through the event's location. The parent type is the Location
				// code, not the Event code.
				sb.append(" LEFT JOIN MapAnnotations ON Locations._id = MapAnnotations.ParentId AND MapAnnotations.ParentType = ")
						.append(DataType.Location.toInt())
						.append(" LEFT JOIN MapLayers ON MapAnnotations.LayerID = MapLayers._id")
						.append(" LEFT JOIN Maps ON MapLayers.MapID = Maps._id");

				// must be after all the other joins
				qb.setTables(sb.toString());
				sb = new StringBuilder();

				// Segment 1 is the event id and segment 3 the TimeAssociations id, which together
				// pick out a single occurrence.
				sb.append("Events._id=").append(uri.getPathSegments().get(1)).append(" AND ")
						.append("TimeAssociations._id=").append(uri.getPathSegments().get(3));
				qb.appendWhere(sb.toString());
				break;

			// /////////////////////////////////////////////////////
			// FEATURED CONTENT
			// /////////////////////////////////////////////////////
			case Featured:
				// Add the Featured table and the associated Image data to the Query builder's list of tables
				// this is used below to construct the SQL statement
				sb.append("Featured LEFT JOIN ImageAssociations ON Featured._id = ImageAssociations.ParentId")
						.append(" AND ImageAssociations.ParentType = ").append(DataType.FeaturedContent.toInt())
						.append(" AND ImageAssociations.IsDefault = 1")
						.append(" LEFT JOIN Images ON ImageAssociations.ImageId = Images._id");

				qb.setTables(sb.toString());

				sb = new StringBuilder();
				// Shared rows with InstanceID 0 are returned next to the requested instance's
				// rows.
				sb.append("(Featured.InstanceID = ").append(uri.getPathSegments().get(1))
						.append(" OR Featured.InstanceID = 0)");

				qb.appendWhere(sb.toString());
				break;

			// /////////////////////////////////////////////////////
			// FEEDINATOR
			// /////////////////////////////////////////////////////
			case Feedinator:

				// No filter of its own; only the caller's selection limits the rows.
				qb.setTables("FeedinatorFeeds");
				break;

			// /////////////////////////////////////////////////////
			// FEEDS
			// /////////////////////////////////////////////////////
			case Feeds:
				// Join Feeds to FeedTypes
				qb.setTables("Feeds JOIN FeedTypes ON Feeds.FeedTypeID = FeedTypes._id");
				sb = new StringBuilder();
				// Only segment 3 is read here; it is matched against the feed type's Type column,
				// not against an id.
				sb.append("FeedTypes.Type = ").append(uri.getPathSegments().get(3));
				qb.appendWhere(sb.toString());
				break;

			// /////////////////////////////////////////////////////
			// FEED TYPE
			// /////////////////////////////////////////////////////
			case FeedType:
				qb.setTables("FeedTypes");
				// Segment 1 is compared with Type, so one feed type row per type value is
				// expected.
				sb.append("Type = ").append(uri.getPathSegments().get(1));

				qb.appendWhere(sb.toString());
				break;

			// /////////////////////////////////////////////////////
			// GAME TYPES
			// /////////////////////////////////////////////////////
			case GameTypes:
				// Distinct plus grouping on GameType returns one row per game type, taking games
				// from the shared instance 0 and the requested one.
				qb.setDistinct(true);
				qb.setTables("Games");
				// add the instanceID to query
				qb.appendWhere("Games.InstanceID = 0 OR Games.InstanceID = " + uri.getPathSegments().get(1));

				// only want distinct gametypes for this uri
				groupBy = "GameType";

				break;

			// /////////////////////////////////////////////////////
			// GENERIC_ITEMS
			// /////////////////////////////////////////////////////
			case GenericListItem:

				// Segment 1 is the list number used only for the flag lookups; segment 3 is the
				// list row id used in the WHERE.
				timespanIndex = Integer.valueOf(uri.getPathSegments().get(1));
				dataType = DataType.List;

				// Generic list entries use the same join set as the other detail cases, with
				// everything keyed to Lists._id and the List data type.
				sb.append("Lists LEFT JOIN ImageAssociations ON Lists._id = ImageAssociations.ParentId")
						.append(" AND ImageAssociations.ParentType = ").append(dataType)
						.append(" AND ImageAssociations.IsDefault = 1")
						.append(" LEFT JOIN Images ON ImageAssociations.ImageId = Images._id");

				// Jumping the Gun on User Data Here
				favoritesEnabled = SeedPreferences.hasFlag(dataType, timespanIndex, UserDataFlags.FavoritesEnabled);
				ratingsEnabled = SeedPreferences.hasFlag(dataType, timespanIndex, UserDataFlags.RatingsEnabled);
				votesEnabled = SeedPreferences.hasFlag(dataType, timespanIndex, UserDataFlags.VotesEnabled);

				if (favoritesEnabled || ratingsEnabled || votesEnabled) {
					sb.append(" LEFT JOIN UserData ON Lists._id = UserData.ParentId AND UserData.ParentType = ")
							.append(dataType);

					Boolean totalFavoritesEnabled = SeedPreferences.hasFlag(dataType, timespanIndex,
							UserDataFlags.TotalFavoritesEnabled);
					Boolean avgRatingEnabled = SeedPreferences.hasFlag(dataType, timespanIndex,
							UserDataFlags.AvgRatingEnabled);
					Boolean totalVotesEnabled = SeedPreferences.hasFlag(dataType, timespanIndex,
							UserDataFlags.TotalVotesEnabled);

					if (totalFavoritesEnabled || avgRatingEnabled || totalVotesEnabled) {
						sb.append(" LEFT JOIN UserDataTotals ON Lists._id = UserDataTotals.ParentId")
								.append(" AND UserDataTotals.ParentType = ").append(dataType);

					}
				}

				useNotes = SeedPreferences.hasFlag(dataType, timespanIndex, DetailSettingsFlags.UseNotes);

				if (useNotes) {
					sb.append(" LEFT JOIN Notes ON Lists._id = Notes.ParentID AND Notes.ParentType = ").append(dataType);
				}

				// Unlike events, list map data is keyed directly to the list row, and times are
				// LEFT-joined so a list row without times still appears.
				sb.append(" LEFT JOIN MapAnnotations ON Lists._id = MapAnnotations.ParentId AND MapAnnotations.ParentType = ")
						.append(dataType)
						.append(" LEFT JOIN MapLayers ON MapAnnotations.LayerID = MapLayers._id")
						.append(" LEFT JOIN Maps ON MapLayers.MapID = Maps._id")
						.append(" LEFT JOIN TimeAssociations on Lists._id = TimeAssociations.ParentID")
						.append(" AND TimeAssociations.ParentType = ").append(dataType)
						.append(" LEFT JOIN Times on TimeAssociations.TimeID = Times._id");

				// must be after all the other joins
				qb.setTables(sb.toString());
				sb = new StringBuilder();

				sb.append("Lists._id = ").append(uri.getPathSegments().get(3));
				qb.appendWhere(sb.toString());

				break;

			// /////////////////////////////////////////////////////
			// INSTANCES
			// /////////////////////////////////////////////////////
			case Instances:

				// Only active instances are returned; the caller's selection can narrow further.
				qb.setTables("Instances");
				qb.appendWhere("Active=1");
				break;

			// /////////////////////////////////////////////////////
			// INSTANCE
			// /////////////////////////////////////////////////////
			case Instance:

				qb.setTables("Instances");
				// Inactive instances are hidden even when asked for by id, so a deactivated id
				// yields an empty cursor.
				sb.append("Active=1 AND _id=").append(uri.getPathSegments().get(1));
				qb.appendWhere(sb.toString());
				break;

			// /////////////////////////////////////////////////////
			// ITEM DETAIL
			// /////////////////////////////////////////////////////
			case Item:

				// Item detail looks up every feature flag with index 0, so the
				// list-number-specific settings used by DataTypeList do not affect it.
				dataType = DataType.Item;

				sb.append("Items LEFT JOIN ImageAssociations ON Items._id = ImageAssociations.ParentId")
						.append(" AND ImageAssociations.ParentType = ").append(dataType)
						.append(" AND ImageAssociations.IsDefault = 1")
						.append(" LEFT JOIN Images ON ImageAssociations.ImageId = Images._id");

				// Jumping the Gun on User Data Here
				favoritesEnabled = SeedPreferences.hasFlag(dataType, 0, UserDataFlags.FavoritesEnabled);
				ratingsEnabled = SeedPreferences.hasFlag(dataType, 0, UserDataFlags.RatingsEnabled);
				votesEnabled = SeedPreferences.hasFlag(dataType, 0, UserDataFlags.VotesEnabled);

				if (favoritesEnabled || ratingsEnabled || votesEnabled) {
					sb.append(" LEFT JOIN UserData ON Items._id = UserData.ParentId AND UserData.ParentType = ")
							.append(dataType);

					Boolean totalFavoritesEnabled = SeedPreferences.hasFlag(dataType, 0, UserDataFlags.TotalFavoritesEnabled);
					Boolean avgRatingEnabled = SeedPreferences.hasFlag(dataType, 0, UserDataFlags.AvgRatingEnabled);
					Boolean totalVotesEnabled = SeedPreferences.hasFlag(dataType, 0, UserDataFlags.TotalVotesEnabled);

					if (totalFavoritesEnabled || avgRatingEnabled || totalVotesEnabled) {
						sb.append(" LEFT JOIN UserDataTotals ON Items._id = UserDataTotals.ParentId")
								.append(" AND UserDataTotals.ParentType = ").append(dataType);

					}
				}

				useNotes = SeedPreferences.hasFlag(dataType, 0, DetailSettingsFlags.UseNotes);

				if (useNotes) {
					sb.append(" LEFT JOIN Notes ON Items._id = Notes.ParentID AND Notes.ParentType = ").append(dataType);
				}

				// All joins are LEFT, so an item with no image, notes, map annotation or time
				// still returns its row, with nulls in the joined columns.
				sb.append(" LEFT JOIN MapAnnotations ON Items._id = MapAnnotations.ParentId AND MapAnnotations.ParentType = ")
						.append(dataType)
						.append(" LEFT JOIN MapLayers ON MapAnnotations.LayerID = MapLayers._id")
						.append(" LEFT JOIN Maps ON MapLayers.MapID = Maps._id")

						.append(" LEFT JOIN TimeAssociations on Items._id = TimeAssociations.ParentID")
						.append(" AND TimeAssociations.ParentType = ").append(dataType)
						.append(" LEFT JOIN Times on TimeAssociations.TimeID = Times._id");

				// must be after all the other joins
				qb.setTables(sb.toString());
				sb = new StringBuilder();

				sb.append("Items._id = ").append(uri.getPathSegments().get(1));
				qb.appendWhere(sb.toString());

				break;

			// /////////////////////////////////////////////////////
			// LINK
			// /////////////////////////////////////////////////////
			case Links:
				// Both segments go through Integer.valueOf, so a non-numeric id or type throws
				// NumberFormatException before any SQL is built.
				parentId = Integer.valueOf(uri.getPathSegments().get(1));
				parentType = DataType.fromInt(Integer.valueOf(uri.getPathSegments().get(3)));

				sb.append("Links");
				qb.setTables(sb.toString());
				sb = new StringBuilder();
				// The parent type is appended from the DataType enum's string form, while the
				// parent id is the parsed integer.
				sb.append("ParentID = ").append(parentId).append(" AND ParentType = ").append(parentType);
				qb.appendWhere(sb.toString());
				break;

			// /////////////////////////////////////////////////////
			// LOCATIONS
			// /////////////////////////////////////////////////////
			case Locations:

				// An inner join, so a location whose instance row is missing is dropped.
				qb.setTables("Locations JOIN Instances ON Locations.InstanceID = Instances._id");

				// Locations from instance 0 and from the requested instance are returned, and only
				// while that instance row is active.
				sb.append("Instances.Active = 1 AND (Instances._id = 0 OR Instances._id = ")
						.append(uri.getPathSegments().get(1)).append(")");
				qb.appendWhere(sb.toString());
				break;

			// /////////////////////////////////////////////////////
			// MENU ITEMS
			// /////////////////////////////////////////////////////
			case MenuItems:
			case MenuItemsSubMenu:
			case MenuItemsSliding:
				// Add the MenuItems table to the Query builder's list of tables
				qb.setTables("MenuItems");
				// All three menu variants share the active and instance filter; the branches below
				// add the parent condition.
				sb.append("Active = 1").append(" AND (").append("InstanceID = 0 OR InstanceID")
						.append(" = ").append(uri.getPathSegments().get(1)).append(")");

				if (uriCode == UriCode.MenuItemsSubMenu) {
					// A submenu lists the children of the menu item id in segment 3.
					sb.append(" AND ParentMenuItemID = ").append(uri.getPathSegments().get(3));
				} else if (uriCode == UriCode.MenuItems) {
					// Top-level items have a ParentMenuItemID of 0 or an empty string, and both
					// forms are accepted.
					sb.append(" AND (ParentMenuItemID = 0 OR ParentMenuItemID = '')");
				} else if (uriCode == UriCode.MenuItemsSliding) {
					// The sliding menu keeps top-level items and children of every type except 12;
					// rows of type 12 are dropped only when they have a parent.
					sb.append(" AND NOT (Type == 12 AND (ParentMenuItemID <> 0 AND ParentMenuItemID <> ''))");
				}

				qb.appendWhere(sb.toString());
				break;

			// /////////////////////////////////////////////////////
			// NOTES
			// /////////////////////////////////////////////////////
			case Note:
				qb.setTables("Notes");
				// parseInt rejects a non-numeric parent type in segment 1 with
				// NumberFormatException; segment 3 is appended as it stands.
				sb.append("ParentType = ").append(Integer.parseInt(uri.getPathSegments().get(1))).append(" AND ")
						.append("ParentID = ").append(uri.getPathSegments().get(3));

				qb.appendWhere(sb.toString());
				break;

			// /////////////////////////////////////////////////////
			// PUSH MESSAGE TOPICS
			// /////////////////////////////////////////////////////
			case PushMessageTopics:
				qb.setTables("PushMessageTopics");
				break;

			// /////////////////////////////////////////////////////
			// SCAVENGER HUNTS
			// /////////////////////////////////////////////////////
			case ScavengerHunts:
				// The LEFT JOIN keeps hunts that have no items yet.
				qb.setTables("Games LEFT JOIN ScavengerItems ON ScavengerItems.GameID = Games._id");

				// Only games whose GameType equals the ScavengerHunt code are listed, from
				// instance 0 and the requested instance.
				sb.append("Games.GameType = ").append(DataType.ScavengerHunt.toInt())
						.append(" AND (Games.InstanceID = 0 OR Games.InstanceID = ")
						.append(uri.getPathSegments().get(1)).append(")");
				qb.appendWhere(sb.toString());
				// Grouping by game id folds the joined item rows back to one row per hunt, so
				// aggregate columns in the projection can summarise each hunt's items.
				groupBy = "Games._id";

				break;

			// /////////////////////////////////////////////////////
			// SCAVENGER HUNT (Details)
			// /////////////////////////////////////////////////////
			case ScavengerHunt:
				// The detail query returns one row per scavenger item of the game, each carrying
				// the game and its map columns.
				qb.setTables("Games LEFT JOIN ScavengerItems ON ScavengerItems.GameID = Games._id"
						+ " LEFT JOIN Maps ON Games.MapId = Maps._id");

				sb.append("Games._id = ").append(uri.getPathSegments().get(1));
				qb.appendWhere(sb.toString());

				break;

			// /////////////////////////////////////////////////////
			// SCAVENGER LIST
			// /////////////////////////////////////////////////////
			case ScavengerList:
				// Images for scavenger items are stored under the ScavengerHunt parent type rather
				// than a type of their own.
				dataType = DataType.ScavengerHunt;
				sb.append("ScavengerItems LEFT JOIN ImageAssociations ON ScavengerItems._id = ImageAssociations.ParentId")
						.append(" AND ImageAssociations.ParentType = ").append(dataType)
						.append(" AND ImageAssociations.IsDefault = 1")
						.append(" LEFT JOIN Images ON ImageAssociations.ImageId = Images._id");
				qb.setTables(sb.toString());

				sb = new StringBuilder();
				// Lists every item belonging to the game id in segment 1.
				sb.append("ScavengerItems.GameID = ").append(uri.getPathSegments().get(1));
				qb.appendWhere(sb.toString());
				break;

			// /////////////////////////////////////////////////////
			// SCAVENGER ITEM
			// /////////////////////////////////////////////////////
			case ScavengerItem:
				dataType = DataType.ScavengerHunt;
				sb.append("ScavengerItems LEFT JOIN ImageAssociations ON ScavengerItems._id = ImageAssociations.ParentId")
						.append(" AND ImageAssociations.ParentType = ").append(dataType)
						.append(" AND ImageAssociations.IsDefault = 1")
						.append(" LEFT JOIN Images ON ImageAssociations.ImageId = Images._id");
				qb.setTables(sb.toString());

				sb = new StringBuilder();
				// Selects one scavenger item by the id in segment 1.
				sb.append("ScavengerItems._id = ").append(uri.getPathSegments().get(1));
				qb.appendWhere(sb.toString());
				break;

			// /////////////////////////////////////////////////////
			// SETTINGS
			// /////////////////////////////////////////////////////
			case Settings:
				// Whole table, with no filter of its own.
				qb.setTables("Settings");
				break;

			// /////////////////////////////////////////////////////
			// SPONSOR DETAIL
			// /////////////////////////////////////////////////////
			case Sponsor:
				// Sponsor detail mirrors the Item case: flags with index 0 and every join keyed to
				// Sponsors._id.
				dataType = DataType.Sponsor;
				sb.append("Sponsors LEFT JOIN ImageAssociations ON Sponsors._id = ImageAssociations.ParentId")
						.append(" AND ImageAssociations.ParentType = ").append(dataType)
						.append(" AND ImageAssociations.IsDefault = 1")
						.append(" LEFT JOIN Images ON ImageAssociations.ImageId = Images._id");

				// Jumping the Gun on User Data Here
				favoritesEnabled = SeedPreferences.hasFlag(dataType, 0, UserDataFlags.FavoritesEnabled);
				ratingsEnabled = SeedPreferences.hasFlag(dataType, 0, UserDataFlags.RatingsEnabled);
				votesEnabled = SeedPreferences.hasFlag(dataType, 0, UserDataFlags.VotesEnabled);

				if (favoritesEnabled || ratingsEnabled || votesEnabled) {
					sb.append(" LEFT JOIN UserData ON Sponsors._id = UserData.ParentId AND UserData.ParentType = ")
							.append(dataType);

					Boolean totalFavoritesEnabled = SeedPreferences.hasFlag(dataType, 0, UserDataFlags.TotalFavoritesEnabled);
					Boolean avgRatingEnabled = SeedPreferences.hasFlag(dataType, 0, UserDataFlags.AvgRatingEnabled);
					Boolean totalVotesEnabled = SeedPreferences.hasFlag(dataType, 0, UserDataFlags.TotalVotesEnabled);

					if (totalFavoritesEnabled || avgRatingEnabled || totalVotesEnabled) {
						sb.append(" LEFT JOIN UserDataTotals ON Sponsors._id = UserDataTotals.ParentId")
								.append(" AND UserDataTotals.ParentType = ").append(dataType);
					}
				}

				useNotes = SeedPreferences.hasFlag(dataType, 0, DetailSettingsFlags.UseNotes);

				if (useNotes) {
					sb.append(" LEFT JOIN Notes ON Sponsors._id = Notes.ParentID AND Notes.ParentType = ").append(dataType);
				}

				sb.append(" LEFT JOIN MapAnnotations ON Sponsors._id = MapAnnotations.ParentId AND MapAnnotations.ParentType = ")
						.append(dataType)
						.append(" LEFT JOIN MapLayers ON MapAnnotations.LayerID = MapLayers._id")
						.append(" LEFT JOIN Maps ON MapLayers.MapID = Maps._id")
						.append(" LEFT JOIN TimeAssociations on Sponsors._id = TimeAssociations.ParentID")
						.append(" AND TimeAssociations.ParentType = ").append(dataType)
						.append(" LEFT JOIN Times on TimeAssociations.TimeID = Times._id");

				// must be after all the other joins
				qb.setTables(sb.toString());
				sb = new StringBuilder();

				// Segment 1 is the sponsor id.
				sb.append("Sponsors._id = ").append(uri.getPathSegments().get(1));
				qb.appendWhere(sb.toString());

				break;

			// /////////////////////////////////////////////////////
			// STORIES
			// /////////////////////////////////////////////////////
			case Stories:
				// Stories come with their feed and feed type columns. The inner joins drop stories
				// whose feed or feed type row is missing.
				qb.setTables("StoryCache JOIN Feeds ON StoryCache.FeedID = Feeds._id"
						+ " JOIN FeedTypes ON Feeds.FeedTypeID = FeedTypes._id");
				break;

			// /////////////////////////////////////////////////////
			// STORY
			// /////////////////////////////////////////////////////
			case Story:
				qb.setTables("StoryCache JOIN Feeds ON StoryCache.FeedID = Feeds._id"
						+ " JOIN FeedTypes ON Feeds.FeedTypeID = FeedTypes._id");
				sb = new StringBuilder();
				// Same joins as Stories, narrowed to the single cached story id in segment 1.
				sb.append("StoryCache._id=").append(uri.getPathSegments().get(1));
				qb.appendWhere(sb.toString());
				break;

			// /////////////////////////////////////////////////////
			// SUBITEM DETAIL
			// /////////////////////////////////////////////////////
			case SubItem:

				// SubItem detail follows the same pattern as Item, with SubItems as the base table
				// and the SubItem data type.
				dataType = DataType.SubItem;

				sb.append("SubItems LEFT JOIN ImageAssociations ON SubItems._id = ImageAssociations.ParentId")
						.append(" AND ImageAssociations.ParentType = ").append(dataType)
						.append(" AND ImageAssociations.IsDefault = 1")
						.append(" LEFT JOIN Images ON ImageAssociations.ImageId = Images._id");

				// Jumping the Gun on User Data Here
				favoritesEnabled = SeedPreferences.hasFlag(dataType, 0, UserDataFlags.FavoritesEnabled);
				ratingsEnabled = SeedPreferences.hasFlag(dataType, 0, UserDataFlags.RatingsEnabled);
				votesEnabled = SeedPreferences.hasFlag(dataType, 0, UserDataFlags.VotesEnabled);

				if (favoritesEnabled || ratingsEnabled || votesEnabled) {
					sb.append(" LEFT JOIN UserData ON SubItems._id = UserData.ParentId AND UserData.ParentType = ")
							.append(dataType);
					Boolean totalFavoritesEnabled = SeedPreferences.hasFlag(dataType, 0, UserDataFlags.TotalFavoritesEnabled);
					Boolean avgRatingEnabled = SeedPreferences.hasFlag(dataType, 0, UserDataFlags.AvgRatingEnabled);
					Boolean totalVotesEnabled = SeedPreferences.hasFlag(dataType, 0, UserDataFlags.TotalVotesEnabled);

					if (totalFavoritesEnabled || avgRatingEnabled || totalVotesEnabled) {
						sb.append(" LEFT JOIN UserDataTotals ON SubItems._id = UserDataTotals.ParentId")
								.append(" AND UserDataTotals.ParentType = ").append(dataType);

					}
				}

				useNotes = SeedPreferences.hasFlag(dataType, 0, DetailSettingsFlags.UseNotes);

				if (useNotes) {
					sb.append(" LEFT JOIN Notes ON SubItems._id = Notes.ParentID AND Notes.ParentType = ").append(dataType);
				}

				sb.append(" LEFT JOIN MapAnnotations ON SubItems._id = MapAnnotations.ParentId AND MapAnnotations.ParentType = ")
						.append(dataType)
						.append(" LEFT JOIN MapLayers ON MapAnnotations.LayerID = MapLayers._id")
						.append(" LEFT JOIN Maps ON MapLayers.MapID = Maps._id")
						.append(" LEFT JOIN TimeAssociations on SubItems._id = TimeAssociations.ParentID")
						.append(" AND TimeAssociations.ParentType = ").append(dataType)
						.append(" LEFT JOIN Times on TimeAssociations.TimeID = Times._id");

				// must be after all the other joins
				qb.setTables(sb.toString());
				sb = new StringBuilder();

				// Segment 1 is the sub-item id.
				sb.append("SubItems._id = ").append(uri.getPathSegments().get(1));
				qb.appendWhere(sb.toString());

				break;

			// /////////////////////////////////////////////////////
			// TICKER
			// /////////////////////////////////////////////////////
			case Ticker:
				qb.setTables("StoryCache");
				sb = new StringBuilder();

				// The ticker reads cached stories of one fixed feed id written into the code; it
				// does not use any URI segment.
				sb.append("StoryCache.FeedID = ").append(25261);
				qb.appendWhere(sb.toString());
				break;

			// /////////////////////////////////////////////////////
			// MAPS
			// /////////////////////////////////////////////////////
			case TiledMap:
				qb.setTables("Maps");
				sb = new StringBuilder();
				// The only case that quotes its segment: sqlEscapeString wraps the file name in
				// single quotes and doubles any quote inside it, so names with apostrophes still
				// match.
				sb.append("FileName = ").append(DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(1)));
				qb.appendWhere(sb.toString());
				break;

			// /////////////////////////////////////////////////////
			// MAP ANNOTATIONS
			// /////////////////////////////////////////////////////
			case TiledMapAnnotations:
				qb.setTables("MapAnnotations");
				sb = new StringBuilder();

				// Annotations are filtered by layer id from segment 1.
				sb.append("LayerID = ").append(uri.getPathSegments().get(1));
				qb.appendWhere(sb.toString());
				break;

			// /////////////////////////////////////////////////////
			// MAP FLAGS (Pins)
			// /////////////////////////////////////////////////////
			case TiledMapFlags:
				qb.setTables("MapPins");
				sb = new StringBuilder();
				// Pins are filtered by map id from segment 1.
				sb.append("MapID = ").append(uri.getPathSegments().get(1));
				qb.appendWhere(sb.toString());
				break;

			// /////////////////////////////////////////////////////
			// MAP LAYERS
			// /////////////////////////////////////////////////////
			case TiledMapLayers:
				qb.setTables("MapLayers");
				sb = new StringBuilder();
				// Layers are filtered by map id from segment 1.
				sb.append("MapID = ").append(uri.getPathSegments().get(1));
				qb.appendWhere(sb.toString());
				break;

			// /////////////////////////////////////////////////////
			// MAP ANNOTATIONS FROM SEARCH
			// /////////////////////////////////////////////////////
			case TiledMapSearch:
				// Annotation search joins through layers to maps so it can be limited to one map
				// id.
				qb.setTables("MapAnnotations JOIN MapLayers ON MapAnnotations.LayerID = MapLayers._id"
						+ " JOIN Maps ON MapLayers.MapID = Maps._id");

				// extract the search string from the uri without single quotes
				String searchString = uri.getPathSegments().get(3);
				// The search text is trimmed and escaped, then the outer quotes are removed so it
				// can sit inside the '%...%' pattern. Example: "  O'Neil " becomes "'O''Neil'",
				// stripped to "O''Neil", giving LIKE '%O''Neil%'. A % or _ typed by the user still
				// acts as a LIKE wildcard.
				searchString = DatabaseUtils.sqlEscapeString(searchString.trim());
				String strippedSearchPattern = searchString.substring(1, searchString.length() - 1);

				sb = new StringBuilder();
				// Segment 1 is the map id and segment 3 the search text; a match anywhere in the
				// annotation name counts.
				sb.append("Maps._id = ").append(uri.getPathSegments().get(1)).append(" AND ")
						.append("MapAnnotations.Name LIKE '%").append(strippedSearchPattern).append("%'");
				qb.appendWhere(sb.toString());
				break;

			// /////////////////////////////////////////////////////
			// Time Intervals
			// /////////////////////////////////////////////////////
			case TimeIntervals:
				qb.setTables("TimeIntervals");
				sb = new StringBuilder();
				// Intervals are filtered only by the instance id in segment 1.
				sb.append("TimeIntervals.InstanceId = ").append(uri.getPathSegments().get(1));
				qb.appendWhere(sb.toString());
				break;

			// /////////////////////////////////////////////////////
			// TIMES
			// /////////////////////////////////////////////////////
			case Times:
				// Uses the aliases T and TA; the caller's projection and selection must use these
				// aliases too.
				qb.setTables("Times T " + " JOIN TimeAssociations TA ON T._id = TA.TimeId");

				sb = new StringBuilder();
				// Segment 3 is the parent id and segment 5 the parent type; segment 1 is not read.
				sb.append("TA.ParentId = ").append(uri.getPathSegments().get(3)).append(" AND TA.")
						.append("ParentType = ").append(uri.getPathSegments().get(5));

				qb.appendWhere(sb.toString());
				break;

			// /////////////////////////////////////////////////////
			// TIMESPAN
			// /////////////////////////////////////////////////////

			case TimespanForParent:
			case Timespan:

				// This layout differs from the list codes: instance id in segment 1, timespan
				// index in segment 4 and interval id in segment 6. Parent type and id are read
				// from segments 7 and 9 only for TimespanForParent.
				String timespanInstanceID = uri.getPathSegments().get(1);
				timespanIndex = Integer.valueOf(uri.getPathSegments().get(4));
				String timeIntervalID = uri.getPathSegments().get(6);

				if (uriCode == UriCode.TimespanForParent) {
					parentType = DataType.fromInt(Integer.valueOf(uri.getPathSegments().get(7)));
					parentId = Integer.valueOf(uri.getPathSegments().get(9));
				}

				// Times fall into an interval when they start at or after its start and before its
				// end. Example: an interval from 100 to 200 takes a time starting at 100 but not
				// one starting at 200. Only event associations are joined, and Locations is an
				// inner join, so times whose event has no location are dropped.
				sb.append("TimeIntervals TI LEFT JOIN Times")
						.append(" T ON T.StartDate >= TI.StartDate AND T.StartDate < TI.EndDate ").append("LEFT JOIN ")
						.append("TimeAssociations")
						.append(" TA ON TA.TimeID = T._id ").append("LEFT JOIN ").append("Events")
						.append(" ON TA.ParentType = ").append(DataType.Event).append(" AND TA.ParentID = ")
						.append("Events")
						.append("._id ").append("JOIN ").append("Locations").append(" ON ").append("Locations")
						.append("._id = ").append("Events")
						.append(".").append("LocationID").append(" ").append("LEFT JOIN ").append("Instances")
						.append(" ON ").append("Locations")
						.append(".").append("InstanceId").append(" = ").append("Instances").append(".").append("_id")
						.append(" ");

				// User data is keyed per occurrence through TA._id, as in the event list and
				// detail cases, and the parent type is written with toInt().
				sb.append(" LEFT JOIN UserData ON TA._id = UserData.ParentId AND UserData.ParentType = ")
						.append(DataType.Event.toInt());

				if (uriCode == UriCode.TimespanForParent) {
					// For the parent variant the event-to-parent join comes from SeedUtils and is
					// appended after the other joins.
					sb.append(SeedUtils.getJoinStringForListQueriesWithParent(DataType.Event, parentType));
				}

				qb.setTables(sb.toString());

				sb = new StringBuilder();
				// Keeps rows with no instance match or from the active requested instance, the
				// same rule as plain lists.
				sb.append("(Instances._id IS NULL OR (Instances.Active=1 AND Instances._id")
						.append(" = ").append(timespanInstanceID).append("))");

				// An index of 0 or less leaves events of every index in the result.
				if (timespanIndex > 0) {
					sb.append(" AND ").append("Events.DataTypeIndex = ").append(timespanIndex);
				}

				// The interval id from segment 6 is always applied, so every result belongs to a
				// single interval.
				sb.append(" AND ").append("TI._id").append(" = ").append(timeIntervalID);

				if (uriCode == UriCode.TimespanForParent) {
					sb.append(" AND ").append(SeedUtils.getWhereClauseForListQueriesWithParent(DataType.Event, parentType, parentId));
				}

				qb.appendWhere(sb.toString());
				break;

			// /////////////////////////////////////////////////////
			// USER DATA
			// /////////////////////////////////////////////////////
			case UserData:
				qb.setTables("UserData");

				sb = new StringBuilder();
				// User data URIs carry the parent id in segment 2 and the parent type in segment
				// 4, a layout that delete and update share.
				sb.append("ParentID = ").append(uri.getPathSegments().get(2)).append(" AND ")
						.append("ParentType = ").append(uri.getPathSegments().get(4));

				qb.appendWhere(sb.toString());

				break;

			// /////////////////////////////////////////////////////
			// VENDOR DETAIL
			// /////////////////////////////////////////////////////
			case Vendor:

				// Vendor detail mirrors the other detail cases, with every join keyed to
				// Vendors._id.
				dataType = DataType.Vendor;

				sb.append("Vendors LEFT JOIN ImageAssociations ON Vendors._id = ImageAssociations.ParentId")
						.append(" AND ImageAssociations.ParentType = ").append(dataType)
						.append(" AND ImageAssociations.IsDefault = 1")
						.append(" LEFT JOIN Images ON ImageAssociations.ImageId = Images._id");

				// Jumping the Gun on User Data Here
				favoritesEnabled = SeedPreferences.hasFlag(dataType, 0, UserDataFlags.FavoritesEnabled);
				ratingsEnabled = SeedPreferences.hasFlag(dataType, 0, UserDataFlags.RatingsEnabled);
				votesEnabled = SeedPreferences.hasFlag(dataType, 0, UserDataFlags.VotesEnabled);

				if (favoritesEnabled || ratingsEnabled || votesEnabled) {
					sb.append(" LEFT JOIN UserData ON Vendors._id = UserData.ParentId AND UserData.ParentType = ")
							.append(dataType);
					Boolean totalFavoritesEnabled = SeedPreferences.hasFlag(dataType, 0, UserDataFlags.TotalFavoritesEnabled);
					Boolean avgRatingEnabled = SeedPreferences.hasFlag(dataType, 0, UserDataFlags.AvgRatingEnabled);
					Boolean totalVotesEnabled = SeedPreferences.hasFlag(dataType, 0, UserDataFlags.TotalVotesEnabled);

					if (totalFavoritesEnabled || avgRatingEnabled || totalVotesEnabled) {
						sb.append(" LEFT JOIN UserDataTotals ON Vendors._id = UserDataTotals.ParentId")
								.append(" AND UserDataTotals.ParentType = ").append(dataType);
					}
				}

				useNotes = SeedPreferences.hasFlag(dataType, 0, DetailSettingsFlags.UseNotes);

				if (useNotes) {
					sb.append(" LEFT JOIN Notes ON Vendors._id = Notes.ParentID AND Notes.ParentType = ").append(dataType);
				}

				sb.append(" LEFT JOIN MapAnnotations ON Vendors._id = MapAnnotations.ParentId AND MapAnnotations.ParentType = ")
						.append(dataType)
						.append(" LEFT JOIN MapLayers ON MapAnnotations.LayerID = MapLayers._id")
						.append(" LEFT JOIN Maps ON MapLayers.MapID = Maps._id")
						.append(" LEFT JOIN TimeAssociations on Vendors._id = TimeAssociations.ParentID")
						.append(" AND TimeAssociations.ParentType = ").append(dataType)
						.append(" LEFT JOIN Times on TimeAssociations.TimeID = Times._id");
				// must be after all the other joins
				qb.setTables(sb.toString());
				sb = new StringBuilder();

				// Segment 1 is the vendor id.
				sb.append("Vendors._id = ").append(uri.getPathSegments().get(1));
				qb.appendWhere(sb.toString());

				break;

			// /////////////////////////////////////////////////////
			// VENDOR ITEM DETAIL
			// /////////////////////////////////////////////////////
			case VendorItem:

				// Vendor item detail follows the same pattern with the VendorItems table and the
				// VendorItem data type.
				dataType = DataType.VendorItem;

				sb.append("VendorItems LEFT JOIN ImageAssociations ON VendorItems._id = ImageAssociations.ParentId")
						.append(" AND ImageAssociations.ParentType = ").append(dataType)
						.append(" AND ImageAssociations.IsDefault = 1")
						.append(" LEFT JOIN Images ON ImageAssociations.ImageId = Images._id");

				// Jumping the Gun on User Data Here
				favoritesEnabled = SeedPreferences.hasFlag(dataType, 0, UserDataFlags.FavoritesEnabled);
				ratingsEnabled = SeedPreferences.hasFlag(dataType, 0, UserDataFlags.RatingsEnabled);
				votesEnabled = SeedPreferences.hasFlag(dataType, 0, UserDataFlags.VotesEnabled);

				if (favoritesEnabled || ratingsEnabled || votesEnabled) {
					sb.append(" LEFT JOIN UserData ON VendorItems._id = UserData.ParentId AND UserData.ParentType = ")
							.append(dataType);
					Boolean totalFavoritesEnabled = SeedPreferences.hasFlag(dataType, 0, UserDataFlags.TotalFavoritesEnabled);
					Boolean avgRatingEnabled = SeedPreferences.hasFlag(dataType, 0, UserDataFlags.AvgRatingEnabled);
					Boolean totalVotesEnabled = SeedPreferences.hasFlag(dataType, 0, UserDataFlags.TotalVotesEnabled);

					if (totalFavoritesEnabled || avgRatingEnabled || totalVotesEnabled) {
						sb.append(" LEFT JOIN UserDataTotals ON VendorItems._id = UserDataTotals.ParentId")
								.append(" AND UserDataTotals.ParentType = ").append(dataType);
					}
				}

				useNotes = SeedPreferences.hasFlag(dataType, 0, DetailSettingsFlags.UseNotes);

				if (useNotes) {
					sb.append(" LEFT JOIN Notes ON VendorItems._id = Notes.ParentID AND Notes.ParentType = ")
							.append(dataType);
				}

				sb.append(" LEFT JOIN MapAnnotations ON VendorItems._id = MapAnnotations.ParentId")
						.append(" AND MapAnnotations.ParentType = ").append(dataType)
						.append(" LEFT JOIN MapLayers ON MapAnnotations.LayerID = MapLayers._id")
						.append(" LEFT JOIN Maps ON MapLayers.MapID = Maps._id")
						.append(" LEFT JOIN TimeAssociations on VendorItems._id = TimeAssociations.ParentID")
						.append(" AND TimeAssociations.ParentType = ").append(dataType)
						.append(" LEFT JOIN Times on TimeAssociations.TimeID = Times._id");

				// must be after all the other joins
				qb.setTables(sb.toString());
				sb = new StringBuilder();

				// Segment 1 is the vendor item id.
				sb.append("VendorItems._id = ").append(uri.getPathSegments().get(1));
				qb.appendWhere(sb.toString());

				break;

			// /////////////////////////////////////////////////////
			// WEATHER
			// /////////////////////////////////////////////////////
			case Weather:

				qb.setTables("WeatherItems");
				sb = new StringBuilder();

				// Weather rows are filtered by the instance id in segment 1.
				sb.append("WeatherItems.InstanceID = ").append(uri.getPathSegments().get(1));
				qb.appendWhere(sb.toString());

				break;

			// Reached for any code without a case here, including write-only codes such as
			// CTMapDropPin and UserDataTotals.
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
			}

			// The builder wraps the appendWhere text in parentheses and ANDs the caller's
			// selection in its own parentheses, so the caller's selectionArgs bind only to
			// placeholders in that selection. HAVING is always null; groupBy is set only by the
			// two grouping cases.
			c = qb.query(db, projection, selection, selectionArgs, groupBy, null, sortOrder);
		}

		// c is null only when the Sql raw query failed; every other path either returns a cursor
		// or has already thrown.
		if (c != null) {
			// Tell the cursor what uri to watch, so it knows when its source
			// data changes
			c.setNotificationUri(getContext().getContentResolver(), uri);
		}

		return c;
	}

	/**
	 * List codes read the data type from segment 3 and return a directory type; detail codes
	 * return an item type. DataTypeListEmbedded and any other code without a case throw
	 * IllegalArgumentException.
	 */
	@Override
	public String getType(Uri uri) {
		UriCode uriCode = UriCode.fromInt(mURIMatcher.match(uri));

		switch (uriCode) {
		case DataTypeList:
		case DataTypeListForParent:

			// Data types other than the listed ones, None included, get the same ad directory type
			// as the Ads code.
			DataType dataType = DataType.fromInt(Integer.valueOf(uri.getPathSegments().get(3)));
			switch (dataType) {
			case Event:
				return "vnd.android.cursor.dir/vnd.seedlabs.event";
			case Item:
				return "vnd.android.cursor.dir/vnd.seedlabs.item";
			case List:
				return "vnd.android.cursor.dir/vnd.seedlabs.list";
			case Sponsor:
				return "vnd.android.cursor.dir/vnd.seedlabs.sponsor";
			case SubItem:
				return "vnd.android.cursor.dir/vnd.seedlabs.subitem";
			case Vendor:
				return "vnd.android.cursor.dir/vnd.seedlabs.vendor";
			case VendorItem:
				return "vnd.android.cursor.dir/vnd.seedlabs.vendoritem";
			default:
				return "vnd.android.cursor.dir/vnd.seedlabs.ad";
			}

		// Ads leaves the switch and reaches the final return, which gives the ad directory type.
		case Ads:
			break;
		case Event:
			return "vnd.android.cursor.item/vnd.seedlabs.event";
		case Instances:
			return "vnd.android.cursor.dir/vnd.seedlabs.instance";
		case Item:
			return "vnd.android.cursor.item/vnd.seedlabs.item";
		case CellButtonFormat:
			return "vnd.android.cursor.dir/vnd.seedlabs.cellbuttonformat";
		case CellLineFormat:
			return "vnd.android.cursor.dir/vnd.seedlabs.celllineformat";
		case Feeds:
			return "vnd.android.cursor.dir/vnd.seedlabs.feed";
		case Locations:
			return "vnd.android.cursor.dir/vnd.seedlabs.location";
		case MenuItems:
		case MenuItemsSubMenu:
		case MenuItemsSliding:
			return "vnd.android.cursor.dir/vnd.seedlabs.menuitem";
		case ScavengerList:
			return "vnd.android.cursor.item/vnd.seedlabs.scavenger";
		case PushMessageTopics:
			return "vnd.android.cursor.dir/vnd.seedlabs.pushtopic";
		case Sponsor:
			return "vnd.android.cursor.item/vnd.seedlabs.sponsor";
		case Story:
			return "vnd.android.cursor.item/vnd.seedlabs.story";
		case Stories:
			return "vnd.android.cursor.dir/vnd.seedlabs.story";
		case SubItem:
			return "vnd.android.cursor.item/vnd.seedlabs.subitem";
		case Vendor:
			return "vnd.android.cursor.item/vnd.seedlabs.vendor";
		case VendorItem:
			return "vnd.android.cursor.item/vnd.seedlabs.vendoritem";
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return "vnd.android.cursor.dir/vnd.seedlabs.ad";
	}

	/**
	 * The target table is chosen by UriCode, and the returned URI is the request URI with the new
	 * row id appended. Example: a row id of 42 on a Note URI returns that URI followed by "/42".
	 */
	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		// values.toString() is part of the log line, so the values are logged in full at verbose
		// level.
		LogUtils.LOGV(TAG, "insert(uri=" + uri + ", values=" + values.toString() + ")");
		long rowID;
		Uri retUri = null;
		UriCode uriCode = UriCode.fromInt(mURIMatcher.match(uri));

		String selectedSkin = SeedPreferences.getSelectedSkin(getContext());

		boolean isChildEvent = !selectedSkin.equals(EventApplication.getClientEventID());

		String newDBname;
		// If the clientEventID does not equal the event id saved within the
		// preference its not the main event
		if (isChildEvent || EventApplication.getDatabaseVersion(getContext()) == -100) {
			newDBname = String.format("%1$s.sqlite", selectedSkin);
		} else {
			newDBname = String.format("%1$s_%2$s.sqlite", selectedSkin, EventApplication.getDatabaseVersion(getContext()));
		}

		if (!mOpenHelper.getDBName().equalsIgnoreCase(newDBname)) {
			mOpenHelper.close();
			if (isChildEvent) {
				mOpenHelper = new DBHelper(getContext(), selectedSkin);
			} else {
				mOpenHelper = new DBHelper(getContext(), selectedSkin,
						EventApplication.getDatabaseVersion(getContext()));
			}
		}

		// A writable handle is taken after the name check, so the insert goes to the current
		// skin's database.
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

		switch (uriCode) {

		// /////////////////////////////////////////////////////
		// ADS
		// /////////////////////////////////////////////////////
		case Ads:
			rowID = db.insert("Ads", null, values);
			break;

		// /////////////////////////////////////////////////////
		// BEACONLOGS
		// /////////////////////////////////////////////////////
		case BeaconLogs:
			rowID = db.insert("BeaconLogs", null, values);
			break;

		// /////////////////////////////////////////////////////
		// NOTES
		// /////////////////////////////////////////////////////
		case Note:
			rowID = db.insert("Notes", null, values);
			break;

		// /////////////////////////////////////////////////////
		// SCAVENGER LIST
		// /////////////////////////////////////////////////////
		case ScavengerList:
			rowID = db.insert("ScavengerItems", null, values);
			break;

		// /////////////////////////////////////////////////////
		// SCAVENGER COMPLETES
		// /////////////////////////////////////////////////////
		case ScavengerItem:
			// A ScavengerItem URI inserts into ScavCompletes, while ScavengerList inserts into
			// ScavengerItems, so the two scavenger codes write different tables.
			rowID = db.insert("ScavCompletes", null, values);
			break;

		// /////////////////////////////////////////////////////
		// Story
		// /////////////////////////////////////////////////////
		case Story:
			rowID = db.insert("StoryCache", null, values);
			break;

		// /////////////////////////////////////////////////////
		// OBSERVATION PINS / FLAGS
		// /////////////////////////////////////////////////////
		case TiledMapFlags:
			rowID = db.insert("MapPins", null, values);
			break;

		// /////////////////////////////////////////////////////
		// USER DATA
		// /////////////////////////////////////////////////////
		case UserData:
			rowID = db.insert("UserData", null, values);
			break;

		// /////////////////////////////////////////////////////
		// Vendors
		// /////////////////////////////////////////////////////
		case Vendor:
			rowID = db.insert("Vendors", null, values);
			break;

		// /////////////////////////////////////////////////////
		// WEATHERITEMS
		// /////////////////////////////////////////////////////
		case Weather:
			rowID = db.insert("WeatherItems", null, values);
			break;

		// /////////////////////////////////////////////////////
		// CTMAPDROPPINS
		// /////////////////////////////////////////////////////
		case CTMapDropPin:
			rowID = db.insert("CTMapDropPins", null, values);
			break;

		// /////////////////////////////////////////////////////
		// USER DATA TOTALS
		// /////////////////////////////////////////////////////
		case UserDataTotals:
			rowID = db.insert("UserDataTotals", null, values);
			break;

		// /////////////////////////////////////////////////////
		// Default
		// /////////////////////////////////////////////////////
		default:
			// Any code without a case of its own inserts into Ads.
			rowID = db.insert("Ads", null, values);
		}

		// SQLiteDatabase.insert returns -1 on failure, so 0 and above means a row was written;
		// only then is the change broadcast on the new row's URI.
		if (rowID >= 0) {
			retUri = ContentUris.withAppendedId(uri, rowID);
			// Inform Cursor that a change has occurred.
			getContext().getContentResolver().notifyChange(retUri, null);

		} else {
			// A failed insert throws instead of returning null, so callers can rely on a non-null
			// URI.
			throw new SQLException("Failed to insert row into " + uri);
		}

		return retUri;
	}

	/**
	 * Deletes from the table chosen by the matched code, using the caller's selection except for
	 * UserData. The change is broadcast on the request URI even when no rows were removed.
	 */
	@Override
	public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = 0;

		LogUtils.LOGV(TAG, "delete(uri=" + uri + ")");

		UriCode uriCode = UriCode.fromInt(mURIMatcher.match(uri));

		String selectedSkin = SeedPreferences.getSelectedSkin(getContext());

		boolean isChildEvent = !selectedSkin.equals(EventApplication.getClientEventID());

		String newDBname;
		// If the clientEventID does not equal the event id saved within the
		// preference its not the main event
		if (isChildEvent || EventApplication.getDatabaseVersion(getContext()) == -100) {
			newDBname = String.format("%1$s.sqlite", selectedSkin);
		} else {
			newDBname = String.format("%1$s_%2$s.sqlite", selectedSkin, EventApplication.getDatabaseVersion(getContext()));
		}

		if (!mOpenHelper.getDBName().equalsIgnoreCase(newDBname)) {
			mOpenHelper.close();
			if (isChildEvent) {
				mOpenHelper = new DBHelper(getContext(), selectedSkin);
			} else {
				mOpenHelper = new DBHelper(getContext(), selectedSkin,
						EventApplication.getDatabaseVersion(getContext()));
			}
		}

		// Writable handle taken after the helper swap, so the delete applies to the current skin's
		// database.
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

		switch (uriCode) {

		// /////////////////////////////////////////////////////
		// NOTES
		// /////////////////////////////////////////////////////
		case Note:
			// A null selection makes SQLiteDatabase.delete remove every row of the table.
			count = db.delete("Notes", selection, selectionArgs);
			break;

		// /////////////////////////////////////////////////////
		// SCAVENGER LIST
		// /////////////////////////////////////////////////////
		case ScavengerList:
			count = db.delete("ScavengerItems", selection, selectionArgs);
			break;

		// /////////////////////////////////////////////////////
		// Story
		// /////////////////////////////////////////////////////
		case Story:
			count = db.delete("StoryCache", selection, selectionArgs);
			break;

		// /////////////////////////////////////////////////////
		// OBSERVATION PINS / FLAGS
		// /////////////////////////////////////////////////////
		case TiledMapFlags:
			count = db.delete("MapPins", selection, selectionArgs);
			break;

		// /////////////////////////////////////////////////////
		// USER DATA
		// /////////////////////////////////////////////////////
		case UserData:
			// The caller's condition goes first in parentheses and the parent filter is always
			// added. Example: selection "Type = ?" with segments 2 and 4 of 5 and 3 gives "(Type =
			// ?) AND (ParentID = 5 AND ParentType = 3)". The added part has no placeholders, so
			// selectionArgs still line up with the caller's text.
			StringBuilder fullSelection = new StringBuilder();
			if (!TextUtils.isEmpty(selection)) {
				fullSelection.append("(").append(selection).append(")").append(" AND ");
			}

			fullSelection.append("(").append("ParentID = ").append(uri.getPathSegments().get(2)).append(" AND ")
					.append("ParentType = ").append(uri.getPathSegments().get(4)).append(")");

			count = db.delete("UserData", fullSelection.toString(), selectionArgs);
			break;

		// /////////////////////////////////////////////////////
		// WEATHERITEMS
		// /////////////////////////////////////////////////////
		case Weather:
			count = db.delete("WeatherItems", selection, selectionArgs);
			break;

		// /////////////////////////////////////////////////////
		// CTMAPDROPPINS
		// /////////////////////////////////////////////////////
		case CTMapDropPin:
			count = db.delete("CTMapDropPins", selection, selectionArgs);
			break;

		// /////////////////////////////////////////////////////
		// USER DATA TOTALS
		// /////////////////////////////////////////////////////
		case UserDataTotals:
			count = db.delete("UserDataTotals", selection, selectionArgs);
			break;

		// /////////////////////////////////////////////////////
		// Default
		// /////////////////////////////////////////////////////
		default:
			// Codes without a delete case throw before any notification is sent.
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		getContext().getContentResolver().notifyChange(uri, null);

		return count;
	}

	/**
	 * Updates the table chosen by the matched code. Three codes are limited to the row id in
	 * segment 1, UserData is limited by parent, and the Sql code runs a statement passed in the
	 * values. Every code except Sql broadcasts a change on the request URI.
	 */
	@Override
	public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

		LogUtils.LOGV(TAG, "update(uri=" + uri + ", values=" + values.toString() + ")");

		int count = 0;

		UriCode uriCode = UriCode.fromInt(mURIMatcher.match(uri));

		String selectedSkin = SeedPreferences.getSelectedSkin(getContext());

		boolean isChildEvent = !selectedSkin.equals(EventApplication.getClientEventID());

		String newDBname;
		// If the clientEventID does not equal the event id saved within the
		// preference its not the main event
		if (isChildEvent || EventApplication.getDatabaseVersion(getContext()) == -100) {
			newDBname = String.format("%1$s.sqlite", selectedSkin);
		} else {
			newDBname = String.format("%1$s_%2$s.sqlite", selectedSkin, EventApplication.getDatabaseVersion(getContext()));
		}

		if (!mOpenHelper.getDBName().equalsIgnoreCase(newDBname)) {
			mOpenHelper.close();
			if (isChildEvent) {
				mOpenHelper = new DBHelper(getContext(), selectedSkin);
			} else {
				mOpenHelper = new DBHelper(getContext(), selectedSkin,
						EventApplication.getDatabaseVersion(getContext()));
			}
		}

		// Cleared only by the Sql case, so raw statements do not trigger observers.
		boolean shouldNotify = true;

		// Writable handle taken after the helper swap, so the update applies to the current skin's
		// database.
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

		switch (uriCode) {

		// /////////////////////////////////////////////////////
		// NOTES
		// /////////////////////////////////////////////////////
		case Note:
			// Notes are updated purely by the caller's selection; a null selection updates every
			// note.
			count = db.update("Notes", values, selection, selectionArgs);
			break;

		// /////////////////////////////////////////////////////
		// Scavenger Items (Completing Scavenger Items)
		// /////////////////////////////////////////////////////
		case ScavengerItem:
			count = db.update("ScavengerItems", values, selection, selectionArgs);
			break;

		// /////////////////////////////////////////////////////
		// OBSERVATION PINS / FLAGS
		// /////////////////////////////////////////////////////
		case TiledMapFlags:
			count = db.update("MapPins", values, selection, selectionArgs);
			break;

		// /////////////////////////////////////////////////////
		// OVERLAYS
		// /////////////////////////////////////////////////////
		case TiledMapLayers:
			// The row id from segment 1 is always applied, and the caller's selection can only
			// narrow it further. Example: id 7 with selection "Visible = ?" gives "_id = 7 AND
			// (Visible = ?)".
			StringBuilder fullSelection = new StringBuilder("_id").append(" = ").append(uri.getPathSegments().get(1));
			if (!StringUtils.isNullOrEmpty(selection)) {
				fullSelection.append(" AND (").append(selection).append(")");
			}
			count = db.update("MapLayers", values, fullSelection.toString(), selectionArgs);
			break;

		// /////////////////////////////////////////////////////
		// USER DATA
		// /////////////////////////////////////////////////////
		case UserData:
			// Same parent filter as delete, with parent id and type from segments 2 and 4 and the
			// caller's condition ANDed in front.
			StringBuilder userDataSelection = new StringBuilder();
			if (!TextUtils.isEmpty(selection)) {
				userDataSelection.append("(").append(selection).append(")").append(" AND ");
			}

			userDataSelection.append("(").append("ParentID = ").append(uri.getPathSegments().get(2)).append(" AND ")
					.append("ParentType = ").append(uri.getPathSegments().get(4)).append(")");

			count = db.update("UserData", values, userDataSelection.toString(), selectionArgs);
			break;

		// /////////////////////////////////////////////////////
		// CTMapDropPins
		// /////////////////////////////////////////////////////
		case CTMapDropPin:
			// Like the layer case, the pin row id from segment 1 is fixed and the caller's
			// selection is ANDed on.
			StringBuilder qry = new StringBuilder("_id").append(" = ").append(uri.getPathSegments().get(1));
			if (!StringUtils.isNullOrEmpty(selection)) {
				qry.append(" AND (").append(selection).append(")");
			}
			count = db.update("CTMapDropPins", values, qry.toString(), selectionArgs);

			break;

		// /////////////////////////////////////////////////////
		// USER DATA TOTALS
		// /////////////////////////////////////////////////////
		case UserDataTotals:
			// Totals are updated by the caller's selection alone.
			count = db.update("UserDataTotals", values, selection, selectionArgs);
			break;

		// /////////////////////////////////////////////////////
		// Assets
		// /////////////////////////////////////////////////////
		case Asset:
			// Assets are updated by the id in segment 1, combined with any caller selection.
			StringBuilder assetSelection = new StringBuilder("_id").append(" = ").append(uri.getPathSegments().get(1));
			if (!StringUtils.isNullOrEmpty(selection)) {
				assetSelection.append(" AND (").append(selection).append(")");
			}

			count = db.update("Assets", values, assetSelection.toString(), selectionArgs);
			break;

		// /////////////////////////////////////////////////////
		// SQL
		// /////////////////////////////////////////////////////
		case Sql:
			shouldNotify = false;
			try {
				// The statement is taken from the "sql" entry of values. On success count is 1
				// whatever the statement changed. On an exception the warning is logged and count
				// stays 0.
				db.execSQL(values.getAsString("sql"));
				count = 1;
			} catch (Exception e) {
				Log.w(TAG, e);
			}

			break;

		// /////////////////////////////////////////////////////
		// Default
		// /////////////////////////////////////////////////////
		default:
			// Codes without an update case throw before any notification.
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		if (shouldNotify) {
			getContext().getContentResolver().notifyChange(uri, null);
		}

		return count;
	}

	/**
	 * Apply the given set of {@link ContentProviderOperation}, executing inside a {@link SQLiteDatabase} transaction.
	 * Operations that throw are skipped and the rest are still committed.
	 */
	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {

		// The same database check as the other entry points runs before the transaction, so the
		// operations applied below, which call back into insert, update and delete, find the
		// helper already pointing at the current file.
		String selectedSkin = SeedPreferences.getSelectedSkin(getContext());

		boolean isChildEvent = !selectedSkin.equals(EventApplication.getClientEventID());

		String newDBname;
		// If the clientEventID does not equal the event id saved within the
		// preference its not the main event
		if (isChildEvent || EventApplication.getDatabaseVersion(getContext()) == -100) {
			newDBname = String.format("%1$s.sqlite", selectedSkin);
		} else {
			newDBname = String.format("%1$s_%2$s.sqlite", selectedSkin, EventApplication.getDatabaseVersion(getContext()));
		}

		if (!mOpenHelper.getDBName().equalsIgnoreCase(newDBname)) {
			mOpenHelper.close();
			if (isChildEvent) {
				mOpenHelper = new DBHelper(getContext(), selectedSkin);
			} else {
				mOpenHelper = new DBHelper(getContext(), selectedSkin,
						EventApplication.getDatabaseVersion(getContext()));
			}
		}

		final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		// All operations share this transaction. They reach the same helper, so their writes
		// become part of it and are committed together at the end.
		db.beginTransaction();
		try {
			final int numOperations = operations.size();
			final ContentProviderResult[] results = new ContentProviderResult[numOperations];
			for (int i = 0; i < numOperations; i++) {
				try {
					// Passing the results array lets later operations use back references to
					// earlier results. An operation that throws leaves its slot null and the loop
					// moves on.
					results[i] = operations.get(i).apply(this, results, i);
				} catch (Exception e) {
				}
			}
			// Marking success before the finally block means endTransaction commits everything
			// that was applied in the loop.
			db.setTransactionSuccessful();
			return results;
		} finally {
			db.endTransaction();
		}
	}
}
