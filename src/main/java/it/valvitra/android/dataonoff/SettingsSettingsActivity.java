/*
 * A preference screen built from R.xml.preferences that intercepts two entries. The battery entry
 * opens a seek-bar dialog that saves a threshold and re-runs the battery check. The network entry
 * sends ACTION_WIDGET_CLICKED, which goes through DataWidgetProvider to ActionService to flip the
 * setting. On resume the network checkbox is reset from the live setting, and an alert appears
 * when the app is installed on external storage.
 */
package it.valvitra.android.dataonoff;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

public class SettingsSettingsActivity extends PreferenceActivity 
		implements SeekBar.OnSeekBarChangeListener {

	/**
	 * The id passed to showDialog and matched in onCreateDialog.
	 */
	private static final int DIALOG_ALERT = 1;

	private Preference dialogSeekbarPref;
	private Preference networkStatePref;
	private SeekBar sbBatteryLevel;
	private TextView tvBatteryLevel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addPreferencesFromResource(R.xml.preferences);
		
		dialogSeekbarPref = findPreference(Tools.PREFS_NETWORK_BATTERY_KEY);
		networkStatePref = findPreference(Tools.PREFS_NETWORK_STATE_KEY);
	}
	
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		// An identity comparison against the instances looked up in onCreate.
		if (preference == dialogSeekbarPref) { 
			showDialog(DIALOG_ALERT);
		} else if (preference == networkStatePref) {
			Intent sendIntent = new Intent(this, DataWidgetProvider.class);
			sendIntent.setAction(DataWidgetProvider.ACTION_WIDGET_CLICKED);
			// The setting is not toggled here; the broadcast takes the same path as a widget tap.
			sendBroadcast(sendIntent);
		}
	
		// Returning true marks every click as handled, including clicks on other preferences.
		return true;
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    CheckBoxPreference cbf = (CheckBoxPreference)findPreference(Tools.PREFS_NETWORK_STATE_KEY);
	    // Each resume overwrites the checkbox's own stored value with the result of
	    // Tools.getNetworkSetting.
	    cbf.setChecked(Tools.getNetworkSetting(this));
	    
	    /* App is installed on external storage */
	    PackageManager pm = getPackageManager();
	    try {
	        ApplicationInfo ai = pm.getApplicationInfo(getPackageName(), 0);
	        // The flag is tested bitwise, so the alert appears on every resume while the app sits
	        // on external storage.
	        if ((ai.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == ApplicationInfo.FLAG_EXTERNAL_STORAGE)
	        	alertInstallLocation();
	    } catch (PackageManager.NameNotFoundException e) {}
	}
	
	/**
	 * The dialog is shown here directly, so each call inflates a fresh view and reads the saved
	 * threshold again.
	 */
	protected Dialog onCreateDialog(int id) {
        int progress = 0;
        String title = "";
		if (id == DIALOG_ALERT) {
			title = getString(R.string.dialogSettingBatteryTitle);
			String save = getString(R.string.dialogSettingBatterySave);
			String cancel = getString(R.string.dialogSettingBatteryCancel);
			LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View v = li.inflate(R.layout.dialog_battery_seekbar, (ViewGroup) findViewById(R.id.llBatteryDialog));
			AlertDialog.Builder builder = new AlertDialog.Builder(this).setView(v);
			builder.setMessage(title)
				.setPositiveButton(save, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The threshold is saved first, so checkBattery works with the new value
						// and the current battery state.
						Tools.setPreferencesNetworkBattery(getApplicationContext(), sbBatteryLevel.getProgress());
						checkBattery();
					}
				})
				.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
				  		dialog.cancel();
					}
				});
			AlertDialog alertDialog = builder.create();
			
			tvBatteryLevel = (TextView) v.findViewById(R.id.tvBatteryLevel);
			sbBatteryLevel = (SeekBar) v.findViewById(R.id.sbBatteryLevel);
			
			progress = Tools.getPreferencesNetworkBattery(this.getApplicationContext());
			sbBatteryLevel.setProgress(progress);
			// Passing true makes the handler fill the label at once: 0 shows the disabled text,
			// and 20 shows the enabled text followed by " < 20%".
			this.onProgressChanged(sbBatteryLevel, progress, true);
			// The listener is attached only after the initial value has been set.
			sbBatteryLevel.setOnSeekBarChangeListener(this);
			
			alertDialog.show();
		}
		return null;
	}
	
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Calls with fromUser false are ignored; the initial label comes from the explicit call in
		// onCreateDialog.
		if (fromUser) {
			if (progress > 0)
				tvBatteryLevel.setText(getString(R.string.tvBatteryLevelEnabled) + " < " + progress + "%");
			else
				tvBatteryLevel.setText(getString(R.string.tvBatteryLevelDisabled));
		} 
	}
	public void onStartTrackingTouch(SeekBar seekBar) {
	}
	
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
	
	private void checkBattery() {
		// A null receiver returns the sticky battery intent, which gives Tools.checkBattery the
		// current level.
		Tools.checkBattery(this, this.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
	}
	
	private void alertInstallLocation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String question = getString(R.string.InstallLocationAlertMessage);
        String ok = getString(R.string.HistoryAlertDetailsOk);
        builder.setMessage(question)
        		.setCancelable(false)
        		.setPositiveButton(ok, new DialogInterface.OnClickListener() {
        			// The handler is empty; the button press itself closes the dialog.
        			public void onClick(DialogInterface dialog, int id) {
        			}
        		});
		AlertDialog alert = builder.create();
		alert.show();
	}
}
