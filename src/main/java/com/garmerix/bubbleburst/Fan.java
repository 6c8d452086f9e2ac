package com.garmerix.bubbleburst;

public class Fan {
	public static final float TOTAL_TIME	= 1.75f;
	
	private boolean running;
	private float timeThusFar;
	
	public Fan() {
		this.setTimeThusFar(0.0f);
		this.setRunning(false);
	}
	
	// Starting an already running fan extends its run by another full period.
	public void startFan() {
		if (this.isRunning()) {
			// This can push the time below zero. For example, a restart at 1.0 gives -0.75, which
			// leaves 2.5 to run.
			this.timeThusFar -= TOTAL_TIME;
		} else {
			this.timeThusFar = 0.0f;
	
			this.running = true;
		}
	}
	
	// Advances the fan's time; returns false once the fan is done running.
	public boolean isRunning(float addedTime) {
		boolean result = false;
		
		if (this.isRunning()) {
			this.timeThusFar += addedTime;
			
			// Reaching exactly TOTAL_TIME already stops the fan.
			if (this.timeThusFar >= TOTAL_TIME) {
				this.setRunning(false);
			} else {
				result = true;
			}
		}
		
		return result;
	}

	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	public float getTimeThusFar() {
		return timeThusFar;
	}

	public void setTimeThusFar(float timeThusFar) {
		this.timeThusFar = timeThusFar;
	}
}
