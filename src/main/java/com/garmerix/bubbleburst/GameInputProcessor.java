/*
 * Turns raw libGDX key and touch input into game actions. Each touch is unprojected through the
 * camera into world coordinates, then routed by the screen flags and the Game's status to panel,
 * launcher, check-box or start-screen hit tests. Actions either go straight to Game or are queued
 * as Event objects in extraEventsToProcess for the owner to handle. A shuriken or spike fling
 * spans several callbacks: touchDown arms it, touchDragged moves the spike and touchUp releases
 * it, so the flags and start point must persist between calls. Every handler returns false,
 * leaving the input unconsumed for any other processor.
 */
package com.garmerix.bubbleburst;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;

public class GameInputProcessor implements InputProcessor {
	private Game game;
	private Camera camera;
	/**
	 * Shared scratch vector overwritten by every touch handler; its contents are only meaningful
	 * inside the handler that last set it.
	 */
	private Vector3 position;
	/**
	 * Both arrays are indexed by BubbleBurst constants (BUTTON_* and INFORMATION_*), so their
	 * order must match those constants.
	 */
	private Array<Rectangle> startScreenButtons, informationPanels;
	private Rectangle fullInformationPanelArea, arrowLauncher, shurikenLauncher;
	/**
	 * Fling state carried from touchDown to touchUp; the start point is in world coordinates and
	 * the start time in nanoseconds.
	 */
	private boolean startingShurikenFling, startingSpikeFling;
	private long flingStartTime;
	private float flingStartX, flingStartY;
	private Array<CheckBox> checkBoxes;
	/**
	 * Pending screen-change and option events; this class only appends to it, so the owner must
	 * drain it.
	 */
	private Array<Event> extraEventsToProcess;
	/**
	 * These flags are checked before the game status in touchDown, so an open about or help screen
	 * takes the next tap.
	 */
	private boolean inOptionsMenu, inAboutScreen, inHelpScreen;

	public GameInputProcessor(Game aGame, Camera aCamera,
			Array<Rectangle> theStartScreenButtons,
			Array<Rectangle> theInformationPanels, Array<CheckBox> theCheckBoxes) {
		setGame(aGame);
		setPosition(new Vector3());
		setCamera(aCamera);
		setStartScreenButtons(theStartScreenButtons);
		setInformationPanels(theInformationPanels);
		// Strip used as a cheap first test before the individual panels. It starts at the first
		// panel's corner and takes the first panel's height, and its width is the last panel's
		// right-edge coordinate: a first panel at x 0 and a last one at x 400 with width 80 give
		// width 480. first() throws on an empty array, so at least one panel is required.
		setFullInformationPanelArea(new Rectangle(theInformationPanels.first()
				.getX(), theInformationPanels.first().getY(), theInformationPanels
				.get(theInformationPanels.size - 1).getX()
				+ theInformationPanels.get(theInformationPanels.size - 1).getWidth(),
				theInformationPanels.first().getHeight()));
		// Zero-size rectangle at the origin, which contains only the point (0, 0) until a setter
		// supplies real bounds.
		setArrowLauncher(new Rectangle(0, 0, 0, 0));
		setStartingShurikenFling(false);
		setStartingSpikeFling(false);
		setFlingStartTime(TimeUtils.nanoTime());
		setFlingStartX(0);
		setFlingStartY(0);
		setShurikenLauncher(new Rectangle(0, 0, 0, 0));
		setCheckBoxes(theCheckBoxes);
		setExtraEventsToProcess(new Array<Event>());
		setInOptionsMenu(false);
		setInAboutScreen(false);
		setInHelpScreen(false);
	}

	@Override
	public boolean keyDown(int keycode) {
		// The first MENU press opens the options menu and pauses a running game; a press while the
		// flag is set queues CLOSE_SCREEN but leaves inOptionsMenu true, which this class clears
		// only when touchDown resumes play.
		if (keycode == Input.Keys.MENU) {
			if (!isInOptionsMenu()) {
				setInOptionsMenu(true);
				if (getGame().getGameStatus() == Game.GAME_RUNNING) {
					getGame().setGameStatus(Game.GAME_PAUSED);
				}
			} else {
				getExtraEventsToProcess().add(new Event(Event.CLOSE_SCREEN));
			}
		} else if (keycode == Input.Keys.BACK) {
			getExtraEventsToProcess().add(new Event(Event.BACK));
		}
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// Screen pixels become world coordinates in place, so every hit test below compares
		// against rectangles in camera space.
		getPosition().set(screenX, screenY, 0);
		getCamera().unproject(getPosition());
		// Branch order sets priority: resuming from pause through the current-bubble panel comes
		// first, then any tap dismisses an open about or help screen, then the options check
		// boxes, and only then gameplay or the start screen.
		if (getGame().getGameStatus() == Game.GAME_PAUSED && !isInHelpScreen()
				&& !isInAboutScreen()
				&& getInformationPanels().get(BubbleBurst.INFORMATION_CURRENT_BUBBLE).contains(getPosition().x, getPosition().y)) {
			getGame().setGameStatus(Game.GAME_RUNNING);
			getExtraEventsToProcess().add(new Event(Event.CLOSE_SCREEN));
			setInOptionsMenu(false);
		} else if (isInAboutScreen()) {
			setInAboutScreen(false);
		} else if (isInHelpScreen()) {
			setInHelpScreen(false);
		} else if (isInOptionsMenu()) {
			for (CheckBox aCheckBox : getCheckBoxes()) {
				// Only the vertical band is tested, so a tap anywhere across the row at the box's
				// height selects it.
				if (aCheckBox.getRectangle().getY() <= getPosition().y
						&& aCheckBox.getRectangle().getY() + aCheckBox.getRectangle().getHeight() >= getPosition().y) {
					Event toAdd = aCheckBox.getEvent();
					// The identity check keeps one queued copy of each check-box event; a repeated
					// tap before the queue is drained neither requeues it nor toggles the state
					// back.
					if (toAdd != null && !getExtraEventsToProcess().contains(toAdd, true)) {
						getExtraEventsToProcess().add(toAdd);
						// Toggle the check box between its two states
						if (aCheckBox.getState() == 1) {
							aCheckBox.setState(0);
						} else if (aCheckBox.getState() == 0) {
							aCheckBox.setState(1);
						}
					}
				}
			}
		} else if (getGame().getGameStatus() == Game.GAME_RUNNING) {
			// The panel strip is tested first, so taps on the panels never reach the launchers or
			// the playfield.
			if (getFullInformationPanelArea().contains(getPosition().x, getPosition().y)) {
				if (getInformationPanels().get(BubbleBurst.INFORMATION_BOMB).contains(getPosition().x, getPosition().y)) {
					getGame().activateBomb();
				} else if (getInformationPanels().get(BubbleBurst.INFORMATION_ARROW).contains(getPosition().x, getPosition().y)) {
					getGame().addArrow();
				} else if (getInformationPanels().get(BubbleBurst.INFORMATION_SHURIKEN).contains(getPosition().x, getPosition().y)) {
					getGame().addShuriken();
				} else if (getInformationPanels().get(BubbleBurst.INFORMATION_FAN).contains(getPosition().x, getPosition().y)) {
					getGame().startFan();
				} else if (getInformationPanels().get(BubbleBurst.INFORMATION_SPIKE).contains(getPosition().x, getPosition().y)) {
					// The fling is armed only when Game accepted a new spike; touchDragged then
					// moves it and touchUp deploys it where the finger lifts.
					if(getGame().addSpike(getPosition().x, getPosition().y))
						setStartingSpikeFling(true);
				} else if (getInformationPanels().get(BubbleBurst.INFORMATION_CURRENT_BUBBLE).contains(getPosition().x, getPosition().y)) {
					getGame().setGameStatus(Game.GAME_PAUSED);
					getExtraEventsToProcess().add(new Event(Event.MAIN_OPTIONS_SCREEN));
				}
			} else if (getGame().checkCurrentlyLaunchingArrow() != null
					&& getArrowLauncher().contains(getPosition().x,
							getPosition().y)) {
				// Launching needs both an arrow awaiting launch and a tap inside arrowLauncher.
				getGame().launchCurrentlyLaunchingArrow();
			} else if (getGame().checkCurrentlyLaunchingShuriken() != null
					&& getShurikenLauncher().contains(getPosition().x,
							getPosition().y)) {
				// Records where and when the shuriken drag began; touchUp turns the offset into a
				// velocity.
				setStartingShurikenFling(true);
				setFlingStartX(getPosition().x);
				setFlingStartY(getPosition().y);
				setFlingStartTime(TimeUtils.nanoTime());
			} else {
				// Any other in-play tap is passed to Game.checkClick in world coordinates.
				getGame().checkClick(getPosition().x, getPosition().y);
			}
		} else if (getGame().getGameStatus() == Game.GAME_NOT_STARTED
				|| getGame().getGameStatus() == Game.GAME_OVER) {
			// Start-screen buttons respond both before the first game and after game over; the
			// first matching button wins.
			if (getStartScreenButtons().get(BubbleBurst.BUTTON_START).contains(getPosition().x,
					getPosition().y)) {
				getExtraEventsToProcess().add(new Event(Event.NEW_GAME));
			} else if (getStartScreenButtons().get(BubbleBurst.BUTTON_HELP).contains(getPosition().x,
					getPosition().y)) {
				getExtraEventsToProcess().add(new Event(Event.HELP_SCREEN));
			} else if (getStartScreenButtons().get(BubbleBurst.BUTTON_CHALLENGES).contains(getPosition().x,
					getPosition().y)) {
				getExtraEventsToProcess().add(new Event(Event.CHALLENGE_SCREEN));
			} else if (getStartScreenButtons().get(BubbleBurst.BUTTON_ABOUT).contains(getPosition().x,
					getPosition().y)) {
				getExtraEventsToProcess().add(new Event(Event.ABOUT_SCREEN));
			} else if (getStartScreenButtons().get(BubbleBurst.BUTTON_HIGH_SCORES).contains(getPosition().x,
					getPosition().y)) {
				getExtraEventsToProcess().add(new Event(Event.HIGH_SCORES_SCREEN));
			} else if (getStartScreenButtons().get(BubbleBurst.BUTTON_MARKET).contains(getPosition().x,
					getPosition().y)) {
				getExtraEventsToProcess().add(new Event(Event.MARKET_SCREEN));
			} else if (getStartScreenButtons().get(BubbleBurst.BUTTON_OPTIONS).contains(getPosition().x,
					getPosition().y)) {
				getExtraEventsToProcess().add(new Event(Event.MAIN_OPTIONS_SCREEN));
			}
		}
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		getPosition().set(screenX, screenY, 0);
		getCamera().unproject(getPosition());
		if (isStartingShurikenFling()) {
			setStartingShurikenFling(false);
			// Velocity is the drag offset divided by elapsed seconds: 150 units across and 300 up
			// in 0.5 s give 300 and 600 units per second.
			float xChange = getPosition().x - getFlingStartX();
			float yChange = getPosition().y - getFlingStartY();
			float delta = TimeUtils.nanoTime() - getFlingStartTime();
			float xVelocity = xChange / (delta / 1000000000.0f);
			float yVelocity = yChange / (delta / 1000000000.0f);
			// Vertical speed is raised to at least 100, so a flat or downward drag still sends the
			// shuriken toward positive y.
			if (yVelocity <= 100) {
				yVelocity = 100;
			}
			// Relies on Game still reporting a shuriken awaiting launch, as it did when touchDown
			// armed the fling.
			getGame().checkCurrentlyLaunchingShuriken()
					.launch(xVelocity, yVelocity);
		} else if (isStartingSpikeFling()) {
			setStartingSpikeFling(false);
			// The spike is placed at the release point, which ends the fling.
			getGame().deployCurrentlyDeployingSpike(getPosition().x, getPosition().y);
		}
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		getPosition().set(screenX, screenY, 0);
		getCamera().unproject(getPosition());
		if (isStartingSpikeFling()) {
			// While a spike fling is armed, the pending spike follows the finger.
			getGame().checkCurrentlyDeployingSpike().move(getPosition().x, getPosition().y);
		}
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(int amount) {
		return false;
	}

	public Game getGame() {
		return game;
	}

	public void setGame(Game game) {
		this.game = game;
	}

	public Camera getCamera() {
		return camera;
	}

	public void setCamera(Camera camera) {
		this.camera = camera;
	}

	public Vector3 getPosition() {
		return position;
	}

	public void setPosition(Vector3 position) {
		this.position = position;
	}

	public Array<Rectangle> getInformationPanels() {
		return informationPanels;
	}

	public void setInformationPanels(Array<Rectangle> informationPanels) {
		this.informationPanels = informationPanels;
	}

	public Rectangle getFullInformationPanelArea() {
		return fullInformationPanelArea;
	}

	public void setFullInformationPanelArea(Rectangle fullInformationPanelArea) {
		this.fullInformationPanelArea = fullInformationPanelArea;
	}

	public Rectangle getArrowLauncher() {
		return arrowLauncher;
	}

	public void setArrowLauncher(Rectangle arrowLauncher) {
		this.arrowLauncher = arrowLauncher;
	}

	public Rectangle getShurikenLauncher() {
		return shurikenLauncher;
	}

	public void setShurikenLauncher(Rectangle shurikenLauncher) {
		this.shurikenLauncher = shurikenLauncher;
	}

	public boolean isStartingShurikenFling() {
		return startingShurikenFling;
	}

	public void setStartingShurikenFling(boolean startingShurikenFling) {
		this.startingShurikenFling = startingShurikenFling;
	}

	public long getFlingStartTime() {
		return flingStartTime;
	}

	public void setFlingStartTime(long flingStartTime) {
		this.flingStartTime = flingStartTime;
	}

	public float getFlingStartX() {
		return flingStartX;
	}

	public void setFlingStartX(float flingStartX) {
		this.flingStartX = flingStartX;
	}

	public float getFlingStartY() {
		return flingStartY;
	}

	public void setFlingStartY(float flingStartY) {
		this.flingStartY = flingStartY;
	}

	public boolean isStartingSpikeFling() {
		return startingSpikeFling;
	}

	public void setStartingSpikeFling(boolean startingSpikeFling) {
		this.startingSpikeFling = startingSpikeFling;
	}

	public Array<CheckBox> getCheckBoxes() {
		return checkBoxes;
	}

	public void setCheckBoxes(Array<CheckBox> checkBoxes) {
		this.checkBoxes = checkBoxes;
	}

	public Array<Event> getExtraEventsToProcess() {
		return extraEventsToProcess;
	}

	public void setExtraEventsToProcess(Array<Event> extraEventsToProcess) {
		this.extraEventsToProcess = extraEventsToProcess;
	}

	public Array<Rectangle> getStartScreenButtons() {
		return startScreenButtons;
	}

	public void setStartScreenButtons(Array<Rectangle> startScreenButtons) {
		this.startScreenButtons = startScreenButtons;
	}

	public boolean isInOptionsMenu() {
		return inOptionsMenu;
	}

	public void setInOptionsMenu(boolean inOptionsMenu) {
		this.inOptionsMenu = inOptionsMenu;
	}

	public boolean isInAboutScreen() {
		return inAboutScreen;
	}

	public void setInAboutScreen(boolean inAboutScreen) {
		this.inAboutScreen = inAboutScreen;
	}

	public boolean isInHelpScreen() {
		return inHelpScreen;
	}

	public void setInHelpScreen(boolean inHelpScreen) {
		this.inHelpScreen = inHelpScreen;
	}
}
