// Stand-in for the Scoreloop service, which was shut down and is served by no registry.
package com.scoreloop.client.android.ui;

import android.app.Activity;

/**
 * One of the service's screens: a plain activity.
 */
public class EntryScreenActivity extends Activity {
}
