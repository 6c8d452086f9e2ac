/*
 * Models one bubble as a libGDX Circle, which holds the centre x, y and the radius. Each bubble
 * also carries a color code, a velocity for each axis and a code for what it holds. Both
 * constructors set every field through its setter. clone builds a new Bubble from the same seven
 * values, so the copy can be moved or recolored without changing the original.
 */
package com.garmerix.bubbleburst;

import com.badlogic.gdx.math.Circle;

public class Bubble extends Circle {
	/**
	 * These are color codes. EMPTY (0) is also passed as the contents value by the short
	 * constructor.
	 */
	public static final int EMPTY			= 0;
	public static final int BLUE			= 1;
	public static final int GREEN			= 2;
	public static final int PURPLE		= 3;
	public static final int YELLOW		= 4;
	public static final int RED				= 5;
	public static final int RAINBOW		= 6;

	/**
	 * Contents codes start at 1, so a contents value of 0 matches none of them.
	 */
	public static final int CONTAINS_BOMB				= 1;
	public static final int CONTAINS_ARROW			= 2;
	public static final int CONTAINS_THROWING_STAR		= 3;
	public static final int CONTAINS_CAR				= 4;
	public static final int CONTAINS_WOODPECKER			= 5;
	public static final int CONTAINS_FAN				= 6;
	public static final int CONTAINS_SPIKE_TRAP			= 7;

	public static final int CONTAINS_UNLOCKABLE		= 8;
	
	private float xVelocity;
	private float yVelocity;
	
	private int color;
	private int contents;
	
	public Bubble(float x, float y, float radius, int color) {
		// Defaults both velocity components to 1.0 and the contents to Bubble.EMPTY (0).
		this(x, y, radius, color, 1.0f, 1.0f, Bubble.EMPTY);
	}
	
	public Bubble(float x, float y, float radius, int color, float xVelocity, float yVelocity, int contents) {
		super(x, y, radius);
		
		this.setColor(color);
		this.setXVelocity(xVelocity);
		this.setYVelocity(yVelocity);
		this.setContents(contents);
	}
	
	public Bubble clone() {
		return new Bubble(this.x, this.y, this.radius, this.color, this.xVelocity, this.yVelocity, this.contents);
	}
	
	public void setXVelocity(float xVelocity) {
		this.xVelocity = xVelocity;
	}
	
	public float getXVelocity() {
		return this.xVelocity;
	}
	
	public void setYVelocity(float yVelocity) {
		this.yVelocity = yVelocity;
	}
	
	public float getYVelocity() {
		return this.yVelocity;
	}
	
	public int getColor() {
		return this.color;
	}
	
	public void setColor(int color) {
		this.color = color;
	}
	
	public void setContents(int contents) {
		this.contents = contents;
	}
	
	public int getContents() {
		return this.contents;
	} 

}
