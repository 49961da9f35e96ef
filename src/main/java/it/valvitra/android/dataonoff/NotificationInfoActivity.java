/*
 * Shows one of two messages, chosen by the persistent-mode preference, and closes when its OK
 * button is pressed.
 */
package it.valvitra.android.dataonoff;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class NotificationInfoActivity extends Activity implements View.OnClickListener {
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_activity);

        boolean persistentModeEnabled = Tools.getPreferencesPersistentMode(getApplicationContext());
        TextView tv = (TextView) findViewById(R.id.tvNotificationMessageInfo);

        if (persistentModeEnabled)
        	tv.setText(getString(R.string.msgNotificationPersistent));
        else
        	tv.setText(getString(R.string.msgNotificationNotPersistent));
        
        Button b = (Button) findViewById(R.id.notificationButtonOk);
		b.setOnClickListener(this);
    }

	/**
	 * OK is the only view with this listener, so any click simply finishes.
	 */
	public void onClick(View v) {
    	finish();
    }
}
