/*
 * Hosts a rating dialog with no layout of its own: onCreate builds the dialog and shows it at
 * once. The yes button opens the app's store page. All three buttons finish the activity, so the
 * activity lasts only as long as the dialog.
 */
package it.valvitra.android.dataonoff.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import it.valvitra.android.dataonoff.dialogs.RateDialog;
import it.valvitra.android.dataonoff.utils.PlayMarketUtils;

public class RateDialogActivity extends Activity {

    private RateDialog rateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rateDialog = new RateDialog(this);
        rateDialog.setOnYesClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The store page is opened first, then this activity finishes, so the user returns
                // to where they were before.
                PlayMarketUtils.openAppPage();
                finish();
            }
        });
        rateDialog.setOnNeutralClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
        rateDialog.setOnNoClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });

        showRateDialog();
    }

    private void showRateDialog() {
        // The isShowing check stops a second show call on a dialog that is already visible.
        if (!rateDialog.isShowing()) rateDialog.show();
    }
}
