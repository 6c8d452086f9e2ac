package com.garmerix.bubbleburst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import com.badlogic.gdx.backends.android.AndroidPreferences;
import com.badlogic.gdx.utils.Array;
import com.scoreloop.client.android.core.controller.ScoresController;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.TermsOfService;
import com.scoreloop.client.android.ui.ChallengesScreenActivity;
import com.scoreloop.client.android.ui.EntryScreenActivity;
import com.scoreloop.client.android.ui.GameItemsScreenActivity;
import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScoreloopTest {
	/**
	 * Opens the preferences file by name in private mode (0), so a test can seed keys such as
	 * firstBoot before launch and read back what the game wrote, as the deviceHighScore checks do.
	 */
	static SharedPreferences preferences() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("preferences", 0);
	}

	/**
	 * Reaches the resolver through the running game's listener; the cast throws ClassCastException
	 * if the game holds a resolver of another type.
	 */
	static ActionResolverAndroid resolver(Phone phone) {
		return (ActionResolverAndroid) phone.bubbleBurst().getActionResolver();
	}

	/**
	 * Changes the status on the terms object of whichever session is current when it runs; with no
	 * session, or a session whose terms were set to null, the chained call throws
	 * NullPointerException.
	 */
	static void setTerms(TermsOfService.Status status) {
		Session.getCurrentSession().getUsersTermsOfService().setStatus(status);
	}

	/**
	 * getNextStartedActivity removes the oldest queued start from the shadow, so each call
	 * consumes one start; with nothing queued it returns null and this throws NullPointerException
	 * instead of failing the equality check.
	 */
	private static void assertStarted(Phone phone, Class<?> screen) {
		assertEquals(screen.getName(), shadowOf(phone.getActivity()).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Casts the object, often a private field read through Phone.field, to a list of Score and
	 * joins the integer part of each result with single spaces in list order: results 30.0 and
	 * 20.0 give "30 20", 7.9 gives "7" and an empty list gives "".
	 */
	@SuppressWarnings("unchecked")
	private static String results(Object scores) {
		StringBuilder text = new StringBuilder();
		for (Score score : (List<Score>) scores) {
			text.append(score.getResult().intValue()).append(' ');
		}
		return text.toString().trim();
	}

	/**
	 * The submitted scores sit in a static list that nothing else empties, so without this a score
	 * added by one test would show up in the next test's leaderboards.
	 */
	@Before
	public void clearScores() {
		ScoresController.getSubmittedScores().clear();
	}

	@Test
	public void aLaterBootLoadsScoresItemsAndChallengeObservers() {
		preferences().edit().putBoolean("firstBoot", false).commit();
		setTerms(TermsOfService.Status.ACCEPTED);
		// Stamped with the current time, so it falls inside both the global range and the 24-hour
		// range, which is why both lists read "7".
		ScoresController.getSubmittedScores().add(new Score(7.0, System.currentTimeMillis()));
		Phone phone = Phone.launch();
		phone.seconds(0.5f);

		ScoreloopHandler handler = (ScoreloopHandler) Phone.field(resolver(phone), "handler");
		assertEquals("7", results(Phone.field(handler, "globalScores")));
		assertEquals("7", results(Phone.field(handler, "todayScores")));
		assertTrue(preferences().contains("lastDownloadableItemsUpdateTime"));
		assertFalse(resolver(phone).isCheckingGameItemState());
		// Only setup of the challenges screen happens between the load checks and this assert, so
		// it is what turns the in-challenge flag on.
		Robolectric.buildActivity(ChallengesScreenActivity.class).setup();
		assertTrue(resolver(phone).getInChallenge());
	}

	@Test
	public void serviceScreensOpenOnlyWithTheTermsAccepted() {
		Phone phone = Phone.launch();
		phone.frames(2);
		phone.tap(phone.input().getStartScreenButtons().get(BubbleBurst.BUTTON_HIGH_SCORES));
		assertStarted(phone, LeaderboardsScreenActivity.class);
		phone.tap(phone.input().getStartScreenButtons().get(BubbleBurst.BUTTON_MARKET));
		assertStarted(phone, GameItemsScreenActivity.class);
		phone.tap(phone.input().getStartScreenButtons().get(BubbleBurst.BUTTON_CHALLENGES));
		assertStarted(phone, ChallengesScreenActivity.class);

		for (int button : new int[] { BubbleBurst.BUTTON_HIGH_SCORES, BubbleBurst.BUTTON_MARKET }) {
			setTerms(TermsOfService.Status.PENDING);
			phone.tap(phone.input().getStartScreenButtons().get(button));
			// The three starts above were each consumed by assertStarted, so a null here means
			// this tap started nothing.
			assertNull(shadowOf(phone.getActivity()).getNextStartedActivity());
			assertEquals(TermsOfService.Status.ACCEPTED, Session.getCurrentSession().getUsersTermsOfService().getStatus());
		}
	}

	@Test
	public void theScoreReachesTheServiceAndOnlyANewPersonalBestIsKept() {
		Phone phone = PlayTest.startGame();
		Game game = PlayTest.quiet(phone);
		game.setScore(5);
		// Zero health ends the game; three frames give the game over and the submission time to
		// run before the checks.
		game.setHealth(0);
		phone.frames(3);
		assertEquals("5", results(ScoresController.getSubmittedScores()));
		assertEquals("New Personal High Score! Check leaderboards to see how you rank!", ShadowToast.getTextOfLatestToast());
		// The default of -1 makes the check fail if the key was never written.
		assertEquals(5, preferences().getInt("deviceHighScore", -1));

		// Cleared so that shownToastCount below counts only toasts from the second game.
		ShadowToast.reset();
		phone.tap(phone.input().getStartScreenButtons().get(BubbleBurst.BUTTON_START));
		// The same Game object is driven after the restart, as the submitted 3 shows.
		game.setScore(3);
		game.setHealth(0);
		phone.frames(3);
		// The submitted list keeps arrival order and is not sorted, so "5 3" means both games
		// reached the service; 3 is below the stored best of 5, so no toast appears and the best
		// stays 5.
		assertEquals("5 3", results(ScoresController.getSubmittedScores()));
		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals(5, preferences().getInt("deviceHighScore", -1));
	}

	@Test
	public void aChallengeHidesNewGameAndItsScoreCompletesTheMatch() {
		preferences().edit().putBoolean("firstBoot", false).commit();
		setTerms(TermsOfService.Status.ACCEPTED);
		Phone phone = Phone.launch();
		phone.frames(2);
		Robolectric.buildActivity(ChallengesScreenActivity.class).setup();
		assertEquals("Challenge started! Play to compete!", ShadowToast.getTextOfLatestToast());

		phone.tap(phone.input().getStartScreenButtons().get(BubbleBurst.BUTTON_START));
		PlayTest.quiet(phone);
		phone.tap(PlayTest.TARGET_X, PlayTest.PANEL_Y);
		// The options menu lists no New Game box while the challenge runs; the exact text pins
		// both the boxes and the game state.
		assertEquals("options [Sound] [Backgrounds] [Music] [Help] [Exit Menu] | score 0 | health 4 | bubbles 1", phone.shows());
		phone.tapBox("Exit Menu");
		phone.game().setHealth(0);
		phone.frames(3);
		assertEquals("Challenge match completed! Check challenges for update!", ShadowToast.getTextOfLatestToast());
		assertFalse(resolver(phone).getInChallenge());
		// A default of true means this passes only if false was actually stored.
		assertFalse(preferences().getBoolean("inChallenge", true));
	}

	@Test
	public void refreshScoresShowsAToastAndLoadsBothRangesBestFirst() {
		long now = System.currentTimeMillis();
		// 2 * 86400000 ms is 48 hours back, outside the 24-hour range, so this score appears only
		// in the global list.
		ScoresController.getSubmittedScores().add(new Score(10.0, now - 2 * 86400000L));
		ScoresController.getSubmittedScores().add(new Score(20.0, now));
		ScoresController.getSubmittedScores().add(new Score(30.0, now));
		Phone phone = Phone.launch();
		phone.frames(2);
		resolver(phone).refreshScores();
		phone.seconds(0.5f);
		assertEquals("Refreshing scores", ShadowToast.getTextOfLatestToast());
		ScoreloopHandler handler = (ScoreloopHandler) Phone.field(resolver(phone), "handler");
		assertEquals("30 20 10", results(Phone.field(handler, "globalScores")));
		assertEquals("30 20", results(Phone.field(handler, "todayScores")));
	}

	@Test
	public void showScoreloopOpensTheEntryScreenOrAsksForTheTerms() {
		Phone phone = Phone.launch();
		phone.frames(2);
		resolver(phone).showScoreloop();
		// One frame also idles the main looper for 16 ms, so work posted there without a delay has
		// run before the check.
		phone.frames(1);
		assertStarted(phone, EntryScreenActivity.class);

		setTerms(TermsOfService.Status.PENDING);
		// The second call goes through BubbleBurst instead of the resolver, with the terms set to
		// pending first.
		phone.bubbleBurst().showScoreloop();
		phone.frames(1);
		assertNull(shadowOf(phone.getActivity()).getNextStartedActivity());
		assertEquals(TermsOfService.Status.ACCEPTED, Session.getCurrentSession().getUsersTermsOfService().getStatus());
	}

	@Test
	public void gameApplicationSetsUpTheClientAndTheManager() {
		// Destroying the manager first keeps the check from passing on a manager left over from
		// the launch or an earlier test.
		ScoreloopManagerSingleton.destroy();
		RuntimeEnvironment.getApplication().onCreate();
		assertNotNull(ScoreloopManagerSingleton.get());
		assertNotNull(Session.getCurrentSession());
	}

	@Test
	public void termsCountAsPendingWithoutASessionOrTerms() {
		ActionResolverAndroid resolver = new ActionResolverAndroid(null);
		Session session = Session.getCurrentSession();
		// Set to ACCEPTED first so that a PENDING result can only come from the missing session or
		// the missing terms, not from a stored status.
		setTerms(TermsOfService.Status.ACCEPTED);
		try {
			Session.setCurrentSession(null);
			assertEquals(TermsOfService.Status.PENDING, resolver.getTOS());
			Session.setCurrentSession(session);
			session.setUsersTermsOfService(null);
			assertEquals(TermsOfService.Status.PENDING, resolver.getTOS());
		} finally {
			// The session and its terms are static state that later tests read, so both are put
			// back even if an assert fails; the new terms object carries that class's default
			// status, not the ACCEPTED set above.
			Session.setCurrentSession(session);
			session.setUsersTermsOfService(new TermsOfService());
		}
	}

	@Test
	public void theDeviceHighScoreIsReadOnceAndAZeroFirstReadIsStored() {
		ActionResolverAndroid resolver = new ActionResolverAndroid(null);
		resolver.bootstrap("", new AndroidPreferences(preferences()));
		assertEquals(0, (int) resolver.getDeviceHighScore());
		// A default of -1 shows that the first read wrote 0 to the preferences rather than only
		// reporting it.
		assertEquals(0, preferences().getInt("deviceHighScore", -1));

		preferences().edit().putInt("deviceHighScore", 7).commit();
		ActionResolverAndroid later = new ActionResolverAndroid(null);
		later.bootstrap("", new AndroidPreferences(preferences()));
		assertEquals(7, (int) later.getDeviceHighScore());
		later.setDeviceHighScore(4);
		// Setting 4, below the stored 7, leaves the reported best at 7.
		assertEquals(7, (int) later.getDeviceHighScore());
	}

	@Test
	public void aNullChallengeFlagIsStoredAsFalse() {
		ActionResolverAndroid resolver = new ActionResolverAndroid(null);
		assertFalse(resolver.getInChallenge());
		resolver.bootstrap("", new AndroidPreferences(preferences()));
		resolver.setInChallenge(true);
		resolver.setInChallenge(null);
		assertFalse(resolver.getInChallenge());
		// The default of true proves that null was written as false rather than left unset or kept
		// at the earlier true.
		assertFalse(preferences().getBoolean("inChallenge", true));
	}

	@Test
	public void quickSortOrdersByNameAndPutsTiesBeforeThePivot() {
		DownloadableItem c = item("c"), a = item("a"), b = item("b"), pivot = item("b");
		Array<DownloadableItem> items = new Array<DownloadableItem>();
		items.addAll(c, a, pivot, b);
		Array<DownloadableItem> sorted = new ActionResolverAndroid(null).quickSort(items);
		assertEquals(4, sorted.size);
		assertSame(a, sorted.get(0));
		assertSame(b, sorted.get(1));
		// assertSame checks identity, so this pins the tie order: of the two items named "b", the
		// one added last comes out ahead of the one held in pivot.
		assertSame(pivot, sorted.get(2));
		assertSame(c, sorted.get(3));
	}

	/**
	 * The name fills both the fifth and the seventh argument and every other argument is fixed, so
	 * two calls with "b" give equal-looking but distinct items.
	 */
	private static DownloadableItem item(String name) {
		return new DownloadableItem(true, false, "", 0, name, "", name);
	}
}
