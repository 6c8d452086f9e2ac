// Stand-in for the Scoreloop service, which was shut down and is served by no registry.
package com.scoreloop.client.android.core.model;

/**
 * An item of the market. It is not purchased unless a test's own call marks it bought.
 */
public class GameItem {
	private final String identifier, metaData, downloadUrl;
	private final int contentSize;
	private boolean purchased;

	public GameItem(String identifier, String metaData, String downloadUrl, int contentSize) {
		this.identifier = identifier;
		this.metaData = metaData;
		this.downloadUrl = downloadUrl;
		this.contentSize = contentSize;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getMetaData() {
		return metaData;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public int getContentSize() {
		return contentSize;
	}

	public boolean isPurchased() {
		return purchased;
	}

	public void setPurchased(boolean purchased) {
		this.purchased = purchased;
	}
}
