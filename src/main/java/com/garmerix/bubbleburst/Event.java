/*
 * Carries one action as an int type code plus a string of extra data. The one-argument constructor
 * supplies an empty string, so an Event built from a type alone has empty rather than null extra
 * data.
 */
package com.garmerix.bubbleburst;

public class Event {
	/**
	 * Type codes run from 0 to 15 with no gaps. setType stores any int without checking it against
	 * them.
	 */
	public static final int SOUND_SWITCH = 0;
	public static final int BACKGROUND_CHANGE = 1;
	public static final int MUSIC_CHANGE = 2;
	public static final int MUSIC_SELECT_SCREEN = 3;
	public static final int BACKGROUND_SELECT_SCREEN = 4;
	public static final int MAIN_OPTIONS_SCREEN = 5;
	public static final int DOWNLOAD_ITEM = 6;
	public static final int CLOSE_SCREEN = 7;
	public static final int HELP_SCREEN = 8;
	public static final int ABOUT_SCREEN = 9;
	public static final int HIGH_SCORES_SCREEN = 10;
	public static final int MARKET_SCREEN = 11;
	public static final int NEW_GAME = 12;
	public static final int UPDATE_ITEMS = 13;
	public static final int BACK = 14;
	public static final int CHALLENGE_SCREEN = 15;
	
	private int type;
	private String extraData;
	
	public Event(int type) {
		this(type, "");
	}
	
	public Event(int type, String extraData) {
		this.setType(type);
		this.setExtraData(extraData);
	}
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getExtraData() {
		return extraData;
	}

	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}
}
