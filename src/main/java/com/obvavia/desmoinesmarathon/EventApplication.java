package com.obvavia.desmoinesmarathon;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

public class EventApplication extends Application {
	/** The id of the main event: its skin and the name of its database. */
	private static final String CLIENT_EVENT_ID = "1";

	private static EventApplication sInstance;

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
	}

	public static EventApplication getInstance() {
		return sInstance;
	}

	public static String getClientEventID() {
		return CLIENT_EVENT_ID;
	}

	/**
	 * The version of the main event's database that the app holds, -100 where none is set.
	 */
	@SuppressWarnings("deprecation")
	public static int getDatabaseVersion(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("DatabaseVersion", -100);
	}
}
