/*
 * Holds the battery-threshold seekbar dialog and the external-storage alert on a plain support
 * Fragment instead of a preference fragment. showDialog builds the dialog, seeds the seekbar from
 * the stored threshold and only then registers this fragment as its listener, so onProgressChanged
 * keeps the label in step while the user drags. Save writes the final position. The lifecycle
 * methods only log and delegate to the base class.
 */
package it.valvitra.android.dataonoff.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import it.valvitra.android.dataonoff.R;
import it.valvitra.android.dataonoff.Resources;
import it.valvitra.android.dataonoff.context.GoogleAnalyticsTracker;
import it.valvitra.android.dataonoff.preferences.Preferences;
import it.valvitra.android.dataonoff.utils.LLog;

public class SettingsFragmentNew extends Fragment implements SeekBar.OnSeekBarChangeListener {

    private static final int DIALOG_ALERT = 1;
    /**
     * Both are set only in showDialog and are read by the seekbar callbacks and the Save handler.
     */
    private TextView tvBatteryLevel;
    private SeekBar sbBatteryLevel;
    private Preference batteryPreference;
    private CheckBoxPreference persistenceModePreference;
    private CheckBoxPreference notificationsPreference;
    private CheckBoxPreference networkPreference;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

	@Override
	public void onResume() {
		LLog.error(this, "onResume");
		
		super.onResume();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
		// Leaves view creation to Fragment's default.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		LLog.error(this, "onProgressChanged");
		// Programmatic changes are ignored. A drag to 35 shows the enabled text plus " < 35%", and
		// a drag to 0 shows the disabled text.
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

		// Cannot be cancelled and has an empty OK handler, so the message stays until the user
		// presses OK.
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
				
				// The seekbar is read at click time, so the value stored and tracked is the last
				// position the user left.
				Preferences.setPreferencesNetworkBattery(sbBatteryLevel.getProgress());	    					
				GoogleAnalyticsTracker.trackBatteryPreference(sbBatteryLevel.getProgress());
			}
		})
		.setNegativeButton(dialogBtnCancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Cancelling dismisses the dialog without writing anything.
				dialog.cancel();
			}
		});
		
		AlertDialog alertDialog = builder.create();
				
		// Assigned before the listener is registered, so onProgressChanged can use these fields
		// without null checks.
		tvBatteryLevel = (TextView) layout.findViewById(R.id.tvBatteryLevel);
		sbBatteryLevel = (SeekBar) layout.findViewById(R.id.sbBatteryLevel);
		int level = Preferences.getPreferencesNetworkBattery();
		// Set before the listener is attached, so no callback fires; the explicit
		// onProgressChanged call with fromUser true draws the first label.
		sbBatteryLevel.setProgress(level);
		onProgressChanged(sbBatteryLevel, level, true);
		sbBatteryLevel.setOnSeekBarChangeListener(this);
		
		alertDialog.show();
	}
}
