/*
 * Settings screen for automatic mobile-data control: an on/off toggle, three economy-policy radio
 * buttons stored as 0, 1 or 2, and three trigger checkboxes. Each click writes its preference at
 * once. onResume reloads the toggle and calls checkButtons, which enables the other controls only
 * while automation is on. onPause saves the toggle and the current mobile-data state, then either
 * broadcasts a settings-closed action to AutomationBroadcastReceiver when automation is on, or
 * starts ActionService with the widget-update action when it is off.
 */
package it.valvitra.android.dataonoff.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import it.valvitra.android.dataonoff.R;
import it.valvitra.android.dataonoff.Resources;
import it.valvitra.android.dataonoff.broadcast.receiver.AutomationBroadcastReceiver;
import it.valvitra.android.dataonoff.broadcast.receiver.DataWidgetProvider;
import it.valvitra.android.dataonoff.preferences.Preferences;
import it.valvitra.android.dataonoff.service.ActionService;
import it.valvitra.android.dataonoff.utils.NetworkUtils;

public class AutomationFragment extends Fragment implements View.OnClickListener {

	/**
	 * Action set on the explicit broadcast that onPause sends to AutomationBroadcastReceiver when
	 * automation is left on.
	 */
	public static final String actionSettingsPageClosed = "DATAONOFF_SETTINGS_PAGE_CLOSED";
	
	private ToggleButton automationToggleButton;
	private RadioButton maximalEconomyRadioButton;
	private RadioButton mediumEconomyRadioButton;
	private RadioButton minEconomyRadioButton;
	private CheckBox cbOptionDisplayOn;
	private CheckBox cbOptionDisplayUnlocked;
	private CheckBox cbOptionIncomingCall;

	private RadioGroup rg;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_automation, container, false);
    
    automationToggleButton = (ToggleButton) view.findViewById(R.id.toggle_automation_button);
    automationToggleButton.setOnClickListener(this);
		maximalEconomyRadioButton = (RadioButton) view.findViewById(R.id.maximal_economy__radio_button);
		maximalEconomyRadioButton.setOnClickListener(this);
		mediumEconomyRadioButton = (RadioButton) view.findViewById(R.id.medium_economy__radio_button);
		mediumEconomyRadioButton.setOnClickListener(this);
		minEconomyRadioButton = (RadioButton) view.findViewById(R.id.minimal_economy__radio_button);
		minEconomyRadioButton.setOnClickListener(this);
		cbOptionDisplayOn = (CheckBox) view.findViewById(R.id.cbOptionDisplayOn);
		cbOptionDisplayOn.setOnClickListener(this);
		cbOptionDisplayUnlocked = (CheckBox) view.findViewById(R.id.cbOptionDisplayUnlocked);
		cbOptionDisplayUnlocked.setOnClickListener(this);
		cbOptionIncomingCall = (CheckBox) view.findViewById(R.id.cbOptionIncomingCall);
		cbOptionIncomingCall.setOnClickListener(this);

    return view;
  }

  @Override
  public void onResume() {
    super.onResume();
    // The toggle is set from the stored flag first; checkButtons reads that same stored flag, not
    // the button, to decide which controls are enabled.
    automationToggleButton.setChecked(Preferences.getPreferencesAutoIsEnabled());
		checkButtons();
  }

  @Override
  public void onPause() {
    super.onPause();
    Preferences.setPreferencesAutoIsEnabled(automationToggleButton.isChecked());
    // The mobile-data state at the moment the screen is left is stored with the automation
    // setting.
    Preferences.setPreferencesAutoNetworkStatus(NetworkUtils.isMobileDataOn());
    if (automationToggleButton.isChecked()) {
      Intent intentToFire = new Intent(getActivity(), AutomationBroadcastReceiver.class);
      intentToFire.setAction(actionSettingsPageClosed);
      getActivity().sendBroadcast(intentToFire);
    } else {
      Intent intentToFire = new Intent(getActivity(), ActionService.class);
      intentToFire.setAction(DataWidgetProvider.ACTION_WIDGET_UPDATE);
      getActivity().startService(intentToFire);
    }
  }

	public void onClick(View v) {
		switch (v.getId()) {
    case R.id.toggle_automation_button:
      // Turning automation on while persistent mode is set only shows a warning; persistent mode
      // is not changed here and automation is still enabled by the next line.
      if (automationToggleButton.isChecked()) {
        if (Preferences.getPersistentMode())
          alertDisablingPersistence(); 
      }
      Preferences.setPreferencesAutoIsEnabled(automationToggleButton.isChecked());
      // Re-runs enabling and filling of the dependent controls so they follow the toggle right
      // away instead of waiting for the next onResume.
      checkButtons();
      break;
		case R.id.maximal_economy__radio_button:
			// The policy codes 0, 1 and 2 must match the cases in checkButtons, which maps them
			// back to the same radio buttons.
			Preferences.setPreferencesAutoPolicy(0);
			break;
		case R.id.medium_economy__radio_button:
			Preferences.setPreferencesAutoPolicy(1);
			break;
		case R.id.minimal_economy__radio_button:
			Preferences.setPreferencesAutoPolicy(2);
			break;
		case R.id.cbOptionDisplayOn:
			Preferences.setPreferencesAutoDisplayOn(cbOptionDisplayOn.isChecked());
			break;
		case R.id.cbOptionDisplayUnlocked:
			Preferences.setPreferencesAutoDisplayUnlocked(cbOptionDisplayUnlocked.isChecked());
			break;
		case R.id.cbOptionIncomingCall:
			Preferences.setPreferencesAutoIncomingCall(cbOptionIncomingCall.isChecked());
			break;
		default:
			break;
		}
	}

	/**
	 * All six dependent controls follow the stored enabled flag. Their stored values are loaded
	 * only when enabled, so disabled controls keep whatever they last showed. A stored policy
	 * outside 0 to 2 leaves the radio group's selection unchanged.
	 */
	private void checkButtons() {
    boolean enabled = Preferences.getPreferencesAutoIsEnabled();
		maximalEconomyRadioButton.setEnabled(enabled);
		mediumEconomyRadioButton.setEnabled(enabled);
		minEconomyRadioButton.setEnabled(enabled);
		
		cbOptionDisplayOn.setEnabled(enabled);
		cbOptionDisplayUnlocked.setEnabled(enabled);
		cbOptionIncomingCall.setEnabled(enabled);
    
    // getView() is non-null only after onCreateView has returned; both callers, onResume and
    // onClick, run after that.
    rg = (RadioGroup) getView().findViewById(R.id.economy_policy_radio_group);
    if (enabled) {
			switch (Preferences.getPreferencesAutoPolicy()) {
			case 0:
				rg.check(R.id.maximal_economy__radio_button);
				break;
			case 1:
				rg.check(R.id.medium_economy__radio_button);
				break;
			case 2:
				rg.check(R.id.minimal_economy__radio_button);
				break;
			default:
				break;
			}
			
			cbOptionDisplayOn.setChecked(Preferences.getPreferencesAutoDisplayOn());
			cbOptionDisplayUnlocked.setChecked(Preferences.getPreferencesAutoDisplayUnlocked());
			cbOptionIncomingCall.setChecked(Preferences.getPreferencesAutoIncomingCall());
		}
	}

  private void alertDisablingPersistence() {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setMessage(Resources.getString(R.string.AlertAutoActivityDisablingPersistence))
      .setPositiveButton(Resources.getString(R.string.HistoryAlertDetailsOk), 
        new DialogInterface.OnClickListener() {
          // The empty listener means the button only closes the dialog.
          public void onClick(DialogInterface dialog, int id) {}
        });
      builder.setCancelable(false);
      AlertDialog alert = builder.create();
      alert.show();
  }
}
