// Stand-in for the Scoreloop service, which was shut down and is served by no registry.
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.GameItem;

/**
 * Loads one item's download URL; the item carries its URL and content size.
 */
public class GameItemController extends RequestController {
	private GameItem gameItem;

	public GameItemController(RequestControllerObserver observer) {
		super(observer);
	}

	public void setGameItem(GameItem gameItem) {
		this.gameItem = gameItem;
	}

	public GameItem getGameItem() {
		return gameItem;
	}

	public void loadGameItemDownloadUrl() {
		answer();
	}
}
