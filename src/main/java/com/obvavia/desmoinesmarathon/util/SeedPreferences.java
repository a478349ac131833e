package com.obvavia.desmoinesmarathon.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obvavia.desmoinesmarathon.EventApplication;
import com.obvavia.desmoinesmarathon.enums.DataType;
import com.obvavia.desmoinesmarathon.enums.DetailSettingsFlags;
import com.obvavia.desmoinesmarathon.enums.UserDataFlags;

/**
 * The settings of one skin (one event's look and data), kept in the SharedPreferences named after the skin.
 */
public class SeedPreferences {
	private final SharedPreferences mPreferences;

	private SeedPreferences(SharedPreferences preferences) {
		mPreferences = preferences;
	}

	/**
	 * The skin that the user chose (default preferences, key "SelectedSkin"); the main event's until one is chosen.
	 */
	@SuppressWarnings("deprecation")
	public static String getSelectedSkin(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("SelectedSkin",
				EventApplication.getClientEventID());
	}

	public static SeedPreferences getSettings(Context context, String skin) {
		return new SeedPreferences(context.getSharedPreferences(skin, Context.MODE_PRIVATE));
	}

	public int getInt(String key, int defaultValue) {
		return mPreferences.getInt(key, defaultValue);
	}

	public static boolean hasFlag(DataType dataType, int index, UserDataFlags flag) {
		return hasFlag("UserDataFlags", dataType, index, flag.getValue());
	}

	public static boolean hasFlag(DataType dataType, int index, DetailSettingsFlags flag) {
		return hasFlag("DetailSettingsFlags", dataType, index, flag.getValue());
	}

	private static boolean hasFlag(String key, DataType dataType, int index, int flag) {
		Context context = EventApplication.getInstance();
		SeedPreferences settings = getSettings(context, getSelectedSkin(context));
		return (settings.getInt(key + "_" + dataType + "_" + index, 0) & flag) != 0;
	}
}
