/*
 * Shows a full-screen searchable list dialog for picking an item for one field from one or more
 * folders, then reports back through the base class's listener: the chosen item, a cleared value,
 * or free text. The folder id array given to Create drives the isSingleFolder, isLapFolders and
 * isTaskParent tests, which choose the content URI, adapter, projection and cursor reader, so
 * those four helpers must agree on the column layout. Each change to the search text rebuilds the
 * URI and restarts one cursor loader, and the loader's result is swapped into the list adapter.
 * Settings travel in the fragment's arguments bundle, while the dismiss callback is held in a
 * field.
 */
package com.belvivo.mobile.androidapp.activities.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.datatypes.ItemGuid;
import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.data.UnsupportedFolderException;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.data.adapters.CompaniesAdapter;
import com.belvivo.mobile.androidapp.data.adapters.ContactsAdapter;
import com.belvivo.mobile.androidapp.data.adapters.ItemSelectAdapter;
import com.belvivo.mobile.androidapp.data.adapters.ItemsListAdapter;
import com.belvivo.mobile.androidapp.data.adapters.LeadsAdapter;
import com.belvivo.mobile.androidapp.data.adapters.LeadsProjectsItemSelectAdapter;
import com.belvivo.mobile.androidapp.data.adapters.ProjectsAdapter;
import com.belvivo.mobile.androidapp.data.adapters.TaskParentSelectAdapter;
import com.belvivo.mobile.androidapp.data.db.ContentUris;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.data.projections.CompaniesListProjection;
import com.belvivo.mobile.androidapp.data.projections.ContactsListProjection;
import com.belvivo.mobile.androidapp.data.projections.LeadsListProjection;
import com.belvivo.mobile.androidapp.data.projections.ProjectsListProjection;
import com.belvivo.mobile.androidapp.data.projections.SelectLeadsAndProjectsListProjection;
import com.belvivo.mobile.androidapp.data.projections.SelectListProjection;
import com.belvivo.mobile.androidapp.data.projections.SelectTaskParentListProjection;
import com.belvivo.mobile.androidapp.data.providers.PermissionsProvider;
import com.belvivo.mobile.androidapp.logging.Log;

import java.lang.ref.WeakReference;
import java.util.Arrays;

public final class ItemSelectDialogFragment extends DataEditDialogFragment
                                            implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Builds the fragment and packs every setting into its arguments bundle, which onCreateDialog
     * and onCreatingDialogBody read back. folderIds is the byte form that
     * FolderId.convertFromBytes decodes. A null filter is left out, so getParcelable later returns
     * null. A non-empty textualValue prefills the search box. onDismiss is stored on the instance,
     * not in the bundle, and is run from onDismiss.
     */
    public static ItemSelectDialogFragment Create(
            final int fieldId,
            final byte[] folderIds,
            final Filter filter,
            final String title,
            final boolean allowsDelete,
            final boolean allowsText,
            final String textualValue,
            final Runnable onDismiss) {
        final ItemSelectDialogFragment fragment = new ItemSelectDialogFragment();

        final Bundle arguments = new Bundle();
        arguments.putInt(FIELD_ID_ARGUMENT_KEY, fieldId);
        arguments.putByteArray(FOLDER_IDS_ARGUMENT_KEY, folderIds);
        if (filter != null) {
            arguments.putParcelable(FILTER_ARGUMENT_KEY, filter);
        }
        arguments.putString(TITLE_ARGUMENT_KEY, title);
        arguments.putBoolean(ALLOWS_DELETE_ARGUMENT_KEY, allowsDelete);
        arguments.putBoolean(ALLOWS_TEXT_ARGUMENT_KEY, allowsText);
        arguments.putString(TEXTUAL_VALUE_ARGUMENT_KEY, textualValue);
        fragment.setArguments(arguments);
        fragment.onDismissListener = onDismiss;

        return fragment;
    }

    /**
     * Extra constraints used only when the folders are the task-parent set: the top-level item and
     * the items that must not be offered, both passed into the task-parent select URI. Either part
     * may be null.
     */
    public static class Filter implements Parcelable {
        private final ItemGuid taskParentTopLevelItem;
        private final ItemGuid[] forbiddenItems;

        public Filter(final ItemGuid taskParentTopLevelItem, final ItemGuid[] forbiddenItems) {
            this.taskParentTopLevelItem = taskParentTopLevelItem;
            this.forbiddenItems = forbiddenItems;
        }

        /**
         * Reads in the same order writeToParcel writes: the top-level item first, then the
         * forbidden array.
         */
        protected Filter(final Parcel in) {
            taskParentTopLevelItem = in.readParcelable(ItemGuid.class.getClassLoader());
            // The parcel yields a Parcelable[], so the items are copied into a typed array
            final Parcelable[] forbidden = in.readParcelableArray(ItemGuid.class.getClassLoader());
            forbiddenItems = forbidden == null ? null : Arrays.copyOf(forbidden, forbidden.length, ItemGuid[].class);
        }

        public ItemGuid getTaskParentTopLevelItem() {
            return taskParentTopLevelItem;
        }

        public ItemGuid[] getForbiddenItems() {
            return forbiddenItems;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            // This order must match the Parcel constructor; swapping the two writes would make
            // reads land on the wrong field.
            dest.writeParcelable(taskParentTopLevelItem, flags);
            dest.writeParcelableArray(forbiddenItems, flags);
        }

        public static final Creator<Filter> CREATOR = new Creator<Filter>() {
            @Override
            public Filter createFromParcel(final Parcel in) {
                return new Filter(in);
            }

            @Override
            public Filter[] newArray(final int size) {
                return new Filter[size];
            }
        };
    }

    /**
     * The only loader id here; initLoader and restartLoader in initDataLoad both use it, so each
     * new search replaces the previous query instead of adding a second loader.
     */
    private static final int ITEM_SELECT_LOADER_ID = 90;

    private static final String TITLE_ARGUMENT_KEY = "tit";
    private static final String FIELD_ID_ARGUMENT_KEY = "fid";
    private static final String FOLDER_IDS_ARGUMENT_KEY = "fids";
    private static final String FILTER_ARGUMENT_KEY = "ftr";
    private static final String ALLOWS_DELETE_ARGUMENT_KEY = "ade";
    private static final String ALLOWS_TEXT_ARGUMENT_KEY = "atx";
    private static final String TEXTUAL_VALUE_ARGUMENT_KEY = "txv";

    /**
     * Run after super.onDismiss each time the dialog is dismissed; null means there is nothing to
     * run.
     */
    private Runnable onDismissListener = null;

    /**
     * Chosen by getAdapter from the folder set. It receives each loaded cursor in onLoadFinished
     * and is emptied in onStop and onLoaderReset.
     */
    private CursorAdapter itemSelectAdapter;
    private FolderId[] folderIds;
    private Filter filter;
    /**
     * Kept so initDataLoad can read the current search text; it must be assigned before the first
     * initDataLoad call.
     */
    private EditText searchEditText;

    /**
     * Query inputs that initDataLoad computes just before it starts or restarts the loader;
     * onCreateLoader reads them when building the loader.
     */
    private Uri contentUri;
    private String[] projection;
    private String sortOrder;

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {

        // Called first, so every view lookup below runs after the base dialog exists.
        final Dialog result = super.onCreateDialog(savedInstanceState);

        final Bundle arguments = getArguments();
        if (arguments == null) {
            throw new NullPointerException("Arguments are null.");
        }

        // If decoding yields null there are no usable folders, and the dialog refuses to build.
        final byte[] folderIdsBytes = arguments.getByteArray(FOLDER_IDS_ARGUMENT_KEY);
        folderIds = FolderId.convertFromBytes(folderIdsBytes);
        if (folderIds == null) {
            throw new IllegalArgumentException("No folder ids specified in arguments bundle.");
        }
        this.filter = arguments.getParcelable(FILTER_ARGUMENT_KEY);

        itemSelectAdapter = getAdapter(folderIds, requireContext());

        final ListView listView = findViewById(R.id.item_select_listeview);
        if (listView == null) {
            throw new NullPointerException("Unable to find the list view on the fragment.");
        }

        listView.setAdapter(itemSelectAdapter);
        listView.setEmptyView(findViewById(android.R.id.empty));
        // Picked with the same folder tests as the adapter, so it knows which cursor columns hold
        // the item id and the folder.
        final DataReader dataReader = getDataReader(folderIds);

        // A row click turns the cursor at that position into a Guid and FolderId, reports them
        // with the field id, then dismisses. For a single folder such as CONTACTS the folder is
        // fixed; for mixed lists it is read from the row's column 0.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            final Cursor cursor = (Cursor) parent.getItemAtPosition(position);
            if (cursor != null) {
                final Guid guid = dataReader.getItemGuid(cursor);
                final FolderId folderId = dataReader.getFolderId(cursor);

                final int fieldId = arguments.getInt(FIELD_ID_ARGUMENT_KEY);

                callListener(listener -> listener.getEditBinder().onItemSelected(fieldId, guid, folderId));
                ItemSelectDialogFragment.this.dismiss();
            } else {
                Log.Companion
                        .e("ListView says that an item was clicked, but the adapter view didn't return any item at the position.");
            }
        });

        final boolean allowsText = arguments.getBoolean(ALLOWS_TEXT_ARGUMENT_KEY);
        final int fieldId = arguments.getInt(FIELD_ID_ARGUMENT_KEY);

        final EditText searchEditText = findViewById(R.id.item_select_search_edittext);
        final View addAsTextView = findViewById(R.id.item_select_add_as_text_textview);

        if (searchEditText == null || addAsTextView == null) {
            throw new NullPointerException("Unable to find search view or add-as-text view.");
        }

        // Assigned before the text watcher and the prefill below, because setText fires
        // onTextChanged, which calls initDataLoad, which reads this field.
        this.searchEditText = searchEditText;
        // Hidden until the search box holds text. When allowsText is false it stays hidden for
        // good and gets no click listener.
        addAsTextView.setVisibility(View.GONE);

        if (allowsText) {
            // Submits the typed text as the field's value instead of a list item. An empty box
            // only logs a warning and leaves the dialog open.
            addAsTextView.setOnClickListener(v -> {
                final String text = searchEditText.getText().toString();

                if (StringHelper.isNullOrEmpty(text)) {
                    Log.Companion.w("Unable to fill textual value - value is empty.");
                } else {
                    callListener(listener -> listener.getEditBinder().onTextSelected(fieldId, text));
                    ItemSelectDialogFragment.this.dismiss();
                }
            });
        }

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // Every edit restarts the loader with a URI built from the new text. For example,
                // typing "b" after "a" drops the "a" query and loads matches for "ab".
                initDataLoad(true);

                if (allowsText) {
                    if (StringHelper.isNullOrEmpty(s)) {
                        addAsTextView.setVisibility(View.GONE);
                    } else {
                        addAsTextView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });

        // The prefill passes through the watcher above. A non-empty value therefore restarts the
        // loader with that text and, when allowed, shows the add-as-text view.
        final String textualValue = arguments.getString(TEXTUAL_VALUE_ARGUMENT_KEY);
        if (!StringHelper.isNullOrEmpty(textualValue)) {
            searchEditText.setText(textualValue);
        }

        // The focus and post callbacks below reach the box through this weak reference and stop
        // quietly once it has been cleared.
        final WeakReference<EditText> editTextWeakReference = new WeakReference<>(searchEditText);

        searchEditText.setOnFocusChangeListener((v, hasFocus) -> {
            final EditText editText = editTextWeakReference.get();

            if (editText == null) {
                //not found
                return;
            }

            // Posted so the keyboard request runs on a later pass of the view's message queue
            // rather than inside the focus change. It is skipped if the fragment has no context by
            // then.
            editText.post(() -> {
                final Context context = getContext();

                if (context != null) {
                    final EditText finalEditText = editTextWeakReference.get();

                    if (finalEditText == null) {
                        //not found
                        return;
                    }

                    final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(finalEditText, InputMethodManager.SHOW_IMPLICIT);
                }
            });
        });

        // Focus is requested from the view's queue after setup. Gaining focus then triggers the
        // listener above, which shows the keyboard.
        searchEditText.post(() -> {
            final EditText editText = editTextWeakReference.get();

            if (editText == null) {
                //not found
                return;
            }

            editText.requestFocus();
        });

        // initLoader reuses a loader already registered under this id, such as one just restarted
        // by the prefill above or one kept across recreation. It creates a new one only otherwise.
        initDataLoad(false);

        return result;
    }

    @Override
    protected void onCreatingDialogBody(final AlertDialog.Builder builder) {
        super.onCreatingDialogBody(builder);

        final Bundle arguments = getArguments();
        if (arguments == null) {
            throw new NullPointerException("Arguments are null.");
        }

        // The title comes from the bundle. Cancel dismisses the current dialog if one is still
        // attached.
        builder.setTitle(arguments.getString(TITLE_ARGUMENT_KEY));

        final boolean allowsDelete = arguments.getBoolean(ALLOWS_DELETE_ARGUMENT_KEY);

        builder.setNegativeButton(R.string.dialog_cancel, (dialog, which) -> {
            final Dialog dialogWindow = getDialog();
            if (dialogWindow == null) {
                return;
            }

            dialogWindow.dismiss();
        });

        // Clear is offered only when allowed. It reports a null value for the field and calls no
        // dismiss itself, relying on AlertDialog closing after a button click.
        if (allowsDelete) {
            builder.setNeutralButton(R.string.dialog_clear, (dialog, which) -> {
                final int fieldId = arguments.getInt(FIELD_ID_ARGUMENT_KEY);

                callListener(listener -> listener.getEditBinder().onNullItemSelected(fieldId));
            });
        }
    }

    @Override
    protected int getInflatedLayout() {
        return R.layout.fragment_dialog_item_select;
    }

    /**
     * Stretches the window to fill the screen once the dialog has started. It returns early if
     * there is no dialog or window yet.
     */
    @Override
    public void onStart() {
        super.onStart();

        final Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }

        final Window window = dialog.getWindow();

        if (window == null) {
            return;
        }

        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onStop() {
        // Detaches the cursor from the list before stopping. swapCursor does not close the old
        // cursor, so its lifetime stays with the loader.
        itemSelectAdapter.swapCursor(null);

        super.onStop();
    }

    /**
     * Recomputes the URI, projection and sort order from the folders, filter and current search
     * text. With forceLoad, used on each text change, it restarts the loader so the new query
     * runs. Otherwise, on the first load, it inits the loader and reuses any existing one.
     */
    private void initDataLoad(final boolean forceLoad) {
        final String searchText = searchEditText.getText().toString();

        contentUri = getContentUri(requireContext(), folderIds, filter, searchText);
        projection = getProjection(folderIds);
        sortOrder = getSortOrder(folderIds);

        if (forceLoad) {
            getLoaderManager().restartLoader(ITEM_SELECT_LOADER_ID, null, this);
        } else {
            getLoaderManager().initLoader(ITEM_SELECT_LOADER_ID, null, this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
        // Hides the empty view while a new query runs, so the no-results view is not shown during
        // loading.
        final View emptyView = findViewById(android.R.id.empty);
        if (emptyView == null) {
            throw new NullPointerException("Missing the empty view.");
        }

        emptyView.setVisibility(View.GONE);

        // Built from the fields initDataLoad just set. Selection and its arguments are null
        // because the search text is already encoded in contentUri.
        final CursorLoader cursorLoader = new CursorLoader(requireActivity(), contentUri, projection, null, null, sortOrder);

        return cursorLoader;
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> loader, final Cursor data) {
        // Shows the new rows; the loader, not the adapter, keeps ownership of the replaced cursor.
        itemSelectAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(final Loader<Cursor> loader) {
        itemSelectAdapter.swapCursor(null);
    }

    @Override
    public void onDismiss(@NonNull final DialogInterface dialog) {
        super.onDismiss(dialog);

        if (onDismissListener == null) {
            return;
        }

        onDismissListener.run();
    }

    /**
     * A single folder gets an items-by-search URI capped by that folder's row restriction, falling
     * through to the generic select URI if that builder returns null. Leads plus projects, in
     * either order, get the combined select URI. Leads, projects, tasks get the task-parent URI
     * with the filter. Any other set gets the generic select URI, capped only when there is one
     * folder.
     */
    private static Uri getContentUri(final Context context,
                                     final FolderId[] folderIds,
                                     final Filter filter,
                                     final String searchText) {
        if (isSingleFolder(folderIds)) {
            final Integer rowsLimit = new PermissionsProvider(context).getRowsRestriction(folderIds[0]);
            final Uri uri = ContentUris.buildItemsBySearchUri(folderIds[0], searchText, rowsLimit);
            if (uri != null) {
                return uri;
            }
        } else {
            if (isLapFolders(folderIds)) {
                final Uri uri = StructureContract.LeadsAndProjectsSelectEntry.buildItemSelectUri(searchText);
                return uri;
            } else if (isTaskParent(folderIds)) {
                // With no filter, or no forbidden list, nulls go on to the URI builder; otherwise
                // each ItemGuid is reduced to its Guid.
                ItemGuid topLevelItem = null;
                Guid[] forbiddenItems = null;

                if (filter != null) {
                    topLevelItem = filter.taskParentTopLevelItem;

                    if (filter.forbiddenItems != null) {
                        forbiddenItems = new Guid[filter.forbiddenItems.length];

                        for (int i = 0; i < filter.forbiddenItems.length; i++) {
                            forbiddenItems[i] = filter.forbiddenItems[i].getGuid();
                        }
                    }
                }

                final Uri uri = StructureContract.TaskParentSelectEntry.buildItemSelectUri(searchText, topLevelItem, forbiddenItems);
                return uri;
            }
        }
        // Reached by a single folder whose search URI builder returned null, or by any
        // multi-folder set not matched above. For example, {COMPANIES, CONTACTS} gets a null row
        // limit because its length is 2.
        final Uri uri = StructureContract.SelectEntry.buildItemSelectUri(folderIds, searchText, folderIds.length == 1 ? new PermissionsProvider(context).getRowsRestriction(folderIds[0]) : null);
        return uri;


    }

    /**
     * Four single folders get their own list adapters with the transparent layout. The
     * leads-projects and task-parent sets get their select adapters. Anything else, including a
     * single folder outside the switch such as TASKS, falls to ItemSelectAdapter.
     */
    private static CursorAdapter getAdapter(final FolderId[] folderIds,
                                            final Context context) {
        if (isSingleFolder(folderIds)) {
            switch (folderIds[0]) {
                case COMPANIES:
                    return new CompaniesAdapter(context, false, ItemsListAdapter.LayoutType.TRANSPARENT);
                case CONTACTS:
                    return new ContactsAdapter(context, false, ItemsListAdapter.LayoutType.TRANSPARENT);
                case LEADS:
                    return new LeadsAdapter(context, false, ItemsListAdapter.LayoutType.TRANSPARENT);
                case PROJECTS:
                    return new ProjectsAdapter(context, false, ItemsListAdapter.LayoutType.TRANSPARENT);
            }
        } else {
            if (isLapFolders(folderIds)) {
                return new LeadsProjectsItemSelectAdapter(context);
            } else if (isTaskParent(folderIds)) {
                return new TaskParentSelectAdapter(context);
            }
        }

        return new ItemSelectAdapter(context, null, 0);
    }

    /**
     * Mirrors getAdapter branch by branch so each adapter gets the columns it reads. A change to
     * one branch must be repeated here, in getAdapter and in getDataReader.
     */
    private static String[] getProjection(final FolderId[] folderIds) {
        if (isSingleFolder(folderIds)) {
            switch (folderIds[0]) {
                case COMPANIES:
                    return CompaniesListProjection.PROJECTION;
                case CONTACTS:
                    return ContactsListProjection.PROJECTION;
                case LEADS:
                    return LeadsListProjection.PROJECTION;
                case PROJECTS:
                    return ProjectsListProjection.PROJECTION;
            }
        } else {
            if (isLapFolders(folderIds)) {
                return SelectLeadsAndProjectsListProjection.PROJECTION;
            } else if (isTaskParent(folderIds)) {
                return SelectTaskParentListProjection.PROJECTION;
            }
        }

        return SelectListProjection.PROJECTION;
    }

    /**
     * Every branch returns null, so CursorLoader passes no sort order and ordering is left to the
     * content provider.
     */
    private static String getSortOrder(final FolderId[] folderIds) {
        if (isSingleFolder(folderIds)) {
            switch (folderIds[0]) {
            }
        } else {
            if (isLapFolders(folderIds)) {
                return null;
            } else if (isTaskParent(folderIds)) {
                return null;
            }
        }

        return null;
    }

    /**
     * Single-folder readers hard-code their folder; the others read it from column 0 as a byte
     * code through FolderId.fromId. In every reader the Guid is built from the two longs in
     * columns 1 and 2, so each projection above must place them there. An unknown folder code
     * surfaces as an UnsupportedOperationException when the row is clicked.
     */
    private static DataReader getDataReader(final FolderId[] folderIds) {
        if (isSingleFolder(folderIds)) {
            switch (folderIds[0]) {
                case COMPANIES:
                    return new DataReader() {
                        @Override
                        public Guid getItemGuid(final Cursor cursor) {
                            return new Guid(cursor.getLong(1), cursor.getLong(2));
                        }

                        @Override
                        public FolderId getFolderId(final Cursor cursor) {
                            return FolderId.COMPANIES;
                        }
                    };
                case CONTACTS:
                    return new DataReader() {
                        @Override
                        public Guid getItemGuid(final Cursor cursor) {
                            return new Guid(cursor.getLong(1), cursor.getLong(2));
                        }

                        @Override
                        public FolderId getFolderId(final Cursor cursor) {
                            return FolderId.CONTACTS;
                        }
                    };
                case LEADS:
                    return new DataReader() {
                        @Override
                        public Guid getItemGuid(final Cursor cursor) {
                            return new Guid(cursor.getLong(1), cursor.getLong(2));
                        }

                        @Override
                        public FolderId getFolderId(final Cursor cursor) {
                            return FolderId.LEADS;
                        }
                    };
                case PROJECTS:
                    return new DataReader() {
                        @Override
                        public Guid getItemGuid(final Cursor cursor) {
                            return new Guid(cursor.getLong(1), cursor.getLong(2));
                        }

                        @Override
                        public FolderId getFolderId(final Cursor cursor) {
                            return FolderId.PROJECTS;
                        }
                    };
            }
        } else {
            if (isLapFolders(folderIds)) {
                return new DataReader() {
                    @Override
                    public Guid getItemGuid(final Cursor cursor) {
                        return new Guid(cursor.getLong(1), cursor.getLong(2));
                    }

                    @Override
                    public FolderId getFolderId(final Cursor cursor) {
                        try {
                            return FolderId.fromId((byte) cursor.getInt(0));
                        } catch (final UnsupportedFolderException e) {
                            throw new UnsupportedOperationException(e);
                        }
                    }
                };
            } else if (isTaskParent(folderIds)) {
                return new DataReader() {
                    @Override
                    public Guid getItemGuid(final Cursor cursor) {
                        return new Guid(cursor.getLong(1), cursor.getLong(2));
                    }

                    @Override
                    public FolderId getFolderId(final Cursor cursor) {
                        try {
                            return FolderId.fromId((byte) cursor.getInt(0));
                        } catch (final UnsupportedFolderException e) {
                            throw new UnsupportedOperationException(e);
                        }
                    }
                };
            }
        }

        return new DataReader() {
            @Override
            public Guid getItemGuid(final Cursor cursor) {
                return new Guid(cursor.getLong(1), cursor.getLong(2));
            }

            @Override
            public FolderId getFolderId(final Cursor cursor) {
                try {
                    return FolderId.fromId((byte) cursor.getInt(0));
                } catch (final UnsupportedFolderException e) {
                    throw new UnsupportedOperationException(e);
                }
            }
        };
    }

    private static boolean isSingleFolder(final FolderId[] folderIds) {
        return folderIds.length == 1;
    }

    /**
     * Matches exactly LEADS and PROJECTS in either order. For example, {PROJECTS, LEADS} matches,
     * while {LEADS, PROJECTS, TASKS} does not.
     */
    private static boolean isLapFolders(final FolderId[] folderIds) {
        return (folderIds.length == 2
                && ((folderIds[0] == FolderId.LEADS && folderIds[1] == FolderId.PROJECTS)
                || (folderIds[0] == FolderId.PROJECTS && folderIds[1] == FolderId.LEADS)));
    }

    /**
     * An exact, ordered match: {LEADS, PROJECTS, TASKS} passes, while {TASKS, LEADS, PROJECTS}
     * fails and is treated as a generic set.
     */
    private static boolean isTaskParent(final FolderId[] folderIds) {
        return Arrays.equals(new FolderId[]{FolderId.LEADS, FolderId.PROJECTS, FolderId.TASKS}, folderIds);
    }

    /**
     * Turns a clicked cursor row into the item id and folder passed to the selection callback.
     */
    private interface DataReader {
        Guid getItemGuid(Cursor cursor);

        FolderId getFolderId(Cursor cursor);
    }

    /**
     * Callbacks for the dialog's three outcomes: an item picked, the value cleared, or free text
     * submitted. Each carries the field id given to Create.
     */
    public interface ItemSelectionListener {
        void onItemSelected(final int fieldId, final Guid itemGuid, final FolderId folderId);

        void onNullItemSelected(final int fieldId);

        void onTextSelected(final int fieldId, final String text);
    }
}
