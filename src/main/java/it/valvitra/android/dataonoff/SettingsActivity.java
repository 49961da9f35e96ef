/*
 * A tab container with info, settings, style and history tabs, each hosting its own activity
 * through an intent. The selected tab index is saved to preferences on pause and restored on
 * resume, so the screen reopens on the last tab used.
 */
package it.valvitra.android.dataonoff;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

public class SettingsActivity extends TabActivity {
	private TabHost tabHost;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);

		Resources res = getResources();
        tabHost = getTabHost();

		/* Info tab */
        Intent instructionsIntent = new Intent(this, SettingsInfoActivity.class);
        // The tag only identifies the tab; the index used on pause and resume comes from the order
        // of addTab calls: info 0, settings 1, style 2, history 3.
        TabSpec instructionsSpec = tabHost.newTabSpec("info")
        		.setIndicator(getString(R.string.tabInfo), res.getDrawable(R.xml.ic_tab_info))
        		.setContent(instructionsIntent);
        tabHost.addTab(instructionsSpec);
    
        /* Settings tab */
        Intent preferencesIntent = new Intent(this, SettingsSettingsActivity.class);
        TabSpec preferencesSpec = tabHost.newTabSpec("settings")
        		.setIndicator(getString(R.string.tabSettings), res.getDrawable(R.xml.ic_tab_settings))
        		.setContent(preferencesIntent);
        tabHost.addTab(preferencesSpec);
        
        /* Style tab */
        Intent styleIntent = new Intent(this, SettingsStyleActivity.class);
        TabSpec styleSpec = tabHost.newTabSpec("style")
        		.setIndicator(getString(R.string.tabStyle), res.getDrawable(R.xml.ic_tab_style))
        		.setContent(styleIntent);
        tabHost.addTab(styleSpec);
        
        /* History tab */
        Intent historyIntent = new Intent(this, SettingsHistoryActivity.class);
        TabSpec historySpec  = tabHost.newTabSpec("history")
        		.setIndicator(getString(R.string.tabHistory), res.getDrawable(R.xml.ic_tab_history))
        		.setContent(historyIntent);
        tabHost.addTab(historySpec);

    }
    
    @Override
	protected void onPause() {
		super.onPause();
		// Saving in onPause covers leaving by back, home or another activity.
		Tools.setPreferencesSettingsPage(getApplicationContext(), this.tabHost.getCurrentTab()); 
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs after onCreate, so all four tabs exist before the saved index is applied.
		tabHost.setCurrentTab(Tools.getPreferencesSettingsPage(getApplicationContext())); 
	}
}
