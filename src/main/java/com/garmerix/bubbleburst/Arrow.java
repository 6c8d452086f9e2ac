/*
 * Holds an arrow's position, angle in degrees, velocities and length; launch turns the current
 * angle into a fixed-speed velocity. Both constructors set every field through the setters. The
 * no-argument form gives angle 0, rotational velocity 1 and length 200, which overrides the
 * field's initial 150.
 */
package com.garmerix.bubbleburst;

import com.badlogic.gdx.math.MathUtils;

public class Arrow {
	private float currentRotation;
	private float x;
	private float y;
	private float xVelocity;
	private float yVelocity;
	private float rotationalVelocity;
	private boolean launched;
	/**
	 * Speed in units per time step given to every launched arrow.
	 */
	private static final float VELOCITY = 1000;

	private float length = 150;

	public Arrow(float currentRotation, boolean launched, float x, float y,
			float xVelocity, float yVelocity, float rotationalVelocity,
			float length) {
		setCurrentRotation(currentRotation);
		setLaunched(launched);
		setX(x);
		setY(y);
		setxVelocity(xVelocity);
		setyVelocity(yVelocity);
		setRotationalVelocity(rotationalVelocity);
		setLength(length);
	}

	public Arrow() {
		this(0, false, 0, 0, 0, 0, 1, 200);
	}

	public float getCurrentRotation() {
		return currentRotation;
	}

	public void setCurrentRotation(float currentRotation) {
		this.currentRotation = currentRotation;
	}

	public boolean isLaunched() {
		return launched;
	}

	public void setLaunched(boolean launched) {
		this.launched = launched;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public float getxVelocity() {
		return xVelocity;
	}

	public void setxVelocity(float xVelocity) {
		this.xVelocity = xVelocity;
	}

	public float getyVelocity() {
		return yVelocity;
	}

	public void setyVelocity(float yVelocity) {
		this.yVelocity = yVelocity;
	}

	public float getRotationalVelocity() {
		return rotationalVelocity;
	}

	public void setRotationalVelocity(float rotationalVelocity) {
		this.rotationalVelocity = rotationalVelocity;
	}

	/**
	 * Splits the fixed speed into x and y by the angle in degrees, so 0 gives (1000, 0) and 90
	 * gives about (0, 1000).
	 */
	public void launch() {
		setLaunched(true);
		setxVelocity(MathUtils.cos(currentRotation * MathUtils.degreesToRadians)
				* VELOCITY);
		setyVelocity(MathUtils.sin(currentRotation * MathUtils.degreesToRadians)
				* VELOCITY);
	}

	public float getLength() {
		return length;
	}

	public void setLength(float length) {
		this.length = length;
	}
}
