package com.belvivo.mobile.androidapp.activities.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.common.CustomDialogFragment;

public class ProgressDialogFragment extends CustomDialogFragment {

	private static final String TITLE_ARGUMENT_KEY = "tit";

	private static final String MESSAGE_ARGUMENT_KEY = "mes";

	/**
	 * Both values are string resource ids, resolved to text when the dialog is built, so they must
	 * be valid ids in this app's resources.
	 */
	public static ProgressDialogFragment create(int titleResId, int messageResId) {
		ProgressDialogFragment retFragment = new ProgressDialogFragment();

		Bundle args = new Bundle();
		args.putInt(TITLE_ARGUMENT_KEY, titleResId);
		args.putInt(MESSAGE_ARGUMENT_KEY, messageResId);
		retFragment.setArguments(args);

		return retFragment;
	}

	@Override
	protected int getInflatedLayout() {
		return R.layout.fragment_dialog_progress;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		Dialog retDialog = super.onCreateDialog(savedInstanceState);
		
		String message = this.requireContext().getString(this.requireArguments()
				.getInt(ProgressDialogFragment.MESSAGE_ARGUMENT_KEY));
		
		// Set the message to the text View.
		TextView messageView = (TextView)this.findViewById(R.id.fragment_dialog_progress_label);
		// The label comes from the inflated layout; failing fast here gives a named error instead
		// of a later crash on setText.
		if (null == messageView) { throw new NullPointerException("messageView"); }
		messageView.setText(message);
		
		// Nastavim to, ze se nesmi zavrit pri kliku ani mimo jeho plochu ani z virtualni klavesnice backspacem.
		retDialog.setCancelable(false);
		retDialog.setCanceledOnTouchOutside(false);
		
		// Return the dialog.
		return retDialog;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		/*
		 * Nastavim, ze tento fragment nebude zniceny pri rotaci. Toto vola metoda onCreate(),
		 * proto by se to jinak mohlo zavolat kdekoliv pred volanim timto metody.
		 */
		this.setRetainInstance(true);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onCreatingDialogBody(AlertDialog.Builder builder) {
		super.onCreatingDialogBody(builder);
		
		int titleResId = this.requireArguments().getInt(ProgressDialogFragment.TITLE_ARGUMENT_KEY);
		builder.setTitle(this.requireContext().getString(titleResId));
	}
	
	@Override
	public void onDestroyView() {
		Dialog dialog = getDialog();
		
		if ((dialog != null) && getRetainInstance()) {
			// A retained dialog fragment's view is destroyed on rotation; clearing the dismiss
			// message stops that teardown from being reported as a dismiss of the fragment.
			dialog.setDismissMessage(null);
		}

		super.onDestroyView();
	}
}
