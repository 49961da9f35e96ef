/*
 * A yes/no confirmation dialog for clearing the history, with the title and message taken from
 * resources; the caller wires the two actions through the setters, each of which also adds its
 * localized button.
 */
package it.valvitra.android.dataonoff.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import it.valvitra.android.dataonoff.R;
import it.valvitra.android.dataonoff.Resources;

public class ClearHistoryDialog extends AlertDialog {
  public ClearHistoryDialog(Context context) {
    super(context);
    setTitle(R.string.clear_history_dialog__title);
    setMessage(Resources.getString(R.string.clear_history_dialog__message));
    // Back or an outside touch cannot dismiss it, so the dialog closes only through one of the
    // buttons.
    setCancelable(false);
  }

  public void setOnYesListener(DialogInterface.OnClickListener onYesListener) {
    setButton(BUTTON_POSITIVE, Resources.getString(R.string.yes), onYesListener);
  }

  public void setOnNoListener(DialogInterface.OnClickListener onNoListener) {
    setButton(BUTTON_NEGATIVE, Resources.getString(R.string.no), onNoListener);
  }
}
