/*
 * Lets the user pick one of three widget icon styles with radio buttons. On creation it reads the
 * stored icon value through Tools and checks the matching button. Each click writes the chosen
 * value back through Tools and then asks the widget to update, in that order.
 */
package it.valvitra.android.dataonoff;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class SettingsStyleActivity extends Activity implements View.OnClickListener {
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_style_activity);
        
        
        RadioButton rbBright = (RadioButton) findViewById(R.id.radioBright);
        // The activity handles clicks for all three buttons itself, and onClick tells them apart
        // by view id.
        rbBright.setOnClickListener(this);
        RadioButton rbFlat = (RadioButton) findViewById(R.id.radioFlat);
        rbFlat.setOnClickListener(this);
        RadioButton rbCyan = (RadioButton) findViewById(R.id.radioCyan);
        rbCyan.setOnClickListener(this);
        RadioGroup rg = (RadioGroup) findViewById(R.id.radioGroup);
        // Any other stored value leaves no button checked.
        int pref = Tools.getPreferencesIcon(getApplicationContext());
        // The stored value is matched against the provider's icon constants; when nothing was ever
        // saved getPreferencesIcon returns 0.
        switch (pref){
        case DataWidgetProvider.iconBright:
        	rg.check(R.id.radioBright);
        	break;
        case DataWidgetProvider.iconFlat:
        	rg.check(R.id.radioFlat);
        	break;
        case DataWidgetProvider.iconCyan:
        	rg.check(R.id.radioCyan);
        	break;
        default:
        }
	}
	
	@Override
	public void onClick(View button) {
    	Context applicationContext = getApplicationContext();
    	switch (button.getId()) {
    	case R.id.radioBright:
    		Tools.setPreferencesIcon(applicationContext, DataWidgetProvider.iconBright);
    		break;
    	case R.id.radioFlat:
    		Tools.setPreferencesIcon(applicationContext, DataWidgetProvider.iconFlat);
    		break;
    	case R.id.radioCyan:
    		Tools.setPreferencesIcon(applicationContext, DataWidgetProvider.iconCyan);
    		break;
    	default:
    		break;
    	}
    	// Runs after the write, and commit is synchronous, so the new value is stored before the
    	// update broadcast goes out; it also runs when the id matched no case.
    	Tools.updateIcon(applicationContext);
	}
}
