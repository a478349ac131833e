/*
 * Builds SQL fragments for the provider's list queries: a type's table, its join to Instances, the
 * TimeIntervals join for day headers, and the join and WHERE that tie children to a parent.
 * Fragments are plain strings with ids and DataType numbers written straight into them, since
 * DataType.toString gives the ordinal.
 */
package com.obvavia.desmoinesmarathon.util;

import com.obvavia.desmoinesmarathon.enums.DataType;
import com.obvavia.desmoinesmarathon.enums.ListHeaderType;

/**
 * SQL pieces of the list queries. A child belongs to a parent of another type through a DataAssociations row
 * (ParentID, ParentType, ChildID, ChildType), but for an item under a sub-item and a vendor under a vendor item,
 * which the parent's own row names.
 */
public class SeedUtils {

	public static String getTableNameForDataType(DataType dataType) {
		switch (dataType) {
		case Event:
			return "Events";
		case Item:
			return "Items";
		case List:
			return "Lists";
		case Sponsor:
			return "Sponsors";
		case SubItem:
			return "SubItems";
		case Vendor:
			return "Vendors";
		case VendorItem:
			return "VendorItems";
		// None, Beacon, FeaturedContent, Location and ScavengerHunt have no table here and give
		// null.
		default:
			return null;
		}
	}

	public static String getJoinStringForInstanceTable(DataType dataType) {
		// Events are tied to an instance through their location.
		if (dataType == DataType.Event) {
			return " LEFT JOIN Locations ON Events.LocationID = Locations._id"
					+ " LEFT JOIN Instances ON Locations.InstanceID = Instances._id";
		}
		return " LEFT JOIN Instances ON " + getTableNameForDataType(dataType) + ".InstanceID = Instances._id";
	}

	public static String getJoinStringForHeaderData(ListHeaderType headerType, DataType dataType, String tableName,
			int instanceID) {
		if (headerType == ListHeaderType.TimeInterval) {
			// The match is half-open: an interval from 0 to 3500 takes a start of 3000 but not
			// 3500. The surrounding query must already include Times.
			return " LEFT JOIN TimeIntervals ON Times.StartDate >= TimeIntervals.StartDate"
					+ " AND Times.StartDate < TimeIntervals.EndDate AND TimeIntervals.InstanceID = " + instanceID;
		}
		return "";
	}

	public static String getJoinStringForListQueriesWithParent(DataType dataType, DataType parentType) {
		return " JOIN DataAssociations ON " + getTableNameForDataType(dataType)
				+ "._id = DataAssociations.ChildID AND DataAssociations.ChildType = " + dataType;
	}

	public static String getWhereClauseForListQueriesWithParent(DataType dataType, DataType parentType, int parentId) {
		// These two pairs read the link from the parent's own row, so SubItem 5 with ItemID 2
		// yields item 2.
		if (dataType == DataType.Item && parentType == DataType.SubItem) {
			return "Items._id IN (SELECT ItemID FROM SubItems WHERE SubItems._id = " + parentId + ")";
		}
		if (dataType == DataType.Vendor && parentType == DataType.VendorItem) {
			return "Vendors._id IN (SELECT VendorID FROM VendorItems WHERE VendorItems._id = " + parentId + ")";
		}
		return "DataAssociations.ParentID = " + parentId + " AND DataAssociations.ParentType = " + parentType;
	}
}
