/*
 * Shows one news item in a WebView. The title, content and URL come from intent extras. The title
 * is bolded above the content as a single HTML page, and the title also becomes the action bar
 * title. The share action sends the title and URL.
 */
package es.quavoria.ui.detail;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import es.quavoria.R;
import es.quavoria.SecondLevelFragmentActivity;
import es.quavoria.helpers.ApplicationHelper;
import es.quavoria.helpers.IntentHelper;

public class NewsDetailActivity extends SecondLevelFragmentActivity {

    private String mNoticiaUrl;
    private String mNoticiaTitle;
    private String mNoticiaContent;

    private WebView mText;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.news_detail_layout);

        mText = (WebView) findViewById(R.id.content);

        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // containsKey only checks presence, so a stored null value still ends up in the field.
            if (extras.containsKey("url_param")) {
                mNoticiaUrl = extras.getString("url_param");
            }
            if (extras.containsKey("title_param")) {
                mNoticiaTitle = extras.getString("title_param");
            }
            if (extras.containsKey("content_param")) {
                mNoticiaContent = extras.getString("content_param");
            }

        }

        final StringBuilder text = new StringBuilder();

        // With title "T" and content "C" the page becomes <p><b>T</b></p><br>C.
        text.append("<p><b>");

        if (mNoticiaTitle != null && !mNoticiaTitle.isEmpty()) {
            text.append(mNoticiaTitle).append("</b></p><br>");
            setActionBarTitle(mNoticiaTitle);
        }

        if (mNoticiaContent != null && !mNoticiaContent.isEmpty()) {
            text.append(mNoticiaContent);
        }

        mText.getSettings().setJavaScriptEnabled(true);
        mText.getSettings().setSupportZoom(true);
        mText.getSettings().setBuiltInZoomControls(true);
        // Overview mode with a wide viewport fits the page to the screen width, and zoom lets the
        // reader enlarge it.
        mText.getSettings().setLoadWithOverviewMode(true);
        mText.getSettings().setUseWideViewPort(true);

        mText.loadDataWithBaseURL(null, text.toString(), "text/html", "UTF-8", null);

    }

    @Override
    public void onStart() {
        // Reports this screen as "DETALLE_DE_NOTICIAS" using the title as its key.
        ApplicationHelper.registerDetailFragment(mApplication, "DETALLE_DE_NOTICIAS", mNoticiaTitle);

        super.onStart();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        getMenuInflater().inflate(R.menu.route, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handle presses on the action bar items
        final int id = item.getItemId();
        if (id == R.id.action_share) {
            // Shares the share_news_title string, the title, " - " and the news URL.
            IntentHelper.shareMessage(getApplicationContext(), mApplication, getString(R.string.share_news_title) + " "
                    + mNoticiaTitle + " - " + mNoticiaUrl);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
