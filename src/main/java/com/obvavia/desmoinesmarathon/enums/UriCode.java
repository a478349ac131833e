/*
 * Names the codes of EventContentProvider's URI matcher. A code is a constant's ordinal, and
 * fromInt maps a match result back to its constant, with negative results becoming NoMatch.
 */
package com.obvavia.desmoinesmarathon.enums;

/**
 * The codes that EventContentProvider registers in its UriMatcher, by ordinal.
 */
public enum UriCode {
	/**
	 * Order is the contract: inserting or moving a constant shifts the code of every constant
	 * after it.
	 */
	Ads, Assets, Asset, Beacon, BeaconTimes, BeaconGroups, BeaconLogs, BeaconLogsGroups, CellButtonFormat,
	CellLineFormat, CTMapDropPin, DataTypeList, DataTypeListForParent, DataTypeListEmbedded, DetailContentControls,
	EventInfo, Event, EventWithItemInfo, Featured, Feedinator, Feeds, FeedType, GameTypes, GenericListItem, Instances,
	Instance, Item, Links, Locations, MenuItems, MenuItemsSubMenu, MenuItemsSliding, Note, PushMessageTopics,
	ScavengerHunts, ScavengerHunt, ScavengerList, ScavengerItem, Settings, Sponsor, Sql, Stories, Story, SubItem,
	Ticker, TiledMap, TiledMapAnnotations, TiledMapFlags, TiledMapLayers, TiledMapLayer, TiledMapSearch,
	TimeIntervals, Times, Timespan, TimespanForParent, UserData, UserDataTotals, Vendor, VendorItem, Weather,
	/** What the matcher's NO_MATCH (-1) stands for. */
	NoMatch;

	/**
	 * A code past the last constant throws ArrayIndexOutOfBoundsException.
	 */
	public static UriCode fromInt(int code) {
		return code < 0 ? NoMatch : values()[code];
	}
}
