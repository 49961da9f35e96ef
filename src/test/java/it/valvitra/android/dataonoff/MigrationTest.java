package it.valvitra.android.dataonoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import it.valvitra.android.dataonoff.preferences.Preferences;
import it.valvitra.android.dataonoff.widget.DashboardWidget;

/**
 * The widget's old keys move when its class first loads, so this runs in a sandbox of its own
 * (the graphics mode sets it apart), where nothing has loaded it yet.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MigrationTest extends AppTestSupport {

    @Test
    public void oldWidgetKeysMoveToTheirNewNames() {
        Preferences.setInt("CLICK_COUNT", 7);
        Preferences.setInt("ICON", DashboardWidget.ICON_CYAN_STYLE);
        assertEquals(7, DashboardWidget.getClicksCount());
        assertEquals(DashboardWidget.ICON_CYAN_STYLE, DashboardWidget.getIconStyle());
        assertFalse(Preferences.contains("CLICK_COUNT"));
        assertFalse(Preferences.contains("ICON"));
    }
}
