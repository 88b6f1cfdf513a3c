package com.belvivo.mobile.androidapp.activities.common;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * DialogFragment with included custom layout view inflated by the activity's layout inflater
 */
public abstract class CustomDialogFragment extends DialogFragment {
    private View inflatedView = null;

    protected abstract @LayoutRes
    int getInflatedLayout();

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        inflatedView = requireActivity().getLayoutInflater().inflate(getInflatedLayout(), null);
        builder.setView(inflatedView);
        // Subclasses add buttons or titles here. The custom view is already set when this is
        // called.
        onCreatingDialogBody(builder);
        return builder.create();
    }

    protected void onCreatingDialogBody(final AlertDialog.Builder dialogBuilder) {
    }

    @SuppressWarnings("unchecked")
    public <TView extends View> TView findViewById(final @IdRes int viewId) {
        // Returns null before onCreateDialog has run. The generic cast is unchecked, so a wrong
        // target type fails at the call site.
        if (inflatedView == null) {
            return null;
        }

        return (TView) inflatedView.findViewById(viewId);
    }
}
