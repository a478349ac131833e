package com.obvavia.desmoinesmarathon.enums;

/**
 * The kinds of content that the event's database holds. The number of a type is what its ParentType, ChildType
 * and DataType columns store; toString() gives that number, as the provider appends types into its SQL.
 */
public enum DataType {
	None, Beacon, Event, FeaturedContent, Item, List, Location, ScavengerHunt, Sponsor, SubItem, Vendor, VendorItem;

	public static DataType fromInt(int value) {
		return values()[value];
	}

	public int toInt() {
		return ordinal();
	}

	@Override
	public String toString() {
		return Integer.toString(toInt());
	}
}
