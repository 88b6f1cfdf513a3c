package com.belvivo.mobile.androidapp.activities.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.helpers.BundleHelper;
import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.data.UnsupportedFolderException;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.data.adapters.EnumValueSelectAdapter;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.data.projections.ApplicableFlowProjection;
import com.belvivo.mobile.androidapp.logging.Log;
import com.belvivo.mobile.androidapp.presentation.fields.edit.binding.EditDialogFragmentsListener;
import com.belvivo.mobile.androidapp.presentation.fields.view.EnumValueField;

/**
 * State change select dialog fragment.
 */

public final class StateSelectDialogFragment extends DataEditDialogFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /** Arguments */
    private static final String FIELD_ID_ARGUMENT_KEY = "fid";
    /**
     * The folder is stored as its byte id and rebuilt with FolderId.fromId when the dialog is
     * created.
     */
    private static final String FOLDER_ID_ARGUMENT_KEY = "foi";
    private static final String TITLE_ARGUMENT_KEY = "tit";
    private static final String TYPE_ARGUMENT_KEY = "ity";
    /**
     * Absent when the editor has no original state; both onCreateDialog and onCreatingDialogBody
     * treat absence as the initial state.
     */
    private static final String ORIGINAL_STATE_EN_ARGUMENT_KEY = "ose";

    private EnumValueSelectAdapter enumValueSelectAdapter;
    private Uri contentUri;

    /**
     * Creates an instance of the dialog.
     * @param fieldId The id of the field that showed the dialog.
     * @param title The title of the field that showed the dialog. This will be part of the dialogs title.
     * @param folderId The folder id of the item the editor was opened for.
     * @param typeGuid The guid of the item type that the editor relates to.
     * @param originalStateGuid The guid of the original state of the editor. Can be <code>null</code> if not defined.
     * @return Returns an instance of the dialog fragment.
     */
    public static StateSelectDialogFragment create(
            final int fieldId,
            final String title,
            final FolderId folderId,
            final Guid typeGuid,
            final Guid originalStateGuid) {
        /* Create the dialog instance and create arguments bundle */
        StateSelectDialogFragment result = new StateSelectDialogFragment();
        Bundle args = new Bundle();
        args.putInt(FIELD_ID_ARGUMENT_KEY, fieldId);
        args.putString(TITLE_ARGUMENT_KEY, title);
        args.putString(TYPE_ARGUMENT_KEY, typeGuid.toString());
        args.putByte(FOLDER_ID_ARGUMENT_KEY, folderId.getId());
        // Leaving the key out, rather than storing null, is what marks "no original state" for the
        // readers below.
        if (originalStateGuid != null) {
            args.putString(ORIGINAL_STATE_EN_ARGUMENT_KEY, originalStateGuid.toString());
        }
        result.setArguments(args);

        /* Return the instance */
        return result;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        final Bundle arguments = getArguments();
        if (arguments == null) throw new NullPointerException("Arguments cannot be null.");

        Guid originalStateEn = BundleHelper.getGuid(arguments, ORIGINAL_STATE_EN_ARGUMENT_KEY);

        FolderId folderId;
        try {
            // An unknown folder byte makes the dialog impossible to build, so it is rethrown as
            // unchecked rather than handled.
            folderId = FolderId.fromId(arguments.getByte(FOLDER_ID_ARGUMENT_KEY));
        } catch (UnsupportedFolderException e) {
            throw new UnsupportedOperationException(e);
        }

        // The list shows only flows applicable to this folder, item type and current state; a null
        // original state is passed as is.
        contentUri = StructureContract.FlowEntry.buildItemApplicableFlowsByStateAndTypeUri(folderId, BundleHelper.getGuidValue(arguments, TYPE_ARGUMENT_KEY), originalStateEn);

        /* Setup the enum adapter and listview */
        enumValueSelectAdapter = new EnumValueSelectAdapter(getContext(), true);

        ListView stateListView = (ListView) findViewById(R.id.enum_value_select_listeview);
        if (stateListView == null) {
            throw new NullPointerException("Unable to find the list view.");
        }
        stateListView.setAdapter(enumValueSelectAdapter);
        stateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Cursor item = (Cursor) parent.getItemAtPosition(position);
                if (item != null) {
                    // Columns 0 and 1 of the projection hold the two long halves of the state
                    // guid.
                    final Guid evItemGuid = new Guid(item.getLong(0), item.getLong(1));
                    // The name column depends on the current context language, so the reported
                    // name matches what the list displays.
                    final String itemName = item.getString(ApplicableFlowProjection.getLangColumnIndex(getContext()));
                    final int fieldId = arguments.getInt(FIELD_ID_ARGUMENT_KEY);
                    /* Call the listener */
                    callListener(new ListenerAction() {
                        @Override
                        public void act(EditDialogFragmentsListener listener) {
                            listener.getEditBinder().onStateSelected(fieldId, evItemGuid, itemName);
                        }
                    });

                    /* Dismiss the dialog */
                    dismiss();
                } else {
                    Log.Companion.e("Listview says that an item was clicked, but the adapter view didn't return any item at the position.");
                }
            }
        });

        // Finally initialize the loader
        getLoaderManager().initLoader(51, null, this);
        return dialog;
    }

    @Override
    protected void onCreatingDialogBody(AlertDialog.Builder dialogBuilder) {
        super.onCreatingDialogBody(dialogBuilder);

        final Bundle arguments = getArguments();
        if (arguments == null) throw new NullPointerException("Arguments cannot be null.");

        String title = arguments.getString(TITLE_ARGUMENT_KEY);
        String originalStateEnStr = getArguments().getString(ORIGINAL_STATE_EN_ARGUMENT_KEY);
        String originalStateName;
        Guid originalStateEn = null;
        // With no original state the title names the initial state and no "keep current" button is
        // offered.
        if (StringHelper.isNullOrEmpty(originalStateEnStr)) {
            originalStateName = getString(R.string.initial_state);
        } else {
            originalStateEn = new Guid(originalStateEnStr);
            originalStateName = EnumValueField.getLocalizedValueName(getContext(), originalStateEn);
        }

        String dialogTitle = getContext().getString(R.string.state_edit_title_format, title, originalStateName);

        dialogBuilder.setTitle(dialogTitle);

        dialogBuilder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getDialog().dismiss();
            }
        });

        // Keeping the current state only makes sense when one exists, so the neutral button
        // appears only with an original state.
        if (originalStateEn != null) {
            dialogBuilder.setNeutralButton(R.string.keep_current, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    final int fieldId = arguments.getInt(FIELD_ID_ARGUMENT_KEY);

                    /* Call the listener */
                    callListener(new ListenerAction() {
                        @Override
                        public void act(EditDialogFragmentsListener listener) {
                            // Reports a reset, not a selection, so the binder restores the
                            // original state instead of setting a new one.
                            listener.getEditBinder().onStateReset(fieldId);
                        }
                    });

                    /* Dismiss the dialog */
                    getDialog().dismiss();
                }
            });
        }
    }

    @Override protected int getInflatedLayout() {
        return R.layout.fragment_dialog_enum_value_select;
    }

    /**
     * Listener to the list dialog.
     */
    public interface StateSelectionListener {

        /**
         * Called, when a new state has been selected.
         * @param fieldId The id of the field, that requested the state change.
         * @param selectedStateEn The enumerator return by the dialog.
         * @param selectedStateName The name of the state that was selected.
         */
        void onStateSelected(final int fieldId, final Guid selectedStateEn, final String selectedStateName);

        /**
         * Called, when the selection has been canceled and the original state should be restored.
         * @param fieldId The id of the field, that requested the state canged.
         */
        void onStateReset(int fieldId);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(getActivity(), contentUri, ApplicableFlowProjection.PROJECTION, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The adapter is filled asynchronously; the list stays empty until the cursor arrives.
        enumValueSelectAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the cursor reference so the adapter no longer reads from a cursor the loader is
        // releasing.
        enumValueSelectAdapter.swapCursor(null);
    }
}
