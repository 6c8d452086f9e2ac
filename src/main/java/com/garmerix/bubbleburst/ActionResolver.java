package com.garmerix.bubbleburst;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Array;

/**
 * Interface for action resolution
 * 
 */
public interface ActionResolver {

	/**
	 * Collects the actual users high scores and then displays them
	 */
	public void showHighScores();

	/**
	 * Refreshes the highscores, in the background.
	 */
	public void refreshScores();

	/**
	 * Submits a score result to scoreloop
	 * 
	 * @param mode
	 * @param score
	 */
	public void submitScore(int mode, int score);

	/**
	 * Displays the scoreloop login screen
	 */
	public void showScoreloop();

	/**
	 * Display the terms of service screen
	 */
	public void viewTOS();

	/**
	 * Check whether or not the terms of service are accepted
	 * 
	 * @return
	 */
	public boolean getTOSAccepted();

	/**
	 * Refresh the samples/purchasable content
	 */
	public void refreshItems();

	/**
	 * Downloads an item
	 * 
	 * @param gameItemID
	 */
	public void downloadDownloadableItem(String gameItemID);

	/**
	 * Bootstraps the ActionResolver, getting the files location, and then
	 * loading.
	 * 
	 * 
	 * @param fileLocation
	 */
	public void bootstrap(String fileLocation, Preferences preferences);

	/**
	 * Displays the market
	 */
	public void showMarket();

	/**
	 * Displays the challenges overview
	 */
	public void showChallenges();

	/**
	 * @return whether or not the game item state is being currently checked
	 */
	public boolean isCheckingGameItemState();

	/**
	 * @return Array of downloadable items
	 */
	public Array<DownloadableItem> getDownloadableItems();

	/**
	 * @return whether or not the user is in a challenge match.
	 */
	public Boolean getInChallenge();
}
