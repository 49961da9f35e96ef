/*
 * Shows a screen that explains the app's notification and closes when OK is pressed. It picks the
 * persistent or non-persistent wording from the stored persistent-mode setting.
 */
package it.valvitra.android.dataonoff.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import it.valvitra.android.dataonoff.R;
import it.valvitra.android.dataonoff.Resources;
import it.valvitra.android.dataonoff.preferences.Preferences;
import it.valvitra.android.dataonoff.utils.LLog;

public class NotificationInfoActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LLog.error(this,"onCreate");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        // Read only once in onCreate, so a change to the setting shows only when the activity is
        // created again.
        boolean persistentModeEnabled = Preferences.getPersistentMode();

        TextView tv = (TextView) findViewById(R.id.tvNotificationMessageInfo);

        // set the type of notification info
        if (persistentModeEnabled) {
            tv.setText(Resources.getString(R.string.msgNotificationPersistent));
        } else {
            tv.setText(Resources.getString(R.string.msgNotificationNotPersistent));
        }

        Button btnOk = (Button) findViewById(R.id.notificationButtonOk);
        // The activity is its own listener. Because onClick ignores which view was clicked, only
        // this button should use it.
        btnOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        LLog.error(this,"onClick");
        finish();
    }
}
