/*
 * Shows the app-rating prompt and keeps the user's answer as an int in Preferences, which the
 * static queries read without needing an instance. Each of the three buttons first stores its
 * state, then forwards to an optional caller listener. Any dismissal finishes the hosting
 * Activity. The stored state defaults to 0 (initialized) when nothing has been saved yet.
 */
package it.valvitra.android.dataonoff.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import it.valvitra.android.dataonoff.R;
import it.valvitra.android.dataonoff.Resources;
import it.valvitra.android.dataonoff.preferences.Preferences;

public class RateDialog extends AlertDialog {
  private static final String PREFERENCES_NAMESPACE = "rate_dialog";

  private static final String PREFERENCE_STATE = PREFERENCES_NAMESPACE + ".state";

  /**
   * These numbers are what is persisted, and viewed (3) and denied (2) are not in declaration
   * order; changing a value would make saved answers read as a different state.
   */
  private static final byte STATE_INITIALIZED = 0;
  private static final byte STATE_AGREED = 1;
  private static final byte STATE_VIEWED = 3;
  private static final byte STATE_DENIED = 2;

  private DialogInterface.OnClickListener onYesClickListener;
  private DialogInterface.OnClickListener onNoClickListener;
  private DialogInterface.OnClickListener onNeutralClickListener;

  public RateDialog(final Context context) {
    super(context);
    setTitle(Resources.getString(R.string.rate_dialog__title, Resources.getString(R.string.app_name)));
    setMessage(Resources.getString(R.string.rate_dialog__message, Resources.getString(R.string.app_name)));

    setButton(DialogInterface.BUTTON_POSITIVE, Resources.getString(R.string.rate_dialog__yes_button),
      new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          // The state is written before the caller's listener runs, so that listener already sees
          // the new state through isAgreed().
          setStateToAgreed();
          if (onYesClickListener != null) {
            onYesClickListener.onClick(dialog, which);
          }
        }
      });

    setButton(DialogInterface.BUTTON_NEUTRAL, Resources.getString(R.string.rate_dialog__later_button),
      new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          setStateToViewed();
          if (onNeutralClickListener != null) {
            onNeutralClickListener.onClick(dialog, which);
          }
        }
      });

    setButton(DialogInterface.BUTTON_NEGATIVE, Resources.getString(R.string.rate_dialog__no_button),
      new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          setStateToDenied();
          if (onNoClickListener != null) {
            onNoClickListener.onClick(dialog, which);
          }
        }
      });

    // The context is cast to Activity here, so the dialog must be built with an Activity; closing
    // it by any button or by back ends that screen.
    this.setOnDismissListener(new OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        ((Activity) context).finish();
      }
    });
  }

  public void setOnYesClickListener(DialogInterface.OnClickListener onYesClickListener) {
    this.onYesClickListener = onYesClickListener;
  }

  public void setOnNoClickListener(DialogInterface.OnClickListener onNoClickListener) {
    this.onNoClickListener = onNoClickListener;
  }

  public void setOnNeutralClickListener(DialogInterface.OnClickListener onNeutralClickListener) {
    this.onNeutralClickListener = onNeutralClickListener;
  }

  public static int getState() {
    // Returns STATE_INITIALIZED (0) when the key has never been stored.
    return Preferences.getInt(PREFERENCE_STATE, STATE_INITIALIZED);
  }

  public static boolean isInitialized() {
    return getState() == STATE_INITIALIZED;
  }

  public static boolean isAgreed() {
    return getState() == STATE_AGREED;
  }
  
  public static boolean isViewed() {
      return getState() == STATE_VIEWED;
  }

  public static boolean isDenied() {
    return getState() == STATE_DENIED;
  }
  
  public static void setState(int state) {
    // Any value other than the four known states is ignored and the stored state stays as it was;
    // for example setState(4) writes nothing.
    if (state == STATE_INITIALIZED || state == STATE_AGREED || state == STATE_VIEWED || state == STATE_DENIED) {
      Preferences.setInt(PREFERENCE_STATE, state);
    }
  }

  private static void setStateToAgreed() {
    setState(STATE_AGREED);
  }
  
  private static void setStateToViewed() {
      setState(STATE_VIEWED);
    }

  private static void setStateToDenied() {
    setState(STATE_DENIED);
  }
}
