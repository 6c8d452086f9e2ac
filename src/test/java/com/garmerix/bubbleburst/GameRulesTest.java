/*
 * Checks game rules without a device. Each test builds a running Game and calls advanceGame and
 * checkClick directly, or exercises a Fan or a Spike on its own, then reads state back through
 * getters.
 */
package com.garmerix.bubbleburst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.TimeUtils;

import org.junit.Test;

public class GameRulesTest {
	private static Game runningGame() {
		Game game = new Game(480, 720, 4);
		game.startNewGame();
		// Pushing the next spawn out of reach and setting the extra chance to zero leaves only the
		// bubbles a test adds; blue is set as the target so blue taps score.
		game.setNewBubbleFrequency(Float.MAX_VALUE);
		game.setRandomExtraBubbleChance(0);
		game.setCurrentValidColor(Bubble.BLUE);
		return game;
	}

	@Test
	public void bubblesBounceOffTheSidesOnlyWhileMovingOutward() {
		Game game = runningGame();
		// Each side gets one bubble heading outward and one already past the edge heading inward.
		// After one step only the outward ones must have flipped, so a bubble beyond the wall
		// keeps moving back in.
		Bubble leftOutward = new Bubble(10, 300, 20, Bubble.RED, -50, 0, 0);
		Bubble leftInward = new Bubble(-5, 300, 20, Bubble.RED, 50, 0, 0);
		Bubble rightOutward = new Bubble(470, 300, 20, Bubble.RED, 50, 0, 0);
		Bubble rightInward = new Bubble(485, 300, 20, Bubble.RED, -50, 0, 0);
		game.getBubbles().addAll(leftOutward, leftInward, rightOutward, rightInward);
		game.advanceGame(0.01f);
		assertEquals(50, leftOutward.getXVelocity(), 0);
		assertEquals(50, leftInward.getXVelocity(), 0);
		assertEquals(-50, rightOutward.getXVelocity(), 0);
		assertEquals(-50, rightInward.getXVelocity(), 0);
	}

	@Test
	public void aTargetUnseenFor1250MsIsReplacedAndTheBubblesStillMove() {
		Game game = runningGame();
		Bubble red = new Bubble(100, 300, 20, Bubble.RED, 0, 50, 0);
		game.getBubbles().add(red);
		// A sighting 1300 ms old is past the 1250 ms limit. The same step must still move the
		// bubble from 300 to 305 (50 per second for 0.1 s) and reset the sighting time.
		game.setLastCurrentBubbleSighting(TimeUtils.millis() - 1300);
		game.advanceGame(0.1f);
		assertEquals(305, red.y, 0.01f);
		assertTrue(TimeUtils.millis() - game.getLastCurrentBubbleSighting() < 1250);
	}

	@Test
	public void restartingARunningFanExtendsItByAFullPeriod() {
		Fan fan = new Fan();
		fan.startFan();
		assertTrue(fan.isRunning(1.0f));
		fan.startFan();
		assertTrue(fan.isRunning(2.4f));
		assertFalse(fan.isRunning(0.2f));
		assertFalse(fan.isRunning());
	}

	@Test
	public void theExtraHealthAfterTenPopsKeepsTheRemainder() {
		Game game = runningGame();
		// With the counter at 9, the two blue pops from one tap take it to 11. Health rises from 4
		// to 5, the counter keeps the remainder 1, and the extra-bubble chance becomes 1.
		game.setHealthAddCounter(9);
		game.getBubbles().add(new Bubble(100, 100, 20, Bubble.BLUE));
		game.getBubbles().add(new Bubble(100, 100, 20, Bubble.BLUE));
		game.checkClick(100, 100);
		assertEquals(5, game.getHealth());
		assertEquals(1, game.getHealthAddCounter());
		assertEquals(1, game.getRandomExtraBubbleChance());
	}

	@Test
	public void eachItemCodeGivesItsItem() {
		Game game = runningGame();
		int[] codes = { Bubble.CONTAINS_BOMB, Bubble.CONTAINS_ARROW, Bubble.CONTAINS_THROWING_STAR, Bubble.CONTAINS_FAN,
				Bubble.CONTAINS_SPIKE_TRAP, Bubble.CONTAINS_CAR };
		for (int code : codes) {
			game.getBubbles().add(new Bubble(100, 100, 20, Bubble.RAINBOW, 0, 0, code));
			game.checkClick(100, 100);
		}
		assertEquals(1, game.getNumberOfBombs());
		assertEquals(1, game.getNumberOfArrows());
		assertEquals(1, game.getNumberOfThrowingStars());
		assertEquals(1, game.getNumberOfFans());
		assertEquals(1, game.getNumberOfSpikeTraps());
		assertEquals(6, game.getScore());
		assertEquals(4, game.getHealth());
		assertEquals(0, game.getBubbles().size);
	}

	@Test
	public void anArrowLeavesOnceItsWholeLengthIsAboveTheTop() {
		Game game = runningGame();
		Arrow staying = new Arrow(90, true, 100, 819, 0, 0, 0, 100);
		Arrow leaving = new Arrow(90, true, 200, 820, 0, 0, 0, 100);
		game.getArrows().addAll(staying, leaving);
		game.advanceGame(0.01f);
		assertEquals(1, game.getArrows().size);
		assertTrue(game.getArrows().contains(staying, true));
	}

	@Test
	public void aSpikeDiesOnlyOnceDeployedForItsTime() {
		Spike spike = new Spike(0, 0, 10);
		// An undeployed spike never dies, even at MAX_TIME. Once deployed it is still alive just
		// short of MIN_TIME and dead just past MAX_TIME minus MIN_TIME.
		assertFalse(spike.isDead(Spike.MAX_TIME));
		spike.deploy(50, 50);
		assertFalse(spike.isDead(Spike.MIN_TIME - 0.1f));
		assertTrue(spike.isDead(Spike.MAX_TIME - Spike.MIN_TIME + 0.1f));
	}
}
