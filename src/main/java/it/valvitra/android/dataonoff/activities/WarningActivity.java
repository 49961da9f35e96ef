package it.valvitra.android.dataonoff.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import it.valvitra.android.dataonoff.R;
import it.valvitra.android.dataonoff.utils.LLog;

/**
 * Opened by a widget click on Android 5.0 and later, where apps can no longer switch mobile data.
 * OK closes it.
 */
public class WarningActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LLog.error(this, "onCreate");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warning);

        findViewById(R.id.warningButtonOk).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        LLog.error(this, "onClick");
        finish();
    }
}
