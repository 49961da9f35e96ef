/*
 * Shows the app's preference screen from R.xml.preferences and reacts to taps on its entries.
 * onCreate loads the hierarchy and caches the checkboxes, and onResume re-syncs two of them, warns
 * when the app is installed on external storage and adds a top margin to the list. Checkbox taps
 * report the new state to analytics, the network entry toggles mobile data through the widget
 * provider's click broadcast, and the battery entry opens a seekbar dialog whose Save button
 * stores the threshold. The fragment itself listens to that seekbar to keep the dialog's label
 * current.
 */
package it.valvitra.android.dataonoff.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.v4.preference.PreferenceFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import it.valvitra.android.dataonoff.R;
import it.valvitra.android.dataonoff.Resources;
import it.valvitra.android.dataonoff.broadcast.receiver.DataWidgetProvider;
import it.valvitra.android.dataonoff.context.GoogleAnalyticsTracker;
import it.valvitra.android.dataonoff.preferences.Preferences;
import it.valvitra.android.dataonoff.utils.LLog;
import it.valvitra.android.dataonoff.utils.NetworkUtils;

public class SettingsFragment extends PreferenceFragment implements SeekBar.OnSeekBarChangeListener {

    private static final int DIALOG_ALERT = 1;
    private TextView tvBatteryLevel;
    private SeekBar sbBatteryLevel;
    private Preference batteryPreference;
    private CheckBoxPreference persistenceModePreference;
    private CheckBoxPreference notificationsPreference;
    private CheckBoxPreference networkPreference;
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences);
        
        // Cached for onPreferenceTreeClick; the keys must match R.xml.preferences, since
        // findPreference returns null for an unknown key.
        persistenceModePreference = (CheckBoxPreference) findPreference(Preferences.PERSISTENT_MODE);
        notificationsPreference = (CheckBoxPreference) findPreference(Preferences.NOTIFICATIONS);
        networkPreference = (CheckBoxPreference) findPreference(Preferences.NETWORK_STATE);
        batteryPreference = findPreference(Preferences.NETWORK_BATTERY);
    }
    	
	@Override
	public void onResume() {
		LLog.error(this, "onResume");
		
		super.onResume();

		// Set on every resume from their real sources: the stored persistent mode and the live
		// mobile data state, which can change outside the app.
		CheckBoxPreference cbPersistentMode = (CheckBoxPreference) findPreference(Preferences.PERSISTENT_MODE);
		cbPersistentMode.setChecked(Preferences.getPersistentMode());

		CheckBoxPreference cbNetworkState = (CheckBoxPreference) findPreference(Preferences.NETWORK_STATE);		
		cbNetworkState.setChecked(NetworkUtils.isMobileDataOn());
		
        PackageManager pm = getActivity().getPackageManager();
        ApplicationInfo ai;
        
        try {
            ai = pm.getApplicationInfo(getActivity().getPackageName(), 0);

            // warn when the app is installed on external storage
            if ((ai.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == ApplicationInfo.FLAG_EXTERNAL_STORAGE) {
                
            	// Shown again on every resume for as long as the external-storage flag is set.
            	alertInstallLocation();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing own package is only logged, and the rest of onResume still runs.
            LLog.error(this, "PackageManager.NameNotFoundException - " + Log.getStackTraceString(e));
        }
        
        // Replaces the list's layout params on every resume: full width, content height and a top
        // margin of R.dimen.padding pixels.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llp.topMargin = getResources().getDimensionPixelOffset(R.dimen.padding);
        getListView().setLayoutParams(llp);
	}
	
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		String key = preference.getKey();
		
		// The checkbox has already toggled by the time this runs, so isChecked reports the value
		// the user just chose.
		if (key.equals(Preferences.PERSISTENT_MODE)) {
			
			GoogleAnalyticsTracker.trackPersistencePreference(persistenceModePreference.isChecked());

		} else if (key.equals(Preferences.NOTIFICATIONS)) {
			
			GoogleAnalyticsTracker.trackNotificationsPreference(notificationsPreference.isChecked());

		} else if (key.equals(Preferences.NETWORK_STATE)) {
			
			// Sends the same ACTION_WIDGET_CLICKED broadcast as a tap on the widget, so mobile
			// data is switched by DataWidgetProvider and not here.
			Intent widgetIntent = new Intent(getActivity(), DataWidgetProvider.class);
	    	widgetIntent.setAction(DataWidgetProvider.ACTION_WIDGET_CLICKED);
	    	getActivity().sendBroadcast(widgetIntent);
	    	
	    	GoogleAnalyticsTracker.trackNetworkPreference(networkPreference.isChecked());

		} else if (Preferences.NETWORK_BATTERY.equals(preference.getKey())) {
			
			showDialog();

		}

		// Returning true marks every click as handled, including keys that no branch matches.
		return true;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		LLog.error(this, "onProgressChanged");
		// Only user drags update the label, and showDialog passes true itself to draw the first
		// text. With progress 20 the label reads the enabled text followed by " < 20%"; progress 0
		// shows the disabled text instead.
		if (fromUser) {
			if (progress > 0) {
				tvBatteryLevel.setText(Resources.getString(R.string.tvBatteryLevelEnabled) + " < " + progress + "%");
			} else {
				tvBatteryLevel.setText(Resources.getString(R.string.tvBatteryLevelDisabled));
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		LLog.error(this, "onStartTrackingTouch");
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		LLog.error(this, "onStopTrackingTouch");
	}
	
	private void alertInstallLocation() {
		LLog.error(this, "alertInstallLocation");
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

		String confirm = Resources.getString(R.string.InstallLocationAlertMessage);
		String ok = Resources.getString(R.string.HistoryAlertDetailsOk);

		// With an empty OK handler and setCancelable(false), the alert closes only through its
		// button.
		alertDialogBuilder.setMessage(confirm).setCancelable(false).setPositiveButton(ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {}
		});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();		
	}
	
	private void showDialog() {
		
		String dialogTitle = Resources.getString(R.string.dialogSettingBatteryTitle);
		String dialogBtnSave = Resources.getString(R.string.dialogSettingBatterySave);
		String dialogBtnCancel = Resources.getString(R.string.dialogSettingBatteryCancel);
		
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_battery_seekbar, (ViewGroup) getView().findViewById(R.id.llBatteryDialog));
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setView(layout);
		
		builder.setMessage(dialogTitle).setPositiveButton(dialogBtnSave, new DialogInterface.OnClickListener() {
					
			public void onClick(DialogInterface dialog, int id) {
				
				// Save stores the seekbar's position at click time as the battery threshold;
				// Cancel leaves the stored value unchanged.
				Preferences.setPreferencesNetworkBattery(sbBatteryLevel.getProgress());	    					
				GoogleAnalyticsTracker.trackBatteryPreference(sbBatteryLevel.getProgress());
			}
		})
		.setNegativeButton(dialogBtnCancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		
		AlertDialog alertDialog = builder.create();
				
		// Assigned before the listener is registered, so onProgressChanged never sees these fields
		// null.
		tvBatteryLevel = (TextView) layout.findViewById(R.id.tvBatteryLevel);
		sbBatteryLevel = (SeekBar) layout.findViewById(R.id.sbBatteryLevel);
		int level = Preferences.getPreferencesNetworkBattery();
		// Set before the listener is attached, so this change fires no callback; the direct call
		// below draws the label instead.
		sbBatteryLevel.setProgress(level);
		onProgressChanged(sbBatteryLevel, level, true);
		sbBatteryLevel.setOnSeekBarChangeListener(this);
		
		alertDialog.show();
	}
}
