// Stand-in for the Scoreloop service, which was shut down and is served by no registry.
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.GameItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the market's items: the catalogue that a test or run filled; nothing is pre-filled.
 */
public class GameItemsController extends RequestController {
	private static final List<GameItem> catalogue = new ArrayList<GameItem>();
	private List<GameItem> gameItems;

	public GameItemsController(RequestControllerObserver observer) {
		super(observer);
	}

	public static List<GameItem> getCatalogue() {
		return catalogue;
	}

	public void setCachedResponseUsed(boolean cachedResponseUsed) {
		// The stand-in keeps no cache: every load reads the catalogue.
	}

	public void loadGameItems() {
		gameItems = new ArrayList<GameItem>(catalogue);
		answer();
	}

	public List<GameItem> getGameItems() {
		return gameItems;
	}
}
