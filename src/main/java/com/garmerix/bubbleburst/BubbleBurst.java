/*
 * Runs the game as a libGDX application listener. create loads textures, sounds, the font and the
 * preferences, then builds the layout rectangles, the Game and the GameInputProcessor that share
 * them. Each render call advances the game while it runs and draws the play field with its top
 * button row, or the start menu, followed by any about, help or options overlay. After drawing, it
 * applies the events queued by the input processor and plays the sounds queued by the game. Sound,
 * music and background choices live in the preferences: the getters load them lazily and the
 * setters write them back. The ActionResolver is optional, and the market, leaderboard, challenge
 * and download features run only when it is set.
 */
package com.garmerix.bubbleburst;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.TextBounds;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;

import org.w3c.dom.Node;

/**
 * Nearly every field starts null and is filled by create, so create must run before render,
 * dispose or getCheckBoxesForScreen.
 */
public class BubbleBurst implements ApplicationListener {
	/**
	 * create loads this path with Gdx.files.internal and loads any other stored background path
	 * with Gdx.files.absolute. A saved path is therefore either this exact string or a file on
	 * disk.
	 */
	private static final String defaultBackgroundPath = "images/backgrounds/fish_1.jpg";
	private Texture arrow;
	private Sound arrow_twang;
	private SpriteBatch batch;
	private Texture bomb;
	private Sound bomb_explosion;
	private Texture bow_2;
	private Texture bow_and_arrow;
	private Texture bow_and_arrow_2;
	private Texture bubble_blue;
	private Texture bubble_green;
	private Texture bubble_purple;
	private Texture bubble_rainbow;
	private Texture bubble_red;
	private Texture bubble_yellow;
	private Texture background;
	private Music music;
	private OrthographicCamera camera;
	private BitmapFont font;
	private Color fontColor;
	private Texture button;
	private Texture information_panel;
	private Texture coin;
	private Texture checkbox_checked;
	private Texture checkbox_coin;
	private Texture checkbox_empty;
	private Texture checkbox_download;
	/**
	 * Indexed by the BUTTON_* constants, so the order of the add calls in create must match those
	 * values.
	 */
	private Array<Rectangle> startScreenButtons;
	/**
	 * Ten equal squares along the top edge of the screen. The first six are indexed by the
	 * INFORMATION_* constants and drawn by render.
	 */
	private Array<Rectangle> informationPanels;
	private Preferences preferences;
	/**
	 * A Boolean rather than a boolean so that null can mean "not read from preferences yet".
	 * getSoundIsOn relies on that to load the value lazily.
	 */
	private Boolean soundIsOn;
	private GameInputProcessor inputProcessor;
	/**
	 * render never reads this. create uses only its height, one panel row, to take the button
	 * bar's space away from the game area.
	 */
	private Rectangle fullInformationPanelArea;
	private Texture shuriken;
	private Texture shuriken_2;
	private Texture pinwheel;
	private Texture spikeball;
	private Texture checkbox_next;
	/**
	 * Covers the whole screen at first. A BACKGROUND_CHANGE event replaces it with a centred,
	 * aspect-scaled rectangle when the new image is larger than the screen.
	 */
	private Rectangle backgroundRectangle;
	private Sound pinwheel_whir;
	private Sound shuriken_richochet;
	private Array<Sound> pops;
	/**
	 * The screen inset by a tenth on every side. The options panel is drawn here, and every
	 * checkbox position and the text-scroll limit are derived from it.
	 */
	private Rectangle informationRectangle;
	/**
	 * Null until getBackgroundPath first runs. After that it holds either the default internal
	 * path or an absolute path that existed when it was set.
	 */
	private String backgroundPath;
	private Texture checkbox_previous;
	private Texture checkbox_downloading;
	/**
	 * Reset whenever a checkbox list is built, so the scrolling of long option labels starts from
	 * offset zero on each new page.
	 */
	private long lastCheckboxGetTime;
	private static final String defaultMusicPath = "sound/music/MC Ballad C.ogg";
	private String musicPath;
	/**
	 * Stays null when the no-argument constructor is used. Every use in this class checks for null
	 * first.
	 */
	private ActionResolver actionResolver;
	private Sound spike_drop;
	
	/**
	 * Positions in informationPanels for the current-target bubble and the five special-weapon
	 * counters.
	 */
	public static final int INFORMATION_CURRENT_BUBBLE = 0;
	public static final int INFORMATION_BOMB = 1;
	public static final int INFORMATION_ARROW = 2;
	public static final int INFORMATION_SHURIKEN = 3;
	public static final int INFORMATION_FAN = 4;
	public static final int INFORMATION_SPIKE = 5;
	
	/**
	 * The values follow add order rather than screen order: CHALLENGES is index 6 but is drawn
	 * between OPTIONS and LEADERBOARDS.
	 */
	public static final int BUTTON_START = 0;
	public static final int BUTTON_OPTIONS = 1;
	public static final int BUTTON_HIGH_SCORES = 2;
	public static final int BUTTON_MARKET = 3;
	public static final int BUTTON_HELP = 4;
	public static final int BUTTON_ABOUT = 5;
	public static final int BUTTON_CHALLENGES = 6;
	
	/**
	 * Screen ids understood by getCheckBoxesForScreen. Any id without a branch there, such as
	 * SCREEN_ABOUT, yields an empty list.
	 */
	public static final int SCREEN_PAUSE_1 = 0;
	public static final int SCREEN_BACKGROUND_SELECT = 1;
	public static final int SCREEN_MUSIC_SELECT = 2;
	public static final int SCREEN_ABOUT = 3;
	
	/**
	 * Created in create, with a height that leaves room for the button row at the top of the
	 * screen.
	 */
	private Game game;

	/**
	 * Builds the listener with no ActionResolver, so the start menu shows only START, OPTIONS,
	 * HELP and ABOUT.
	 */
	public BubbleBurst() {
		this(null);
	}
	
	public BubbleBurst(ActionResolver actionResolver) {
		this.setActionResolver(actionResolver);
	}
	
	/**
	 * The order of steps matters. Preferences are fetched before the background, sound and music
	 * getters, which read them only when they are non-null. informationRectangle is set before
	 * getCheckBoxesForScreen uses it, and game exists before it is handed to the input processor.
	 */
	public void create() {
		// Catching the back and menu keys delivers them to the input processor instead of letting
		// the system act on them, which lets the BACK event close overlays.
		Gdx.input.setCatchBackKey(true);
		Gdx.input.setCatchMenuKey(true);
		camera = new OrthographicCamera();
		// Passing false keeps the y axis pointing up, so every layout value below is measured from
		// the bottom-left corner in ScreenSize units.
		camera.setToOrtho(false, ScreenSize.width, ScreenSize.height);
		batch = new SpriteBatch();
		preferences = Gdx.app.getPreferences("preferences");
		arrow = new Texture(Gdx.files.internal("images/weapons/arrow.png"));
		bomb = new Texture(Gdx.files.internal("images/weapons/bomb.png"));
		bow_2 = new Texture(Gdx.files.internal("images/weapons/bow_2.png"));
		bow_and_arrow = new Texture(Gdx.files.internal("images/weapons/bow_and_arrow.png"));
		bow_and_arrow_2 = new Texture(Gdx.files.internal("images/weapons/bow_and_arrow_2.png"));
		bubble_blue = new Texture(Gdx.files.internal("images/bubbles/bubble_blue.png"));
		bubble_green = new Texture(Gdx.files.internal("images/bubbles/bubble_green.png"));
		bubble_red = new Texture(Gdx.files.internal("images/bubbles/bubble_red.png"));
		bubble_purple = new Texture(Gdx.files.internal("images/bubbles/bubble_purple.png"));
		bubble_yellow = new Texture(Gdx.files.internal("images/bubbles/bubble_yellow.png"));
		// Calling the getter first fills backgroundPath from the preferences. The default is an
		// internal asset, while any other stored value is an absolute file path.
		if(this.getBackgroundPath().equals(defaultBackgroundPath))
			background = new Texture(Gdx.files.internal(backgroundPath));
		else
			background = new Texture(Gdx.files.absolute(backgroundPath));
		shuriken = new Texture(Gdx.files.internal("images/weapons/shuriken.png"));
		shuriken_2 = new Texture(Gdx.files.internal("images/weapons/shuriken_2.png"));
		pinwheel = new Texture(Gdx.files.internal("images/weapons/pinwheel.png"));
		spikeball = new Texture(Gdx.files.internal("images/weapons/spikeball.png"));
		bubble_rainbow = new Texture(Gdx.files.internal("images/bubbles/bubble_rainbow.png"));
		button = new Texture(Gdx.files.internal("images/buttons/button.png"));
		information_panel = new Texture(Gdx.files.internal("images/buttons/information_panel.png"));
		coin = new Texture(Gdx.files.internal("images/buttons/coin.png"));
		checkbox_checked = new Texture(Gdx.files.internal("images/buttons/checkbox_checked.png"));
		checkbox_coin = new Texture(Gdx.files.internal("images/buttons/checkbox_coin.png"));
		checkbox_download = new Texture(Gdx.files.internal("images/buttons/checkbox_download.png"));
		checkbox_empty = new Texture(Gdx.files.internal("images/buttons/checkbox_empty.png"));
		checkbox_next = new Texture(Gdx.files.internal("images/buttons/checkbox_next.png"));
		checkbox_downloading = new Texture(Gdx.files.internal("images/buttons/checkbox_downloading.png"));
		checkbox_previous = new Texture(Gdx.files.internal("images/buttons/checkbox_previous.png"));
		// Reads the stored flag (defaulting to true) and writes it straight back, so the key
		// exists in the preferences afterwards.
		this.setSoundIsOn(this.getSoundIsOn());
		// Called only for its side effect of filling musicPath. The next line reads the field
		// directly.
		this.getMusicPath();
		if(this.musicPath.equals(BubbleBurst.defaultMusicPath))
			music = Gdx.audio.newMusic(Gdx.files.internal(this.musicPath));
		else
			music = Gdx.audio.newMusic(Gdx.files.absolute(this.musicPath));
		// The track loops. render also starts or stops it every frame to match the sound flag, so
		// this first play is only an early start.
		music.setLooping(true);
		if(soundIsOn)
			music.play();
		bomb_explosion = Gdx.audio.newSound(Gdx.files.internal("sound/effects/bomb_explosion.ogg"));
		arrow_twang = Gdx.audio.newSound(Gdx.files.internal("sound/effects/arrow_twang.ogg"));
		pinwheel_whir = Gdx.audio.newSound(Gdx.files.internal("sound/effects/pinwheel_whir.ogg"));
		shuriken_richochet = Gdx.audio.newSound(Gdx.files.internal("sound/effects/shuriken_richochet.ogg"));
		spike_drop = Gdx.audio.newSound(Gdx.files.internal("sound/effects/spike_drop.ogg"));
		// Seven pop variants. render plays a random one for each pop event so repeated pops do not
		// all sound alike.
		pops = new Array<Sound>();
		pops.add(Gdx.audio.newSound(Gdx.files.internal("sound/effects/pop_1.ogg")));
		pops.add(Gdx.audio.newSound(Gdx.files.internal("sound/effects/pop_2.ogg")));
		pops.add(Gdx.audio.newSound(Gdx.files.internal("sound/effects/pop_3.ogg")));
		pops.add(Gdx.audio.newSound(Gdx.files.internal("sound/effects/pop_4.ogg")));
		pops.add(Gdx.audio.newSound(Gdx.files.internal("sound/effects/pop_5.ogg")));
		pops.add(Gdx.audio.newSound(Gdx.files.internal("sound/effects/pop_6.ogg")));
		pops.add(Gdx.audio.newSound(Gdx.files.internal("sound/effects/pop_7.ogg")));
		
		backgroundRectangle = new Rectangle(0, 0, ScreenSize.width, ScreenSize.height);
		// Uses one sixth of the shorter screen side. On an 800 by 480 landscape screen the height
		// is shorter, so size is 80. This sets both the panel squares and the font scale.
		float size = backgroundRectangle.getWidth()/6;
		if(backgroundRectangle.getHeight() < backgroundRectangle.getWidth())
			size = backgroundRectangle.getHeight()/6;
		// For a 480 by 800 screen this gives x 48, y 80, width 384 and height 640.
		informationRectangle = new Rectangle(ScreenSize.width/10, ScreenSize.height/10, ScreenSize.width - (ScreenSize.width/10)*2, ScreenSize.height - (ScreenSize.height/10)*2);
		
		font = new BitmapFont(Gdx.files.internal("font/arial32.fnt"), false);
		fontColor = new Color(1, 1, 1, 1);
		font.setColor(fontColor);
		// Scales the font so its cap height is half a panel. With size 80 the capitals come out 40
		// units tall.
		font.setScale(size/2/font.getCapHeight());
		startScreenButtons = new Array<Rectangle>();

		
		int heightDivide = 9;
		
		TextBounds bounds = font.getBounds("START");
		// Centres the label horizontally. The rectangle's bottom is the ninth line minus the text
		// height, which is also the touch area the input processor tests.
		startScreenButtons.add(new Rectangle(ScreenSize.width/2 - bounds.width/2, (ScreenSize.height/heightDivide)*(heightDivide-1) - bounds.height, bounds.width, bounds.height));

		bounds = font.getBounds("OPTIONS");
		startScreenButtons.add(new Rectangle(ScreenSize.width/2 - bounds.width/2, (ScreenSize.height/heightDivide)*(heightDivide-2) - bounds.height, bounds.width, bounds.height));
		
		bounds = font.getBounds("LEADERBOARDS");
		startScreenButtons.add(new Rectangle(ScreenSize.width/2 - bounds.width/2, (ScreenSize.height/heightDivide)*(heightDivide-4) - bounds.height, bounds.width, bounds.height));
		
		bounds = font.getBounds("MARKET");
		startScreenButtons.add(new Rectangle(ScreenSize.width/2 - bounds.width/2, (ScreenSize.height/heightDivide)*(heightDivide-5) - bounds.height, bounds.width, bounds.height));
		
		bounds = font.getBounds("HELP");
		startScreenButtons.add(new Rectangle(ScreenSize.width/2 - bounds.width/2, (ScreenSize.height/heightDivide)*(heightDivide-6) - bounds.height, bounds.width, bounds.height));
		
		bounds = font.getBounds("ABOUT");
		startScreenButtons.add(new Rectangle(ScreenSize.width/2 - bounds.width/2, (ScreenSize.height/heightDivide)*(heightDivide-7) - bounds.height, bounds.width, bounds.height));
		
		bounds = font.getBounds("CHALLENGES");
		// Added last so its index matches BUTTON_CHALLENGES, although its row places it between
		// OPTIONS and LEADERBOARDS.
		startScreenButtons.add(new Rectangle(ScreenSize.width/2 - bounds.width/2, (ScreenSize.height/heightDivide)*(heightDivide-3) - bounds.height, bounds.width, bounds.height));
		
		informationPanels = new Array<Rectangle>();
		
		// Panels sit left to right along the top edge. With size 80 panel i starts at x = 80*i,
		// and every panel's bottom is at the screen height minus 80.
		for(int i = 0; i < 10; i++) {
			informationPanels.add(new Rectangle(size*i, ScreenSize.height-size, size, size));
		}
		
		// The width is taken as the right edge of the last panel, but only the height of this
		// rectangle is used below.
		fullInformationPanelArea = new Rectangle(informationPanels.first().x, informationPanels.first().y, informationPanels.get(informationPanels.size-1).x + informationPanels.get(informationPanels.size-1).width, informationPanels.first().height);
				
		// The play area is the full width and the screen height minus one panel row. For an
		// 800-unit-tall screen with size 80 that is 720.
		game = new Game(ScreenSize.width, (int)(ScreenSize.height-fullInformationPanelArea.height), 4);
		
		// The input processor shares the game, the camera and the same button and panel rectangles
		// used for drawing, and starts with the main options page loaded.
		inputProcessor = new GameInputProcessor(game, camera, startScreenButtons, informationPanels, this.getCheckBoxesForScreen(SCREEN_PAUSE_1));
		Gdx.input.setInputProcessor(inputProcessor);
		
		// Starts the scroll timer used for the first checkbox list.
		lastCheckboxGetTime = TimeUtils.millis();
		
		// Only reached with a resolver. It receives a directory under external storage and the
		// same preferences object.
		if(actionResolver != null)
			actionResolver.bootstrap(Gdx.files.getExternalStoragePath().concat("BubbleBurst"), preferences);
	}
	
	/**
	 * Saves the sound preference both to memory and to disk, and then sets soundIsOn
	 */
	private void setSoundIsOn(boolean soundIsOn) {
		// Before create assigns preferences, only the in-memory flag changes. Afterwards each
		// change is flushed to disk at once.
		if(preferences != null) {
			preferences.putBoolean("soundIsOn", soundIsOn);
			preferences.flush();
		}
		this.soundIsOn = soundIsOn;
	}
	
	/**
	 * Returns whether sound is preferred to be on or not, and sets this into memory if not already stored.
	 */
	private Boolean getSoundIsOn() {
		// The stored value is loaded once. If no key exists yet, sound defaults to on.
		if(soundIsOn == null) {
			if(preferences != null)
				this.setSoundIsOn(preferences.getBoolean("soundIsOn", true));
			else
				this.setSoundIsOn(true);
		}
		return soundIsOn;
	}
	
	/**
	 * Accepts any path that exists as an absolute file and otherwise falls back to the default
	 * internal track. The path chosen is what gets stored, so a deleted file resets the preference
	 * the next time it is set.
	 */
	private void setMusicPath(String musicPath) {
		String path = defaultMusicPath;
		
		// The default path is relative, so it is normally not found here. The fallback stores the
		// same default string anyway.
		FileHandle toLoad = Gdx.files.absolute(musicPath);
		if(toLoad.exists()) {
			path = musicPath;
		}
		
		if(preferences != null) {
			preferences.putString("music", path);
			preferences.flush();
		}
		
		this.musicPath = path;
	}
	
	/**
	 * Loads lazily from the "music" key, with the default track used when the key is absent.
	 * setMusicPath then checks that the file exists.
	 */
	private String getMusicPath() {
		if(this.musicPath == null) {
			if(preferences != null) {
				this.setMusicPath(preferences.getString("music", defaultMusicPath));
			} else
				this.setMusicPath(defaultMusicPath);
		}
		return musicPath;
	}
	
	/**
	 * Same rule as setMusicPath, applied to the "background" key and the default background image.
	 */
	private void setBackgroundPath(String backgroundPath) {
		String path = BubbleBurst.defaultBackgroundPath;
		
		FileHandle toLoad = Gdx.files.absolute(backgroundPath);
		if(toLoad.exists()) {
			path = backgroundPath;
		}
		
		if(preferences != null) {
			preferences.putString("background", path);
			preferences.flush();
		}
		
		this.backgroundPath = path;
	}
	
	/**
	 * Loads lazily. The first call from create decides whether the background texture comes from
	 * internal assets or from an absolute file.
	 */
	private String getBackgroundPath() {
		if(this.backgroundPath == null) {
			if(preferences != null) {
				this.setBackgroundPath(preferences.getString("background", BubbleBurst.defaultBackgroundPath));
			} else
				this.setBackgroundPath(BubbleBurst.defaultBackgroundPath);
		}
		return backgroundPath;
	}
	
	/**
	 * Releases every texture, sound, the music, the font and the batch created in create. Assets
	 * added to create must also be disposed here.
	 */
	public void dispose() {
		batch.dispose();
		arrow.dispose();
		bomb.dispose();
		bow_2.dispose();
		bow_and_arrow.dispose();
		bow_and_arrow_2.dispose();
		bubble_blue.dispose();
		bubble_green.dispose();
		bubble_red.dispose();
		bubble_purple.dispose();
		bubble_yellow.dispose();
		background.dispose();
		information_panel.dispose();
		font.dispose();
		spikeball.dispose();
		shuriken.dispose();
		shuriken_2.dispose();
		pinwheel.dispose();
		bubble_rainbow.dispose();
		button.dispose();
		music.dispose();
		bomb_explosion.dispose();
		arrow_twang.dispose();
		pinwheel_whir.dispose();
		shuriken_richochet.dispose();
		spike_drop.dispose();
		coin.dispose();
		checkbox_checked.dispose();
		checkbox_coin.dispose();
		checkbox_download.dispose();
		checkbox_empty.dispose();
		checkbox_next.dispose();
		checkbox_downloading.dispose();
		checkbox_previous.dispose();
		
		// Each pop variant is a separate Sound and is released one by one.
		for(Sound pop: pops) {
			pop.dispose();
		}
	}

	/**
	 * Each frame clears the screen and advances the game only while it runs. It then draws the
	 * background, the play field or the start menu, and any overlay, all in one batch. After the
	 * batch ends it applies the queued input events, plays or mutes the game's sound events, and
	 * clears both queues.
	 */
	public void render() {
		// Clears to white. Only the colour buffer is cleared, since everything is drawn as 2D
		// sprites.
		Gdx.gl.glClearColor(1, 1, 1, 0.5f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		//Only advance the game while it is running
		if(game.getGameStatus() == Game.GAME_RUNNING) {
			// Uses the frame's delta time, so a paused game keeps its state and is still drawn by
			// the branch below.
			game.advanceGame(Gdx.graphics.getDeltaTime());
		}
		
		// Uses the camera's combined matrix so drawing is in ScreenSize units rather than pixels.
		batch.setProjectionMatrix(camera.combined);
		batch.begin();
		
		Texture texture = null;
		// Drawn first so bubbles, weapons and panels all appear on top of it.
		batch.draw(background, backgroundRectangle.getX(), backgroundRectangle.getY(), backgroundRectangle.getWidth(), backgroundRectangle.getHeight());
		if(game.getGameStatus() == Game.GAME_RUNNING || game.getGameStatus() == Game.GAME_PAUSED) {
			// Picks the texture from the bubble colour code. A colour with no matching texture
			// draws no bubble, but its contents are still drawn.
			for(Bubble bubble: game.getBubbles()) {
				texture = null;
				
				if(bubble.getColor() == Bubble.BLUE)
					texture = bubble_blue;
				else if(bubble.getColor() == Bubble.GREEN)
					texture = bubble_green;
				else if(bubble.getColor() == Bubble.PURPLE)
					texture = bubble_purple;
				else if(bubble.getColor() == Bubble.RED)
					texture = bubble_red;
				else if(bubble.getColor() == Bubble.YELLOW)
					texture = bubble_yellow;
				else if(bubble.getColor() == Bubble.RAINBOW)
					texture = bubble_rainbow;
				
				// Bubble x and y are the centre, so the square is offset by the radius and has
				// side 2r. A bubble of radius 30 at (100, 200) fills 70..130 by 170..230.
				if(texture != null)
					batch.draw(texture, bubble.x - bubble.radius, bubble.y - bubble.radius, bubble.radius*2, bubble.radius*2);
					
				// Contents are drawn at half the bubble's diameter and centred on it. An unknown
				// contents code leaves texture null and draws nothing.
				if(bubble.getContents() != Bubble.EMPTY) {
					texture = null;
					if(bubble.getContents() == Bubble.CONTAINS_ARROW) {
						texture = bow_and_arrow;
					} else if(bubble.getContents() == Bubble.CONTAINS_BOMB) {
						texture = bomb;
					} else if(bubble.getContents() == Bubble.CONTAINS_FAN) {
						texture = pinwheel;
					} else if(bubble.getContents() == Bubble.CONTAINS_SPIKE_TRAP) {
						texture = spikeball;
					} else if(bubble.getContents() == Bubble.CONTAINS_THROWING_STAR) {
						texture = shuriken;
					} else if(bubble.getContents() == Bubble.CONTAINS_UNLOCKABLE) {
						texture = coin;
					}
					
					if(texture != null)
						batch.draw(texture, bubble.x - bubble.radius/2, bubble.y - bubble.radius/2, bubble.radius, bubble.radius);
				}
			}
			
			// Launched arrows are drawn scaled so the sprite's height equals the arrow length.
			// They are shifted from the arrow's point by 0.9 of the half size along the cosine and
			// sine of its current rotation.
			for(Arrow arrowItem: game.getArrows()) {
				if(arrowItem.isLaunched()) {
					Sprite sprite = new Sprite(arrow);
					float scale = arrowItem.getLength()/sprite.getHeight();
					sprite.setBounds(arrowItem.getX() - (sprite.getWidth()*scale)/2 - ((sprite.getWidth()*scale)/2)*MathUtils.cosDeg(arrowItem.getCurrentRotation())*0.9f, arrowItem.getY() - (sprite.getHeight()*scale)/2 - ((sprite.getHeight()*scale)/2)*MathUtils.sinDeg(arrowItem.getCurrentRotation())*0.9f, sprite.getWidth()*scale, sprite.getHeight()*scale);
					sprite.draw(batch);
				} else {
					// An unlaunched arrow is drawn as the bow, rotated about its centre. Its
					// bounding rectangle becomes the touch area the input processor uses to start
					// a shot, so the area follows the bow every frame.
					Sprite sprite = new Sprite(bow_and_arrow_2);
					float scale = arrowItem.getLength()/sprite.getHeight();
					sprite.setBounds(arrowItem.getX() - (sprite.getWidth()*scale)/2, arrowItem.getY() - (sprite.getHeight()*scale)/2, sprite.getWidth()*scale, sprite.getWidth()*scale);
					sprite.setOrigin(arrowItem.getLength()/2, arrowItem.getLength()/2);
					sprite.setRotation(arrowItem.getCurrentRotation());
					sprite.draw(batch);
					inputProcessor.setArrowLauncher(sprite.getBoundingRectangle());
				}
			}
			
			// Each shuriken is scaled to its diameter and spun about its centre. Only an
			// unlaunched one updates the launcher touch area.
			for(Shuriken s : game.getShurikens()) {
				Sprite sprite = new Sprite(shuriken);
				sprite.setBounds(s.getX()-s.getRadius(), s.getY()-s.getRadius(), s.getRadius()*2, s.getRadius()*2);
				sprite.setOrigin(s.getRadius(), s.getRadius());
				sprite.setRotation(s.getRotation());
				sprite.draw(batch);
				if(!s.isLaunched())
					inputProcessor.setShurikenLauncher(sprite.getBoundingRectangle());
			}
			
			// Spikes are drawn as plain squares of side 2r around their centre, without rotation.
			for(Spike s : game.getSpikes()) {
				Sprite sprite = new Sprite(spikeball);
				sprite.setBounds(s.x-s.radius, s.y-s.radius, s.radius*2, s.radius*2);
				sprite.draw(batch);
			}
				
			//Draw information bar
				//Current bubble
			texture = null;
			// Rainbow is never the target, so unmatched codes show only the empty button.
			int currentTarget = game.getCurrentValidColor();
			if(currentTarget == Bubble.BLUE)
				texture = bubble_blue;
			else if(currentTarget == Bubble.GREEN)
				texture = bubble_green;
			else if(currentTarget == Bubble.PURPLE)
				texture = bubble_purple;
			else if(currentTarget == Bubble.RED)
				texture = bubble_red;
			else if(currentTarget == Bubble.YELLOW)
				texture = bubble_yellow;
			// The plain button is drawn first and the target bubble is laid over it, so with no
			// matching colour only the empty button shows.
			batch.draw(button, informationPanels.get(INFORMATION_CURRENT_BUBBLE).getX(), informationPanels.get(INFORMATION_CURRENT_BUBBLE).getY(), informationPanels.get(INFORMATION_CURRENT_BUBBLE).getWidth(), informationPanels.get(INFORMATION_CURRENT_BUBBLE).getHeight());
			if(texture != null)
				batch.draw(texture, informationPanels.get(INFORMATION_CURRENT_BUBBLE).getX(), informationPanels.get(INFORMATION_CURRENT_BUBBLE).getY(), informationPanels.get(INFORMATION_CURRENT_BUBBLE).getWidth(), informationPanels.get(INFORMATION_CURRENT_BUBBLE).getHeight());
				
				//Bombs
			batch.draw(button, informationPanels.get(INFORMATION_BOMB).getX(), informationPanels.get(INFORMATION_BOMB).getY(), informationPanels.get(INFORMATION_BOMB).getWidth(), informationPanels.get(INFORMATION_BOMB).getHeight());
			batch.draw(bomb, informationPanels.get(INFORMATION_BOMB).getX(), informationPanels.get(INFORMATION_BOMB).getY(), informationPanels.get(INFORMATION_BOMB).getWidth(), informationPanels.get(INFORMATION_BOMB).getHeight());
			// The count is text starting at the centre of the bomb panel. The same pattern of
			// button, icon and count repeats for each weapon below.
			font.draw(batch, game.getNumberOfBombs() + "", informationPanels.get(INFORMATION_BOMB).getX() + informationPanels.get(INFORMATION_BOMB).getWidth()/2, informationPanels.get(INFORMATION_BOMB).getY() + informationPanels.get(INFORMATION_BOMB).getHeight()/2);
				//Arrows
			batch.draw(button, informationPanels.get(INFORMATION_ARROW).getX(), informationPanels.get(INFORMATION_ARROW).getY(), informationPanels.get(INFORMATION_ARROW).getWidth(), informationPanels.get(INFORMATION_ARROW).getHeight());
			batch.draw(bow_and_arrow, informationPanels.get(INFORMATION_ARROW).getX(), informationPanels.get(INFORMATION_ARROW).getY(), informationPanels.get(INFORMATION_ARROW).getWidth(), informationPanels.get(INFORMATION_ARROW).getHeight());
			font.draw(batch, game.getNumberOfArrows() + "", informationPanels.get(INFORMATION_ARROW).getX() + informationPanels.get(INFORMATION_ARROW).getWidth()/2, informationPanels.get(INFORMATION_ARROW).getY() + informationPanels.get(INFORMATION_ARROW).getHeight()/2);
				//Throwing stars
			batch.draw(button, informationPanels.get(INFORMATION_SHURIKEN).getX(), informationPanels.get(INFORMATION_SHURIKEN).getY(), informationPanels.get(INFORMATION_SHURIKEN).getWidth(), informationPanels.get(INFORMATION_SHURIKEN).getHeight());
			batch.draw(shuriken, informationPanels.get(INFORMATION_SHURIKEN).getX(), informationPanels.get(INFORMATION_SHURIKEN).getY(), informationPanels.get(INFORMATION_SHURIKEN).getWidth(), informationPanels.get(INFORMATION_SHURIKEN).getHeight());
			font.draw(batch, game.getNumberOfThrowingStars() + "", informationPanels.get(INFORMATION_SHURIKEN).getX() + informationPanels.get(INFORMATION_SHURIKEN).getWidth()/2, informationPanels.get(INFORMATION_SHURIKEN).getY() + informationPanels.get(INFORMATION_SHURIKEN).getHeight()/2);
				//Fans
			batch.draw(button, informationPanels.get(INFORMATION_FAN).getX(), informationPanels.get(INFORMATION_FAN).getY(), informationPanels.get(INFORMATION_FAN).getWidth(), informationPanels.get(INFORMATION_FAN).getHeight());
			batch.draw(pinwheel, informationPanels.get(INFORMATION_FAN).getX(), informationPanels.get(INFORMATION_FAN).getY(), informationPanels.get(INFORMATION_FAN).getWidth(), informationPanels.get(INFORMATION_FAN).getHeight());
			font.draw(batch, game.getNumberOfFans() + "", informationPanels.get(INFORMATION_FAN).getX() + informationPanels.get(INFORMATION_FAN).getWidth()/2, informationPanels.get(INFORMATION_FAN).getY() + informationPanels.get(INFORMATION_FAN).getHeight()/2);
				//Spike traps
			batch.draw(button, informationPanels.get(INFORMATION_SPIKE).getX(), informationPanels.get(INFORMATION_SPIKE).getY(), informationPanels.get(INFORMATION_SPIKE).getWidth(), informationPanels.get(INFORMATION_SPIKE).getHeight());
			batch.draw(spikeball, informationPanels.get(INFORMATION_SPIKE).getX(), informationPanels.get(INFORMATION_SPIKE).getY(), informationPanels.get(INFORMATION_SPIKE).getWidth(), informationPanels.get(INFORMATION_SPIKE).getHeight());
			font.draw(batch, game.getNumberOfSpikeTraps() + "", informationPanels.get(INFORMATION_SPIKE).getX() + informationPanels.get(INFORMATION_SPIKE).getWidth()/2, informationPanels.get(INFORMATION_SPIKE).getY() + informationPanels.get(INFORMATION_SPIKE).getHeight()/2);
			// Placed half a panel from the left and one and a half panel heights below the top,
			// under the button row.
			this.font.drawMultiLine(batch, "Score: " + game.getScore() + "\nHealth: " + game.getHealth(), informationPanels.get(INFORMATION_CURRENT_BUBBLE).getWidth()/2, ScreenSize.height - informationPanels.get(INFORMATION_CURRENT_BUBBLE).getHeight()*(1.5f));
		} else if(game.getGameStatus() == Game.GAME_NOT_STARTED || game.getGameStatus() == Game.GAME_OVER) {
			//Draw the start screen buttons
			font.drawMultiLine(batch, "START", startScreenButtons.get(BUTTON_START).x, startScreenButtons.get(BUTTON_START).y + startScreenButtons.get(BUTTON_START).height);
			font.drawMultiLine(batch, "OPTIONS", startScreenButtons.get(BUTTON_OPTIONS).x, startScreenButtons.get(BUTTON_OPTIONS).y + startScreenButtons.get(BUTTON_OPTIONS).height);
			font.drawMultiLine(batch, "HELP", startScreenButtons.get(BUTTON_HELP).x, startScreenButtons.get(BUTTON_HELP).y + startScreenButtons.get(BUTTON_HELP).height);
			font.drawMultiLine(batch, "ABOUT", startScreenButtons.get(BUTTON_ABOUT).x, startScreenButtons.get(BUTTON_ABOUT).y + startScreenButtons.get(BUTTON_ABOUT).height);
			
			// These three buttons need the resolver, so without one they are not drawn.
			if(actionResolver != null) {
				font.drawMultiLine(batch, "MARKET", startScreenButtons.get(BUTTON_MARKET).x, startScreenButtons.get(BUTTON_MARKET).y + startScreenButtons.get(BUTTON_MARKET).height);
				font.drawMultiLine(batch, "LEADERBOARDS", startScreenButtons.get(BUTTON_HIGH_SCORES).x, startScreenButtons.get(BUTTON_HIGH_SCORES).y + startScreenButtons.get(BUTTON_HIGH_SCORES).height);
				font.drawMultiLine(batch, "CHALLENGES", startScreenButtons.get(BUTTON_CHALLENGES).x, startScreenButtons.get(BUTTON_CHALLENGES).y + startScreenButtons.get(BUTTON_CHALLENGES).height);
			}
			
			// On the game-over screen the last score is shown centred near the top while the menu
			// buttons stay visible.
			if(game.getGameStatus() == Game.GAME_OVER) {
				//Show the last score
				String toWrite = "Scored: " + game.getScore();
				TextBounds bounds = this.font.getBounds(toWrite);
				this.font.drawMultiLine(batch, toWrite, ScreenSize.width/2 - bounds.width/2, ScreenSize.height - bounds.height/4);
				//If needed, submit the score
				if(game.isNeedsScoreSubmitted()) {
					// The flag is cleared before saving because this branch runs every frame. That
					// way the score is handed to saveScore only once per game over.
					game.setNeedsScoreSubmitted(false);
					this.saveScore(game.getScore());
				}
			}

		}
		//Draw other information panels
			//Draw about panel
		if(inputProcessor.isInAboutScreen()) {
			// Overlays are drawn after the main scene so they cover it. The about and help screens
			// fill the whole screen.
			batch.draw(information_panel, 0, 0, ScreenSize.width, ScreenSize.height);
			// Starts 70 units below the top. Each line is centred and moves y down by that line's
			// own text height.
			float y = ScreenSize.height - 70;
			String toWrite = "Created by";
			TextBounds bounds = this.font.getBounds(toWrite);
			font.draw(batch, toWrite, ScreenSize.width/2 - bounds.width/2, y);
			y -= bounds.height;
			toWrite = "Alex Q. Sample";
			bounds = this.font.getBounds(toWrite);
			font.draw(batch, toWrite, ScreenSize.width/2 - bounds.width/2, y);
			y -= bounds.height;
			toWrite = "of samplestudio.example";
			bounds = this.font.getBounds(toWrite);
			font.draw(batch, toWrite, ScreenSize.width/2 - bounds.width/2, y);
			y -= bounds.height;
			toWrite = "Artwork and Pictures";
			bounds = this.font.getBounds(toWrite);
			font.draw(batch, toWrite, ScreenSize.width/2 - bounds.width/2, y);
			y -= bounds.height;
			toWrite = "Copyrighted by";
			bounds = this.font.getBounds(toWrite);
			font.draw(batch, toWrite, ScreenSize.width/2 - bounds.width/2, y);
			y -= bounds.height;
			toWrite = "Alex Q. Sample";
			bounds = this.font.getBounds(toWrite);
			font.draw(batch, toWrite, ScreenSize.width/2 - bounds.width/2, y);
			y -= bounds.height;
			toWrite = "Sound and Music";
			bounds = this.font.getBounds(toWrite);
			font.draw(batch, toWrite, ScreenSize.width/2 - bounds.width/2, y);
			y -= bounds.height;
			toWrite = "fall under the";
			bounds = this.font.getBounds(toWrite);
			font.draw(batch, toWrite, ScreenSize.width/2 - bounds.width/2, y);
			y -= bounds.height;
			toWrite = "Creative Commons";
			bounds = this.font.getBounds(toWrite);
			font.draw(batch, toWrite, ScreenSize.width/2 - bounds.width/2, y);
			y -= bounds.height;
			toWrite = "0 License.";
			bounds = this.font.getBounds(toWrite);
			font.draw(batch, toWrite, ScreenSize.width/2 - bounds.width/2, y);
			y -= bounds.height;
			toWrite = "Music is from the";
			bounds = this.font.getBounds(toWrite);
			font.draw(batch, toWrite, ScreenSize.width/2 - bounds.width/2, y);
			y -= bounds.height;
			toWrite = "Midnight Cassette";
			bounds = this.font.getBounds(toWrite);
			font.draw(batch, toWrite, ScreenSize.width/2 - bounds.width/2, y);
			y -= bounds.height;
			toWrite = "System.";
			bounds = this.font.getBounds(toWrite);
			font.draw(batch, toWrite, ScreenSize.width/2 - bounds.width/2, y);
		} else if (inputProcessor.isInHelpScreen()) {
			// Each help line has an icon square whose side equals the text height, placed at the
			// left edge, with the text starting just right of it.
			batch.draw(information_panel, 0, 0, ScreenSize.width, ScreenSize.height);
			float y = ScreenSize.height - 70;
			String toWrite = "Pop Bubble Shown";
			TextBounds bounds = this.font.getBounds(toWrite);
			// The button is drawn under the purple bubble, so the icon looks like the
			// current-target panel from the button row.
			batch.draw(button, 0, y, bounds.height, bounds.height);
			batch.draw(bubble_purple, 0, y, bounds.height, bounds.height);
			font.draw(batch, toWrite, bounds.height, y+bounds.height);
			y -= bounds.height;
			// Continuation lines reuse the previous bounds without measuring, so only their text
			// changes and they keep the same indent.
			toWrite = "On Button, Tap Button";
			font.draw(batch, toWrite, bounds.height, y+bounds.height);
			y -= bounds.height;
			toWrite = "To Pause";
			font.draw(batch, toWrite, bounds.height, y+bounds.height);
			y -= bounds.height;
			toWrite = "Pop Rainbow Bubbles";
			bounds = this.font.getBounds(toWrite);
			batch.draw(bubble_rainbow, 0, y, bounds.height, bounds.height);
			font.draw(batch, toWrite, bounds.height, y+bounds.height);
			y -= bounds.height;
			toWrite = "Bombs Destroy All";
			bounds = this.font.getBounds(toWrite);
			batch.draw(bomb, 0, y, bounds.height, bounds.height);
			font.draw(batch, toWrite, bounds.height, y+bounds.height);
			y -= bounds.height;
			toWrite = "Fire Arrows";
			bounds = this.font.getBounds(toWrite);
			batch.draw(bow_and_arrow, 0, y, bounds.height, bounds.height);
			font.draw(batch, toWrite, bounds.height, y+bounds.height);
			y -= bounds.height;
			toWrite = "Fling Shuriken";
			bounds = this.font.getBounds(toWrite);
			batch.draw(shuriken, 0, y, bounds.height, bounds.height);
			font.draw(batch, toWrite, bounds.height, y+bounds.height);
			y -= bounds.height;
			toWrite = "Blows Back Bubbles";
			bounds = this.font.getBounds(toWrite);
			batch.draw(pinwheel, 0, y, bounds.height, bounds.height);
			font.draw(batch, toWrite, bounds.height, y+bounds.height);
			y -= bounds.height;
			// Reuses the bounds of the line above, so the spike icon and the next two lines keep
			// that line's height and indent.
			toWrite = "Drag Down from";
			batch.draw(spikeball, 0, y, bounds.height, bounds.height);
			font.draw(batch, toWrite, bounds.height, y+bounds.height);
			y -= bounds.height;
			toWrite = "Button, then Release";
			font.draw(batch, toWrite, bounds.height, y+bounds.height);
			y -= bounds.height;
			toWrite = "to Pop Bubbles";
			font.draw(batch, toWrite, bounds.height, y+bounds.height);
			// Moves down two lines to leave a blank gap before the footnote.
			y -= bounds.height*2;
			toWrite = "*Specials cannot unlock";
			font.draw(batch, toWrite, 5, y+bounds.height);
			y -= bounds.height;
			toWrite = "more specials";
			font.draw(batch, toWrite, bounds.height, y+bounds.height);
			y -= bounds.height;
			toWrite = "or health.*";
			font.draw(batch, toWrite, bounds.height, y+bounds.height);
			y -= bounds.height;
		} else if (inputProcessor.isInOptionsMenu()) {
			// Unlike about and help, the options panel sits inside informationRectangle, leaving a
			// border of the scene visible.
			batch.draw(information_panel, informationRectangle.x, informationRectangle.y, informationRectangle.width, informationRectangle.height);
			// Refreshed before drawing so download progress and the current background or music
			// selection show in this same frame.
			this.refreshCheckBoxes();
			for(CheckBox checkBox: inputProcessor.getCheckBoxes()) {
				Rectangle rectangle = checkBox.getRectangle();
				texture = null;
				String toWrite = checkBox.getText();
				// Checkbox state codes map to textures: 0 empty, 1 checked, 2 download, 6
				// downloading, 5 next, 7 previous, 3 purchase. Any other state leaves texture
				// null, and then neither the box nor its text is drawn.
				if(checkBox.getState() == 1) {
					texture = checkbox_checked;
				} else if(checkBox.getState() == 0) {
					texture = checkbox_empty;
				} else if(checkBox.getState() == 2) {
					texture = checkbox_download;
					toWrite += " - Download";
				} else if(checkBox.getState() == 6) {
					texture = checkbox_downloading;
					toWrite += " - Downloading";
				} else if(checkBox.getState() == 5) {
					texture = checkbox_next;
				} else if(checkBox.getState() == 7) {
					texture = checkbox_previous;
				} else if(checkBox.getState() == 3) {
					texture = checkbox_coin;
					toWrite += " - Purchase";
				}
				
				//Scroll text that is too wide for the panel
				if(this.font.getBounds(toWrite).width + rectangle.width*3 >= informationRectangle.x + informationRectangle.width) {
					// The text rotates left by one character every 400 ms since the list was
					// built. For "Ocean - Download" at 1200 ms the offset is 3, giving "an -
					// Download...Oce", which the loop below trims until it fits.
					int offset = (int)((TimeUtils.millis() - lastCheckboxGetTime)/400)%toWrite.length();
					toWrite = toWrite.substring(offset) + "..." + toWrite.substring(0, offset);
					boolean toContinue = true;
					// Removes one character from the end per pass until the text plus three box
					// widths falls short of the panel's right edge. The length check stops at an
					// empty string.
					while(toWrite.length() > 0 && toContinue) {
						toWrite = toWrite.substring(0, toWrite.length() - 1);
						if(!(this.font.getBounds(toWrite).width + rectangle.width*3 >= informationRectangle.x + informationRectangle.width))
							toContinue = false;
					}
				}
				
				if(texture != null) {
					// The box is drawn a tenth wider than its rectangle. The text starts one box
					// width to the right with its top at the box's top edge.
					batch.draw(texture, rectangle.x, rectangle.y, rectangle.width + rectangle.width/10, rectangle.height);
					this.font.draw(batch, toWrite, rectangle.x + rectangle.width, rectangle.y + rectangle.height);
				}
			}
		}
		
		batch.end();
		
		// Runs after batch.end(), so this frame's drawing is finished before textures or checkbox
		// lists are replaced.
		for(int i = 0; i < inputProcessor.getExtraEventsToProcess().size; i++) {
			// Events are handled after batch.end because some of them dispose and replace the
			// background or music, or swap the checkbox list being drawn.
			Event event = inputProcessor.getExtraEventsToProcess().get(i);
			if(event.getType() == Event.SOUND_SWITCH) {
				// Toggles and saves the flag. The music itself starts or stops in the check after
				// this loop.
				this.setSoundIsOn(!this.getSoundIsOn());
			} else if(event.getType() == Event.MUSIC_SELECT_SCREEN) {
				// The extra data is the page number as text, "1" for the first page, so parseInt
				// receives a value set by getCheckBoxesForScreen.
				inputProcessor.setCheckBoxes(this.getCheckBoxesForScreen(SCREEN_MUSIC_SELECT, Integer.parseInt(event.getExtraData())));
			} else if(event.getType() == Event.MAIN_OPTIONS_SCREEN) {
				// Returns to page one of the options menu, for example from the Main Menu box of a
				// background or music page.
				inputProcessor.setInOptionsMenu(true);
				inputProcessor.setCheckBoxes(this.getCheckBoxesForScreen(SCREEN_PAUSE_1));
			} else if(event.getType() == Event.BACKGROUND_SELECT_SCREEN) {
				inputProcessor.setCheckBoxes(this.getCheckBoxesForScreen(SCREEN_BACKGROUND_SELECT, Integer.parseInt(event.getExtraData())));
			} else if(event.getType() == Event.BACKGROUND_CHANGE) {
				// Does nothing when the chosen path is already current. setBackgroundPath stores
				// either this path or the default, and the old texture is disposed before the new
				// one is assigned.
				if(!event.getExtraData().equals(backgroundPath)) {
					FileHandle toLoad = Gdx.files.absolute(event.getExtraData());
					this.setBackgroundPath(event.getExtraData());
					background.dispose();
					if(toLoad.exists()) {
						background = new Texture(toLoad);
					} else {
						background = new Texture(Gdx.files.internal(defaultBackgroundPath));
					}
					// A larger image is scaled by the bigger of the two screen-to-image ratios so
					// it covers the screen, then centred. For a 480 by 800 screen and a 960 by
					// 1200 image the ratios are 0.5 and 0.667, which gives 640 by 800 at x = -80.
					// Smaller images are stretched to the screen.
					if(background.getWidth() > ScreenSize.width || background.getHeight() > ScreenSize.height) {
						float ratio = (float)ScreenSize.width/background.getWidth();
						if(ratio < (float)ScreenSize.height/background.getHeight())
							ratio = (float)ScreenSize.height/background.getHeight();
						backgroundRectangle = new Rectangle(ScreenSize.width/2 - (background.getWidth()*ratio)/2, ScreenSize.height/2 - (background.getHeight()*ratio)/2, background.getWidth()*ratio, background.getHeight()*ratio);
					} else
						backgroundRectangle = new Rectangle(0, 0, ScreenSize.width, ScreenSize.height);
				}
			} else if(event.getType() == Event.MUSIC_CHANGE) {
				// The old music is stopped and disposed before the replacement loads. Play is
				// called even with sound off, because the check after the loop stops it again in
				// that case.
				if(!event.getExtraData().equals(this.getMusicPath())) {
					FileHandle toLoad = Gdx.files.absolute(event.getExtraData());
					this.setMusicPath(event.getExtraData());
					if(toLoad.exists()) {
						music.stop();
						music.dispose();
						music = Gdx.audio.newMusic(toLoad);
						music.setLooping(true);
						music.play();
					} else {
						music.stop();
						music.dispose();
						music = Gdx.audio.newMusic(Gdx.files.internal(defaultMusicPath));
						music.setLooping(true);
						music.play();
						
					}
				}
			} else if(event.getType() == Event.DOWNLOAD_ITEM) {
				// Passes the item ID carried by a download box to the resolver. The box then shows
				// as downloading through refreshCheckBoxes.
				if(this.actionResolver != null)
					this.actionResolver.downloadDownloadableItem(event.getExtraData());
			} else if(event.getType() == Event.CLOSE_SCREEN) {
				// Closing the menu also resumes a paused game, so the options page doubles as the
				// pause screen.
				inputProcessor.setInOptionsMenu(false);
				if(game.getGameStatus() == Game.GAME_PAUSED)
					game.setGameStatus(Game.GAME_RUNNING);
			} else if(event.getType() == Event.HIGH_SCORES_SCREEN) {
				// showHighScores and showMarket route through the terms check below instead of
				// calling the resolver directly.
				this.showHighScores();
			} else if(event.getType() == Event.MARKET_SCREEN) {
				this.showMarket();
			} else if(event.getType() == Event.ABOUT_SCREEN) {
				inputProcessor.setInAboutScreen(true);
			} else if(event.getType() == Event.HELP_SCREEN) {
				inputProcessor.setInHelpScreen(true);
			} else if(event.getType() == Event.CHALLENGE_SCREEN) {
				if(this.actionResolver != null)
					this.actionResolver.showChallenges();
			}  else if(event.getType() == Event.NEW_GAME) {
				inputProcessor.setInOptionsMenu(false);
				game.startNewGame();
			} else if(event.getType() == Event.UPDATE_ITEMS) {
				// Only a fresh Update Items box, whose extra data is empty, starts a refresh.
				// While the resolver is busy, refreshCheckBoxes sets the text to "checking...", so
				// further taps are ignored.
				if(this.actionResolver != null && event.getExtraData().equals(""))
					this.actionResolver.refreshItems();
			} else if(event.getType() == Event.BACK) {
				// Back closes the innermost overlay first: about, then help, then the options
				// menu. With none open it does nothing here.
				if(inputProcessor.isInAboutScreen()) {
					inputProcessor.setInAboutScreen(false);
				} else if(inputProcessor.isInHelpScreen()) {
					inputProcessor.setInHelpScreen(false);
				} else if(inputProcessor.isInOptionsMenu()) {
					// Only the main options page ends with a CLOSE_SCREEN box ("Exit Menu"). So back
					// on that page closes the menu, and back on any other page returns to it.
					if(inputProcessor.getCheckBoxes().peek().getEvent().getType() == Event.CLOSE_SCREEN) {
						// Calls peek on the current list, so it assumes the options page holds at
						// least one checkbox.
						inputProcessor.setInOptionsMenu(false);
						if(game.getGameStatus() == Game.GAME_PAUSED)
							game.setGameStatus(Game.GAME_RUNNING);
					} else {
						inputProcessor.setInOptionsMenu(true);
						inputProcessor.setCheckBoxes(this.getCheckBoxesForScreen(SCREEN_PAUSE_1));
					}
				}
			}
		}
		
		// Cleared after the loop so each input event is handled in exactly one frame.
		inputProcessor.getExtraEventsToProcess().clear();
		
		// Music follows the sound flag every frame.
		if(this.getSoundIsOn()) {
			// Music follows the flag every frame, including after a MUSIC_CHANGE that called play
			// while sound was off.
			if(!music.isPlaying())
				music.play();
			// Game sound events are played only with sound on. The queue is cleared below either
			// way, so events raised while muted are dropped rather than played later.
			for(Integer event: game.getEventsToProcessExternally()) {
				if(event == Game.EVENT_ARROW_LAUNCH) {
					arrow_twang.play();
				} else if(event == Game.EVENT_BOMB) {
					bomb_explosion.play();
				} else if(event == Game.EVENT_FAN) {
					pinwheel_whir.play();
				} else if(event == Game.EVENT_POP) {
					// MathUtils.random with an int bound includes that bound, so size-1 keeps the
					// index within 0..6 for the seven pops.
					pops.get(MathUtils.random(pops.size-1)).play();
				} else if(event == Game.EVENT_SHURIKEN_RICOCHET) {
					shuriken_richochet.play();
				} else if(event == Game.EVENT_SPIKE_DROP) {
					spike_drop.play();
				}
			}
		} else {
			if(music.isPlaying())
				music.stop();
		}
		
		// Cleared every frame so each game event sounds at most once.
		game.getEventsToProcessExternally().clear();
	}

	/**
	 * Returns the checkboxes for the specified screen, using page number 0.
	 */
	public Array<CheckBox> getCheckBoxesForScreen(int screenID) {
		return getCheckBoxesForScreen(screenID, 0);
	}
	/**
	 * Returns an array of checkboxes for the specified screen and page
	 */
	public Array<CheckBox> getCheckBoxesForScreen(int screenID, int pageNumber) {
		// Resets the scroll timer so labels on the new list start at offset zero.
		lastCheckboxGetTime = TimeUtils.millis();
		Array<CheckBox> toReturn = new Array<CheckBox>();
		
		// Six slots run top to bottom, at six sevenths down to one seventh of the panel height,
		// each a square one eighth of the panel width. With the 48, 80, 384, 640 panel the first
		// slot is at x 80 with side 48.
		Array<Rectangle> rectangles = new Array<Rectangle>();
		rectangles.add(new Rectangle(informationRectangle.x + informationRectangle.width/12, informationRectangle.y + (informationRectangle.height/7)*6, informationRectangle.width/8, informationRectangle.width/8));
		rectangles.add(new Rectangle(informationRectangle.x + informationRectangle.width/12, informationRectangle.y + (informationRectangle.height/7)*5, informationRectangle.width/8, informationRectangle.width/8));
		rectangles.add(new Rectangle(informationRectangle.x + informationRectangle.width/12, informationRectangle.y + (informationRectangle.height/7)*4, informationRectangle.width/8, informationRectangle.width/8));
		rectangles.add(new Rectangle(informationRectangle.x + informationRectangle.width/12, informationRectangle.y + (informationRectangle.height/7)*3, informationRectangle.width/8, informationRectangle.width/8));
		rectangles.add(new Rectangle(informationRectangle.x + informationRectangle.width/12, informationRectangle.y + (informationRectangle.height/7)*2, informationRectangle.width/8, informationRectangle.width/8));
		rectangles.add(new Rectangle(informationRectangle.x + informationRectangle.width/12, informationRectangle.y + (informationRectangle.height/7)*1, informationRectangle.width/8, informationRectangle.width/8));
		
		// Main page: the Sound box state mirrors the flag. Backgrounds and Music need the
		// resolver, otherwise their slots stay empty, and Help is always listed.
		if(screenID == SCREEN_PAUSE_1) {
			int checkBoxState;
			if(this.getSoundIsOn())
				checkBoxState = 1;
			else
				checkBoxState = 0;
			toReturn.add(new CheckBox(rectangles.get(0), new Event(Event.SOUND_SWITCH), checkBoxState, "Sound"));
			if(this.actionResolver != null) {
				toReturn.add(new CheckBox(rectangles.get(1), new Event(Event.BACKGROUND_SELECT_SCREEN, "1"), 5, "Backgrounds"));
				toReturn.add(new CheckBox(rectangles.get(2), new Event(Event.MUSIC_SELECT_SCREEN, "1"), 5, "Music"));
			}
			toReturn.add(new CheckBox(rectangles.get(3), new Event(Event.HELP_SCREEN), 5, "Help"));
			
			// New Game is hidden only when the resolver reports a challenge in progress and the
			// game is paused or running.
			if(!(this.actionResolver != null && this.actionResolver.getInChallenge() &&
					(game.getGameStatus() == Game.GAME_PAUSED || game.getGameStatus() == Game.GAME_RUNNING)))
				toReturn.add(new CheckBox(rectangles.get(4), new Event(Event.NEW_GAME), 5, "New Game"));

			// Exit Menu must stay the last box on this page, because the BACK handler in render
			// checks the last box for CLOSE_SCREEN to tell this page apart from the others.
			toReturn.add(new CheckBox(rectangles.get(5), new Event(Event.CLOSE_SCREEN), 7, "Exit Menu"));
		} else if(screenID == SCREEN_BACKGROUND_SELECT) {
			if(this.actionResolver != null) {
				// The built-in default entry comes first, owned and downloaded, so it is always
				// selectable. The resolver's background items follow in its order.
				Array<DownloadableItem> backgrounds = new Array<DownloadableItem>();
				backgrounds.add(new DownloadableItem(true, true, "", DownloadableItem.TYPE_BACKGROUND, "Default", Gdx.files.internal(BubbleBurst.defaultBackgroundPath).path(), ""));
				for(DownloadableItem item: this.actionResolver.getDownloadableItems()) {
					if(item.getType() == DownloadableItem.TYPE_BACKGROUND) {
						backgrounds.add(item);
					}
				}
			
				// The top slot becomes a link to the previous page, or to the main page on page
				// one. It is removed so the item loop starts at the next slot.
				if(pageNumber > 1) {
					toReturn.add(new CheckBox(rectangles.get(0), new Event(Event.BACKGROUND_SELECT_SCREEN, (pageNumber-1) + ""), 7, "Previous"));
					rectangles.removeIndex(0);
				} else {
					toReturn.add(new CheckBox(rectangles.get(0), new Event(Event.MAIN_OPTIONS_SCREEN), 7, "Main Menu"));
					rectangles.removeIndex(0);
				}
				// Four items fit per page, so page n shows indices 4(n-1) through 4n-1. The bottom
				// slot is popped for Next when more items remain, or for Update Items when they do
				// not and no check is running.
				int numberToFill = 4;
				int totalShownAtEnd = numberToFill*pageNumber;
				if(backgrounds.size > totalShownAtEnd) {
					toReturn.add(new CheckBox(rectangles.pop(), new Event(Event.BACKGROUND_SELECT_SCREEN, (pageNumber+1) + ""), 5, "Next"));
				} else if(this.actionResolver != null && !this.actionResolver.isCheckingGameItemState()) {
					toReturn.add(new CheckBox(rectangles.pop(), new Event(Event.UPDATE_ITEMS), 5, "Update Items"));
				}
				// With four or fewer items the range is capped to the list. Three items on page 1
				// give a loop over indices 0 to 2, while six items on page 2 give 4 to 7, of which
				// only 4 and 5 exist.
				if(numberToFill >= backgrounds.size) {
					numberToFill = backgrounds.size;
					totalShownAtEnd = backgrounds.size;
				}
				for(int i = totalShownAtEnd-numberToFill; i < totalShownAtEnd; i++) {
					if(backgrounds.size > i) {
						DownloadableItem item = backgrounds.get(i);
						int eventType = Event.BACKGROUND_CHANGE;
						String extraData = item.getFileLocation();
						int checkBoxState;
						// Owned and downloaded items are selectable, with state 0 and the select
						// event carrying the file path. Owned items still downloading (state 6)
						// re-request the download. Owned but absent items (state 2) get DOWNLOAD_ITEM
						// carrying the item ID. Unowned items show the purchase coin (state 3).
						if(item.isOwned()) {
							// Owned and downloaded entries start at state 0. refreshCheckBoxes
							// raises the one matching the current path to state 1.
							if(item.isDownloaded()) {
								checkBoxState = 0;
							} else {
								if(item.isCurrentlyDownloading()) {
									checkBoxState = 6;
									if(actionResolver != null)
										actionResolver.downloadDownloadableItem(item.getGameItemID());
								} else {
									checkBoxState = 2;
									eventType = Event.DOWNLOAD_ITEM;
									extraData = item.getGameItemID();
								}
							}
						} else {
							checkBoxState = 3;
						}
						
						// Each item takes the highest free slot. Removing that slot afterwards
						// moves the next item one row down.
						toReturn.add(new CheckBox(rectangles.first(), new Event(eventType, extraData), checkBoxState, item.getName()));
							
						rectangles.removeValue(rectangles.first(), true);
					}
				}
				
				return toReturn;
			}
		} else if(screenID == SCREEN_MUSIC_SELECT && this.actionResolver != null) {
			// While the resolver is checking and has no item list yet, the page shows only a link
			// back to the main page.
			if(this.actionResolver.isCheckingGameItemState() && this.actionResolver.getDownloadableItems() == null) {
				toReturn.add(new CheckBox(rectangles.get(0), new Event(Event.MAIN_OPTIONS_SCREEN), 7, "Checking...\nTry Later"));
			} else {
				// Builds the music page by the same paging and state rules as the background page,
				// with the default track listed first.
				Array<DownloadableItem> availableMusic = new Array<DownloadableItem>();
				availableMusic.add(new DownloadableItem(true, true, "", DownloadableItem.TYPE_MUSIC, "Default", Gdx.files.internal(BubbleBurst.defaultMusicPath).path(), ""));
				for(DownloadableItem item: this.actionResolver.getDownloadableItems()) {
					if(item.getType() == DownloadableItem.TYPE_MUSIC) {
						availableMusic.add(item);
					}
				}
			
				if(pageNumber > 1) {
					toReturn.add(new CheckBox(rectangles.get(0), new Event(Event.MUSIC_SELECT_SCREEN, (pageNumber-1) + ""), 7, "Previous"));
					rectangles.removeIndex(0);
				} else {
					toReturn.add(new CheckBox(rectangles.get(0), new Event(Event.MAIN_OPTIONS_SCREEN), 7, "Main Menu"));
					rectangles.removeIndex(0);
				}
				int numberToFill = 4;
				int totalShownAtEnd = numberToFill*pageNumber;
				if(availableMusic.size > totalShownAtEnd) {
					toReturn.add(new CheckBox(rectangles.pop(), new Event(Event.MUSIC_SELECT_SCREEN, (pageNumber+1) + ""), 5, "Next"));
				} else if(this.actionResolver != null && !this.actionResolver.isCheckingGameItemState()) {
					toReturn.add(new CheckBox(rectangles.pop(), new Event(Event.UPDATE_ITEMS), 5, "Update Items"));
				}
				if(numberToFill >= availableMusic.size) {
					numberToFill = availableMusic.size;
					totalShownAtEnd = availableMusic.size;
				}

				for(int i = totalShownAtEnd-numberToFill; i < totalShownAtEnd; i++) {
					if(availableMusic.size > i) {
						DownloadableItem item = availableMusic.get(i);
						int eventType = Event.MUSIC_CHANGE;
						String extraData = item.getFileLocation();
						int checkBoxState;
						if(item.isOwned()) {
							if(item.isDownloaded()) {
								checkBoxState = 0;
							} else {
								if(item.isCurrentlyDownloading()) {
									checkBoxState = 6;
									if(actionResolver != null)
										actionResolver.downloadDownloadableItem(item.getGameItemID());
								} else {
									checkBoxState = 2;
									eventType = Event.DOWNLOAD_ITEM;
									extraData = item.getGameItemID();
								}
							}
						} else {
							checkBoxState = 3;
						}
						
						toReturn.add(new CheckBox(rectangles.first(), new Event(eventType, extraData), checkBoxState, item.getName()));
							
						rectangles.removeValue(rectangles.first(), true);
					}
				}
				// Returns here so page one of the music list does not fall through to the shared
				// empty return.
				return toReturn;
			}
		}
		// Reached for screen ids without a branch, and for the background or music screens when no
		// resolver is set, giving an empty list.
		return toReturn;
	}
	
	/**
	 * Refreshes the items on screen, in case anything has been downloaded.
	 */
	public void refreshCheckBoxes() {
		// Stays empty without a resolver, so the download branch below has nothing to match.
		Array<DownloadableItem> items = new Array<DownloadableItem>();
		if(actionResolver != null)
			items = actionResolver.getDownloadableItems();
		
		for(CheckBox checkBox: inputProcessor.getCheckBoxes()) {
			Event event = checkBox.getEvent();

			// Boxes that are neither downloading nor waiting to download, and every box when there
			// is no resolver, go through the selection logic. Download boxes are polled against
			// the resolver's items.
			if(!(checkBox.getState() == 6 || checkBox.getState() == 2) || actionResolver == null) {
				//then change state based on downloadableObject option and is selected
				if(checkBox.getState() == 0) {
					// Marks a select box checked when its path equals the current one, and clears
					// it when the path no longer matches. A single frame therefore moves the check
					// mark after a change.
					if(event.getType() == Event.BACKGROUND_CHANGE) {
						if(event.getExtraData().equals(backgroundPath))
							checkBox.setState(1);
					} else if(event.getType() == Event.MUSIC_CHANGE) {
						if(event.getExtraData().equals(musicPath))
							checkBox.setState(1);
					}
				} else if(checkBox.getState() == 1) {
					if(event.getType() == Event.BACKGROUND_CHANGE) {
						if(!event.getExtraData().equals(backgroundPath))
							checkBox.setState(0);
					} else if(event.getType() == Event.MUSIC_CHANGE) {
						if(!event.getExtraData().equals(musicPath))
							checkBox.setState(0);
					}
				} else {
					// Update Items is marked "checking..." while the resolver works. Once the
					// check finishes, it becomes a page-1 link for whichever list the screen
					// shows. That list is detected from the first box of a background or music
					// event; otherwise the link goes to the main options page.
					if(event.getType() == Event.UPDATE_ITEMS) {
						if(actionResolver.isCheckingGameItemState()) {
							checkBox.setText("Updating Items... Please wait");
							checkBox.getEvent().setExtraData("checking...");
						} else {
							// Runs once the check has finished and only on a box previously marked
							// "checking...". The loop stops at the first background or music box
							// and turns Update Items into a page-one link to that list.
							if(!checkBox.getEvent().getExtraData().equals("") && inputProcessor.getCheckBoxes().size >= 1) {
								Event newEvent = new Event(Event.MAIN_OPTIONS_SCREEN);
								for(int i = 0; i < inputProcessor.getCheckBoxes().size; i++) {
									newEvent = new Event(inputProcessor.getCheckBoxes().get(i).getEvent().getType());
									if(newEvent.getType() == Event.BACKGROUND_SELECT_SCREEN || newEvent.getType() == Event.BACKGROUND_CHANGE) {
										newEvent.setType(Event.BACKGROUND_SELECT_SCREEN);
										i = inputProcessor.getCheckBoxes().size;
									} else if(newEvent.getType() == Event.MUSIC_CHANGE || newEvent.getType() == Event.MUSIC_SELECT_SCREEN) {
										newEvent.setType(Event.MUSIC_SELECT_SCREEN);
										i = inputProcessor.getCheckBoxes().size;
									}
								}
								// The new link carries page "1", so tapping it rebuilds the list
								// from the first page with the refreshed items.
								checkBox.setEvent(new Event(newEvent.getType(), "1"));
								checkBox.setText("Refresh Items");
							}
						}
					}
				}
			} else {
				// The download is requested again every frame while it runs. Once the file is
				// present, the box turns into a normal select entry for its background or music.
				for(int i = 0; i < items.size; i++) {
					DownloadableItem item = items.get(i);
					// Matches by the item ID stored in the box's event, and only for items that
					// are downloading or already downloaded.
					if(item.getGameItemID().equals(event.getExtraData()) && (item.isCurrentlyDownloading() || item.isDownloaded())) {
						actionResolver.downloadDownloadableItem(item.getGameItemID());
						if(item.isCurrentlyDownloading() && checkBox.getState() != 6)
							checkBox.setState(6);
						else if(item.isDownloaded()) {
							// A finished download switches the box to a select entry whose event
							// carries the file location, the same form getCheckBoxesForScreen
							// gives a downloaded item.
							checkBox.setState(0);
							if(item.getType() == DownloadableItem.TYPE_BACKGROUND) {
								event.setExtraData(item.getFileLocation());
								event.setType(Event.BACKGROUND_CHANGE);
								checkBox.setEvent(event);
							} else if(item.getType() == DownloadableItem.TYPE_MUSIC) {
								event.setExtraData(item.getFileLocation());
								event.setType(Event.MUSIC_CHANGE);
								checkBox.setEvent(event);
							}
						}
						// Ends the search after the first matching item.
						i = items.size;
					}
					
				}
			}
		}	
	}
	
	public void resize(int width, int height) {
	}

	public void pause() {
	}

	public void resume() {
	}

	
	public ActionResolver getActionResolver() {
		return actionResolver;
	}

	public void setActionResolver(ActionResolver actionResolver) {
		this.actionResolver = actionResolver;
	}

	/**
	 * Submits only when the resolver exists and reports the terms accepted. Otherwise the score is
	 * not sent, with no prompt.
	 */
	public void saveScore(int score) {
		if(this.actionResolver != null) {
			if(this.actionResolver.getTOSAccepted())
				this.actionResolver.submitScore(0, score);
		}
	}

	/**
	 * Unlike saveScore, an unaccepted terms state opens the terms view instead of silently
	 * skipping. The two show methods below follow the same rule.
	 */
	public void showHighScores() {
		if(this.actionResolver != null) {
			if(this.actionResolver.getTOSAccepted())
				this.actionResolver.showHighScores();
			else
				this.actionResolver.viewTOS();
		}
	}

	public void showMarket() {
		if(this.actionResolver != null) {
			if(this.actionResolver.getTOSAccepted())
				this.actionResolver.showMarket();
			else
				this.actionResolver.viewTOS();
		}
	}

	public void showScoreloop() {
		if(this.actionResolver != null) {
			if(this.actionResolver.getTOSAccepted())
				this.actionResolver.showScoreloop();
			else
				this.actionResolver.viewTOS();
		}
	}
	
	/**
	 * Returns the node's own value, or its first child's value when the node has none (for an
	 * element, its leading text). The result is never null.
	 */
	public static String retrieveNodeValue(Node root) {
		String value = root.getNodeValue();
		if (value == null && root.getFirstChild() != null) {
			value = root.getFirstChild().getNodeValue();
		}
		// An empty string stands in for a missing value so callers can use the result without a
		// null check.
		if (value == null) {
			value = "";
		}
		return value;
	}
}
