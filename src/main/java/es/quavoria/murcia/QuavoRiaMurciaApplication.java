/*
 * Supplies the Murcia build's settings to the shared QuavoRiaApplication base. Each override
 * answers with a fixed value from this app's resources: a string such as the project API id, the
 * web service URL, Twitter keys, or contact mail, web and phone, or a drawable for the Layar
 * image. onCreate runs the base setup first and then starts Fabric with Crashlytics.
 */
package es.quavoria.murcia;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.crashlytics.android.Crashlytics;

import es.quavoria.QuavoRiaApplication;

import io.fabric.sdk.android.Fabric;

public class QuavoRiaMurciaApplication extends QuavoRiaApplication {
    @Override
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void onCreate() {
        super.onCreate();

        // Runs after super.onCreate(), so crash reporting is set up only once the base setup has
        // returned.
        Fabric.with(this, new Crashlytics());
    }

    @Override
    public String getProjectIdString() {
        return getString(R.string.project_api_id);
    }

    @Override
    public String getAppName() {
        return getString(R.string.app_name);
    }

    @Override
    public String getLayarUrl() {
        return getString(R.string.layar_url);
    }

    @Override
    public String getWebserviceUrl() {
        return getString(R.string.quavoria_api_url);
    }

    @Override
    public String getKeyCityCode() {
        return getString(R.string.keycity_code);
    }

    @Override
    public String getAnalyticsCode() {
        return getString(R.string.analytics_code);
    }

    @Override
    public String getTwitterConsumerKey() {
        return getString(R.string.twitter_consumer_key);
    }

    @Override
    public String getTwitterConsumerSecret() {
        return getString(R.string.twitter_consumer_secret);
    }

    @Override
    public String getTwitterCallBack() {
        return getString(R.string.twitter_callback);
    }

    @Override
    public String getTwitterAccount() {
        return getString(R.string.quavoria_twitter);
    }

    @Override
    public String getTwitterList() {
        return getString(R.string.quavoria_twitter_list);
    }

    @Override
    public Drawable getLayarImage() {
        // getDrawable(int) resolves against the current configuration, so the screen density picks
        // which variant of layar_mobile is loaded.
        return getResources().getDrawable(R.drawable.layar_mobile);
    }

    @Override
    public Drawable getLayarTabletImage() {
        return getResources().getDrawable(R.drawable.layar_tablet);
    }

    @Override
    public String getQuavoriaMail() {
        return getString(R.string.quavoria_mail);
    }

    @Override
    public String getQuavoriaUrl() {
        return getString(R.string.quavoria_web);
    }

    @Override
    public String getQuavoriaPhone() {
        return getString(R.string.quavoria_phone);
    }

    @Override
    public String getShareTextUrl() {
        return getString(R.string.share_url);
    }
}
