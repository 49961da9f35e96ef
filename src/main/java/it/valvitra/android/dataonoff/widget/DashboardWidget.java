package it.valvitra.android.dataonoff.widget;

import it.valvitra.android.dataonoff.R;
import it.valvitra.android.dataonoff.preferences.Preferences;

/**
 * Class used to provide static methods to handle our Widget stats and icon style.
 */
public class DashboardWidget {

    private static final String PREFERENCES_NAMESPACE = "dashboard_widget";

    private static final String PREFERENCE_CLICKS_COUNT = PREFERENCES_NAMESPACE + ".clicks_count";
    private static final String PREFERENCE_ICON_STYLE = PREFERENCES_NAMESPACE + ".icon_style";

    public static final int ICON_BRIGHT_STYLE = 0x0;
    public static final int ICON_FLAT_STYLE = 0x1;
    public static final int ICON_CYAN_STYLE = 0x2;

    static {

        // Migrate from the old version
        String oldPreference = "CLICK_COUNT";
        // Runs once, when the class is first used. Each old key is copied, then removed; if the
        // process dies in between, the next run copies it again over the new key.
        if (Preferences.contains(oldPreference)) {

            int oldPreferenceValue = Preferences.getInt(oldPreference, 0);
            Preferences.setInt(PREFERENCE_CLICKS_COUNT, oldPreferenceValue);
            Preferences.remove(oldPreference);
        }
        
        // The old icon value is copied without the range check setIconStyle applies; unknown
        // values fall to the bright icons.
        oldPreference = "ICON";
        if (Preferences.contains(oldPreference)) {

            int oldPreferenceValue = Preferences.getInt(oldPreference, 0);
            Preferences.setInt(PREFERENCE_ICON_STYLE, oldPreferenceValue);
            Preferences.remove(oldPreference);
        }
    }

    /**
     * Method that returns the leading icon to show.
     * <p>
     * 
     * @return the resource id to use.
     */
    public static int getIconResId() {

        int resId;
        // Follows the state this app last stored, not the live system setting.
        if (Preferences.isOurMobileDataStateOn()) resId = getIconOn();
        else resId = getIconOff();

        return resId;
    }

    /**
     * Method used to get the total clicks count done on the widget.
     * 
     * @return the total number of clicks
     */
    public static int getClicksCount() {
        
        return Preferences.getInt(PREFERENCE_CLICKS_COUNT, 0);
    }
    
    /**
     * Method to call when a new click was done.
     */
    public static void saveClick() {
        // Read, then written back plus one; at Integer.MAX_VALUE the sum wraps to
        // Integer.MIN_VALUE.
        Preferences.setInt(PREFERENCE_CLICKS_COUNT, DashboardWidget.getClicksCount() + 1);
    }
    
    /**
     * Method used to get the icon style used.
     * 
     * @return one of {@link #ICON_BRIGHT_STYLE}, {@link #ICON_FLAT_STYLE} or {@link #ICON_CYAN_STYLE}
     */
    public static int getIconStyle() {
        
        return Preferences.getInt(PREFERENCE_ICON_STYLE, ICON_BRIGHT_STYLE);
    }
    
    /**
     * Method used to change the icon style used.
     * 
     * @param iconStyle one of {@link #ICON_BRIGHT_STYLE}, {@link #ICON_FLAT_STYLE} or {@link #ICON_CYAN_STYLE}
     */
    public static void setIconStyle(int iconStyle) {
        
        // Values other than the three styles are ignored silently, keeping the previous style.
        if (
                iconStyle == ICON_BRIGHT_STYLE ||
                iconStyle == ICON_FLAT_STYLE ||
                iconStyle == ICON_CYAN_STYLE) {
            
            Preferences.setInt(PREFERENCE_ICON_STYLE, iconStyle);
        }
    }
    
    public static void setIconBrightStyle() { setIconStyle(ICON_BRIGHT_STYLE); }
    public static void setIconFlatStyle() { setIconStyle(ICON_FLAT_STYLE); }
    public static void setIconCyanStyle() { setIconStyle(ICON_CYAN_STYLE); }

    private static int getIconOn() {

        // Bright style and any unrecognised stored value keep this default icon; getIconOff
        // mirrors this.
        int resId = R.drawable.ic_icon_on;

        switch (getIconStyle()) {

        case ICON_FLAT_STYLE:
            
            resId = R.drawable.ic_widget_icon_flat_on;
            break;
        case ICON_CYAN_STYLE:
            
            resId = R.drawable.ic_cyan_on;
            break;

        default:
            break;
        }

        return resId;
    }

    private static int getIconOff() {

        int resId = R.drawable.ic_icon_off;

        switch (getIconStyle()) {

        case ICON_FLAT_STYLE:
                
                resId = R.drawable.ic_widget_icon_flat_off;
                break;
        case ICON_CYAN_STYLE:
            
            resId = R.drawable.ic_cyan_off;
            break;

        default:
            break;
        }
        
        return resId;
    }

}
