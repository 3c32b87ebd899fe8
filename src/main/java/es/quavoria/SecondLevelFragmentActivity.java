/*
 * Base activity for nested screens: after the parent's setup it shows the up arrow and home icon
 * in the action bar. On destruction it cancels any AsyncTask stored in mTask before the parent's
 * teardown runs.
 */
package es.quavoria;

import android.os.AsyncTask;
import android.os.Bundle;

/**
 * Base of the screens opened from another screen: the action bar shows the up arrow, and the
 * home/up item finishes the screen (BaseFragmentActivity.onOptionsItemSelected).
 */
public class SecondLevelFragmentActivity extends BaseFragmentActivity {

	/** The load running for this screen, cancelled when the screen is destroyed. */
	protected AsyncTask<?, ?, ?> mTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
	}

	@Override
	protected void onDestroy() {
		// A load still running must not build this screen once it is gone (e.g. turned); a new
		// screen starts its own.
		if (mTask != null)
			mTask.cancel(true);
		super.onDestroy();
	}
}
