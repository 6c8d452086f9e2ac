/*
 * Connects the libGDX game to Scoreloop on Android: leaderboards, score submission, challenges,
 * terms of service and purchasable downloadable content. Nearly every public action first checks
 * that the user's terms-of-service status is ACCEPTED, then posts its work to the UI handler.
 * bootstrap supplies the Preferences and content folder that later calls depend on. Downloadable
 * items are rebuilt in two phases: verified files cached in Preferences, then the server's
 * purchased game items. Each phase replaces the sorted list and writes it back to Preferences. The
 * server response also fills gameItemMap, which downloadDownloadableItem needs before it can fetch
 * anything.
 */
package com.garmerix.bubbleburst;

import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.TimeUtils;
import com.scoreloop.client.android.core.controller.GameItemController;
import com.scoreloop.client.android.core.controller.GameItemsController;
import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;
import com.scoreloop.client.android.core.controller.TermsOfServiceController;
import com.scoreloop.client.android.core.controller.TermsOfServiceControllerObserver;
import com.scoreloop.client.android.core.model.GameItem;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.TermsOfService;
import com.scoreloop.client.android.ui.ChallengesScreenActivity;
import com.scoreloop.client.android.ui.EntryScreenActivity;
import com.scoreloop.client.android.ui.GameItemsScreenActivity;
import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;
import com.scoreloop.client.android.ui.OnCanStartGamePlayObserver;
import com.scoreloop.client.android.ui.OnStartGamePlayRequestObserver;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ActionResolverAndroid implements ActionResolver {
	private MainActivity activity;
	/**
	 * Handler for the looper of the thread that built this object; the Scoreloop screens, requests
	 * and toasts run through it.
	 */
	private Handler uiThread;
	private ScoreloopHandler handler;
	private boolean checkingGameItemState;
	/**
	 * Kept sorted by name, because it is only replaced through setDownloadableItems.
	 */
	private Array<DownloadableItem> downloadableItems;
	/**
	 * Filled from the server's game item list in loadDownloadableItems and keyed by game item
	 * identifier; downloadDownloadableItem ignores ids not present here.
	 */
	private ObjectMap<String, GameItem> gameItemMap;
	private String fileLocation;
	private Preferences preferences;
	/**
	 * Preference keys that contain this prefix mark one cached item each; the stored value is the
	 * item name, which in turn prefixes that item's SHA, TYPE, FILELOCATION and ISOWNED keys.
	 */
	private final String namePrefix = "downloadableItemName";

	/**
	 * Both stay null until first read, then are loaded or defaulted lazily by their getters and
	 * setters.
	 */
	private Integer deviceHighScore;
	private Boolean inChallenge;

	public ActionResolverAndroid(MainActivity activity) {
		uiThread = new Handler();
		this.activity = activity;
		handler = new ScoreloopHandler(activity);

		checkingGameItemState = false;
		downloadableItems = new Array<DownloadableItem>();
		gameItemMap = new ObjectMap<String, GameItem>();
		fileLocation = "";
	}

	/**
	 * Starts a download for an owned item the first time it is called; repeat calls while it is in
	 * progress check whether the finished file has appeared and verified.
	 */
	public void downloadDownloadableItem(final String id) {
		if (getTOSAccepted()) {
			uiThread.post(new Runnable() {

				@Override
				public void run() {
					// Null until a server item load has succeeded, in which case the call does
					// nothing.
					GameItem gameItem = gameItemMap.get(id);
					if (gameItem != null) {
						DownloadableItem toAdd = null;
						for (int i = 0; i < downloadableItems.size; i++) {
							DownloadableItem item = downloadableItems.get(i);
							if (item.getGameItemID().equals(id)) {
								toAdd = item;
								// Setting the index to size ends the loop at the first match.
								i = downloadableItems.size;
							}
						}
						if (toAdd != null) {
							// Only an item that is neither verified on disk nor already in flight
							// starts a new download; the flag blocks a second request for the same
							// item.
							if (!toAdd.isDownloaded()
									&& !toAdd.isCurrentlyDownloading()) {
								toAdd.setCurrentlyDownloading(true);
								// The download lands in a .zip beside the expected file, and the
								// polling branch below checks the expected file path without the
								// .zip suffix.
								final String currentFileLocation = toAdd
										.getFileLocation().concat(".zip");
								final DownloadableItem downloading = toAdd;

								try {
									RequestControllerObserver getDownloadUrlObserver = new RequestControllerObserver() {

										@Override
										public void requestControllerDidReceiveResponse(
												RequestController controller) {
											GameItemController gameItemController = (GameItemController) controller;

											GameItem gameItem = gameItemController
													.getGameItem();

											// ItemDownloader receives three strings: the URL just
											// fetched from Scoreloop, the target zip path and the
											// expected content size.
											ItemDownloader downloader = new ItemDownloader();
											downloader
													.execute(new String[] {
															gameItem.getDownloadUrl(),
															currentFileLocation,
															gameItem.getContentSize()
																	+ "" });
										}

										@Override
										public void requestControllerDidFail(
												RequestController controller,
												Exception exception) {
											// Clearing the flag lets a later call retry the
											// request.
											downloading.setCurrentlyDownloading(false);
											Toast.makeText(
													activity,
													"Something went wrong while downloading item.",
													Toast.LENGTH_LONG).show();
											exception.printStackTrace();
										}
									};

									GameItemController gameItemController = new GameItemController(
											getDownloadUrlObserver);
									gameItemController.setGameItem(gameItem);
									gameItemController
											.loadGameItemDownloadUrl();

								} catch (Exception e) {
									e.printStackTrace();
								}
							} else if (toAdd.isCurrentlyDownloading()) {
								// Marks the item finished only when the expected file exists and
								// its SHA-1 matches the stored value; otherwise it stays in the
								// downloading state.
								File file = new File(toAdd.getFileLocation());
								try {
									if (file.exists()
											&& FileSpecialOperations
													.verifyChecksum(
															toAdd.getFileLocation(),
															toAdd.getSha1())) {
										toAdd.setDownloaded(true);
										toAdd.setCurrentlyDownloading(false);
									}
								} catch (NoSuchAlgorithmException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
				};
			});
		}
	}

	/**
	 * Calls the actual loadDownloadableItems method, silent
	 */
	public void refreshItems() {
		// Passes true so the once-a-day limit is skipped.
		if (getTOSAccepted()) {
			uiThread.post(new Runnable() {

				@Override
				public void run() {
					try {
						loadDownloadableItems(true);
					} catch (Exception e) {

						e.printStackTrace();
					}
				};
			});
		}
	}

	/**
	 * Checks and caches details on the status of downloadable content/purchased
	 * game items
	 * 
	 */
	public void loadDownloadableItems(boolean ignoreTime) {
		// The local copy is what the server-response observer captures when it builds item file
		// paths.
		String fileLocation = this.fileLocation;
		// Checks for files
		setCheckingGameItemState(true);

		// First phase: rebuild the list from cached preferences without the network, keeping only
		// entries whose file is present and passes its checksum.
		if (preferences != null) {
			Array<DownloadableItem> temp = new Array<DownloadableItem>();

			Iterator<String> stringIterator = preferences.get().keySet()
					.iterator();

			while (stringIterator.hasNext()) {
				String key = stringIterator.next();
				// Matches any key containing the prefix, so an item named "x" is found through the
				// key downloadableItemNamex.
				if (key.contains(namePrefix)) {
					DownloadableItem toAdd = new DownloadableItem();
					String name = preferences.getString(key);
					toAdd.setName(name);

					if (preferences.contains(name + "SHA")) {
						toAdd.setSha1(preferences.getString(name + "SHA", ""));
					}

					if (preferences.contains(name + "TYPE")) {
						toAdd.setType(preferences.getInteger(name + "TYPE", 0));
					}

					if (preferences.contains(name + "FILELOCATION")) {
						toAdd.setFileLocation(preferences.getString(name
								+ "FILELOCATION", ""));
					}

					if (preferences.contains(name + "ISOWNED")) {
						toAdd.setOwned(preferences.getBoolean(name + "ISOWNED",
								false));
					}

					// A missing SHA or location leaves the item's own defaults, and a failed check
					// drops the item from this phase's list.
					try {
						if (new File(toAdd.getFileLocation()).exists()
								&& FileSpecialOperations.verifyChecksum(
										toAdd.getFileLocation(),
										toAdd.getSha1())) {
							toAdd.setDownloaded(true);
							temp.add(toAdd);
						}
					} catch (NoSuchAlgorithmException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// Setting the list also rewrites every kept entry back into Preferences and flushes
			// them.
			setDownloadableItems(temp);
		}

		// With no stored time, the default of now minus 172800000 ms (48 h) gives an elapsed time
		// of 48 h, which exceeds the 86400000 ms (24 h) limit, so the first run always queries the
		// server.
		if (fileLocation != null) {
			// Refresh at most once a day unless forced
			if (preferences == null
					|| ignoreTime
					|| TimeUtils.millis()
							- preferences.getLong(
									"lastDownloadableItemsUpdateTime",
									TimeUtils.millis() - 172800000L) > 86400000L) {
				if (getTOSAccepted()) {
					if (preferences != null) {
						// The timestamp is stored before the request, so a failed request still
						// waits a day unless the call is forced.
						preferences.putLong("lastDownloadableItemsUpdateTime",
								TimeUtils.millis());
					}
					RequestControllerObserver gameItemsLoadObserver = new RequestControllerObserver() {

						@Override
						public void requestControllerDidReceiveResponse(
								RequestController controller) {

							GameItemsController gameItemsController = (GameItemsController) controller;

							Array<DownloadableItem> toReturn = new Array<DownloadableItem>();

							List<GameItem> gameItems = gameItemsController
									.getGameItems();
							for (GameItem gameItem : gameItems) {
								// Every returned item is mapped, purchased or not, so the market
								// state is available to the download path.
								gameItemMap.put(gameItem.getIdentifier(),
										gameItem);
								if (gameItem.isPurchased()) {
									String metaData = gameItem.getMetaData();
									try {
										DocumentBuilderFactory dbf = DocumentBuilderFactory
												.newInstance();
										// Entity references are left unexpanded while parsing the
										// item's metadata string.
										dbf.setExpandEntityReferences(false);
										DocumentBuilder db;

										db = dbf.newDocumentBuilder();

										InputStream xmlstream = new ByteArrayInputStream(
												metaData.getBytes());

										Document doc = db.parse(xmlstream);

										NodeList nodes = doc
												.getDocumentElement()
												.getChildNodes();
										// Expected layout is root, then files, then one file
										// element each holding sha, name, type and displayname
										// children; other elements are skipped.
										for (int i = 0; i < nodes.getLength(); i++) {
											if (nodes.item(i).getNodeName()
													.equals("files")) {
												NodeList filesNodes = nodes
														.item(i)
														.getChildNodes();
												for (int j = 0; j < filesNodes
														.getLength(); j++) {
													if (filesNodes.item(j)
															.getNodeName()
															.equals("file")) {
														NodeList fileNodes = filesNodes
																.item(j)
																.getChildNodes();
														DownloadableItem toAdd = new DownloadableItem();
														toAdd.setOwned(true);
														toAdd.setGameItemID(gameItem
																.getIdentifier());
														for (int x = 0; x < fileNodes
																.getLength(); x++) {
															Node node = fileNodes
																	.item(x);

															// Filter desired nodes
															if (node.getNodeName()
																	.equals("sha")) {
																toAdd.setSha1(BubbleBurst
																		.retrieveNodeValue(node));
															} else if (node
																	.getNodeName()
																	.equals("name")) {
																// The metadata name is joined to the content folder
																// given to bootstrap, for example folder "/data" and
																// name "sky.png" give "/data/sky.png".
																toAdd.setFileLocation(fileLocation
																		+ "/"
																		+ BubbleBurst
																				.retrieveNodeValue(node));
															} else if (node
																	.getNodeName()
																	.equals("type")) {
																String type = BubbleBurst
																		.retrieveNodeValue(node);
																// Matching ignores case and surrounding spaces; any
																// other type text leaves the item's default type.
																if (type.toLowerCase()
																		.trim()
																		.equals("background")) {
																	toAdd.setType(DownloadableItem.TYPE_BACKGROUND);
																} else if (type
																		.toLowerCase()
																		.trim()
																		.equals("music")) {
																	toAdd.setType(DownloadableItem.TYPE_MUSIC);
																} else if (type
																		.toLowerCase()
																		.trim()
																		.equals("weapon")) {
																	toAdd.setType(DownloadableItem.TYPE_WEAPON);
																}
															} else if (node
																	.getNodeName()
																	.equals("displayname")) {
																toAdd.setName(BubbleBurst
																		.retrieveNodeValue(node));
															}

														}

														// The same existence and SHA-1 check as the cache
														// phase decides whether the file is already
														// downloaded.
														if (new File(
																toAdd.getFileLocation())
																.exists()
																&& FileSpecialOperations
																		.verifyChecksum(
																				toAdd.getFileLocation(),
																				toAdd.getSha1())) {
															toAdd.setDownloaded(true);
														}
														// Unlike the cache phase, every listed file of a
														// purchased item is kept, downloaded or not, so it
														// can be offered for download.
														toReturn.add(toAdd);
													}
												}
											}
										}
									} catch (Exception e) {
										// A parse failure ends processing of this game item's
										// metadata; files already added from it stay in the list.
										e.printStackTrace();
									}
								}
							}
							// The server list replaces the cache-phase list, and the busy flag
							// clears only once it is stored.
							setDownloadableItems(toReturn);
							setCheckingGameItemState(false);
						}

						@Override
						public void requestControllerDidFail(
								RequestController controller, Exception exception) {
							setCheckingGameItemState(false);
							Toast.makeText(
									activity,
									"Something went wrong while checking items.",
									Toast.LENGTH_LONG).show();
							exception.printStackTrace();
						}

					};
					GameItemsController gameItemsController = new GameItemsController(
							gameItemsLoadObserver);
					// Forces a fresh server answer instead of a cached one.
					gameItemsController.setCachedResponseUsed(false);
					gameItemsController.loadGameItems();
				} else {
					// Each branch that skips the request clears the flag set at the start, so
					// callers polling isCheckingGameItemState do not wait forever.
					setCheckingGameItemState(false);
				}
			} else {
				setCheckingGameItemState(false);
			}
		} else {
			setCheckingGameItemState(false);
		}
	}

	/**
	 * @return whether or not terms of service have been accepted
	 */
	public boolean getTOSAccepted() {
		// Any status other than ACCEPTED, including PENDING when there is no session, counts as
		// not accepted.
		return getTOS() == TermsOfService.Status.ACCEPTED;
	}

	/**
	 * Display the terms of service view
	 */
	public void viewTOS() {
		uiThread.post(new Runnable() {

			@Override
			public void run() {
				try {
					TermsOfServiceControllerObserver theObserver = new TermsOfServiceControllerObserver() {

						@Override
						public void termsOfServiceControllerDidFinish(
								TermsOfServiceController aController,
								Boolean anAccepted) {
						}

					};
					TermsOfServiceController termsOfServiceController = new TermsOfServiceController(
							theObserver);
					// The dialog is shown against the activity's parent; the observer takes no
					// action on the user's answer.
					termsOfServiceController.query(activity.getParent());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * @return the status of the scoreloop terms of service
	 */
	public TermsOfService.Status getTOS() {
		// Returns PENDING when there is no current session or the session has no terms-of-service
		// record yet.
		Session aSession = Session.getCurrentSession();
		if (aSession != null) {
			if (aSession.getUsersTermsOfService() != null) {
				return aSession.getUsersTermsOfService().getStatus();
			} else {
				return TermsOfService.Status.PENDING;
			}
		} else {
			return TermsOfService.Status.PENDING;
		}
	}

	/**
	 * Login/Register with scoreloop
	 */
	public void showScoreloop() {
		if (getTOSAccepted()) {
			uiThread.post(new Runnable() {

				@Override
				public void run() {
					try {
						// Each show method opens its Scoreloop screen as a new activity and gives
						// no feedback beyond a stack trace on failure.
						Intent scoreloopIntent = new Intent(activity,
								EntryScreenActivity.class);
						activity.startActivity(scoreloopIntent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Display the high scores view
	 */
	public void showHighScores() {
		if (getTOSAccepted()) {
			uiThread.post(new Runnable() {

				@Override
				public void run() {
					try {
						Intent scoreloopIntent = new Intent(activity,
								LeaderboardsScreenActivity.class);
						activity.startActivity(scoreloopIntent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Display the market
	 */
	public void showMarket() {
		if (getTOSAccepted()) {
			uiThread.post(new Runnable() {

				@Override
				public void run() {
					try {
						Intent scoreloopIntent = new Intent(activity,
								GameItemsScreenActivity.class);
						activity.startActivity(scoreloopIntent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Submit a score
	 * 
	 * @param mode
	 * @param score
	 */
	public void submitScore(int mode, final int score) {
		if (getTOSAccepted()) {
			uiThread.post(new Runnable() {

				@Override
				public void run() {
					try {
						// Reports the score to Scoreloop as a double with no extra context.
						ScoreloopManagerSingleton.get().onGamePlayEnded(
								Double.valueOf(score), null);
						// The challenge flag set by the start-game-play observer is cleared here
						// once the match's score is reported.
						if (getInChallenge()) {
							Toast.makeText(
									activity,
									"Challenge match completed! Check challenges for update!",
									Toast.LENGTH_LONG).show();
							setInChallenge(false);
						}
						// Compared with the best score stored on this device; setDeviceHighScore
						// then persists the new value.
						if (score > getDeviceHighScore()) {
							Toast.makeText(
									activity,
									"New Personal High Score! Check leaderboards to see how you rank!",
									Toast.LENGTH_LONG).show();
							setDeviceHighScore(score);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		}
	}

	/**
	 * Refresh the scores
	 */
	public void refreshScores() {
		if (getTOSAccepted()) {
			uiThread.post(new Runnable() {

				@Override
				public void run() {
					try {
						if (getTOS() == TermsOfService.Status.ACCEPTED) {
							Toast.makeText(activity,
									"Refreshing scores", Toast.LENGTH_SHORT)
									.show();

							// Both global and today's leaderboards are reloaded through the shared
							// ScoreloopHandler.
							handler.getGlobalHighscores();
							handler.getTodayHighscores();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Performs scoreloop challenge stuff
	 */
	private void loadChallengeStuff() {
		// Game play may always start, and a challenge start request from Scoreloop only shows a
		// toast and sets the persisted challenge flag that submitScore later reads.
		ScoreloopManagerSingleton.get().setOnCanStartGamePlayObserver(
				new OnCanStartGamePlayObserver() {

					@Override
					public boolean onCanStartGamePlay() {
						return true;
					}

				});
		ScoreloopManagerSingleton.get().setOnStartGamePlayRequestObserver(
				new OnStartGamePlayRequestObserver() {

					@Override
					public void onStartGamePlayRequest(Integer mode) {
						Toast.makeText(activity,
								"Challenge started! Play to compete!",
								Toast.LENGTH_LONG).show();
						setInChallenge(true);
					}

				});
	}

	/**
	 * Loads the high and downloadable registered content.
	 * 
	 * @param fileLocation
	 */
	public void load(final String fileLocation) {
		// Runs the startup sequence in order: leaderboards, then items without forcing (so the
		// once-a-day limit applies), then challenge observers, then upload of scores kept locally.
		if (getTOSAccepted()) {
			uiThread.post(new Runnable() {

				@Override
				public void run() {
					try {
						handler.getGlobalHighscores();
						handler.getTodayHighscores();
						ActionResolverAndroid.this.loadDownloadableItems(false);
						loadChallengeStuff();
						// submit local scores to Scoreloop
						ScoreloopManagerSingleton.get().submitLocalScores(null);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		}
	}

	@Override
	public void bootstrap(String fileLocation, Preferences preferences) {
		this.preferences = preferences;
		this.fileLocation = fileLocation;

		// On the first boot (no stored flag) only the terms dialog is shown and the flag is saved
		// as false; load then runs on every later boot, which needs the preferences passed here to
		// be non-null.
		if (preferences.getBoolean("firstBoot", true)) {
			viewTOS();
			preferences.putBoolean("firstBoot", false);
			preferences.flush();
		} else {
			load(fileLocation);
		}
	}

	public boolean isCheckingGameItemState() {
		return checkingGameItemState;
	}

	public void setCheckingGameItemState(boolean checkingGameItemState) {
		this.checkingGameItemState = checkingGameItemState;
	}

	public Array<DownloadableItem> getDownloadableItems() {
		return downloadableItems;
	}

	public Array<DownloadableItem> quickSort(Array<DownloadableItem> items) {
		// Recursive quicksort by name; it removes the pivot from the array it is given, so the
		// caller's array is changed.
		if (items.size > 1) {
			Array<DownloadableItem> before = new Array<DownloadableItem>();
			Array<DownloadableItem> after = new Array<DownloadableItem>();

			// Middle pivot; for names c, a, b it takes a, sends c and b after it, then sorts [c,
			// b] around b, giving a, b, c.
			DownloadableItem pivotItem = items.removeIndex(items.size / 2);

			Iterator<DownloadableItem> it = items.iterator();
			while (it.hasNext()) {
				DownloadableItem item = it.next();
				// Names equal to the pivot go into the before list.
				if (item.getName().compareTo(pivotItem.getName()) > 0) {
					after.add(item);
				} else {
					before.add(item);
				}
			}

			Array<DownloadableItem> toReturn = new Array<DownloadableItem>();
			toReturn.addAll(quickSort(before));
			toReturn.add(pivotItem);
			toReturn.addAll(quickSort(after));
			items = toReturn;
		}
		return items;
	}

	public void setDownloadableItems(Array<DownloadableItem> downloadableItems) {
		// The sorted result replaces the field, and every item is then persisted under its
		// name-based keys so the cache phase can rebuild it later.
		this.downloadableItems = quickSort(downloadableItems);

		if (preferences != null) {
			Iterator<DownloadableItem> it = this.downloadableItems.iterator();

			while (it.hasNext()) {
				DownloadableItem downloadable = it.next();
				// Items sharing a name write to the same keys, so the last one wins.
				preferences.putString(namePrefix + downloadable.getName(),
						downloadable.getName());
				preferences.putString(downloadable.getName() + "SHA",
						downloadable.getSha1());
				preferences.putInteger(downloadable.getName() + "TYPE",
						downloadable.getType());
				preferences.putString(downloadable.getName() + "FILELOCATION",
						downloadable.getFileLocation());
				preferences.putBoolean(downloadable.getName() + "ISOWNED",
						downloadable.isOwned());
			}
			preferences.flush();
		}
	}

	public void setInChallenge(Boolean inChallenge) {
		// Null is treated as false; the value is stored under inChallenge when preferences exist.
		if (inChallenge == null) {
			inChallenge = false;
		}

		if (preferences != null) {
			preferences.putBoolean("inChallenge", inChallenge);
			preferences.flush();
		}
		this.inChallenge = inChallenge;
	}

	@Override
	public Boolean getInChallenge() {
		// Before bootstrap supplies preferences this reports false without touching the field.
		if (preferences == null) {
			return false;
		} else {
			if (inChallenge == null) {
				setInChallenge(false);
			}
			return inChallenge;
		}
	}

	public void setDeviceHighScore(Integer highScore) {
		if (highScore == null) {
			highScore = 0;
		}

		// The stored value, or -1 if none, is loaded once so the comparison below uses the saved
		// best.
		if (deviceHighScore == null) {
			deviceHighScore = preferences.getInteger("deviceHighScore", -1);
		}

		// Only a higher score is kept and flushed; for a stored 500, a call with 300 changes
		// nothing and 700 replaces it.
		if (highScore > deviceHighScore) {
			deviceHighScore = highScore;
			preferences.putInteger("deviceHighScore", highScore);
			preferences.flush();
		}
	}

	public Integer getDeviceHighScore() {
		if (deviceHighScore == null) {
			// First use loads the stored best (0 if none) through the setter, which reads the same
			// key, so nothing new is written.
			setDeviceHighScore(preferences.getInteger("deviceHighScore", 0));
		}
		return deviceHighScore;
	}

	public void showChallenges() {
		// Opens the Scoreloop challenges screen only after the terms are accepted, like the other
		// show methods.
		if (getTOSAccepted()) {
			uiThread.post(new Runnable() {

				@Override
				public void run() {
					try {
						Intent scoreloopIntent = new Intent(activity,
								ChallengesScreenActivity.class);
						activity.startActivity(scoreloopIntent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
}
