/*
 * Plays the game end to end on a simulated phone, starting it and driving it with taps, drags, raw
 * touches and frame steps. Most tests first quiet the game so that only placed bubbles exist. They
 * then check scoring and health, game over with score submission, and each weapon used from its
 * top panel. The last two tests cover how the target panel, the menu key and the back key open and
 * close screens.
 */
package com.garmerix.bubbleburst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.math.Rectangle;
import com.scoreloop.client.android.core.controller.ScoresController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	// Centres of the top panels: target colour, bomb, arrow, shuriken, fan, spike.
	static final float PANEL_Y = 760, TARGET_X = 40, BOMB_X = 120, ARROW_X = 200, SHURIKEN_X = 280, FAN_X = 360, SPIKE_X = 440;

	static Phone startGame() {
		Phone phone = Phone.launch();
		phone.tap(phone.input().getStartScreenButtons().get(BubbleBurst.BUTTON_START));
		// Asserting the running state here stops a test from going on with a game that never
		// started.
		assertEquals(Game.GAME_RUNNING, phone.game().getGameStatus());
		return phone;
	}

	/** Stops spawning, clears the screen and keeps one still blue bubble in sight, so blue stays the target. */
	static Game quiet(Phone phone) {
		Game game = phone.game();
		game.setNewBubbleFrequency(Float.MAX_VALUE);
		game.setRandomExtraBubbleChance(0);
		game.getBubbles().clear();
		// The kept blue bubble sits at the right edge with radius 20, away from the tapped spots,
		// so blue stays the target without getting in the way.
		place(game, 440, 100, Bubble.BLUE, 0).radius = 20;
		game.setCurrentValidColor(Bubble.BLUE);
		return game;
	}

	static Bubble place(Game game, float x, float y, int color, int contents) {
		// Placed bubbles have radius 40 and no velocity, so they stay where later taps expect
		// them.
		Bubble bubble = new Bubble(x, y, 40, color, 0, 0, contents);
		game.getBubbles().add(bubble);
		return bubble;
	}

	@Test
	public void startSpawnsBubblesThatRise() {
		Phone phone = startGame();
		Bubble bubble = phone.game().getBubbles().first();
		float y = bubble.y;
		phone.frames(10);
		assertTrue(bubble.y > y);
	}

	@Test
	public void tapsScoreOnTheTargetAndCostHealthOtherwise() {
		Phone phone = startGame();
		Game game = quiet(phone);
		// Ten blue pops score 10, and the tenth raises health from 4 to 5.
		for (int i = 0; i < 10; i++) {
			place(game, 240, 300, Bubble.BLUE, 0);
			phone.tap(240, 300);
		}
		assertEquals(10, game.getScore());
		assertEquals(5, game.getHealth());
		// The tenth pop also raised the extra-bubble chance, so it is set back to zero to keep the
		// screen predictable.
		game.setRandomExtraBubbleChance(0);

		// A tap on empty space costs one health, and a tap on a non-target bubble costs one and
		// leaves that bubble in place.
		phone.tap(100, 500);
		assertEquals(4, game.getHealth());
		Bubble red = place(game, 240, 300, Bubble.RED, 0);
		phone.tap(240, 300);
		assertEquals(3, game.getHealth());
		assertTrue(game.getBubbles().contains(red, true));

		game.getBubbles().removeValue(red, true);
		// A blue bubble rising at 400 from 690 leaves the top within 15 frames, costing one health
		// and scoring nothing.
		Bubble leaving = place(game, 240, 690, Bubble.BLUE, 0);
		leaving.setYVelocity(400);
		phone.frames(15);
		assertEquals(2, game.getHealth());
		assertFalse(game.getBubbles().contains(leaving, true));
		assertEquals(10, game.getScore());
	}

	@Test
	public void gameOverReturnsToTheStartMenuAndSubmitsTheScoreOnce() {
		ScoresController.getSubmittedScores().clear();
		Phone phone = startGame();
		Game game = quiet(phone);
		place(game, 240, 300, Bubble.BLUE, 0);
		phone.tap(240, 300);
		// One pop scores 1, then four misses take health from 4 to 0. The frames let game over
		// take effect, after which exactly one score of 1 must have been submitted and the quiet
		// bubble still counts.
		for (int i = 0; i < 4; i++) {
			phone.tap(100, 500);
		}
		phone.frames(30);
		assertEquals(Game.GAME_OVER, game.getGameStatus());
		assertEquals("start menu | score 1 | health 0 | bubbles 1", phone.shows());
		assertEquals(1, ScoresController.getSubmittedScores().size());
		assertEquals(1.0, ScoresController.getSubmittedScores().get(0).getResult(), 0);
	}

	@Test
	public void aRainbowBubbleGivesABombThatClearsAndScoresEveryBubble() throws Exception {
		Phone phone = startGame();
		Game game = quiet(phone);
		// The rainbow bomb bubble scores 1 and adds a bomb. Using the bomb pops the two placed
		// bubbles and the quiet blue one, so the score becomes 1 + 3 = 4.
		place(game, 240, 300, Bubble.RAINBOW, Bubble.CONTAINS_BOMB);
		phone.tap(240, 300);
		assertEquals(1, game.getNumberOfBombs());
		assertEquals(1, game.getScore());

		place(game, 100, 300, Bubble.RED, 0);
		place(game, 300, 500, Bubble.GREEN, 0);
		phone.tap(BOMB_X, PANEL_Y);
		assertEquals(0, game.getBubbles().size);
		assertEquals(4, game.getScore());
		assertEquals(0, game.getNumberOfBombs());
		assertTrue(phone.played("sound/effects/bomb_explosion.ogg"));
	}

	@Test
	public void tappingTheSweepingBowShootsAnArrowThatPopsWhatItMeets() throws Exception {
		Phone phone = startGame();
		Game game = quiet(phone);
		game.setNumberOfArrows(1);
		// A taken arrow sits on the sweeping bow before it is shot, so its x grows over two
		// frames.
		phone.tap(ARROW_X, PANEL_Y);
		Arrow arrow = game.getArrows().first();
		float x = arrow.getX();
		phone.frames(2);
		assertTrue(arrow.getX() > x);

		Rectangle bow = phone.input().getArrowLauncher();
		phone.tap(bow.x + bow.width / 2, bow.y + bow.height * 0.75f);
		assertTrue(arrow.isLaunched());
		assertTrue(phone.played("sound/effects/arrow_twang.ogg"));
		// A bubble in the arrow's path must pop within 30 frames and score 1. Forty more frames
		// let the arrow leave the screen and be removed.
		Bubble bubble = place(game, arrow.getX(), 400, Bubble.RED, 0);
		phone.frames(30);
		assertFalse(game.getBubbles().contains(bubble, true));
		assertEquals(1, game.getScore());
		phone.frames(40);
		assertEquals(0, game.getArrows().size);
	}

	@Test
	public void aFlungShurikenRicochetsOffTheWallAndPopsWhatItHits() throws Exception {
		Phone phone = startGame();
		Game game = quiet(phone);
		game.setNumberOfThrowingStars(1);
		phone.tap(SHURIKEN_X, PANEL_Y);
		phone.frames(1);
		// A slow drag, with a 300 ms pause between down and up, ends 160 to the right, so the star
		// is expected to leave moving rightward.
		phone.touch(MotionEvent.ACTION_DOWN, 240, 20);
		phone.frames(1);
		Thread.sleep(300);
		phone.touch(MotionEvent.ACTION_UP, 400, 60);
		phone.frames(1);
		Shuriken shuriken = game.getShurikens().first();
		assertTrue(shuriken.isLaunched());
		float slowDrag = shuriken.getxVelocity();
		assertTrue(slowDrag > 0);

		// Frames run until the x velocity turns negative, at most 100. That bounce off the right
		// wall must come with the ricochet sound.
		for (int i = 0; i < 100 && shuriken.getxVelocity() > 0; i++) {
			phone.frames(1);
		}
		assertTrue(shuriken.getxVelocity() < 0);
		assertTrue(phone.played("sound/effects/shuriken_richochet.ogg"));
		Bubble bubble = place(game, shuriken.getX(), shuriken.getY(), Bubble.RED, 0);
		phone.frames(1);
		assertFalse(game.getBubbles().contains(bubble, true));

		game.setNumberOfThrowingStars(1);
		phone.tap(SHURIKEN_X, PANEL_Y);
		// The same path dragged at once must throw faster than the slow drag did, so the throw
		// speed depends on how long the drag took.
		Shuriken flicked = game.checkCurrentlyLaunchingShuriken();
		phone.drag(240, 20, 400, 60);
		assertTrue(Math.abs(flicked.getxVelocity()) > slowDrag);
	}

	@Test
	public void theFanPushesBubblesBackForItsTime() throws Exception {
		Phone phone = startGame();
		Game game = quiet(phone);
		game.setNumberOfFans(1);
		Bubble bubble = place(game, 240, 400, Bubble.RED, 0);
		bubble.setYVelocity(100);
		// While it runs, the fan pushes the rising bubble down. After 1.8 more seconds it must
		// have stopped, and the bubble rises again.
		phone.tap(FAN_X, PANEL_Y);
		float y = bubble.y;
		phone.frames(5);
		assertTrue(bubble.y < y);
		assertTrue(phone.played("sound/effects/pinwheel_whir.ogg"));

		phone.seconds(1.8f);
		assertFalse(game.getFan().isRunning());
		y = bubble.y;
		phone.frames(5);
		assertTrue(bubble.y > y);
	}

	@Test
	public void aSpikeDraggedFromItsPanelPopsWhatTouchesItThenVanishes() throws Exception {
		Phone phone = startGame();
		Game game = quiet(phone);
		game.setNumberOfSpikeTraps(1);
		Bubble bubble = place(game, 240, 250, Bubble.RED, 0);
		// Dropping the spike at (240, 300) pops the bubble 50 below it, within reach of its radius
		// of 40. The missing arrow sound shows the drag was not taken for a bow tap.
		phone.drag(SPIKE_X, PANEL_Y, 240, 300);
		Spike spike = game.getSpikes().first();
		assertTrue(spike.isDeployed());
		assertEquals(240, spike.x, 1);
		assertFalse(game.getBubbles().contains(bubble, true));
		assertTrue(phone.played("sound/effects/spike_drop.ogg"));
		assertFalse(phone.played("sound/effects/arrow_twang.ogg"));

		// 5.1 seconds is past the spike's time, so it must be gone.
		phone.seconds(5.1f);
		assertEquals(0, game.getSpikes().size);
	}

	@Test
	public void theTargetPanelMenuAndBackPauseAndCloseScreens() {
		Phone phone = Phone.launch();
		phone.tap(phone.input().getStartScreenButtons().get(BubbleBurst.BUTTON_ABOUT));
		assertTrue(phone.input().isInAboutScreen());
		// Back closes the about screen here, and further down it closes help, leaves a submenu
		// page and finally the options menu.
		phone.back();
		assertFalse(phone.input().isInAboutScreen());

		phone.tap(phone.input().getStartScreenButtons().get(BubbleBurst.BUTTON_START));
		// The target panel toggles pause together with the options menu, and the menu key below
		// does the same.
		phone.tap(TARGET_X, PANEL_Y);
		assertEquals(Game.GAME_PAUSED, phone.game().getGameStatus());
		assertTrue(phone.input().isInOptionsMenu());
		phone.tap(TARGET_X, PANEL_Y);
		assertEquals(Game.GAME_RUNNING, phone.game().getGameStatus());
		assertFalse(phone.input().isInOptionsMenu());

		phone.menu();
		assertEquals(Game.GAME_PAUSED, phone.game().getGameStatus());
		assertTrue(phone.input().isInOptionsMenu());
		phone.menu();
		assertEquals(Game.GAME_RUNNING, phone.game().getGameStatus());
		assertFalse(phone.input().isInOptionsMenu());

		phone.menu();
		phone.tapBox("Help");
		assertTrue(phone.input().isInHelpScreen());
		phone.back();
		assertFalse(phone.input().isInHelpScreen());
		// A submenu page starts with Main Menu, while the main options page ends with Exit Menu,
		// which is how the test tells where back led.
		phone.tapBox("Backgrounds");
		assertEquals("Main Menu", phone.input().getCheckBoxes().first().getText());
		phone.back();
		assertEquals("Exit Menu", phone.input().getCheckBoxes().peek().getText());
		phone.back();
		assertFalse(phone.input().isInOptionsMenu());
		assertEquals(Game.GAME_RUNNING, phone.game().getGameStatus());
	}

	@Test
	public void aboutAndOptionsToggleSoundOpenHelpStartANewGameAndExit() {
		Phone phone = Phone.launch();
		phone.tap(phone.input().getStartScreenButtons().get(BubbleBurst.BUTTON_ABOUT));
		assertTrue(phone.input().isInAboutScreen());
		// Any tap on the about or help screen closes it.
		phone.tap(240, 400);
		assertFalse(phone.input().isInAboutScreen());
		phone.tap(phone.input().getStartScreenButtons().get(BubbleBurst.BUTTON_START));
		Music music = (Music) Phone.field(phone.bubbleBurst(), "music");
		// A nonzero score lets the test show that New Game really starts over at 0.
		phone.game().setScore(5);
		phone.tap(TARGET_X, PANEL_Y);
		assertTrue(music.isPlaying());

		// The Sound box flips both the stored soundIsOn flag and the music playing.
		phone.tapBox("Sound");
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("preferences", 0).getBoolean("soundIsOn", true));
		assertFalse(music.isPlaying());
		phone.tapBox("Sound");
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("preferences", 0).getBoolean("soundIsOn", false));
		assertTrue(music.isPlaying());

		phone.tapBox("Help");
		assertTrue(phone.input().isInHelpScreen());
		phone.tap(240, 400);
		assertFalse(phone.input().isInHelpScreen());

		phone.tapBox("New Game");
		assertFalse(phone.input().isInOptionsMenu());
		assertEquals(Game.GAME_RUNNING, phone.game().getGameStatus());
		assertEquals(0, phone.game().getScore());

		phone.menu();
		// Exit Menu closes the menu and resumes play, unlike New Game, which resets it.
		phone.tapBox("Exit Menu");
		assertFalse(phone.input().isInOptionsMenu());
		assertEquals(Game.GAME_RUNNING, phone.game().getGameStatus());
	}
}
