/*
 * A dialog that shows one history row's time, event and battery level in a single formatted
 * message. setDetails replaces the message, so one instance can be reused for every row, and the
 * OK action sits in the neutral button slot.
 */
package it.valvitra.android.dataonoff.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import it.valvitra.android.dataonoff.R;
import it.valvitra.android.dataonoff.Resources;

public class ShowHistoryDetailsDialog extends AlertDialog {
  public ShowHistoryDetailsDialog(Context context) {
    super(context);
    setTitle(R.string.show_history_details_dialog__title);
    // Only the OK button can close it, not back or an outside touch.
    setCancelable(false);
  }

  public void setOnOkListener(DialogInterface.OnClickListener onOkListener) {
    setButton(DialogInterface.BUTTON_NEUTRAL, Resources.getString(R.string.ok), onOkListener);
  }

  public void setDetails(String time, String event, String batteryLevel) {
    setMessage(Resources.getString(R.string.show_history_details_dialog__message, time, event, batteryLevel));
  }
}
