/*
 * Holds one options-panel row as a touch rectangle, the event a tap sends, an integer draw state
 * and a label. Every field except the rectangle has a setter, so a row can be relabelled or given
 * a new state in place without being rebuilt.
 */
package com.garmerix.bubbleburst;

import com.badlogic.gdx.math.Rectangle;

/**
 * One row of the options panel: its touch area, the event a tap sends, its drawn state and its
 * label.
 */
public class CheckBox {
	private Rectangle rectangle;
	private Event event;
	private int state;
	private String text;

	public CheckBox(Rectangle rectangle, Event event, int state, String text) {
		this.rectangle = rectangle;
		this.setEvent(event);
		this.setState(state);
		this.setText(text);
	}

	public Rectangle getRectangle() {
		return rectangle;
	}

	public Event getEvent() {
		return event;
	}

	public void setEvent(Event event) {
		this.event = event;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
