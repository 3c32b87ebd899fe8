/*
 * Shows the filter dialog built from a JSON list of categories and checks that the LinearLayout
 * with id filterLayout gets one checkbox per category, in order, labelled with each category's
 * first translated name.
 */
package es.quavoria.ui.fragments.dialogs;

import static org.junit.Assert.assertEquals;

import android.widget.CheckBox;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import es.quavoria.R;
import es.quavoria.ui.MainActivity;
import es.quavoria.ui.fragments.CityApp;

@RunWith(RobolectricTestRunner.class)
public class FilterAlertDialogTest {

	@Test
	public void filterDialogOffersACheckboxPerCategory() throws Exception {
		MainActivity a = CityApp.start();
		FilterAlertDialog.newInstance("[{\"i18nTranslations\":[{\"name\":\"Museos\"}]},{\"i18nTranslations\":[{\"name\":\"Teatros\"}]}]")
				.show(a.getSupportFragmentManager(), "filter_dialog");
		CityApp.idle();
		// The dialog is read back through Robolectric's record of the most recently shown alert
		// dialog, not through the fragment.
		LinearLayout filters = (LinearLayout) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.filterLayout);
		assertEquals(2, filters.getChildCount());
		assertEquals("Teatros", ((CheckBox) filters.getChildAt(1)).getText().toString());
	}
}
