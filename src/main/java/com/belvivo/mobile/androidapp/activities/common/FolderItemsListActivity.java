package com.belvivo.mobile.androidapp.activities.common;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.belvivo.common.framework.WeakReferenceClass;
import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.data.UnsupportedFolderException;
import com.belvivo.mobile.androidapp.IntentFactory;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.fragments.RadioSelectDialogFragment;
import com.belvivo.mobile.androidapp.logging.Log;
import com.belvivo.mobile.androidapp.presentation.lists.RadioFilterDefinition;

import java.util.List;
import java.util.Set;

/**
 * List activity for a folder whose filters are a fixed set of predefined radio options, with no
 * predefined show or hide sets.
 */
public abstract class FolderItemsListActivity extends ItemsListActivity {
    private static final String DIALOG_FILTER = "ItemsFilterDialog";

    @Override
    protected final boolean isPermittedFilter(final String filter) {
        return isPermittedOption(filter, getPredefinedFilters());
    }

    @Override
    protected final void onMenuFilterSelected() {
        final RadioFilterDefinition[] predefinedFilters = getPredefinedFilters();
        final String[] filterLabels = new String[predefinedFilters.length];
        // Stays null when the current filter is not among the predefined ones, so the dialog is
        // created without passing a current-filter index.
        Integer currentFilterIndex = null;

        for (int i = 0; i < predefinedFilters.length; i++) {
            filterLabels[i] = getString(predefinedFilters[i].getLabelRes());

            if (predefinedFilters[i].getName().equals(getCurrentFilterName())) {
                currentFilterIndex = i;
            }
        }

        final RadioSelectDialogFragment dialog = RadioSelectDialogFragment.Companion.create(
                R.string.filter, filterLabels, currentFilterIndex);
        dialog.setOnSelectedListener(new FilterChangeListener(this));
        dialog.show(getSupportFragmentManager(), DIALOG_FILTER);
    }

    @Override
    protected final Intent getItemDetailIntent(final Cursor itemCursor) {
        final Guid itemGuid = getItemGuid(itemCursor);

        Intent result = null;

        try {
            // Returns null when the folder has no detail activity. Callers must handle a null
            // intent.
            result = IntentFactory.createIntentForItemDetailActivity(this, getFolderId(),
                    itemGuid);
        } catch (final UnsupportedFolderException e) {
            Log.Companion.e("Unable to determine item detail activity intent " +
                    "for items list click listener.", e);
        }

        return result;
    }

    @Override
    protected final Set<String> getDefaultPredefinedShownSets() {
        return null;
    }

    @Override
    protected final Integer getRowsRestriction() {
        // Null means the row count is not restricted, as decided by the permissions provider for
        // this folder.
        return getPermissionsProvider().getRowsRestriction(getFolderId());
    }

    @Override
    protected final RadioFilterDefinition[] getPredefinedShowHides() {
        return null;
    }

    @Override
    protected final Uri buildItemsByFilterUri(final String filterName,
                                              final List<String> shows,
                                              final String subFilter,
                                              final String attribute,
                                              final boolean descending,
                                              final List<String> searchPhrases,
                                              final String groupingAttribute,
                                              final boolean groupingStartPointOnTop,
                                              final String subFilterUserAttributeName,
                                              final boolean includeCategoryLessGroupItem,
                                              final String subFilterDateAttributeName,
                                              final boolean includeEmptyFolderItem,
                                              final String subFilterGroupAttributeName,
                                              final boolean includeAllGroupItem,
                                              final Integer rowLimit) {
        // The shows list is dropped because this activity has no show or hide options.
        return buildItemsByFilterUri(filterName, subFilter, attribute,
                descending, searchPhrases, groupingAttribute, groupingStartPointOnTop,
                subFilterUserAttributeName, includeCategoryLessGroupItem,
                subFilterDateAttributeName, includeEmptyFolderItem,
                subFilterGroupAttributeName, includeAllGroupItem, rowLimit);
    }

    /**
     * Builds CP URI suitable to load filtered items
     *
     * @param filterName         name of required filter
     * @param subFilter          required subfilter
     * @param attribute          attribute used as subfilter category
     * @param descending         value of descending order option
     * @param searchPhrases      set of phrases used in full text search subfilter
     * @param colorAttribute     color group attribute name
     * @param includeColorlessItem include Colorless item
     * @param userAttributeName  selected user attribute
     * @param includeEmptyItem   include Empty item
     * @param dateAttributeName  selected date attribute
     * @param includeSelectableItems   include Select able items
     * @param groupAttributeName selected group attribute
     * @param includeAllItem     include All item
     * @param rowLimit           value limiting number of returning items
     * @return URI suitable for CP query
     */
    protected abstract Uri buildItemsByFilterUri(String filterName,
                                                 String subFilter,
                                                 String attribute,
                                                 boolean descending,
                                                 List<String> searchPhrases,
                                                 String colorAttribute,
                                                 boolean includeColorlessItem,
                                                 String userAttributeName,
                                                 boolean includeEmptyItem,
                                                 String dateAttributeName,
                                                 boolean includeSelectableItems,
                                                 String groupAttributeName,
                                                 boolean includeAllItem,
                                                 Integer rowLimit);

    /**
     * Returns ID of represented folder
     *
     * @return ID of represented folder
     */
    protected abstract FolderId getFolderId();

    /**
     * Returns an unique identifier of an item
     *
     * @param itemCursor cursor to get item from
     * @return item identifier
     */
    protected abstract Guid getItemGuid(Cursor itemCursor);

    /**
     * Returns list of predefined filters available for displayed folder
     *
     * @return list of available predefined filters
     */
    protected abstract RadioFilterDefinition[] getPredefinedFilters();

    /**
     * Holds the activity weakly so a dialog that outlives it does not leak it. The selection is
     * ignored once the activity is gone.
     */
    private static final class FilterChangeListener extends WeakReferenceClass<FolderItemsListActivity> implements RadioSelectDialogFragment.Listener {
        public FilterChangeListener(final FolderItemsListActivity innerReference) {
            super(innerReference);
        }

        @Override
        public void onSelected(int which) {
            final FolderItemsListActivity innerReference = getInnerReference();

            if (innerReference == null) {
                return;
            }

            // Uses the index into a fresh call to getPredefinedFilters. The order must match the
            // labels built in onMenuFilterSelected.
            final RadioFilterDefinition selectedFilter = innerReference.getPredefinedFilters()[which];

            if (selectedFilter == null) {
                throw new NullPointerException("The selected filter is null");
            }

            innerReference.changeFilter(selectedFilter.getName());
        }
    }
}
