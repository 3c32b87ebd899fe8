/*
 * Sends Google Analytics hits through the application's shared Tracker. The screen-name methods
 * set the screen name and send an AppView hit. The load and detail methods then also send an event
 * with category "CARGAR_VISTA" or "VER_DETALLE". Click and share send only an event. setScreenName
 * changes the tracker itself, so later hits, including click events, carry the last screen name
 * set.
 */
package es.quavoria.helpers;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import es.quavoria.QuavoRiaApplication;

public class ApplicationHelper {

    public static void registerScreenActivity(QuavoRiaApplication app, String activity) {
        Tracker tracker = app.getTracker();
        tracker.setScreenName(activity);
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }

    public static void registerLoadFragment(QuavoRiaApplication app, String fragment) {
        Tracker tracker = app.getTracker();
        tracker.setScreenName(fragment);
        // The screen view is sent before the event, so the event is sent under the new screen
        // name.
        tracker.send(new HitBuilders.AppViewBuilder().build());
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("CARGAR_VISTA")
                .setAction(fragment)
                .setLabel(null)
                .build());
    }

    public static void registerDetailFragment(QuavoRiaApplication app, String type, String id) {
        Tracker tracker = app.getTracker();
        tracker.setScreenName(type);
        // The item id becomes the event label, so detail views can be counted per item under one
        // action per type.
        tracker.send(new HitBuilders.AppViewBuilder().build());
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("VER_DETALLE")
                .setAction(type)
                .setLabel(id)
                .build());
    }

    public static void registerOnclickEvent(QuavoRiaApplication app, String button, String id, Long value) {
        Tracker tracker = app.getTracker();
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("CLICK_BUTTON")
                .setAction(button)
                .setLabel(id)
                .build());
    }

    /**
     * Recorded as a click on the fixed button name "share_content", with the content id as the
     * label.
     */
    public static void registerShareEvent(QuavoRiaApplication app, String id, Long value) {
        registerOnclickEvent(app, "share_content", id, value);
    }

}
