/*
 * Holds the state of one downloadable item: its type code, name, file location, item ID and sha1
 * string, plus flags for owned, downloaded and currently downloading. The full constructor sets
 * each field through its setter and always starts currentlyDownloading as false. The no-argument
 * constructor gives empty strings, false flags and type -1, which matches none of the TYPE_ codes.
 */
package com.garmerix.bubbleburst;

public class DownloadableItem {
	public static final int TYPE_BACKGROUND = 0;
	public static final int TYPE_MUSIC = 1;
	public static final int TYPE_WEAPON = 2;

	private boolean downloaded;
	private boolean owned;
	private String sha1;
	/**
	 * Holds a TYPE_ code, or -1 from the no-argument constructor. setType accepts any int without
	 * checking it.
	 */
	private int type;
	private String name;
	private String fileLocation;
	private String gameItemID;
	/**
	 * This flag is not a constructor argument, so it stays false until setCurrentlyDownloading is
	 * called.
	 */
	private boolean currentlyDownloading;
	
	public DownloadableItem() {
		this(false, false, "", -1, "", "", "");
	}
	
	/**
	 * The parameter order puts owned before downloaded, the reverse of the field declarations, so
	 * callers passing two booleans must keep this order.
	 */
	public DownloadableItem(boolean owned, boolean downloaded, String sha1, int type, String name, String fileLocation, String gameItemID) {
		this.setOwned(owned);
		this.setDownloaded(downloaded);
		this.setSha1(sha1);
		this.setType(type);
		this.setName(name);
		this.setFileLocation(fileLocation);
		this.setGameItemID(gameItemID);
		this.setCurrentlyDownloading(false);
	}

	public boolean isDownloaded() {
		return downloaded;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	public String getSha1() {
		return sha1;
	}

	public void setSha1(String sha1) {
		this.sha1 = sha1;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFileLocation() {
		return fileLocation;
	}
	
	public void setFileLocation(String fileLocation) {
		this.fileLocation = fileLocation;
	}

	public boolean isOwned() {
		return owned;
	}

	public void setOwned(boolean owned) {
		this.owned = owned;
	}

	public String getGameItemID() {
		return gameItemID;
	}

	public void setGameItemID(String gameItemID) {
		this.gameItemID = gameItemID;
	}

	public boolean isCurrentlyDownloading() {
		return currentlyDownloading;
	}

	public void setCurrentlyDownloading(boolean currentlyDownloading) {
		this.currentlyDownloading = currentlyDownloading;
	}
	
	
}
