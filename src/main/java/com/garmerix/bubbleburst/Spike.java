/*
 * A circle that can be repositioned while pending and, once deployed, lives for a random 2 to 5
 * seconds. isDead advances the deployed timer on every call, so it must be called once per frame
 * with that frame's elapsed time. A spike that is not deployed never expires.
 */
package com.garmerix.bubbleburst;

import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;

public class Spike extends Circle {
	private boolean deployed;
	private float totalTime, timeDeployed;

	public final static float MIN_TIME = 2.0f, MAX_TIME = 5.0f;

	public Spike(float x, float y, float aRadius) {
		super(x, y, aRadius);
		setDeployed(false);
		// Lifetime is drawn once per spike, between MIN_TIME and MAX_TIME seconds.
		setTotalTime(MathUtils.random(MIN_TIME, MAX_TIME));
		setTimeDeployed(0);
	}

	public void deploy(float tapX, float tapY) {
		move(tapX, tapY);
		setDeployed(true);
	}

	public void move(float x, float y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * With totalTime 3.0 and steps of 1.0 seconds, the third call reports dead.
	 */
	public boolean isDead(float timePassed) {
		if (isDeployed()) {
			setTimeDeployed(getTimeDeployed() + timePassed);
			if (getTotalTime() <= getTimeDeployed()) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public boolean isDeployed() {
		return deployed;
	}

	public void setDeployed(boolean deployed) {
		this.deployed = deployed;
	}

	public float getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(float totalTime) {
		this.totalTime = totalTime;
	}

	public float getTimeDeployed() {
		return timeDeployed;
	}

	public void setTimeDeployed(float timeDeployed) {
		this.timeDeployed = timeDeployed;
	}
}
