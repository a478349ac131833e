package com.obvavia.desmoinesmarathon.enums;

/**
 * Bit flags of a detail screen's settings (key "DetailSettingsFlags_<DataType>_<index>" of a skin's settings).
 */
public enum DetailSettingsFlags {
	UseNotes;

	public int getValue() {
		return 1 << ordinal();
	}
}
