/*
 * Holds the full state of a bubble-popping round and moves it forward. Bubbles start just below
 * the bottom edge and rise toward height. The player must tap bubbles of the current target
 * colour: a target bubble that escapes costs health, and so does a tap that pops nothing.
 * advanceGame runs once per frame. It spawns bubbles, moves arrows, spikes and shurikens, moves
 * the bubbles and pops any bubble a weapon touches. checkClick handles taps. Item counts grow from
 * rainbow bubbles and are spent by the add, start, launch and activate methods. Event codes are
 * only appended here, and other code reads them through getEventsToProcessExternally.
 */
package com.garmerix.bubbleburst;

import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;

import java.util.Iterator;

public class Game {
	private int score;
	/**
	 * lastBubbleTime and lastColorChangeTime hold TimeUtils.nanoTime readings, but
	 * lastCurrentBubbleSighting holds TimeUtils.millis readings, so each must only be compared
	 * with a reading from the same clock.
	 */
	private long lastBubbleTime, lastAdvanceTime, lastCurrentBubbleSighting;
	private int width, height, numberOfSpikeTraps, randomExtraBubbleChance, numberOfArrows, numberOfBombs, numberOfThrowingStars, numberOfFans, health;
	private int bubbleMinSize = 20;
	private int bubbleMaxSize = 30;
	private int minVelocity = 0;
	private int maxVelocity = 10;
	/**
	 * Nanoseconds between timed spawns, and also the minimum time before spawnBubble may change
	 * the target colour; 1000000000 is one second.
	 */
	private float newBubbleFrequency;

	private boolean needsScoreSubmitted;
	private Array<Spike> spikes;
	private Array<Bubble> bubbles;
	private Array<Arrow> arrows;
	private Array<Shuriken> shurikens;
	private Array<Integer> colors;
	private Array<Integer> bubbleItems;
	/**
	 * Event codes appended for other code to act on; EVENT_POP is added only while it is not
	 * already in the list, while the other codes are added on every occurrence.
	 */
	private Array<Integer> eventsToProcessExternally;
	/**
	 * Counts successful pops toward the next health point; checkClick spends it in steps of ten.
	 */
	private int healthAddCounter;

	private Fan fan;
	/**
	 * Bubble.EMPTY until the first spawn picks a target; checkClick ignores taps while it is
	 * EMPTY.
	 */
	private int currentValidColor;

	private int gameStatus;
	private long lastColorChangeTime;
	public static final int GAME_RUNNING = 0, GAME_OVER = 1, GAME_PAUSED = 2, GAME_NOT_STARTED = 3;
	
	public static final int EVENT_POP = 1, EVENT_BOMB = 0, EVENT_FAN = 2, EVENT_SHURIKEN_RICOCHET = 3, EVENT_SPIKE_DROP = 5, EVENT_ARROW_LAUNCH = 4;

	public Game() {
		this(480, 4, 400);
	}

	public Game(int width, int height, int health) {
		this(width, height, health, GAME_NOT_STARTED, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	/**
	 * Bubble sizes and speeds scale with the smaller of width and height. With width 480 and
	 * height 800, size is 480, which gives sizes 60 to 96 and speeds 24 to 160.
	 */
	public Game(int width, int height, int health, int gameStatus, long lastBubbleTime, int numberOfArrows, int numberOfBombs, int numberOfCars, int numberOfFans, int numberOfSpikeTraps, int numberOfThrowingStars, int numberOfWoodpeckers) {
		// The bubble array must exist before setCurrentValidColor below, because that setter loops
		// over the bubbles.
		this.setBubbles(new Array<Bubble>());
		this.setScore(0);
		this.setHealth(health);
		this.setWidth(width);
		this.setNewBubbleFrequency( 1000000000);

		initializeColors();
		initializeBubbleItems();

		this.setCurrentValidColor(Bubble.EMPTY);
		this.setHeight(height);
		int size = getWidth();
		if (getWidth() > getHeight()) {
			size = getHeight();
		}
		this.setBubbleMinSize(size / 8);
		this.setBubbleMaxSize(size / 5);
		this.setRandomExtraBubbleChance( 1);

		this.setGameStatus(gameStatus);

		this.setMinVelocity(size / 20);
		this.setMaxVelocity(size / 3);
		
		this.setNumberOfArrows(numberOfArrows);
		this.setNumberOfBombs(numberOfBombs);
		this.setNumberOfFans(numberOfFans);
		this.setNumberOfSpikeTraps(numberOfSpikeTraps);
		this.setNumberOfThrowingStars(numberOfThrowingStars);
		
		this.setLastBubbleTime(lastBubbleTime);
		
		this.setArrows(new Array<Arrow>());
		this.setShurikens(new Array<Shuriken>());
		this.setSpikes(new Array<Spike>());
		this.setFan(new Fan());
		this.setLastAdvanceTime(TimeUtils.nanoTime());
		this.setLastColorChangeTime(TimeUtils.nanoTime());
		this.setEventsToProcessExternally(new Array<Integer>());

		this.setHealthAddCounter(0);
		this.setNeedsScoreSubmitted(false);
	}

	/**
	 * Resets score, items, weapons, timers and counters, sets health to 4 and starts the round
	 * running. Width, height, sizes, speeds, colours, item list and the current target colour keep
	 * their earlier values.
	 */
	public void startNewGame(){
		this.setBubbles(new Array<Bubble>());
		this.setScore(0);
		this.setHealth(4);
		this.setNewBubbleFrequency(1000000000);

		this.setNumberOfArrows(0);
		this.setNumberOfBombs(0);
		this.setNumberOfFans(0);
		this.setNumberOfSpikeTraps(0);
		this.setNumberOfThrowingStars(0);

		// With zero here, the first timed spawn is due as soon as nanoTime exceeds one second.
		this.setLastBubbleTime(0);

		this.setArrows(new Array<Arrow>());
		this.setShurikens(new Array<Shuriken>());
		this.setSpikes(new Array<Spike>());
		this.setFan(new Fan());
		this.setLastAdvanceTime(TimeUtils.nanoTime());
		this.setLastColorChangeTime(TimeUtils.nanoTime());
		this.setEventsToProcessExternally(new Array<Integer>());

		this.setHealthAddCounter(0);
		this.setNeedsScoreSubmitted(false);
		
		this.setGameStatus(GAME_RUNNING);
		
		setRandomExtraBubbleChance(1);
	}

	/**
	 * Target colours. RAINBOW is left out on purpose, so an item bubble can never become the
	 * target colour.
	 */
	public void initializeColors(){
		Array<Integer> colors = new Array<Integer>();
		colors.add(Bubble.BLUE);
		colors.add(Bubble.GREEN);
		colors.add(Bubble.PURPLE);
		colors.add(Bubble.RED);
		colors.add(Bubble.YELLOW);
		setColors(colors);
	}
	
	public void initializeBubbleItems(){
		// item codes a bonus bubble can carry
		Array<Integer> items = new Array<Integer>();
		items.add(Bubble.CONTAINS_ARROW);
		items.add(Bubble.CONTAINS_BOMB);
		items.add(Bubble.CONTAINS_FAN);
		items.add(Bubble.CONTAINS_SPIKE_TRAP);
		items.add(Bubble.CONTAINS_THROWING_STAR);
		setBubbleItems(items);
	}

	/**
	 * Only one unlaunched arrow may wait at a time. Returns false without spending an arrow when
	 * none are left or one is already waiting.
	 */
	public boolean addArrow(){
		boolean added = false;
		if(numberOfArrows > 0 && checkCurrentlyLaunchingArrow() == null){
			numberOfArrows--;
			Arrow arrow = new Arrow(90, false, 0, 0, 500, 0, 0, bubbleMaxSize * 2);
			arrows.add(arrow);
			added = true;
		}
		return added;
	}
	
	public boolean addShuriken(){
		boolean added = false;
		// Spends a star only when none is waiting unlaunched, the same rule addArrow uses for
		// arrows.
		if(numberOfThrowingStars > 0 && checkCurrentlyLaunchingShuriken() == null){
			numberOfThrowingStars--;
			Shuriken s = new Shuriken((bubbleMinSize + bubbleMaxSize) / 2, getWidth() / 2, 0, 0, 0, 0, 0, false);
			shurikens.add(s);
			added = true;
		}
		return added;
	}
	
	public boolean addSpike(float x, float y){
		boolean added = false;
		// At most one undeployed spike may wait; a new one is placed at the given point with the
		// minimum bubble size.
		if(numberOfSpikeTraps > 0 && checkCurrentlyDeployingSpike() == null){
			numberOfSpikeTraps--;
			Spike spike = new Spike(x, y, bubbleMinSize);
			spikes.add(spike);
			added = true;
		}
		return added;
	}
	
	/**
	 * Unlike the other items, there is no pending check: each call with fans left spends one and
	 * restarts the fan.
	 */
	public boolean startFan(){
		boolean started = false;
		if(numberOfFans > 0){
			numberOfFans--;
			fan.startFan();
			eventsToProcessExternally.add(EVENT_FAN);
			started = true;
		}
		return started;
	}
	
	/**
	 * Returns the first unlaunched arrow, or null; the add method keeps this to at most one.
	 */
	public Arrow checkCurrentlyLaunchingArrow(){
		Iterator<Arrow> iterator = arrows.iterator();
		while(iterator.hasNext()){
			Arrow arrow = iterator.next();
			if(!arrow.isLaunched()){
				return arrow;
			}
		}
		return null;
	}
	
	/**
	 * The launch event is queued only when an arrow was waiting, and the return value says which
	 * case occurred.
	 */
	public boolean launchCurrentlyLaunchingArrow(){
		boolean launched = false;
		Arrow arrow = checkCurrentlyLaunchingArrow();
		if(arrow != null){
			arrow.launch();
			eventsToProcessExternally.add(EVENT_ARROW_LAUNCH);
			launched = true;
		}
		return launched;
	}
	
	public Shuriken checkCurrentlyLaunchingShuriken(){
		Iterator<Shuriken> iterator = shurikens.iterator();
		while(iterator.hasNext()){
			Shuriken s = iterator.next();
			if(!s.isLaunched()){
				return s;
			}
		}
		return null;
	}

	public Spike checkCurrentlyDeployingSpike(){
		Iterator<Spike> iterator = spikes.iterator();
		while(iterator.hasNext()){
			Spike s = iterator.next();
			if(!s.isDeployed()){
				return s;
			}
		}
		return null;
	}

	/**
	 * Drops the waiting spike at the given point and queues a spike-drop event; returns false when
	 * no spike is waiting.
	 */
	public boolean deployCurrentlyDeployingSpike(float x, float y){
		boolean deployed = false;
		Spike spike = checkCurrentlyDeployingSpike();
		if(spike != null){
			spike.deploy(x, y);
			eventsToProcessExternally.add(EVENT_SPIKE_DROP);
			deployed = true;
		}
		return deployed;
	}

	public void advanceGame(float deltaTime) {
		// Checked before the status test so the round stops in the same frame health runs out.
		// needsScoreSubmitted is set again on every call while health stays at zero or below.
		if (getHealth() <= 0) {
			setGameStatus(GAME_OVER);
			setNeedsScoreSubmitted(true);
		}

		if (getGameStatus() == GAME_RUNNING) {

			// The timed spawn fires once newBubbleFrequency nanoseconds have passed, and
			// spawnBubble then resets lastBubbleTime.
			if (TimeUtils.nanoTime() - getLastBubbleTime() > getNewBubbleFrequency()) {
				spawnBubble();
			}
			// MathUtils.random(100) returns 0 to 100 inclusive, so a chance of N gives N in 101
			// per frame. It starts at 1 and checkClick raises it with each health refill.
			if (MathUtils.random(100) < randomExtraBubbleChance) {
				spawnBubble();
			}

			// Asked once per frame with the frame time, so every bubble below sees the same fan
			// state.
			boolean fanRunning = fan.isRunning(deltaTime);
			
			// Weapons move before the bubble loop, so hit tests use this frame's weapon positions.
			advanceArrows(deltaTime);
			advanceSpikes(deltaTime);
			advanceShuriken(deltaTime);
			
			// When no target-colour bubble has been seen for 1250 ms, a random target is picked,
			// and it may be the same colour. The setter resets the sighting time, so the next
			// forced pick comes at least 1250 ms later.
			if (TimeUtils.millis() - getLastCurrentBubbleSighting() > 1250){
				setCurrentValidColor(getColors().get(MathUtils.random(0, getColors().size - 1)));
			}
			Iterator<Bubble> iter = getBubbles().iterator();
			while (iter.hasNext()) {
				Bubble bubble = iter.next();
				bubble.x += bubble.getXVelocity() * deltaTime;
				bubble.y += bubble.getYVelocity() * deltaTime;
				// The sighting is recorded before the exit test, so a target bubble leaving this
				// frame still counts as seen.
				if(bubble.getColor() == getCurrentValidColor()){
					setLastCurrentBubbleSighting(TimeUtils.millis());
				}

				// A bubble leaves once its lowest edge passes height; only the target colour costs
				// health. Setting bubble to null stops every later check from touching or removing
				// it again.
				if (bubble.y - bubble.radius >= height) {
					if(bubble.getColor() == getCurrentValidColor()){
						health--;
					}
					iter.remove();
					bubble = null;
				}
				// The velocity flips only while the bubble moves outward at a wall, so a bubble
				// still overlapping the edge after a bounce is not flipped back.
				if(bubble != null && ((bubble.x <= bubble.radius && bubble.getXVelocity() < 0) || (bubble.x + bubble.radius >= getWidth() && bubble.getXVelocity() > 0))){
					bubble.setXVelocity( -bubble.getXVelocity());
				}
				// The fan pushes a bubble back in proportion to its y, with y floored at 1. For
				// example, at y 200 with y velocity 100 and frame time 0.016, it rises 1.6 and is
				// pushed back 100 × 0.016 × 200 / 20 = 16, a net fall of 14.4.
				if(fanRunning && bubble != null){
					float deterioration = bubble.y;
					if(deterioration <= 1){
						deterioration = 1;
					}
					bubble.y -= (bubble.getYVelocity() * deltaTime * deterioration) / 20;
				}
				// An arrow hits when its tip point lies inside the bubble. The first hit removes
				// the bubble, scores one and ends the loop through the null check.
				Iterator<Arrow> arrowIter = arrows.iterator();
               while(arrowIter.hasNext() && bubble != null){
            	  Arrow arrow = arrowIter.next(); 
            	  if(arrow.isLaunched() && bubble.contains(arrow.getX(), arrow.getY())){
            		  iter.remove();
            		  bubble = null;
            		  score++;
            		  addPop();
            	  }
               }
               // Only deployed spikes pop bubbles; a waiting spike passes through them.
               Iterator<Spike> spikeIterator = spikes.iterator();
               while(spikeIterator.hasNext() && bubble != null){
            	   Spike spike = spikeIterator.next();
            	   if(spike.isDeployed() && Intersector.overlaps(bubble, spike)){
            		   iter.remove();
            		   bubble = null;
            		   score++;
            		   addPop();
            	   }
               }
               // Last of the three weapon checks. A bubble already popped by an arrow or spike is
               // skipped here, so each bubble scores at most once.
               Iterator<Shuriken> shurikenIterator = shurikens.iterator();
               while(shurikenIterator.hasNext() && bubble != null){
            	   Shuriken s = shurikenIterator.next();
            	   if(s.isLaunched() && Intersector.overlaps(bubble, s)){
             		  iter.remove();
             		  bubble = null;
             		  score++;
             		  addPop();
            	   }
               }
			}
		}
	}
	
	/**
	 * The identity check on the boxed code keeps a single pop event in the list, however many
	 * bubbles pop before it is taken out.
	 */
	public void addPop(){
		if(!eventsToProcessExternally.contains(EVENT_POP, true)){
			eventsToProcessExternally.add(EVENT_POP);
		}
	}
	
	/**
	 * Launched arrows move on both axes. A waiting arrow only slides along x and reverses when it
	 * passes 0 or width. An arrow is removed once its whole length, y minus length, is past
	 * height.
	 */
	private void advanceArrows(float deltaTime){
		Iterator<Arrow> arrowIter = arrows.iterator();
		while(arrowIter.hasNext()){
			Arrow arrow = arrowIter.next();
			if(arrow.isLaunched()){
				arrow.setX(arrow.getX() + (arrow.getxVelocity() * deltaTime));
				arrow.setY(arrow.getY() + (arrow.getyVelocity() * deltaTime));
			}else{
				arrow.setX(arrow.getX() + (arrow.getxVelocity() * deltaTime));
				if(arrow.getX() > getWidth() ||  arrow.getX() < 0){
					arrow.setxVelocity(-arrow.getxVelocity());
				}
			}
			if(arrow.getY() - arrow.getLength() >= getHeight()){
				arrowIter.remove();
			}
		}
	}

	/**
	 * Undeployed spikes are never removed here; a deployed spike is removed once isDead reports
	 * true for this frame time.
	 */
	private void advanceSpikes(float deltaTime){
		Iterator<Spike> spikeIterator = spikes.iterator();
		while(spikeIterator.hasNext()){
			Spike spike = spikeIterator.next();
			if(spike.isDeployed() && spike.isDead(deltaTime)){
				spikeIterator.remove();
			}
		}
	}
	/**
	 * Launched stars move and spin, and each bounce off a side wall queues a ricochet event. A
	 * star is removed once it is a full radius past height.
	 */
	private void advanceShuriken(float deltaTime){
		Iterator<Shuriken> shurikenIterator = shurikens.iterator();
		while(shurikenIterator.hasNext()){
			Shuriken s = shurikenIterator.next();
			if(s.isLaunched()){
				s.setX(s.getX() + s.getxVelocity() * deltaTime);
				s.setY(s.getY() + s.getyVelocity() * deltaTime);
				s.setRotation(s.getRotation() + s.getRotationalVelocity() * deltaTime);
				if(s.getX() <= 0 || s.getX() >= getWidth()){
					s.setxVelocity( -s.getxVelocity());
					eventsToProcessExternally.add(EVENT_SHURIKEN_RICOCHET);
				}
			}
			if(s.getY() - s.radius >= getHeight()){
				shurikenIterator.remove();
			}
		}
	}

	private void spawnBubble() {
		// a rainbow bubble carries an item
		if(MathUtils.random(100) < 3){
			spawnBubble(Bubble.RAINBOW, getBubbleItems().get(MathUtils.random(0, getBubbleItems().size - 1)));
		}else{
			spawnBubble(getColors().get(MathUtils.random(0, getColors().size - 1)), Bubble.EMPTY);
		}
	}

	private void spawnBubble(int color, int contents) {
		int x = 0;
		if (getWidth() != 0) {
			x = MathUtils.random(getWidth());
		}
		// Sizes fall in min + 1 to max + 1; with 60 and 96 that is 61 to 97. Fifteen is used when
		// the range is empty or negative.
		int size = 15;
		if (bubbleMaxSize - bubbleMinSize > 0) {
			size = MathUtils.random(bubbleMaxSize - bubbleMinSize) + bubbleMinSize + 1;
		}
		// Starting at minus size puts the whole bubble below the bottom edge.
		int y = -size;
		// Both velocities fall in minVelocity + 1 to maxVelocity + 1. Every bubble starts moving
		// right and upward, and only wall bounces send it left.
		int xVelocity = MathUtils.random(maxVelocity - minVelocity) + minVelocity + 1;
		int yVelocity = MathUtils.random(maxVelocity - minVelocity) + minVelocity + 1;
		Bubble bubble = new Bubble(x, y, size, color, xVelocity, yVelocity, contents);
		getBubbles().add(bubble);

		// A target colour of EMPTY means none is chosen yet. Otherwise, once an interval has passed
		// since the last change, each spawn has a 10-in-101 chance to switch the target.
		if (getCurrentValidColor() == Bubble.EMPTY || ((TimeUtils.nanoTime() - getLastColorChangeTime()) > getNewBubbleFrequency() && MathUtils.random(100) < 10)) {
			setCurrentValidColor(getColors().get(MathUtils.random(0, getColors().size - 1)));
		}

		// Set by random extra spawns too, so an extra spawn also delays the next timed one.
		setLastBubbleTime(TimeUtils.nanoTime());
	}

	/**
	 * Every bubble under the tap is tested, so overlapping bubbles can pop together. A
	 * target-colour bubble or a rainbow bubble pops, and a rainbow bubble also grants its item. A
	 * tap that pops nothing, whether on a wrong colour or empty space, costs one health.
	 */
	public void checkClick(float x, float y) {
		// Unlike advanceGame, this does not set needsScoreSubmitted.
		if (getHealth() <= 0) {
			setGameStatus(GAME_OVER);
		}

		if (getGameStatus() == GAME_RUNNING && currentValidColor != Bubble.EMPTY) {
			boolean removeHealth = true;
			Iterator<Bubble> iter = getBubbles().iterator();
			while (iter.hasNext()) {
				Bubble bubble = iter.next();
				if (bubble.contains(x, y)) {
					if (bubble.getColor() == currentValidColor) {
						iter.remove();
						removeHealth = false;
						score++;
						healthAddCounter++;
					}else{
						if(bubble.getColor() == Bubble.RAINBOW){
							if(bubble.getContents() == Bubble.CONTAINS_ARROW){
								numberOfArrows++;
							}else if(bubble.getContents() == Bubble.CONTAINS_BOMB){
								numberOfBombs++;
							}else if(bubble.getContents() == Bubble.CONTAINS_FAN){
								numberOfFans++;
							}else if(bubble.getContents() == Bubble.CONTAINS_SPIKE_TRAP){
								numberOfSpikeTraps++;
							}else if(bubble.getContents() == Bubble.CONTAINS_THROWING_STAR){
								numberOfThrowingStars++;
							}
							iter.remove();
							removeHealth = false;
							score++;
							healthAddCounter++;
						}
					}
				}
			}

			if (removeHealth) {
				health--;
			}else{
				addPop();
				// The counter rises per bubble but is spent once per tap. For example, with the
				// counter at 9, popping three bubbles makes 12, which gives one health and leaves
				// 2.
				if(healthAddCounter >= 10){
					health++;
					healthAddCounter-=10;
					randomExtraBubbleChance++;
				}
			}
		}

	}
	
	/**
	 * Pops every bubble, scoring one each. It does not change healthAddCounter and queues a bomb
	 * event instead of a pop event.
	 */
	public boolean activateBomb(){
		boolean activated = false;
		if(numberOfBombs > 0){
			numberOfBombs--;
			score += bubbles.size;
			bubbles.clear();
			eventsToProcessExternally.add(EVENT_BOMB);
			activated = true;
		}
		return activated;
	}

	public void setHealth(int health) {
		this.health = health;
	}

	public int getHealth() {
		return health;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getScore() {
		return score;
	}

	public void setBubbles(Array<Bubble> bubbles) {
		this.bubbles = bubbles;
	}

	public Array<Bubble> getBubbles() {
		return bubbles;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getHeight() {
		return height;
	}

	public void setColors(Array<Integer> colors) {
		this.colors = colors;
	}

	public Array<Integer> getColors() {
		return colors;
	}

	/**
	 * Bubbles of the new colour that are already at or above the top are turned into RAINBOW, so
	 * their exit does not cost health. This also restarts both colour timers.
	 */
	public void setCurrentValidColor(int currentValidColor) {
		for(Bubble bubble : bubbles){
			if(bubble.getColor() == currentValidColor && bubble.y >= getHeight()){
				bubble.setColor(Bubble.RAINBOW);
			}
		}
		setLastColorChangeTime(TimeUtils.nanoTime());
		setLastCurrentBubbleSighting(TimeUtils.millis());
		this.currentValidColor = currentValidColor;
	}

	public int getCurrentValidColor() {
		return currentValidColor;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getBubbleMinSize() {
		return bubbleMinSize;
	}

	public void setBubbleMinSize(int bubbleMinSize) {
		this.bubbleMinSize = bubbleMinSize;
	}

	public int getBubbleMaxSize() {
		return bubbleMaxSize;
	}

	public void setBubbleMaxSize(int bubbleMaxSize) {
		this.bubbleMaxSize = bubbleMaxSize;
	}

	public float getNewBubbleFrequency() {
		return newBubbleFrequency;
	}

	public void setNewBubbleFrequency(float newBubbleFrequency) {
		this.newBubbleFrequency = newBubbleFrequency;
	}

	public int getMinVelocity() {
		return minVelocity;
	}

	public void setMinVelocity(int minVelocity) {
		this.minVelocity = minVelocity;
	}

	public int getMaxVelocity() {
		return maxVelocity;
	}

	public void setMaxVelocity(int maxVelocity) {
		this.maxVelocity = maxVelocity;
	}

	public int getRandomExtraBubbleChance() {
		return randomExtraBubbleChance;
	}

	public void setRandomExtraBubbleChance(int randomExtraBubbleChance) {
		this.randomExtraBubbleChance = randomExtraBubbleChance;
	}

	public int getNumberOfBombs() {
		return numberOfBombs;
	}

	public void setNumberOfBombs(int numberOfBombs) {
		this.numberOfBombs = numberOfBombs;
	}

	public int getNumberOfArrows() {
		return numberOfArrows;
	}

	public void setNumberOfArrows(int numberOfArrows) {
		this.numberOfArrows = numberOfArrows;
	}

	public int getNumberOfThrowingStars() {
		return numberOfThrowingStars;
	}

	public void setNumberOfThrowingStars(int numberOfThrowingStars) {
		this.numberOfThrowingStars = numberOfThrowingStars;
	}

	public int getNumberOfSpikeTraps() {
		return numberOfSpikeTraps;
	}

	public void setNumberOfSpikeTraps(int numberOfSpikeTraps) {
		this.numberOfSpikeTraps = numberOfSpikeTraps;
	}

	public int getNumberOfFans() {
		return numberOfFans;
	}

	public void setNumberOfFans(int numberOfFans) {
		this.numberOfFans = numberOfFans;
	}

	public Array<Arrow> getArrows() {
		return arrows;
	}

	public void setArrows(Array<Arrow> arrows) {
		this.arrows = arrows;
	}

	public long getLastBubbleTime() {
		return lastBubbleTime;
	}

	public void setLastBubbleTime(long lastBubbleTime) {
		this.lastBubbleTime = lastBubbleTime;
	}

	public long getLastAdvanceTime() {
		return lastAdvanceTime;
	}

	public void setLastAdvanceTime(long lastAdvanceTime) {
		this.lastAdvanceTime = lastAdvanceTime;
	}

	public long getLastColorChangeTime() {
		return lastColorChangeTime;
	}

	public void setLastColorChangeTime(long lastColorChangeTime) {
		this.lastColorChangeTime = lastColorChangeTime;
	}

	public int getGameStatus() {
		return gameStatus;
	}

	/**
	 * Every status change, such as resuming from pause, restarts the 1250 ms timer for picking a
	 * new target colour.
	 */
	public void setGameStatus(int gameStatus) {
		this.setLastCurrentBubbleSighting(TimeUtils.millis());
		this.gameStatus = gameStatus;
	}

	public Array<Shuriken> getShurikens() {
		return shurikens;
	}

	public void setShurikens(Array<Shuriken> shurikens) {
		this.shurikens = shurikens;
	}

	public Fan getFan() {
		return fan;
	}

	public void setFan(Fan fan) {
		this.fan = fan;
	}

	public Array<Spike> getSpikes() {
		return spikes;
	}

	public void setSpikes(Array<Spike> spikes) {
		this.spikes = spikes;
	}

	public Array<Integer> getBubbleItems() {
		return bubbleItems;
	}

	public void setBubbleItems(Array<Integer> bubbleItems) {
		this.bubbleItems = bubbleItems;
	}

	public Array<Integer> getEventsToProcessExternally() {
		return eventsToProcessExternally;
	}

	public void setEventsToProcessExternally(Array<Integer> eventsToProcessExternally) {
		this.eventsToProcessExternally = eventsToProcessExternally;
	}

	public int getHealthAddCounter() {
		return healthAddCounter;
	}

	public void setHealthAddCounter(int healthAddCounter) {
		this.healthAddCounter = healthAddCounter;
	}

	public boolean isNeedsScoreSubmitted() {
		return needsScoreSubmitted;
	}

	public void setNeedsScoreSubmitted(boolean needsScoreSubmitted) {
		this.needsScoreSubmitted = needsScoreSubmitted;
	}

	public long getLastCurrentBubbleSighting() {
		return lastCurrentBubbleSighting;
	}

	public void setLastCurrentBubbleSighting(long lastCurrentBubbleSighting) {
		this.lastCurrentBubbleSighting = lastCurrentBubbleSighting;
	}

}
