package es.quavoria;

/**
 * Base of the map screens (ClusterMapActivity, GlobalMapActivity, NotificationsMapActivity,
 * RouteDetailActivity): a second-level screen whose layout holds a SupportMapFragment (R.id.map).
 */
public class BaseMapFragmentActivity extends SecondLevelFragmentActivity {
}
