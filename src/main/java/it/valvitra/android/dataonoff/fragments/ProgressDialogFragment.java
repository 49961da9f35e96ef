/*
 * Shows a titled progress dialog with custom content that the user cannot dismiss, so it stays
 * until code dismisses the fragment.
 */
package it.valvitra.android.dataonoff.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import it.valvitra.android.dataonoff.R;

public class ProgressDialogFragment extends DialogFragment {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The fragment-level flag, which DialogFragment applies to its dialog; the dialog's own
		// setCancelable below repeats it.
		setCancelable(false);
	}

	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Inflated without a parent, so addContentView has to supply the wrap-content layout
		// params.
		LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.dialog_progress, null);
				
    	ProgressDialog dialog = new ProgressDialog(getActivity(), getTheme());
    	
    	dialog.setTitle(getString(R.string.progress_dialog_title));
		
    	dialog.addContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    	
    	dialog.setCancelable(false);
    	
    	return dialog;
    }
}
