// Stand-in for the phone: launches MainActivity under Robolectric with the stand-in GL, runs its
// frames on Robolectric's clock, taps the screen and presses keys. Run on its own
// (mvn -q test -Dtest=Phone) it is the start: it plays the start menu for a few seconds and prints
// what the game shows once a second.
package com.garmerix.bubbleburst;

import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.GdxNativesLoader;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class Phone {
	public static final int WIDTH = 480, HEIGHT = 800, FRAME_MILLIS = 16;
	private static Boolean nativesLoaded;

	private MainActivity activity;
	private AndroidGraphics graphics;

	/** Launches MainActivity and runs create() and resize(); skips the test where libGDX's native library can't load. */
	public static Phone launch() {
		assumeTrue("libGDX's native library loads on this machine", nativesLoad());
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
		Phone phone = new Phone();
		phone.activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		phone.graphics = (AndroidGraphics) phone.activity.getGraphics();
		Gdx.gl = StandInGL.GL20;
		Gdx.gl20 = StandInGL.GL20;
		phone.graphics.onSurfaceChanged(StandInGL.GL10, WIDTH, HEIGHT);
		return phone;
	}

	private static synchronized boolean nativesLoad() {
		if (nativesLoaded == null) {
			try {
				GdxNativesLoader.load();
				new com.badlogic.gdx.math.Matrix4().mul(new com.badlogic.gdx.math.Matrix4());
				nativesLoaded = true;
			} catch (Throwable e) {
				nativesLoaded = false;
			}
		}
		return nativesLoaded;
	}

	public MainActivity getActivity() {
		return activity;
	}

	public GameInputProcessor input() {
		return (GameInputProcessor) Gdx.input.getInputProcessor();
	}

	public Game game() {
		return input().getGame();
	}

	public BubbleBurst bubbleBurst() {
		return (BubbleBurst) activity.getApplicationListener();
	}

	/** Reads a private field: for what the game keeps but shows only on screen. */
	public static Object field(Object owner, String name) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Whether the sound asset, such as "sound/effects/bomb_explosion.ogg", was played. */
	public boolean played(String asset) throws IOException {
		SoundPool soundPool = (SoundPool) field(activity.getAudio(), "soundPool");
		ShadowSoundPool shadow = Shadow.extract(soundPool);
		return shadow.wasPathPlayed("asset@" + activity.getAssets().openFd(asset).getStartOffset());
	}

	/** Advances the clock by a frame's time, running what was posted to the UI thread, then draws a frame. */
	public void frames(int count) {
		for (int i = 0; i < count; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MILLIS));
			graphics.onDrawFrame(StandInGL.GL10);
		}
	}

	public void seconds(float seconds) {
		frames(Math.round(seconds * 1000 / FRAME_MILLIS));
	}

	/** Taps a point of the game's world, where y points up; the game sees it on the next frame. */
	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		frames(1);
		touch(MotionEvent.ACTION_UP, x, y);
		frames(1);
	}

	public void tap(Rectangle rectangle) {
		tap(rectangle.x + rectangle.width / 2, rectangle.y + rectangle.height / 2);
	}

	/** The options box that carries this text. */
	public CheckBox box(String text) {
		for (CheckBox box : input().getCheckBoxes()) {
			if (box.getText().equals(text)) {
				return box;
			}
		}
		throw new AssertionError("No box " + text + " in " + shows());
	}

	public void tapBox(String text) {
		tap(box(text).getRectangle());
	}

	/** Presses at one world point, moves to the other and releases there. */
	public void drag(float fromX, float fromY, float toX, float toY) {
		touch(MotionEvent.ACTION_DOWN, fromX, fromY);
		frames(1);
		touch(MotionEvent.ACTION_MOVE, toX, toY);
		frames(1);
		touch(MotionEvent.ACTION_UP, toX, toY);
		frames(1);
	}

	public void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, HEIGHT - y, 0);
		view().dispatchTouchEvent(event);
		event.recycle();
	}

	public void back() {
		key(KeyEvent.KEYCODE_BACK);
	}

	public void menu() {
		key(KeyEvent.KEYCODE_MENU);
	}

	private void key(int keyCode) {
		view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		frames(1);
	}

	private View view() {
		return graphics.getView();
	}

	/** One line of what the game shows: the screen, the score, the health and the bubbles. */
	public String shows() {
		GameInputProcessor input = input();
		String screen;
		if (input.isInAboutScreen()) {
			screen = "about";
		} else if (input.isInHelpScreen()) {
			screen = "help";
		} else if (input.isInOptionsMenu()) {
			StringBuilder boxes = new StringBuilder("options");
			for (CheckBox box : input.getCheckBoxes()) {
				boxes.append(" [").append(box.getText()).append(']');
			}
			screen = boxes.toString();
		} else if (game().getGameStatus() == Game.GAME_NOT_STARTED || game().getGameStatus() == Game.GAME_OVER) {
			screen = "start menu";
		} else {
			screen = game().getGameStatus() == Game.GAME_PAUSED ? "game (paused)" : "game";
		}
		return screen + " | score " + game().getScore() + " | health " + game().getHealth() + " | bubbles "
				+ game().getBubbles().size;
	}

	@Test
	public void run() {
		Phone phone = launch();
		for (int second = 1; second <= 5; second++) {
			phone.seconds(1);
			System.out.println(second + "s: " + phone.shows());
		}
	}
}
