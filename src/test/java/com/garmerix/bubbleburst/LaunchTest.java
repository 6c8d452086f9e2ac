/*
 * Checks a first launch on a simulated phone. The application class and the Scoreloop manager must
 * exist, and the game must wait unstarted behind seven non-empty start buttons. Terms that were
 * pending must end up accepted, and firstBoot must be stored as false.
 */
package com.garmerix.bubbleburst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Rectangle;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.TermsOfService;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void launchShowsTheStartMenuAndAsksForTheTermsOnFirstBoot() {
		// Terms start pending so the test can see the launch accept them.
		Session.getCurrentSession().getUsersTermsOfService().setStatus(TermsOfService.Status.PENDING);
		Phone phone = Phone.launch();
		// Two frames give the first-boot work time to run before anything is checked.
		phone.frames(2);

		assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
		assertNotNull(ScoreloopManagerSingleton.get());
		assertEquals(Game.GAME_NOT_STARTED, phone.game().getGameStatus());
		assertEquals(7, phone.input().getStartScreenButtons().size);
		for (Rectangle button : phone.input().getStartScreenButtons()) {
			assertTrue(button.width > 0 && button.height > 0);
		}
		assertEquals(TermsOfService.Status.ACCEPTED, Session.getCurrentSession().getUsersTermsOfService().getStatus());
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("preferences", 0).getBoolean("firstBoot", true));
		// shows() sums up the screen as its mode, score, health and bubble count.
		assertEquals("start menu | score 0 | health 4 | bubbles 0", phone.shows());
	}
}
