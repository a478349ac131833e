package com.obvavia.desmoinesmarathon.enums;

import com.obvavia.desmoinesmarathon.util.SeedPreferences;

/**
 * The kind of section header of a list (key "ListHeaderType_<DataType>_<index>" of a skin's settings).
 */
public enum ListHeaderType {
	None,
	/** Rows grouped under the instance's time interval (day) that their time falls in. */
	TimeInterval;

	public static ListHeaderType getHeaderTypeFromSettings(SeedPreferences settings, DataType dataType, int index) {
		return values()[settings.getInt("ListHeaderType_" + dataType + "_" + index, None.ordinal())];
	}
}
