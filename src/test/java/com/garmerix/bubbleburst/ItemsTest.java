/*
 * Runs the whole app on a simulated phone and drives downloadable items through the options
 * panel's boxes. Items are put into the game items controller's catalogue with XML metadata that
 * holds the content's SHA-1, name and type. Their zip is served from a temp file or from a local
 * HTTP server. The helpers list, update and download items the way a player would. Tests cover the
 * sorted listing, refetching short downloads, unpacking into the BubbleBurst folder on external
 * storage, backgrounds and music kept in preferences, paging, checksum filtering on a later launch
 * and the once-a-day update limit.
 */
package com.garmerix.bubbleburst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.backends.android.AndroidPreferences;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.scoreloop.client.android.core.controller.GameItemsController;
import com.scoreloop.client.android.core.model.GameItem;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.TermsOfService;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ItemsTest {
	private File folder;

	@Before
	public void setUp() {
		// The catalogue is reached through a static accessor, so it is cleared before each test to
		// keep one test's items out of the next.
		GameItemsController.getCatalogue().clear();
		ScoreloopTest.setTerms(TermsOfService.Status.ACCEPTED);
		// Downloads are expected to land in this folder, and the tests look for files there by
		// item name.
		folder = new File(Environment.getExternalStorageDirectory(), "BubbleBurst");
	}

	/**
	 * Builds lowercase hex the same way verifyChecksum does, so a digest made here matches the one
	 * the app checks.
	 */
	static String sha1(byte[] data) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	/**
	 * The zip holds a single entry with the given name, so unpacking it gives one file named after
	 * the item.
	 */
	static byte[] zip(String entry, byte[] content) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry(entry));
		zip.write(content);
		zip.close();
		return bytes.toByteArray();
	}

	/** Puts an item in the service's catalogue, its zip served from a file; bought unless said. */
	static GameItem sell(String name, String type, byte[] content, boolean bought) throws Exception {
		byte[] zip = zip(name, content);
		File served = File.createTempFile("item-" + name, ".zip");
		Files.write(served.toPath(), zip);
		// The size passed on is the zip's byte count, not the content's, because that is what the
		// download is compared against.
		return sell(name, type, content, served.toURI().toString(), zip.length, bought);
	}

	static GameItem sell(String name, String type, byte[] content, String url, int size, boolean bought) throws Exception {
		// The sha is taken from the unpacked content, not the zip, so the check applies to the
		// extracted file itself.
		String metaData = "<item><files><file><sha>" + sha1(content) + "</sha><name>" + name + "</name><type>" + type
				+ "</type><displayname>" + name + "</displayname></file></files></item>";
		GameItem item = new GameItem("id-" + name, metaData, url, size);
		item.setPurchased(bought);
		GameItemsController.getCatalogue().add(item);
		return item;
	}

	static byte[] png(int width, int height) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Gives an all-black image of the requested size; the size matters only where a test
		// checks how a background is scaled.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", bytes);
		return bytes.toByteArray();
	}

	/** Opens the options page ("Backgrounds" or "Music"), updates the items and shows page 1. */
	static Phone listItems(String page) {
		Phone phone = Phone.launch();
		phone.tap(phone.input().getStartScreenButtons().get(BubbleBurst.BUTTON_OPTIONS));
		phone.tapBox(page);
		updateItems(phone);
		return phone;
	}

	/** Taps Update Items, waits for the service's answer and shows page 1 of the new list. */
	static void updateItems(Phone phone) {
		phone.tapBox("Update Items");
		// Half a simulated second gives the service's answer time to arrive before the list is
		// redrawn.
		phone.seconds(0.5f);
		phone.tapBox("Refresh Items");
	}

	/** Taps the item's Download box and runs frames until it is selectable. */
	static void download(Phone phone, String name) throws InterruptedException {
		phone.tapBox(name);
		// The download finishes in real time rather than in simulated frames. The loop therefore
		// polls up to 500 times with 5 ms sleeps, a bit over 2.5 s, until state 0 marks the item
		// as selectable.
		for (int i = 0; i < 500 && phone.box(name).getState() != 0; i++) {
			Thread.sleep(5);
			phone.frames(1);
		}
		assertEquals(0, phone.box(name).getState());
	}

	/** Taps the box while the service can't be reached, so its answer comes as a failure. */
	static void tapBoxOffline(Phone phone, String text) {
		Session session = Session.getCurrentSession();
		// The tap is made while the session exists. The session is removed only for the half
		// second in which the answer is awaited, so the request fails. It is restored in finally
		// so a failing step does not leave later ones offline.
		phone.tapBox(text);
		Session.setCurrentSession(null);
		try {
			phone.seconds(0.5f);
		} finally {
			Session.setCurrentSession(session);
		}
	}

	@Test
	public void aFailedUpdateOrDownloadRequestSaysSoAndCanBeTriedAgain() throws Exception {
		sell("Apple", "background", png(8, 8), true);
		Phone phone = Phone.launch();
		phone.tap(phone.input().getStartScreenButtons().get(BubbleBurst.BUTTON_OPTIONS));
		phone.tapBox("Backgrounds");
		tapBoxOffline(phone, "Update Items");
		assertEquals("Something went wrong while checking items.", ShadowToast.getTextOfLatestToast());
		// After the failed update the box offers Refresh Items, so the update can simply be run
		// again.
		phone.tapBox("Refresh Items");
		updateItems(phone);

		tapBoxOffline(phone, "Apple");
		assertEquals("Something went wrong while downloading item.", ShadowToast.getTextOfLatestToast());
		download(phone, "Apple");
	}

	@Test
	public void updateItemsListsTheBoughtItemsOfThePageSortedAndKeepsThem() throws Exception {
		sell("Zebra", "background", png(8, 8), true);
		sell("Apple", "background", png(8, 8), true);
		sell("Mango", "background", png(8, 8), false);
		sell("Tune", "music", new byte[] { 1, 2, 3 }, true);
		Phone phone = Phone.launch();
		phone.tap(phone.input().getStartScreenButtons().get(BubbleBurst.BUTTON_OPTIONS));
		phone.tapBox("Backgrounds");
		phone.tapBox("Update Items");
		// Box 1 is the Update Items box. Its label shows the wait message while the request runs
		// and turns into Refresh Items once the answer is in.
		assertEquals("Updating Items... Please wait", phone.input().getCheckBoxes().get(1).getText());
		phone.seconds(0.5f);
		assertEquals("Refresh Items", phone.input().getCheckBoxes().get(1).getText());

		phone.tapBox("Refresh Items");
		// Only bought items of this page's type are listed, sorted by name after Default: Mango is
		// not bought and Tune is music.
		assertEquals("options [Main Menu] [Update Items] [Default] [Apple] [Zebra] | score 0 | health 4 | bubbles 0", phone.shows());
		assertEquals(2, phone.box("Apple").getState());
		assertEquals(2, phone.box("Zebra").getState());
		// Listed items are stored under downloadableItemName plus the name, with the type under
		// the name plus TYPE (1 here for music). The unbought Mango is not stored at all.
		assertEquals("Apple", ScoreloopTest.preferences().getString("downloadableItemNameApple", ""));
		assertEquals(1, ScoreloopTest.preferences().getInt("TuneTYPE", -1));
		assertFalse(ScoreloopTest.preferences().contains("downloadableItemNameMango"));
	}

	@Test
	public void aDownloadOfTheWrongSizeIsFetchedAgainAtMostThreeTimesThenUnpackedAndSelectable() throws Exception {
		byte[] content = png(8, 8);
		final byte[] zip = zip("Apple", content);
		final Map<String, Integer> requests = new ConcurrentHashMap<String, Integer>();
		// Port 0 lets the system pick a free port, which is read back through getAddress to build
		// the URLs.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// The first request for any path gets half the zip, and always-short.zip gets half
			// every time. Apple therefore needs exactly two fetches, and Pear shows where retries
			// stop, at three.
			byte[] body = requests.merge(path, 1, Integer::sum) == 1 || path.equals("/always-short.zip")
					? java.util.Arrays.copyOf(zip, zip.length / 2) : zip;
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort();
			sell("Apple", "background", content, url + "/a.zip", zip.length, true);
			sell("Pear", "background", content, url + "/always-short.zip", zip.length, true);
			Phone phone = listItems("Backgrounds");
			phone.tapBox("Apple");
			phone.frames(2);
			// State 6 is expected two frames into Apple's download, while its first, short fetch
			// is being handled.
			assertEquals(6, phone.box("Apple").getState());
			phone.tapBox("Pear");
			download(phone, "Apple");
			// The extra second lets Pear's retries finish before the server stops, so its request
			// count is final.
			Thread.sleep(1000);
		} finally {
			server.stop(0);
		}
		assertEquals(2, (int) requests.get("/a.zip"));
		assertEquals(3, (int) requests.get("/always-short.zip"));
		// After unpacking, the file named after the item remains and the downloaded zip has been
		// removed.
		assertTrue(new File(folder, "Apple").exists());
		assertFalse(new File(folder, "Apple.zip").exists());
	}

	@Test
	public void aChosenBackgroundCoversTheScreenAndIsKeptUntilDefaultIsChosen() throws Exception {
		sell("Apple", "background", png(960, 800), true);
		Phone phone = listItems("Backgrounds");
		download(phone, "Apple");
		phone.tapBox("Apple");
		String path = folder.getPath() + "/Apple";
		assertEquals(path, ScoreloopTest.preferences().getString("background", ""));
		// A 960 by 800 image on the 480-wide screen is centred across it, so x is (480 - 960) / 2
		// = -240.
		assertEquals(new Rectangle(-240, 0, 960, 800), Phone.field(phone.bubbleBurst(), "backgroundRectangle"));

		// A fresh launch must read the chosen path back from preferences and show Apple with state
		// 1. Choosing Default must restore the bundled background at full screen size.
		Phone later = Phone.launch();
		assertEquals(path, Phone.field(later.bubbleBurst(), "backgroundPath"));
		later.tap(later.input().getStartScreenButtons().get(BubbleBurst.BUTTON_OPTIONS));
		later.tapBox("Backgrounds");
		assertEquals(1, later.box("Apple").getState());
		later.tapBox("Default");
		assertEquals("images/backgrounds/fish_1.jpg", ScoreloopTest.preferences().getString("background", ""));
		assertEquals(new Rectangle(0, 0, 480, 800), Phone.field(later.bubbleBurst(), "backgroundRectangle"));
	}

	@Test
	public void chosenMusicLoopsAndIsKept() throws Exception {
		sell("Tune", "music", new byte[] { 1, 2, 3 }, true);
		Phone phone = listItems("Music");
		// Read before the selection so the test can prove that a new Music object replaced it.
		Music before = (Music) Phone.field(phone.bubbleBurst(), "music");
		download(phone, "Tune");
		phone.tapBox("Tune");
		Music music = (Music) Phone.field(phone.bubbleBurst(), "music");
		assertNotSame(before, music);
		assertTrue(music.isPlaying());
		assertTrue(music.isLooping());
		assertEquals(folder.getPath() + "/Tune", ScoreloopTest.preferences().getString("music", ""));
	}

	@Test
	public void pagesShowFourItemsWithNextAndPrevious() throws Exception {
		for (String name : new String[] { "B1", "B2", "B3", "B4", "B5" }) {
			sell(name, "background", png(8, 8), true);
		}
		Phone phone = listItems("Backgrounds");
		// The first page holds four item slots, Default and B1 to B3, along with Main Menu and
		// Next. The second holds the rest with Previous and Update Items.
		assertEquals("options [Main Menu] [Next] [Default] [B1] [B2] [B3] | score 0 | health 4 | bubbles 0", phone.shows());
		phone.tapBox("Next");
		assertEquals("options [Previous] [Update Items] [B4] [B5] | score 0 | health 4 | bubbles 0", phone.shows());
		phone.tapBox("Previous");
		assertEquals("Main Menu", phone.input().getCheckBoxes().first().getText());
	}

	@Test
	public void aLaterLaunchListsOnlyKeptItemsOnDiskWithMatchingChecksumsAndOffersUnownedOnesForPurchase() throws Exception {
		folder.mkdirs();
		byte[] content = { 4, 5, 6 };
		Files.write(new File(folder, "Kept").toPath(), content);
		Files.write(new File(folder, "Unowned").toPath(), content);
		Files.write(new File(folder, "Changed").toPath(), new byte[] { 9 });
		AndroidPreferences preferences = new AndroidPreferences(ScoreloopTest.preferences());
		preferences.putBoolean("firstBoot", false);
		// A fresh update time keeps this launch from fetching items, so only the stored entries
		// decide what is listed.
		preferences.putLong("lastDownloadableItemsUpdateTime", System.currentTimeMillis());
		// Every entry records a name, a SHA, type 0, a file location and ownership. On disk,
		// Changed has different bytes, Gone has no file, and Unowned is stored as not owned.
		for (String name : new String[] { "Kept", "Changed", "Gone", "Unowned" }) {
			preferences.putString("downloadableItemName" + name, name);
			preferences.putString(name + "SHA", sha1(content));
			preferences.putInteger(name + "TYPE", 0);
			preferences.putString(name + "FILELOCATION", folder.getPath() + "/" + name);
			preferences.putBoolean(name + "ISOWNED", !name.equals("Unowned"));
		}
		preferences.flush();

		Phone phone = Phone.launch();
		phone.frames(2);
		phone.tap(phone.input().getStartScreenButtons().get(BubbleBurst.BUTTON_OPTIONS));
		phone.tapBox("Backgrounds");
		assertEquals("options [Main Menu] [Update Items] [Default] [Kept] [Unowned] | score 0 | health 4 | bubbles 0", phone.shows());
		// Kept is selectable (0) and Unowned is offered for purchase (3), while Changed fails its
		// checksum and Gone is missing, so neither is listed.
		assertEquals(0, phone.box("Kept").getState());
		assertEquals(3, phone.box("Unowned").getState());
	}

	@Test
	public void checksumsFailOnAChangedFileAndZipsUnpackNestedEntriesBesideThemselves() throws Exception {
		File file = File.createTempFile("item", ".jpg");
		Files.write(file.toPath(), new byte[] { 1, 2 });
		assertTrue(FileSpecialOperations.verifyChecksum(file.getPath(), sha1(new byte[] { 1, 2 })));
		Files.write(file.toPath(), new byte[] { 1, 3 });
		assertFalse(FileSpecialOperations.verifyChecksum(file.getPath(), sha1(new byte[] { 1, 2 })));

		File dir = Files.createTempDirectory("items").toFile();
		File archive = new File(dir, "pack.zip");
		// A nested entry with no directory entries shows that parent folders are created beside
		// the archive.
		Files.write(archive.toPath(), zip("music/deep/song.ogg", new byte[] { 7 }));
		FileSpecialOperations.extractFolder(archive.getPath());
		assertEquals(7, Files.readAllBytes(new File(dir, "music/deep/song.ogg").toPath())[0]);
	}

	@Test
	public void metadataTypesMatchIgnoringCaseAndSpaces() throws Exception {
		sell("a", " Background ", new byte[] { 1 }, true);
		sell("b", "MUSIC", new byte[] { 1 }, true);
		sell("c", " weapon", new byte[] { 1 }, true);
		sell("d", "sticker", new byte[] { 1 }, true);
		ActionResolverAndroid resolver = new ActionResolverAndroid(null);
		resolver.loadDownloadableItems(true);
		// Idling the main looper for a second delivers the controller's queued callbacks before
		// the items are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Array<DownloadableItem> items = resolver.getDownloadableItems();
		assertEquals(4, items.size);
		// Types are trimmed and compared ignoring case, and an unknown type such as sticker
		// becomes -1.
		int[] types = { DownloadableItem.TYPE_BACKGROUND, DownloadableItem.TYPE_MUSIC, DownloadableItem.TYPE_WEAPON, -1 };
		for (int i = 0; i < 4; i++) {
			assertEquals(types[i], items.get(i).getType());
		}
	}

	@Test
	public void itemsAreFetchedAtMostOnceADayUnlessForced() {
		AndroidPreferences preferences = new AndroidPreferences(ScoreloopTest.preferences());
		ActionResolverAndroid resolver = new ActionResolverAndroid(null);
		resolver.bootstrap("", preferences);
		// One hour since the last update is within a day, so an unforced load does nothing while a
		// forced one starts checking. At 25 hours an unforced load starts as well.
		preferences.putLong("lastDownloadableItemsUpdateTime", System.currentTimeMillis() - 3600000L);
		resolver.loadDownloadableItems(false);
		assertFalse(resolver.isCheckingGameItemState());
		resolver.loadDownloadableItems(true);
		assertTrue(resolver.isCheckingGameItemState());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		preferences.putLong("lastDownloadableItemsUpdateTime", System.currentTimeMillis() - 25 * 3600000L);
		resolver.loadDownloadableItems(false);
		assertTrue(resolver.isCheckingGameItemState());
	}
}
