/*
 * Base detail screen that loads a single item through a content provider and fills its field
 * views. onCreateView checks the arguments, prepares the subclass's field categories and the
 * additional fields, then starts two loaders in the fragment's LoaderManager. The
 * enum-values-relations loader builds a map from field name to joined text and only then starts
 * the subclass's detail loader. The detail loader queries the subclass projection with the
 * additional-field columns appended, fills all categories and additional fields, and sets the
 * title. The groups loader lists the item's groups separately. If the item is missing, the screen
 * either opens ItemNotFoundActivity or shows a dialog, depending on an argument flag.
 */
package com.belvivo.mobile.androidapp.activities.fragments.detail;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.data.UnsupportedFolderException;
import com.belvivo.core.license.Functionality;
import com.belvivo.core.license.LicenseManager;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.common.ActivityBase;
import com.belvivo.mobile.androidapp.activities.common.FragmentBase;
import com.belvivo.mobile.androidapp.activities.common.ViewContext;
import com.belvivo.mobile.androidapp.activities.detail.ItemNotFoundActivity;
import com.belvivo.mobile.androidapp.data.db.ContentUris;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.data.projections.EnumValuesRelationsProjection;
import com.belvivo.mobile.androidapp.data.projections.FileAsProjection;
import com.belvivo.mobile.androidapp.logging.Log;
import com.belvivo.mobile.androidapp.presentation.additionalfields.AdditionalFieldsPresenter;
import com.belvivo.mobile.androidapp.presentation.additionalfields.ModuleViewAdditionalFields;
import com.belvivo.mobile.androidapp.presentation.fields.containers.ViewFieldCategory;
import com.belvivo.mobile.androidapp.presentation.fields.view.CheckBoxField;

import java.util.HashMap;
import java.util.Map;

public abstract class ItemDetailFragment extends FragmentBase implements AdditionalFieldsPresenter<Context> {

    /**
     * The three keys are shared by setArguments, which writes the bundle, and onCreateView, which
     * reads it back.
     */
    private static final String CONTENT_URI_ARGUMENT_KEY = "contentUri";
    private static final String ITEM_GUID_ARGUMENT_KEY = "itemGuid";
    private static final String DO_NOT_WAIT_FOR_MISSING_ITEM_ARGUMENT_KEY = "doNotWaitForMissingItem";

    /**
     * Null until onCreateView reads the arguments; the loaders use it, and they are only started
     * after it is set.
     */
    private Uri contentUri = null;
    private Guid itemGuid = null;
    private boolean doNotWaitForMissingItem = false;
    /**
     * These callback objects are kept as fields so that initLoader and restartLoader always
     * receive the same instances. detailLoaderCallbacks also carries the enum-relations map from
     * the first loader to the detail loader.
     */
    private final EnumValuesRelationsLoaderCallbacks enumValuesRelationsLoaderCallbacks = new EnumValuesRelationsLoaderCallbacks();
    private final DetailLoaderCallbacks detailLoaderCallbacks = new DetailLoaderCallbacks();
    private final GroupsLoaderCallbacks groupsLoaderCallbacks = new GroupsLoaderCallbacks();
    private final ModuleViewAdditionalFields additionalFields = new ModuleViewAdditionalFields(this);

    /**
     * The Guid is stored as a string and rebuilt with new Guid(String) in onCreateView.
     */
    protected void setArguments(@NonNull Uri contentUri, @NonNull Guid itemGuid, boolean doNotWaitForMissingItem) {
        Bundle args = new Bundle();
        args.putParcelable(CONTENT_URI_ARGUMENT_KEY, contentUri);
        args.putString(ITEM_GUID_ARGUMENT_KEY, itemGuid.toString());
        args.putBoolean(DO_NOT_WAIT_FOR_MISSING_ITEM_ARGUMENT_KEY, doNotWaitForMissingItem);
        setArguments(args);
    }

    @NonNull
    @Override
    public final ViewGroup getAdditionalFieldsContainer() {
        // This never returns null: it throws when the layout lacks the container or when the view
        // is not a ViewGroup.
        View view = findViewById(R.id.item_detail_additional_fields_linearlayout);
        if (view instanceof ViewGroup) {
            return (ViewGroup) view;
        }
        else {
            throw new NullPointerException("AF container was not found or it is not a ViewGroup.");
        }
    }

    @NonNull
    @Override
    public final Context getContext() {
        // requireActivity throws IllegalStateException when the fragment is not attached, so this
        // override never returns null the way Fragment.getContext can.
        return requireActivity();
    }

    @NonNull
    @Override
    public final Uri getAdditionalFieldsWithCategoriesDefinitionUri() {
        //noinspection ConstantConditions
        try {
            // The checked UnsupportedFolderException is logged and then rethrown unchecked,
            // because the interface method does not declare it.
            return ContentUris.buildAdditionalFieldsWithCategoriesUri(getFolderId());
        } catch (UnsupportedFolderException e) {
            Log.Companion.e("Unable to get the af with categories content uri", e);
            throw new UnsupportedOperationException("Unable to get the af with categories content uri. See inner exception.", e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View res = super.onCreateView(inflater, container, savedInstanceState);
        if (res == null) {
            throw new NullPointerException("Super class of this fragment created a null content view. That is not supported.");
        }
        else {
            // A missing bundle, uri or Guid string throws. A missing flag reads as false through
            // Bundle.getBoolean.
            Bundle args = getArguments();
            if (args != null) {
                Uri uri = args.getParcelable(CONTENT_URI_ARGUMENT_KEY);
                if (uri != null) {
                    contentUri = uri;
                }
                else {
                    throw new UnsupportedOperationException("The arguments' data uri is null.");
                }
                String itemGuidString = args.getString(ITEM_GUID_ARGUMENT_KEY);
                if (itemGuidString != null) {
                    itemGuid = new Guid(itemGuidString);
                }
                else {
                    throw new NullPointerException("itemGuidString");
                }
                doNotWaitForMissingItem = args.getBoolean(DO_NOT_WAIT_FOR_MISSING_ITEM_ARGUMENT_KEY);
            }
            else {
                throw new UnsupportedOperationException("The arguments bundle is null.");
            }

            // The categories are created before any loader starts, so their views exist by the
            // time values arrive.
            ViewFieldCategory[] categories = getFieldCategories();
            ViewContext viewContext = ViewContext.FromFragmentBase(this);
            for (ViewFieldCategory category : categories) {
                category.onCreate(viewContext);
            }

            // The base projection length is also the index of the first additional-field column in
            // the detail loader's combined projection. For example, with 30 base columns the
            // additional fields start at column 30.
            additionalFields.onCreate(getItemDetailProjection().length);

            //init loaders
            LoaderManager lm = LoaderManager.getInstance(this);
            // The detail loader is not started here;
            // EnumValuesRelationsLoaderCallbacks.onLoadFinished starts it once the enum map is
            // ready.
            lm.initLoader(222, null, enumValuesRelationsLoaderCallbacks);
            lm.initLoader(312, null, groupsLoaderCallbacks);
        }

        return res;
    }

    @Override
    public void onResume() {
        super.onResume();
        LoaderManager lm = LoaderManager.getInstance(this);
        // Re-queries the enum relations on every resume. When that load finishes, initLoader for
        // the detail id reuses the existing detail loader, but the map on detailLoaderCallbacks is
        // replaced first.
        lm.restartLoader(222, null, enumValuesRelationsLoaderCallbacks);
    }

    @Override
    public void onDestroyView() {
        // All three loaders are destroyed before the view goes away, including the subclass's
        // detail loader, so no callback touches removed views.
        LoaderManager lm = LoaderManager.getInstance(this);
        lm.destroyLoader(222);
        lm.destroyLoader(getDetailLoaderId());
        lm.destroyLoader(312);
        super.onDestroyView();
    }

    /**
     * Hook that runs after every category and additional field has been filled. Subclasses can
     * override it, and the detail callbacks call it through ItemDetailFragment.this because their
     * own onLoadFinished has the same name.
     */
    protected void onLoadFinished(@NonNull Cursor cursor) {
        requireActivity().setTitle(cursor.getString(getDetailProjectionTitleIndex()));
    }

    /**
     * Without the flag, the screen is replaced by ItemNotFoundActivity. With the flag, a dialog is
     * shown and its OK button closes the activity.
     */
    private void onNoDataFound() {
        if (!doNotWaitForMissingItem) {
            Intent intent = ItemNotFoundActivity.Companion.createIntent(requireContext(), getFolderId(), getItemGuid());
            requireActivity().startActivity(intent);
            // The isFinishing check avoids calling finish again on an activity that is already
            // closing.
            if (!requireActivity().isFinishing()) {
                requireActivity().finish();
            }
        } else {
            AlertDialog alertDialog =  new AlertDialog.Builder(requireContext())
                    .setTitle(R.string.item_not_found_title)
                    .setMessage(R.string.item_not_found_message)
                    .setPositiveButton(R.string.dialog_ok, (dialogInterface, i) -> {
                        if (!requireActivity().isFinishing()) {
                            requireActivity().finish();
                        }
                    })
                    .create();
            if (getActivity() instanceof ActivityBase) {
                ((ActivityBase) getActivity()).registerAlertDialog(alertDialog);
            }
            alertDialog.show();
        }
    }

    @Override
    public abstract @NonNull FolderId getFolderId();

    /**
     * Null until onCreateView has parsed the arguments.
     */
    protected final @NonNull Guid getItemGuid() {
        return itemGuid;
    }

    protected abstract int getDetailLoaderId();
    protected abstract String[] getItemDetailProjection();

    protected abstract int getDetailProjectionTitleIndex();
    protected abstract int getDetailProjectionOwnerGuidAIndex();
    protected abstract int getDetailProjectionOwnerGuidBIndex();

    protected abstract ViewFieldCategory[] getFieldCategories();

    /**
     * The explicit permission check passes only when the license manager does not restrict the
     * PRIVATE_ITEMS functionality. The cast is needed because withExplicitPermissionsCheck is
     * called on the field and its declared return type is not CheckBoxField.
     */
    protected static CheckBoxField createPrivateField(FolderId folderId, int index) {
        return (CheckBoxField) new CheckBoxField(R.id.item_detail_private_field, "Private", folderId, R.string.item_info_private_label, index)
                .withExplicitPermissionsCheck(context -> !(new LicenseManager(context.getContext())).isFunctionalityRestricted(Functionality.PRIVATE_ITEMS));
    }

    private final class DetailLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

        /**
         * Assigned by EnumValuesRelationsLoaderCallbacks just before the detail loader starts, and
         * passed unchanged to every fillValues call.
         */
        private Map<String, String> additionalData = null;

        @NonNull
        @Override
        public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
            String[] projection = getItemDetailProjection();
            String[] afProjection = additionalFields.getAdditionalFieldsProjection();
            // Builds a combined projection with the base columns first and the additional-field
            // columns after them. For example, 30 base columns and 3 additional-field columns give
            // 33 columns, with the additional fields at indexes 30 to 32.
            String[] proj = new String[projection.length + afProjection.length];
            System.arraycopy(projection, 0, proj, 0, projection.length);
            System.arraycopy(afProjection, 0, proj, projection.length, afProjection.length);
            // The uri alone selects the item: no selection, arguments or sort order are given.
            return new CursorLoader(requireActivity(), contentUri, proj, null, null, null);
        }

        @Override
        public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
            // Results that arrive while the fragment is being removed are dropped without touching
            // its views.
            if (isRemoving()) {
                Log.Companion.w("The loaded finished but the fragment is removing now.");
                return;
            }

            if (cursor.getCount() == 0) {
                Log.Companion.w("The cursor has returned no data for detail fragment.");
                onNoDataFound();
                return;
            }

            // Position -1 means the cursor is before its first row; only the first row is ever
            // read.
            if (cursor.getPosition() == -1) {
                //noinspection ResultOfMethodCallIgnored
                cursor.moveToNext();
            }

            ViewFieldCategory[] categories = getFieldCategories();
            // Builds the owner Guid from two long columns whose indexes the subclass supplies.
            Guid itemOwner = new Guid(cursor.getLong(getDetailProjectionOwnerGuidAIndex()), cursor.getLong(getDetailProjectionOwnerGuidBIndex()));
            Guid currentUser = getCurrentUser();
            // With no current user, the field permission checks cannot run, so the activity is
            // closed instead of showing the item.
            if (currentUser == null) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
                return;
            }
            ViewContext viewContext = ViewContext.FromFragmentBase(ItemDetailFragment.this);
            for (ViewFieldCategory category : categories) {
                category.fillValues(cursor, additionalData, viewContext, currentUser, itemOwner);
            }
            additionalFields.fillItemData(cursor, additionalData, currentUser, itemOwner);

            ItemDetailFragment.this.onLoadFinished(cursor);
        }

        @Override
        public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        }
    }

    /**
     * Sorting by FieldName and then by rank puts all values of one field next to each other, in
     * rank order. The grouping loop in onLoadFinished depends on that order.
     */
    private final class EnumValuesRelationsLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

        @NonNull
        @Override
        public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
            FolderId folderId = getFolderId();
            Guid itemGuid = getItemGuid();
            if (itemGuid == null) {
                throw new NullPointerException("itemGuid");
            }
            String order = "FieldName ASC, " + StructureContract.getJoinedTableColumnName("EWD_EnumValues", "Rank") + " ASC";
            return new CursorLoader(requireActivity(), StructureContract.EnumValuesRelationEntry.buildByRelatedItemUri(folderId, itemGuid), EnumValuesRelationsProjection.PROJECTION, null, null, order);
        }

        @Override
        public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
            // A new map is built on every load, so values removed since the last load disappear.
            Map<String, String> additionalData = new HashMap<>();

            if (cursor.getCount() != 0) {
                String nameOld = null;
                StringBuilder sb = null;
                while (cursor.moveToNext()) {
                    // Column 6 holds the field name, and the value column is chosen per language
                    // from the activity. Rows whose value is null or empty are skipped before the
                    // name is checked, so a null name only throws when its row has a value.
                    String name = cursor.getString(6);
                    String val = cursor.getString(EnumValuesRelationsProjection.getLangColumnIndex(requireActivity()));
                    if (StringHelper.isNullOrEmpty(val)) {
                        continue;
                    }
                    if (name == null) {
                        throw new NullPointerException("fieldName");
                    }

                    // Appends consecutive values of the same field. For example, the rows (Color,
                    // Red), (Color, Blue), (Size, L) give Color = "Red, Blue" and Size = "L".
                    if (name.equals(nameOld)) {
                        sb.append(", ").append(val);
                    }
                    else {
                        if (nameOld != null) {
                            additionalData.put(nameOld, sb.toString());
                        }
                        sb = new StringBuilder(val);
                        nameOld = name;
                    }
                }
                // Stores the last group, because the loop only stores a group when the next field
                // name begins.
                if (nameOld != null) {
                    additionalData.put(nameOld, sb.toString());
                }
            }
            LoaderManager lm = LoaderManager.getInstance(ItemDetailFragment.this);
            // The map is set before initLoader, so the detail callbacks already hold it when the
            // first cursor is delivered.
            detailLoaderCallbacks.additionalData = additionalData;
            lm.initLoader(getDetailLoaderId(), null, detailLoaderCallbacks);
        }

        @Override
        public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        }
    }

    private final class GroupsLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

        @NonNull
        @Override
        public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
            // Queries the groups of the item whose Guid is taken from contentUri, sorted by their
            // FileAs text.
            return new CursorLoader(requireActivity(), StructureContract.GroupEntry.buildByItemUri(StructureContract.getItemGuidFromByGuidUri(contentUri)),
                    FileAsProjection.PROJECTION,
                    null, null,
                    "FileAs ASC");
        }

        @Override
        public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
            if (isRemoving()) {
                Log.Companion.w("The loaded finished but the fragment is removing now.");
                return;
            }

            // If the category view is missing, the result is ignored.
            View categoryView = findViewById(R.id.item_detail_categories_category);
            if (categoryView == null) {
                Log.Companion.w("The category view is removed, exits loader finished logic.");
                return;
            }

            // An item with no groups hides the whole groups category.
            if (cursor.getCount() == 0) {
                categoryView.setVisibility(View.GONE);
                return;
            }

            categoryView.setVisibility(View.VISIBLE);
            // Rewinds the cursor to before its first row, so the moveToNext loop below starts at
            // the first row even when the same cursor is delivered again.
            if (cursor.getPosition() != -1) {
                cursor.moveToPosition(-1);
            }

            LinearLayout groupsLl = (LinearLayout) findViewById(R.id.item_detail_groups_category_content);
            if (groupsLl == null) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
                return;
            }

            // Clears the old rows first, so a reload does not add duplicate entries.
            groupsLl.removeAllViews();

            while (cursor.moveToNext()) {
                View item = LayoutInflater.from(getActivity()).inflate(R.layout.view_field_unlabeled_text, groupsLl, false);
                TextView textView = (TextView) item.findViewById(R.id.field_textview);
                // Column 0 of FileAsProjection is the group's display text.
                textView.setText(cursor.getString(0));
                groupsLl.addView(item);
            }
        }

        @Override
        public void onLoaderReset(@NonNull Loader<Cursor> loader) {
            // The delivered cursor is no longer valid after a reset, so the rows built from it are
            // removed.
            LinearLayout groupsLl = (LinearLayout) findViewById(R.id.item_detail_groups_category_content);
            if (groupsLl == null) {
                return;
            }

            groupsLl.removeAllViews();
        }
    }
}
