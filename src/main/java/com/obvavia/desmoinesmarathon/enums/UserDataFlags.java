package com.obvavia.desmoinesmarathon.enums;

/**
 * Bit flags of a list's user data settings (key "UserDataFlags_<DataType>_<index>" of a skin's settings).
 */
public enum UserDataFlags {
	FavoritesEnabled, RatingsEnabled, VotesEnabled, TotalFavoritesEnabled, AvgRatingEnabled, TotalVotesEnabled;

	public int getValue() {
		return 1 << ordinal();
	}
}
