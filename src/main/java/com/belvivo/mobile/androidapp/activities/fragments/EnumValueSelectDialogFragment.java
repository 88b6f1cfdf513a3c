/*
 * Lists the visible values of one enum type from a content provider and reports the tapped value,
 * or a cleared value, for a numbered field. The create method stores the field id, title and enum
 * type name. onCreateDialog builds the content URI and adapter, then starts a loader whose
 * callbacks query that URI and feed cursors into the adapter. A tapped row becomes a Guid and a
 * localized name, sent through callListener to the listener's edit binder before the dialog is
 * dismissed.
 */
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
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.data.adapters.EnumValueSelectAdapter;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.data.projections.EnumValueSelectProjection;
import com.belvivo.mobile.androidapp.logging.Log;
import com.belvivo.mobile.androidapp.presentation.fields.edit.binding.EditDialogFragmentsListener;

public final class EnumValueSelectDialogFragment extends DataEditDialogFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String ENUM_TYPE_ARGUMENT_KEY = "et";
    private static final String FIELD_ID_ARGUMENT_KEY = "fid";
    private static final String TITLE_ARGUMENT_KEY = "tit";

    private EnumValueSelectAdapter enumValueSelectAdapter;
    /**
     * Set in onCreateDialog before initLoader, because onCreateLoader reads it to build the query.
     */
    private Uri contentUri;

    public interface EnumValueSelectionListener {

        void onEnumValueSelected(int fieldId, Guid enumValueId, String enumValueName);

        void onNullEnumValueSelected(int fieldId);

    }

    public static EnumValueSelectDialogFragment create(int fieldId, String title, String enumTypeName) {
        EnumValueSelectDialogFragment dialog = new EnumValueSelectDialogFragment();

        Bundle arguments = new Bundle();

        arguments.putInt(FIELD_ID_ARGUMENT_KEY, fieldId);
        arguments.putString(TITLE_ARGUMENT_KEY, title);
        arguments.putString(ENUM_TYPE_ARGUMENT_KEY, enumTypeName);

        dialog.setArguments(arguments);

        return dialog;
    }

    @Override
    protected int getInflatedLayout() {
        return R.layout.fragment_dialog_enum_value_select;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        contentUri = StructureContract.EnumValueEntry.buildByEnumTypeNameUri(getArguments().getString(ENUM_TYPE_ARGUMENT_KEY));
        enumValueSelectAdapter = new EnumValueSelectAdapter(getContext(), false);

        ListView listView = (ListView)findViewById(R.id.enum_value_select_listeview);
        listView.setAdapter(enumValueSelectAdapter);
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Expects the adapter item to be a Cursor on the clicked row; columns 6 and 7
                // supply the two longs for the Guid constructor, and the name comes from the
                // column EnumValueSelectProjection picks for the context's language.
                Cursor cursor = (Cursor) parent.getItemAtPosition(position);
                if(cursor != null) {
                    final Guid itemGuid = new Guid(cursor.getLong(6), cursor.getLong(7));
                    final String name = cursor.getString(EnumValueSelectProjection.getLangColumnIndex(
                            requireContext()));

                    // Read into a final local so the anonymous ListenerAction can capture it.
                    final int fieldId = getArguments().getInt(FIELD_ID_ARGUMENT_KEY);

                    callListener(new ListenerAction() {
                        @Override
                        public void act(EditDialogFragmentsListener binder) {
                            binder.getEditBinder().onEnumValueSelected(fieldId, itemGuid, name);
                        }
                    });

                    dismiss();

                }else {
                    Log.Companion.e("Listview says that an item was clicked, but the adapter view didn't return any item at the position.");
                }
            }
        });

        // Starts loader 50 with this fragment as its callbacks; if a loader with that id already
        // exists, LoaderManager reuses it instead of creating a new one.
        getLoaderManager().initLoader(50, null, this);

        return dialog;
    }

    @Override
    protected void onCreatingDialogBody(AlertDialog.Builder builder) {
        super.onCreatingDialogBody(builder);

        builder.setTitle(getArguments().getString(TITLE_ARGUMENT_KEY));

        // Cancel only closes the dialog; it reports nothing to the listener.
        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getDialog().dismiss();
            }
        });

        // Clear reports a null value for the field and does not call dismiss itself.
        builder.setNeutralButton(R.string.dialog_clear, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final int fieldId = getArguments().getInt(FIELD_ID_ARGUMENT_KEY);

                callListener(new ListenerAction() {
                    @Override
                    public void act(EditDialogFragmentsListener binder) {
                        binder.getEditBinder().onNullEnumValueSelected(fieldId);
                    }
                });
            }
        });

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Limits rows to IsVisible = 1, with no selection arguments and no sort order, so the rows
        // come in whatever order the provider returns.
        return new CursorLoader(getActivity(),
                contentUri,
                EnumValueSelectProjection.PROJECTION,
                "IsVisible = 1",
                null,
                null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Swaps in each newly delivered cursor so the list refreshes whenever the loader produces
        // data.
        enumValueSelectAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Removes the adapter's cursor when the loader resets, so the old cursor is no longer
        // read.
        enumValueSelectAdapter.swapCursor(null);
    }

}
