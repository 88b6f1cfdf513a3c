package com.belvivo.mobile.androidapp.data.adapters;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.helpers.ListHelper;
import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.data.GlobalSettingName;
import com.belvivo.core.data.LockingChangeType;
import com.belvivo.mobile.androidapp.IntentFactory;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.fragments.IntentSelectDialogFragment;
import com.belvivo.mobile.androidapp.data.providers.DataEditProvider;
import com.belvivo.mobile.androidapp.data.providers.GlobalSettingsProvider;
import com.belvivo.mobile.androidapp.presentation.fields.Formats;
import com.belvivo.mobile.androidapp.sync.WcfSyncAdapter;
import com.belvivo.mobile.common.framework.helpers.ActivityHelper;
import com.belvivo.mobile.common.framework.helpers.ContentValuesHelper;
import com.belvivo.mobile.common.framework.helpers.CursorHelper;
import com.belvivo.mobile.common.presentation.swipe.LeftSideCoordinatorLayout;
import com.belvivo.mobile.common.presentation.swipe.swipemaker.AbsCoordinatorLayout;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Basic adapter class for the items lists.
 * The group header rows are included and handled by this class.
 * For the data rows, the implementation of the {@link #bindDataView(View, Context, Cursor)} method is needed.
 * <p/>The mentioned methods are called by the base class only for the data view type, the header view type is handled automatically.
 */
public abstract class ItemsListAdapter extends AdapterBase {
    /*
     * The constants for the cache initialization.
     */
    private static final int NOT_FOUND = -1;
    /**
     * Sentinel for a column index that has not been looked up yet. It differs from NOT_FOUND (-1),
     * which records that the cursor has no such column.
     */
    private static final int NOT_INITIALIZED = -2;
    /*
     * Indexes of all columns of the cursor used by the adapter.
     * The column index is cached.
     * Once the cache is used, it will be reset, when the cursor will be swapped.
     */
    private int groupReadableNameColumnIndexCache = NOT_INITIALIZED;
    /**
     * Valid only for the current cursor. swapCursor resets every one of these to NOT_INITIALIZED.
     */
    private int isGroupColumnIndexCache = NOT_INITIALIZED;
    private int groupCountColumnIndexCache = NOT_INITIALIZED;
    private int isGroupCollapsedColumnIndexCache = NOT_INITIALIZED;
    private int sort1ByColumnIndexCache = NOT_INITIALIZED;
    private int sort1DataTypeColumnIndexCache = NOT_INITIALIZED;
    private int sort1ShowableColumnIndexCache = NOT_INITIALIZED;

    private final LayoutType layoutType;
    private final boolean bindClickListener;
    private final NumberFormat defaultCurrencyFormat;

    public enum LayoutType {
        TRANSPARENT, WHITE_ELEVATED, WHITE_ELEVATED_SWIPED
    }

    /**
     * Constructor.
     *
     * @param context         context
     * @param bindClickObject {@code true} for binding the click event
     * @param layoutType      layout of the data rows
     */
    public ItemsListAdapter(Context context, boolean bindClickObject, LayoutType layoutType) {
        super(context, null, 0);

        this.bindClickListener = bindClickObject;
        this.layoutType = layoutType;

        // Swiped rows need click listeners on their action icons, so a swiped layout without click
        // binding is rejected right away.
        if ((!bindClickObject) && isSwipedLayout()) {
            throw new IllegalArgumentException("Invalid argument combination. In case of swiped layout, the listener need to be bound.");
        }

        // The currency is read once here. Currency values in sort columns are formatted with this
        // setting, and USD is used when none is stored.
        String defaultCurrency = new GlobalSettingsProvider(context).getValue(GlobalSettingName.DEFAULT_CURRENCY,
                "USD");
        defaultCurrencyFormat = Formats.getCurrencyFormat(defaultCurrency);
    }

    /**
     * The list uses two view types: 0 for data rows and 1 for group headers. Both getItemViewType
     * and newView branch on the same isGroupHeader test.
     */
    @Override
    public final int getViewTypeCount() {
        /*
         * We have two layouts: a group header and a data row.
         */
        return 2;
    }

    /**
     * getItem moves the shared cursor to this position, so isGroupHeader reads the flag of this
     * row.
     */
    @Override
    public final int getItemViewType(int position) {
        Cursor cursor = (Cursor) getItem(position);

        return isGroupHeader(cursor) ? 1 : 0;
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Header rows always use the same layout, whatever the layout type of the data rows.
        if(isGroupHeader(cursor)) {
            LayoutInflater inflater = LayoutInflater.from(context);
            return inflater.inflate(R.layout.list_item_group_header, parent,false);
        }//end handling a header view

        int layout;
        switch (layoutType) {
            case TRANSPARENT:
                layout = getTransparentDataLayout();
                break;
            case WHITE_ELEVATED:
                layout = getWhiteElevatedDataLayout();
                break;
            case WHITE_ELEVATED_SWIPED:
                layout = getWhiteElevatedSwipedDataLayout();
                break;
            // Only reached if a constant is added to LayoutType without a matching case here.
            default:
                throw new UnsupportedOperationException("Unsupported layout type");
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(layout, parent, false);
    }//end of the newView()

    /**
     * Headers and data rows get separate view types, so a recycled view always matches the row
     * kind being bound.
     */
    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        if (isGroupHeader(cursor)) {
            bindHeaderView(view, context, cursor);
        } else {
            bindDataView(view, context, cursor);
            // The swipe state is reset after the data is bound, so a recycled row never shows the
            // open state of the item it showed before.
            if (isSwipedLayout()) {
                //reset the swipe state of the reused view
                AbsCoordinatorLayout coordinatorLayout = view.findViewById(R.id.swipe_coordinator);
                coordinatorLayout.sync(false);
            }
        }
    }

    /**
     * Get the ID of the layout used for the standard data rows.
     *
     * @return ID of the layout
     */
    @LayoutRes
    protected abstract int getTransparentDataLayout();

    /**
     * Get the ID of the layout used for the standard data rows with the elevation effect.
     *
     * @return ID of the layout
     */
    @LayoutRes
    protected abstract int getWhiteElevatedDataLayout();

    /**
     * Get the ID of the layout for the standard data rows with the elevation effect and swiped features.
     *
     * @return ID of the layout
     */
    @LayoutRes
    protected abstract int getWhiteElevatedSwipedDataLayout();


    /**
     * A flag if quick actions are needed to be bound.
     *
     * @return {@code true} for binding the actions
     */
    protected final boolean isSwipedLayout() {
        return layoutType == ItemsListAdapter.LayoutType.WHITE_ELEVATED_SWIPED;
    }

    /**
     * A flag if a listener for a click event is needed to be bound.
     *
     * @return {@code true} for binding the listener
     */
    protected final boolean bindClickListener() {
        return bindClickListener;
    }

    /*
     * ###################################################################################################################################################
     * General cursor helpers.
     */

    /**
     * Check if the actual data row is a group header row.
     * The group header is distinguished by the "__GroupingIsGroup" column of the cursor.
     *
     * @param cursor data holder
     * @return {@code true} for a group header
     */
    protected final boolean isGroupHeader(Cursor cursor) {
        // Cursors without the grouping column have no headers, so every row is then treated as
        // data.
        int isGroupColumn = getColumnIndex(cursor, "__GroupingIsGroup");
        if (isGroupColumn == NOT_FOUND) {
            return false;
        }

        // Only the value 1 marks a header; any other value is a data row.
        return (cursor.getInt(isGroupColumn) == 1);
    }

    /**
     * Get the text of the sort column according to the sort type.
     *
     * @param context    context
     * @param cursor     data holder
     * @param folderName the folder name is used for a correct date time formatting
     * @return text of the sort column
     */
    protected final String getSortColumnText(Context context, Cursor cursor, FolderId folderName) {
        final String sort1ShowableColumnName = "__Sort1Showable";
        final String sort1DataTypeColumnName = "__Sort1DataType";

        int columnIndex1 = getColumnIndex(cursor, sort1ShowableColumnName);
        int columnIndex2 = getColumnIndex(cursor, sort1DataTypeColumnName);
        // Exclusive-or is true only when exactly one of the two sort columns exists; that mismatch
        // throws, while both present or both absent are accepted.
        if ((columnIndex1 == NOT_FOUND) ^ (columnIndex2 == NOT_FOUND)) {
            /*
             * Both are correct -> exists or NOT_FOUND
             */
            throw new UnsupportedOperationException("The sort column and sort type column should be both or none in the cursor.");
        } else {
            // Both columns are absent here, so the cursor carries no sort value and the caller
            // gets null.
            if (columnIndex1 == NOT_FOUND) {//no sort column in the cursor
                return null;
            }
        }//end finding a column index

        // A null value or a null type in the current row also yields null, so callers must handle
        // null even when the columns exist.
        if (cursor.isNull(columnIndex1) || cursor.isNull(columnIndex2)) {
            return null;
        }

        String result = null;

        // Type codes as handled below: 0 has no text, 1 is raw text, 2 is epoch milliseconds as a
        // date, 3 is a percent, 4 is an amount in the default currency, and 5 is an SQL date. Any
        // other code throws.
        int sortType = cursor.getInt(columnIndex2);
        switch (sortType) {
            case 0:
                //no displayable value
                break;
            case 1:
                result = cursor.getString(columnIndex1);
                break;
            case 2:
                result = Formats.getDateFormat().format(new Date(cursor.getLong(columnIndex1)));
                break;
            case 3:
                result = Formats.getPercentFormat().format(cursor.getDouble(columnIndex1));
                break;
            case 4:
                result = defaultCurrencyFormat.format(cursor.getDouble(columnIndex1));
                break;
            // Tasks show the date only; every other folder uses the two-line date and time format
            // from the context.
            case 5:
                Date sortValue = CursorHelper.getSqlDate(cursor, columnIndex1);
                switch (folderName) {
                    case TASKS:
                        result = Formats.getDateFormat().format(sortValue);
                        break;
                    default:
                        result = Formats.getDateTimeTwoLinesFormat(context).format(sortValue);
                        break;
                }
                break;
            default:
                throw new UnsupportedOperationException("Unsupported display type " + sortType + ".");
        }//end of evaluating the sort column according the type

        return result;
    }//end of the getSortColumnText()


    /*
     * ###################################################################################################################################################
     * Click listeners handling.
     * Click on correct icon has to be recognized and corresponding intent object has to be created.
     */

    /**
     * Method to bind {@link #bindCallListener(View, View.OnClickListener)} and {@link #bindSendSMSListener(View, View.OnClickListener)}
     * to the swipe layout of elements in the items view.
     *
     * @param view   - item view that has swipe coordinator layout inflated
     * @param labels - unique labels
     * @param values - unique values
     */
    protected final void bindPhonesListeners(View view, ArrayList<Integer> labels, ArrayList<String> values) {
        // Empty entries are dropped before the emptiness check below, so a row whose values are
        // all blank shows no call or SMS icons.
        IntentSelectDialogFragment.prepareNonEmptyValues(labels, values);

        // With one number the action starts at once. With several numbers, the user picks one from
        // a dialog built from the matching labels and values.
        if (values.size() != 0) {
            //bind the Call listener
            bindCallListener(view, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // values is read when the icon is clicked, not when the listener is bound, so
                    // the list must not be changed after binding.
                    if(values.size() == 1) {
                        Intent intent = IntentFactory.createIntentForCalling(v.getContext(), values.get(0));
                        v.getContext().startActivity(intent);
                    } else {
                        IntentSelectDialogFragment.Create
                                (1,
                                        ListHelper.toIntegersArray(labels),
                                        values.toArray(new String[0]))
                                .show(ActivityHelper.getActivityFromContext(v.getContext()).getSupportFragmentManager(),
                                        "IntentSelect");
                    }
                }
            });

            //bind the SMS sending listener
            bindSendSMSListener(view, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(values.size() == 1) {
                        Intent intent = new Intent(Intent.ACTION_SENDTO);
                        intent.setData(Uri.parse("smsto:" + values.get(0)));
                        v.getContext().startActivity(intent);
                    } else {
                        IntentSelectDialogFragment.Create
                                (3,
                                        ListHelper.toIntegersArray(labels),
                                        values.toArray(new String[0]))
                                .show(ActivityHelper.getActivityFromContext(v.getContext()).getSupportFragmentManager(),
                                        "IntentSelect");
                    }
                }
            });

        } else {
            // A null listener hides the icon; see bindSwipeIconListener.
            bindCallListener(view, null);
            bindSendSMSListener(view, null);
        }
    }

    /**
     * Method to bind {@link #bindSendEmailListener(View, View.OnClickListener)} to the swipe layout of elements in the items view.
     *
     * @param view   - item view that has swipe coordinator layout inflated
     * @param labels - unique labels
     * @param values - unique values
     */
    protected final void bindEmailsListeners(View view, ArrayList<Integer> labels, ArrayList<String> values) {
        // Empty addresses are removed first, so a row with no usable address gets no email icon.
        IntentSelectDialogFragment.prepareNonEmptyValues(labels, values);

        if (values.size() != 0) {
            //bind click listener the Email sending listener
            bindSendEmailListener(view, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (values.size() == 1) {
                        Intent intent = new Intent(Intent.ACTION_SENDTO);
                        intent.setData(Uri.parse("mailto:" + values.get(0)));
                        v.getContext().startActivity(intent);
                    } else {
                        IntentSelectDialogFragment.Create
                                (4,
                                        ListHelper.toIntegersArray(labels),
                                        values.toArray(new String[0]))
                                .show(ActivityHelper.getActivityFromContext(v.getContext()).getSupportFragmentManager(),
                                        "IntentSelect");
                    }
                }
            });

        } else {
            bindSendEmailListener(view, null);
        }
    }

    /**
     * Method to bind {@link #bindShowMapListener(View, View.OnClickListener)} and {@link #bindNavigateListener(View, View.OnClickListener)}
     * to the swipe layout of elements in the items view.
     *
     * @param view   - item view that has swipe coordinator layout inflated
     * @param labels - unique labels
     * @param values - unique values
     */
    protected final void bindAddressesListeners(View view, ArrayList<Integer> labels, ArrayList<String> values) {
        // Empty addresses are removed first; if none remain, both the map icon and the navigation
        // icon are hidden.
        IntentSelectDialogFragment.prepareNonEmptyValues(labels, values);

        if (values.size() != 0) {
            //bind location listener
            bindShowMapListener(view, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(values.size() == 1) {

                        // Line breaks in a multi-line address become spaces so the whole address
                        // fits on one line of the query.
                        String address = values.get(0).replace('\n', ' ');
                        // The 0,0 coordinates together with the q parameter make the map search by
                        // the address text.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address)));
                        v.getContext().startActivity(intent);
                    } else {
                        IntentSelectDialogFragment.Create
                                (2,
                                        ListHelper.toIntegersArray(labels),
                                        values.toArray(new String[0]))
                                .show(ActivityHelper.getActivityFromContext(v.getContext()).getSupportFragmentManager(),
                                        "IntentSelect");
                    }
                }
            });

            //bind navigation listener
            bindNavigateListener(view, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(values.size() == 1) {
                        // Line breaks become spaces here too, before the address is put into the
                        // navigation query.
                        String address = values.get(0).replace('\n', ' ');
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + Uri.encode(address)));
                        v.getContext().startActivity(intent);
                    } else {
                        IntentSelectDialogFragment.Create
                                (5,
                                        ListHelper.toIntegersArray(labels),
                                        values.toArray(new String[0]))
                                .show(ActivityHelper.getActivityFromContext(v.getContext()).getSupportFragmentManager(),
                                        "IntentSelect");
                    }
                }
            });
        } else {
            bindShowMapListener(view, null);
            bindNavigateListener(view, null);
        }
    }

    /**
     * Bind the listener for the "create journal" swiped action.
     *
     * @param view             layout view
     * @param clickListenerObj listener for clicks
     */
    protected final void bindCreateJournalListener(View view, View.OnClickListener clickListenerObj) {
        final int id = R.id.items_list_swiped_create_journal;
        bindSwipeIconListener(id, view, clickListenerObj);
    }

    /**
     * Bind the listener for the "show map" swiped action.
     *
     * @param view             layout view
     * @param clickListenerObj listener for clicks
     */
    private void bindShowMapListener(View view, View.OnClickListener clickListenerObj) {
        final int id = R.id.items_list_swiped_show_map;
        bindSwipeIconListener(id, view, clickListenerObj);
    }

    /**
     * Bind the listener for the "navigate" swiped action.
     *
     * @param view             layout view
     * @param clickListener listener for clicks
     */
    private void bindNavigateListener(View view, View.OnClickListener clickListener) {
        final int id = R.id.items_list_swiped_navigate;
        bindSwipeIconListener(id, view, clickListener);
    }

    /**
     * Bind the listener for the "call" swiped action.
     *
     * @param view             layout view
     * @param clickListenerObj listener for clicks
     */
    private void bindCallListener(View view, View.OnClickListener clickListenerObj) {
        final int id = R.id.items_list_swiped_call;
        bindSwipeIconListener(id, view, clickListenerObj);
    }

    /**
     * Bind the listener for the "send email" swiped action.
     *
     * @param view             layout view
     * @param clickListenerObj listener for clicks
     */
    private void bindSendEmailListener(View view, View.OnClickListener clickListenerObj) {
        final int id = R.id.items_list_swiped_send_email;
        bindSwipeIconListener(id, view, clickListenerObj);
    }

    /**
     * Bind the listener for the "send SMS" swiped action.
     *
     * @param view             layout view
     * @param clickListenerObj listener for clicks
     */
    private void bindSendSMSListener(View view, View.OnClickListener clickListenerObj) {
        final int id = R.id.items_list_swiped_send_sms;
        bindSwipeIconListener(id, view, clickListenerObj);
    }

    /**
     * Handle the view of a group header row.
     *
     * @param view    view
     * @param context context
     * @param cursor  data holder
     */
    private void bindHeaderView(View view, Context context, Cursor cursor) {
        //group name
        AppCompatTextView groupNameText = view.findViewById(R.id.list_item_group_header_title_textview);
        // Header binding expects all three grouping columns in the cursor. The name may be empty,
        // and then the localized blank text is shown in italics.
        String groupName = cursor.getString(getColumnIndex(cursor, "__GroupingReadableName"));
        if (StringHelper.isNullOrEmpty(groupName)) {
            String blankText = context.getString(R.string.blank);
            groupNameText.setText(Html.fromHtml("<i>" + blankText + "</i>"));
        } else {
            groupNameText.setText(Html.fromHtml("<b>" + groupName + "</b>"));
        }

        //number of group items
        String groupCountStr = cursor.getString(getColumnIndex(cursor, "__GroupingCount"));
        AppCompatTextView groupCountTextView = view.findViewById(R.id.list_item_group_header_count_textview);
        groupCountTextView.setText(groupCountStr);

        //collapsed header indicator
        int isCollapsed = cursor.getInt(getColumnIndex(cursor, "__GroupingIsCollapsed"));
        AppCompatImageView groupCollapsedIcon = view.findViewById(R.id.list_item_group_header_is_collapsed_imageview);
        // A value of 1 shows the collapsed arrow; every other value shows the expanded arrow.
        if (isCollapsed == 1) {
            groupCollapsedIcon.setImageResource(R.drawable.ic_arrow_drop_right_black_24dp);
        } else {
            groupCollapsedIcon.setImageResource(R.drawable.ic_arrow_drop_down_text_black_24dp);
        }
    }//end of the handling a header view

    /**
     * Bind the listener for a swiped action icon, or hide the icon when there is no listener.
     *
     * @param iconId   The id of the icon to be processed.
     * @param view     The entry view where to search for the icon.
     * @param listener The listener for clicks.
     */
    private void bindSwipeIconListener(int iconId, View view, View.OnClickListener listener) {
        // Swipe icons exist only in the swiped layout. Calling this for another layout type is a
        // programming error, so it throws instead of doing nothing.
        if (!isSwipedLayout()) {
            throw new UnsupportedOperationException("The current layout '" + layoutType + "' does not allow swiped actions.");
        }

        View iconView = view.findViewById(iconId);
        // Every swiped data layout must contain all the action icon ids used by the bind methods.
        if (iconView == null) {
            throw new NullPointerException("The icon view was not found");
        }
        // The listener is cleared as well as the icon hidden, so a recycled view cannot run an
        // action left over from an earlier row.
        if (listener == null) {
            iconView.setOnClickListener(null);
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setOnClickListener(listener);
            iconView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Bind full swipe listener for specified item in list.
     * If we want the specified item to be swipable we simply pass the listener to method.
     * If we want the specified item to be not swipable we pass {@code null} to method.
     *
     * @param view     list item view that we want to bind listener
     * @param listener listener to be bound to view item
     */
    protected static void bindCompleteListener(View view, LeftSideCoordinatorLayout.FullSwipeListener listener) {
        // The view passed in must itself be a LeftSideCoordinatorLayout and must contain the
        // background view, or the cast or the layout-parameter calls fail.
        final int backgroundViewColumnId = R.id.backgroundView;
        View backgroundView = view.findViewById(backgroundViewColumnId);

        LeftSideCoordinatorLayout leftSideCoordinatorLayout = (LeftSideCoordinatorLayout) view;
        leftSideCoordinatorLayout.setListener(listener);

        //show that swipe action is available
        // -> set the background view width
        if (listener != null) {
            ViewGroup.LayoutParams backgroundViewParams = backgroundView.getLayoutParams();
            backgroundViewParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            backgroundView.setLayoutParams(backgroundViewParams);
        } else {
            ViewGroup.LayoutParams backgroundViewParams = backgroundView.getLayoutParams();
            backgroundViewParams.width = 0;
            backgroundView.setLayoutParams(backgroundViewParams);
        }
    }


    /**
     * Method to get the index of specified column.
     * The value is cached in global private field.
     * The cache is reset on swapping the cursor.
     *
     * @param cursor  data holder
     * @param colName name of the column
     * @return index of the column or the constant {@link #NOT_FOUND}
     */
    private int getColumnIndex(Cursor cursor, String colName) {
        // Each known column name has its own cached index. The first lookup stores the cursor's
        // result, which may be NOT_FOUND (-1), and later calls return it without asking the cursor
        // again. Only the seven names below are accepted; any other name throws.
        switch (colName) {
            case "__GroupingReadableName":
                // NOT_INITIALIZED is -2, so it never clashes with a real index or with NOT_FOUND,
                // and a missing column is cached as missing instead of being looked up again.
                if (groupReadableNameColumnIndexCache == NOT_INITIALIZED) {
                    groupReadableNameColumnIndexCache = cursor.getColumnIndex(colName);
                }
                return groupReadableNameColumnIndexCache;
            case "__GroupingIsGroup":
                if (isGroupColumnIndexCache == NOT_INITIALIZED) {
                    isGroupColumnIndexCache = cursor.getColumnIndex(colName);
                }
                return isGroupColumnIndexCache;
            case "__GroupingIsCollapsed":
                if (isGroupCollapsedColumnIndexCache == NOT_INITIALIZED) {
                    isGroupCollapsedColumnIndexCache = cursor.getColumnIndex(colName);
                }
                return isGroupCollapsedColumnIndexCache;
            case "__GroupingCount":
                if (groupCountColumnIndexCache == NOT_INITIALIZED) {
                    groupCountColumnIndexCache = cursor.getColumnIndex(colName);
                }
                return groupCountColumnIndexCache;
            case "__Sort1By":
                if (sort1ByColumnIndexCache == NOT_INITIALIZED) {
                    sort1ByColumnIndexCache = cursor.getColumnIndex(colName);
                }
                return sort1ByColumnIndexCache;
            case "__Sort1DataType":
                if (sort1DataTypeColumnIndexCache == NOT_INITIALIZED) {
                    sort1DataTypeColumnIndexCache = cursor.getColumnIndex(colName);
                }
                return sort1DataTypeColumnIndexCache;
            case "__Sort1Showable":
                if (sort1ShowableColumnIndexCache == NOT_INITIALIZED) {
                    sort1ShowableColumnIndexCache = cursor.getColumnIndex(colName);
                }
                return sort1ShowableColumnIndexCache;
            default:
                throw new IllegalArgumentException("Unknown cached column name '" + colName + "'.");
        }//end of a correct column name for caching handling
    }

    /**
     * The cached indexes belong to the old cursor's column layout, so they are all reset before
     * the new cursor is installed. A column added here must be reset here too, or it keeps the old
     * index.
     */
    @Override
    public final Cursor swapCursor(Cursor cursor) {
        //cache reset
        groupReadableNameColumnIndexCache = NOT_INITIALIZED;
        isGroupColumnIndexCache = NOT_INITIALIZED;
        isGroupCollapsedColumnIndexCache = NOT_INITIALIZED;
        groupCountColumnIndexCache = NOT_INITIALIZED;
        sort1ByColumnIndexCache = NOT_INITIALIZED;
        sort1DataTypeColumnIndexCache = NOT_INITIALIZED;
        sort1ShowableColumnIndexCache = NOT_INITIALIZED;

        return super.swapCursor(cursor);
    }

    /**
     * Handling of a data row.
     *
     * @param view    prepared view
     * @param context context
     * @param cursor  data holder
     */
    protected abstract void bindDataView(View view, Context context, Cursor cursor);

    /**
     * Full swipe listener that marks the task as completed with the chosen final state and starts the synchronization.
     */
    protected static final class SetTaskCompletedListener implements LeftSideCoordinatorLayout.FullSwipeListener {
        private final Guid itemGuid;
        private final Guid finalStateEn;
        private final Guid stateEn;

        /**
         * Constructor.
         *
         * @param itemGuid     guid of the task data
         * @param finalStateEn guid of the chosen final state in the task data
         * @param stateEn      guid of the current state in the task data
         */
        public SetTaskCompletedListener(Guid itemGuid, Guid finalStateEn, Guid stateEn) {
            this.itemGuid = itemGuid;
            this.finalStateEn = finalStateEn;
            this.stateEn = stateEn;
        }

        @Override
        public void onSwiped(LeftSideCoordinatorLayout layout) {
            Context context = layout.getContext();
            // A layout that has been detached has no context left to save with, so the swipe is
            // ignored.
            if (context == null) {
                return;
            }

            DataEditProvider dataEditProvider = new DataEditProvider(context);
            ContentValues cvTasksDetails = new ContentValues();
            ContentValuesHelper.putGuid(cvTasksDetails, "ItemGUIDLongA", "ItemGUIDLongB", itemGuid);
            // The chosen final state becomes the current state, and the old state is stored as the
            // previous one; it may be null.
            ContentValuesHelper.putGuid(cvTasksDetails, "StateEnLongA", "StateEnLongB", finalStateEn);
            ContentValuesHelper.putGuidOrNull(cvTasksDetails, "PrevStateEnLongA", "PrevStateEnLongB", stateEn);
            // The completion time is taken on the device as epoch milliseconds when the swipe
            // happens.
            cvTasksDetails.put("CompletedDate", new Date().getTime());
            cvTasksDetails.put("Complete", 1);

            // The saved changes are marked as a whole-item locking change, and only after that is
            // the sync started, so the sync uploads the completed task.
            dataEditProvider.saveAsExisting(FolderId.TASKS, cvTasksDetails);
            dataEditProvider.insertIntoLockingChanges(FolderId.TASKS, itemGuid, LockingChangeType.WHOLE_ITEM);

            WcfSyncAdapter.syncImmediately(context);
        }
    }//end of the SetTaskCompletedListener
}//end of the ItemsListAdapter
