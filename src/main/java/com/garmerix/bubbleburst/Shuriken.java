/*
 * Models a throwing star as a libGDX circle with its own velocity and rotation. It can be built
 * already moving, or built still and then set moving by launch. Position, radius, velocity and
 * rotation are read back through getters, and only rotation and x velocity can be written
 * directly.
 */
package com.garmerix.bubbleburst;

import com.badlogic.gdx.math.Circle;

/**
 * A throwing star: a circle that moves and spins once launched. Rotation is in degrees.
 */
public class Shuriken extends Circle {
	// Degrees per second given at launch.
	private static final float SPIN = 720;

	private float xVelocity;
	private float yVelocity;
	private float rotation;
	private float rotationalVelocity;
	private boolean launched;

	public Shuriken(float radius, float x, float y, float xVelocity, float yVelocity, float rotation, float rotationalVelocity, boolean launched) {
		super(x, y, radius);
		this.xVelocity = xVelocity;
		this.yVelocity = yVelocity;
		this.rotation = rotation;
		this.rotationalVelocity = rotationalVelocity;
		this.launched = launched;
	}

	/**
	 * Launching always sets the spin to SPIN, replacing whatever rotational velocity the
	 * constructor was given, and nothing stops a second launch of a star already moving.
	 */
	public void launch(float xVelocity, float yVelocity) {
		launched = true;
		this.xVelocity = xVelocity;
		this.yVelocity = yVelocity;
		rotationalVelocity = SPIN;
	}

	public boolean isLaunched() {
		return launched;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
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

	public float getRotation() {
		return rotation;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	public float getRotationalVelocity() {
		return rotationalVelocity;
	}

	public float getRadius() {
		return radius;
	}
}
