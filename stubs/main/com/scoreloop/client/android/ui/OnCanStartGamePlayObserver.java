// Stand-in for the Scoreloop service, which was shut down and is served by no registry.
package com.scoreloop.client.android.ui;

public interface OnCanStartGamePlayObserver {
	boolean onCanStartGamePlay();
}
