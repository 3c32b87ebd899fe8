package es.quavoria;

import android.os.Bundle;

/**
 * Base of the screens opened from another screen: the action bar shows the up arrow, and the
 * home/up item finishes the screen (BaseFragmentActivity.onOptionsItemSelected).
 */
public class SecondLevelFragmentActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
	}
}
