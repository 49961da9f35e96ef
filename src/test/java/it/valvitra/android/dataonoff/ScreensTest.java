/*
 * Opens the app's small activities one at a time through Robolectric and presses their buttons. It
 * checks the text they show, that they finish, and what the rating dialog stores and starts.
 */
package it.valvitra.android.dataonoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import it.valvitra.android.dataonoff.activities.NotificationInfoActivity;
import it.valvitra.android.dataonoff.activities.RateDialogActivity;
import it.valvitra.android.dataonoff.activities.WarningActivity;
import it.valvitra.android.dataonoff.dialogs.RateDialog;
import it.valvitra.android.dataonoff.preferences.Preferences;

public class ScreensTest extends AppTestSupport {

    @Test
    public void notificationInfoExplainsTheModeAndOkCloses() {
        NotificationInfoActivity activity = Robolectric.buildActivity(NotificationInfoActivity.class).setup().get();
        // Without persistent mode, the activity shows the non-persistent message.
        assertEquals(app().getString(R.string.msgNotificationNotPersistent),
                ((TextView) activity.findViewById(R.id.tvNotificationMessageInfo)).getText().toString());

        Preferences.setPersistentMode(true);
        // A fresh activity is built after the mode changes, and it must show the persistent
        // message.
        activity = Robolectric.buildActivity(NotificationInfoActivity.class).setup().get();
        assertEquals(app().getString(R.string.msgNotificationPersistent),
                ((TextView) activity.findViewById(R.id.tvNotificationMessageInfo)).getText().toString());
        activity.findViewById(R.id.notificationButtonOk).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void warningOkCloses() {
        WarningActivity activity = Robolectric.buildActivity(WarningActivity.class).setup().get();
        activity.findViewById(R.id.warningButtonOk).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateDialogYesOpensTheStorePageAndEachAnswerIsStored() {
        Activity activity = answerRateDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(RateDialog.isAgreed());
        assertTrue(activity.isFinishing());
        // Yes starts a view intent for the store page, and its address ends with the app's package
        // name.
        Intent store = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=it.valvitra.android.dataonoff", store.getDataString());

        // Each answer opens a new dialog activity. Neutral is expected to store the viewed state
        // and negative the denied state.
        answerRateDialog(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(RateDialog.isViewed());
        answerRateDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(RateDialog.isDenied());
    }

    private static Activity answerRateDialog(int button) {
        Activity activity = Robolectric.buildActivity(RateDialogActivity.class).setup().get();
        // The dialog checked is the latest one Robolectric recorded, the one the new activity
        // opened.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate Data On/Off", shadowOf(dialog).getTitle().toString());
        dialog.getButton(button).performClick();
        // Idling lets work posted by the button handler run before the caller checks the stored
        // state.
        idle();
        return activity;
    }
}
