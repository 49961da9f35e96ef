/*
 * Sends Google Analytics events for widget clicks and settings changes through one shared Tracker
 * created when the class loads. Public methods pick a string-resource action and build a label,
 * and the category helpers add the screen name and category resources. The int overload then
 * resolves all resource ids to text before the string overload builds and sends the hit.
 */
package it.valvitra.android.dataonoff.context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import it.valvitra.android.dataonoff.App;
import it.valvitra.android.dataonoff.R;
import it.valvitra.android.dataonoff.Resources;

public class GoogleAnalyticsTracker {

  /**
   * Static initialisation needs App.getContext() to be ready by the time this class is first used.
   */
  private static final GoogleAnalytics GOOGLE_ANALYTICS = GoogleAnalytics.getInstance(App.getContext());

  private static final Tracker TRACKER = GOOGLE_ANALYTICS.newTracker(R.xml.analytics);

  private static void trackEvent(final String screenName,
                                 final String category,
                                 final String action,
                                 final String label) {

    final HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
    eventBuilder.setCategory(category);
    eventBuilder.setAction(action);
    eventBuilder.setLabel(label);
    // The screen name is set on the shared tracker, so it stays on later hits until another call
    // changes it.
    TRACKER.setScreenName(screenName);
    TRACKER.send(eventBuilder.build());
  }

  private static void trackEvent(final int screenNameId,
                                 final int categoryId,
                                 final int actionId,
                                 final String label) {
    trackEvent(
        Resources.getString(screenNameId),
        Resources.getString(categoryId),
        Resources.getString(actionId),
        label);
  }

  /**
   * Fixes the widget screen name and category; only the action and label vary per call.
   */
  private static void trackWidgetEvent(final int actionId,
                                       final String label) {
    trackEvent(
        R.string.google_analytics__widget__screen_name,
        R.string.google_analytics__widget__category,
        actionId,
        label);
  }

  private static void trackSettingsEvent(final int actionId,
                                         final String label) {
    trackEvent(
        R.string.google_analytics__settings__screen_name,
        R.string.google_analytics__settings__category,
        actionId,
        label);
  }

  /**
   * Labels come from the on and off string resources rather than fixed text.
   */
  private static String toOnOff(final boolean value) {
    return value ? Resources.getString(R.string.on) : Resources.getString(R.string.off);
  }

  /**
   * The label is on or off for the widget state passed in.
   */
  public static void trackWidget(final boolean isWidgetEnabled) {
    trackWidgetEvent(
        R.string.google_analytics__widget__click,
        toOnOff(isWidgetEnabled));
  }

  public static void trackPersistencePreference(final boolean isPersistenceModeEnabled) {
    trackSettingsEvent(
        R.string.google_analytics__settings__click_on_persistence_mode_preference__action,
        toOnOff(isPersistenceModeEnabled));
  }

  public static void trackNotificationsPreference(final boolean isNotificationsEnabled) {
    trackSettingsEvent(
        R.string.google_analytics__settings__click_on_notifications_preference__action,
        toOnOff(isNotificationsEnabled));
  }

  public static void trackNetworkPreference(final boolean isNetworkEnabled) {
    trackSettingsEvent(
        R.string.google_analytics__settings__click_on_network_preference__action,
        toOnOff(isNetworkEnabled));
  }

  /**
   * The label is the limit with a percent sign: 20 becomes "20%".
   */
  public static void trackBatteryPreference(final int batteryLevelLimit) {
    trackSettingsEvent(
        R.string.google_analytics__settings__click_on_battery_preference__action,
        batteryLevelLimit + "%");
  }
}
