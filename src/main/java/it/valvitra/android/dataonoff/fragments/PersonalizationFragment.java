/*
 * Lets the user pick one of three widget icon styles. onCreateView checks the radio button that
 * matches DashboardWidget's stored style, and onClick stores each newly tapped style at once.
 * onPause broadcasts a widget update so the widgets redraw with the last style chosen.
 */
package it.valvitra.android.dataonoff.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import it.valvitra.android.dataonoff.App;
import it.valvitra.android.dataonoff.R;
import it.valvitra.android.dataonoff.broadcast.receiver.DataWidgetProvider;
import it.valvitra.android.dataonoff.widget.DashboardWidget;

public class PersonalizationFragment extends Fragment implements View.OnClickListener {

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_personalization, container, false);
		
		// Listeners go on the buttons rather than the group, so every tap writes its style, even
		// one that re-selects the checked button.
		view.findViewById(R.id.bright_style__radio_button).setOnClickListener(this);
        view.findViewById(R.id.flat_style__radio_button).setOnClickListener(this);
        view.findViewById(R.id.cyan_style__radio_button).setOnClickListener(this);
                
        RadioGroup widgetIconStyleRadioGroup = (RadioGroup) view.findViewById(R.id.widget_icon_style__radio_group);
		
        // Any other value leaves no radio button checked.
        int iconStyle = DashboardWidget.getIconStyle();
        
        switch (iconStyle) {
		case DashboardWidget.ICON_BRIGHT_STYLE:
			widgetIconStyleRadioGroup.check(R.id.bright_style__radio_button);
			break;

		case DashboardWidget.ICON_FLAT_STYLE:
			widgetIconStyleRadioGroup.check(R.id.flat_style__radio_button);
			break;

		case DashboardWidget.ICON_CYAN_STYLE:
			widgetIconStyleRadioGroup.check(R.id.cyan_style__radio_button);
			break;

		default:
			break;
		}
        
        return view;
    }
    
    @Override
	public void onClick(View view) {
		// Each tap is stored at once through DashboardWidget, but nothing reaches the widgets
		// until onPause.
		switch (view.getId()) {
		case R.id.bright_style__radio_button:
			DashboardWidget.setIconBrightStyle();		
			break;
		case R.id.flat_style__radio_button:
			DashboardWidget.setIconFlatStyle();
			break;
		case R.id.cyan_style__radio_button:
			DashboardWidget.setIconCyanStyle();		
			break;
		default:
			break;
		}
	}
    
    @Override
	public void onPause() {
		super.onPause();
		
		// An explicit intent to DataWidgetProvider with ACTION_WIDGET_UPDATE, sent once when
		// leaving the screen, so several style taps cause a single widget refresh. It uses the
		// application context rather than the hosting activity.
		Intent widgetIntent = new Intent(App.getContext(), DataWidgetProvider.class);
		widgetIntent.setAction(DataWidgetProvider.ACTION_WIDGET_UPDATE);
		App.getContext().sendBroadcast(widgetIntent);
	}
}
