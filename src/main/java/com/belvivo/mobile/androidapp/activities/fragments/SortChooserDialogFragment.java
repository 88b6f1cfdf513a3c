package com.belvivo.mobile.androidapp.activities.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;

import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.common.CustomDialogFragment;

/**
 * Show a sort selection dialog.
 */
public final class SortChooserDialogFragment extends CustomDialogFragment {

    /** Arguments */
    private static final String OPTIONS_ARGUMENT_KEY = "opt";
    private static final String SELECTED_OPTIONS_ARGUMENT_KEY = "sel";
    private static final String SELECTED_OPTIONS_DIRECTION_ARGUMENT_KEY = "sdi";
    private static final String GROUPING_BY_LABEL_ARGUMENT_KEY = "grl";
    private static final String SELECTED_GROUPING_OPTION_DIRECTION_ARGUMENT_KEY = "sgd";

    /** State */
    private static final String STATE_DIRECTIONS = "directions";
    private static final String STATE_GROUPING_DIRECTION = "groupingDirection";

    /** Listenr sync root */
    private final Object listenerSyncRoot = new Object();

    /**
     * Callback listener.
     */
    private Listener listener = null;

    /**
     * Creates the instance of the dialog.
     * @param options The display values of available options to sort by.
     * @param selectedOptions The values of selected ssort options. Array index is sort number 1, 2, 3, 4. Array value is the index of selected <code>options</code> array value.
     * @param selectedDirections The values of selected sort directions. Array index is sort number 1, 2, 3, 4. Array value determines if direction is descending (true) or ascending (false).
     * @param groupingByLabel Label of the grouping columun. Can be null or empty, if corresponding element is not used.
     * @param groupingDirection The direction of grouping. Ignored if <code>groupingByLabel</code> is not set.
     */
    public static SortChooserDialogFragment Create(String[] options, int[] selectedOptions, boolean[] selectedDirections, String groupingByLabel, Boolean groupingDirection) {
        /* Arguments check */
        if((groupingByLabel == null) ^ (groupingDirection == null))
            throw new IllegalArgumentException("Both grouping args have to be filled or be empty.");

        /* Create instance */
        SortChooserDialogFragment result = new SortChooserDialogFragment();
        // The four-slot arrays are stored as given; their length is only checked later in
        // onCreateDialog, so a wrong length fails when the dialog is built, not here.
        Bundle args = new Bundle();
        args.putStringArray(OPTIONS_ARGUMENT_KEY, options);
        args.putIntArray(SELECTED_OPTIONS_ARGUMENT_KEY, selectedOptions);
        args.putBooleanArray(SELECTED_OPTIONS_DIRECTION_ARGUMENT_KEY, selectedDirections);

        // An empty label counts as no grouping: neither key is written, so the dialog hides the
        // grouping row and reads the grouping direction as false.
        if(!StringHelper.isNullOrEmpty(groupingByLabel)) {
            args.putString(GROUPING_BY_LABEL_ARGUMENT_KEY, groupingByLabel);
            // Unboxing is safe here because the check above guarantees groupingDirection is
            // non-null whenever groupingByLabel is non-null.
            args.putBoolean(SELECTED_GROUPING_OPTION_DIRECTION_ARGUMENT_KEY, groupingDirection);
        }

        /* Set arguments to the fragment */
        result.setArguments(args);

        /* Return object */
        return result;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        /* Check the parent activity */
        if(context != null && context instanceof Listener) {
            // The lock pairs with the read in the OK button handler, so the click sees either the
            // attached listener or null, never a half-updated field.
            synchronized (listenerSyncRoot) {
                this.listener = (Listener)context;
            }
        } else {
            // A host that does not implement Listener leaves the listener null; OK then just
            // dismisses without reporting a choice.
            synchronized (listenerSyncRoot) {
                this.listener = null;
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        /* Remove listened */
        synchronized (listenerSyncRoot) {
            // Clearing on detach stops a late OK click from calling back into an activity that is
            // gone.
            this.listener = null;
        }
    }

    @Override protected int getInflatedLayout() {
        return R.layout.fragment_dialog_sort_chooser;
    }

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        final Bundle arguments = getArguments();

        /* Options check */
        String[] options = arguments.getStringArray(OPTIONS_ARGUMENT_KEY);
        // Options are never restored from saved state, so the arguments set by Create must always
        // carry them.
        if(options == null)
            throw new NullPointerException("Options array argument missing.");

        int[] selectedOptions = arguments.getIntArray(SELECTED_OPTIONS_ARGUMENT_KEY);
        // Exactly four sort slots are supported; every other length is rejected because the four
        // spinners are indexed 0 to 3 below.
        if(selectedOptions == null || selectedOptions.length != 4)
            throw new IllegalArgumentException("Selected options array missing or invalid length.");

        boolean[] directions;
        // Directions toggled by the user survive rotation: saved state wins over the initial
        // arguments when present.
        if(savedInstanceState != null && savedInstanceState.containsKey(STATE_DIRECTIONS))
            directions = savedInstanceState.getBooleanArray(STATE_DIRECTIONS);
        else
            directions = arguments.getBooleanArray(SELECTED_OPTIONS_DIRECTION_ARGUMENT_KEY);

        // Applies to both sources, so a saved array of another length is rejected as well.
        if(directions == null || directions.length != 4)
            throw new IllegalArgumentException("Directions array missing or invalid length.");

        final String groupingLabel = arguments.getString(GROUPING_BY_LABEL_ARGUMENT_KEY, null);

        // Same precedence as the sort directions; with no grouping argument the direction defaults
        // to false (ascending).
        final boolean groupingDirection = savedInstanceState != null && savedInstanceState.containsKey(STATE_GROUPING_DIRECTION) ?
                savedInstanceState.getBoolean(STATE_GROUPING_DIRECTION) :
                arguments.getBoolean(SELECTED_GROUPING_OPTION_DIRECTION_ARGUMENT_KEY, false);

        // One adapter is shared by all four spinners, so each slot offers the same option list and
        // a stored index means the same option in every slot.
        ArrayAdapter<String> sortAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, options);

        /* Grouping */
        AppCompatImageButton grouppingDirBtn = (AppCompatImageButton)findViewById(R.id.sort_chooser_grouping_direction);
        // The grouping button gets its toggle listener even when the grouping row is hidden below.
        initDirectionButton(grouppingDirBtn);

        /* Sorting 1 */
        AppCompatSpinner sortSortSpinner = (AppCompatSpinner)findViewById(R.id.sort_chooser_sort1_sort);
        AppCompatImageButton sortDirBtn = (AppCompatImageButton)findViewById(R.id.sort_chooser_sort1_dir);
        sortSortSpinner.setAdapter(sortAdapter);
        initDirectionButton(sortDirBtn);

        /* Sorting 2 */
        sortSortSpinner = (AppCompatSpinner)findViewById(R.id.sort_chooser_sort2_sort);
        sortDirBtn = (AppCompatImageButton)findViewById(R.id.sort_chooser_sort2_dir);
        sortSortSpinner.setAdapter(sortAdapter);
        initDirectionButton(sortDirBtn);

        /* Sorting 3 */
        sortSortSpinner = (AppCompatSpinner)findViewById(R.id.sort_chooser_sort3_sort);
        sortDirBtn = (AppCompatImageButton)findViewById(R.id.sort_chooser_sort3_dir);
        sortSortSpinner.setAdapter(sortAdapter);
        initDirectionButton(sortDirBtn);

        /* Sorting 4 */
        sortSortSpinner = (AppCompatSpinner)findViewById(R.id.sort_chooser_sort4_sort);
        sortDirBtn = (AppCompatImageButton)findViewById(R.id.sort_chooser_sort4_dir);
        sortSortSpinner.setAdapter(sortAdapter);
        initDirectionButton(sortDirBtn);

        /* Set values */
        AppCompatTextView groupingLabelTv = (AppCompatTextView)findViewById(R.id.sort_chooser_grouping_sort);

        // Visibility follows the label only; an empty label hides the row just as a missing one
        // does.
        if(!StringHelper.isNullOrEmpty(groupingLabel)) {
            findViewById(R.id.sort_chooser_grouping).setVisibility(View.VISIBLE);
            groupingLabelTv.setText(groupingLabel);
            fillDirectionButton(grouppingDirBtn, groupingDirection);
        } else {
            // The hidden grouping button keeps no tag, so the grouping direction passed to the
            // listener is then false.
            findViewById(R.id.sort_chooser_grouping).setVisibility(View.GONE);
        }

        // Sorting 1 foc
        AppCompatSpinner sort1 = (AppCompatSpinner)findViewById(R.id.sort_chooser_sort1_sort);
        // Each value is an index into options; setSelection receives it unchecked.
        sort1.setSelection(selectedOptions[0]);

        // Sorting 2 foc
        AppCompatSpinner sort2 = (AppCompatSpinner)findViewById(R.id.sort_chooser_sort2_sort);
        sort2.setSelection(selectedOptions[1]);

        // Sorting 3 foc
        AppCompatSpinner sort3 = (AppCompatSpinner)findViewById(R.id.sort_chooser_sort3_sort);
        sort3.setSelection(selectedOptions[2]);

        // Sorting 4 foc
        AppCompatSpinner sort4 = (AppCompatSpinner)findViewById(R.id.sort_chooser_sort4_sort);
        sort4.setSelection(selectedOptions[3]);

        // Sorting 1 dir
        AppCompatImageButton sort1Dir = (AppCompatImageButton)findViewById(R.id.sort_chooser_sort1_dir);
        // Setting the image also writes the tag that getDirectionFromButton reads, so the button
        // state is the single source of the direction from here on.
        fillDirectionButton(sort1Dir, directions[0]);

        // Sorting 2 dir
        AppCompatImageButton sort2Dir = (AppCompatImageButton)findViewById(R.id.sort_chooser_sort2_dir);
        fillDirectionButton(sort2Dir, directions[1]);

        // Sorting 3 dir
        AppCompatImageButton sort3Dir = (AppCompatImageButton)findViewById(R.id.sort_chooser_sort3_dir);
        fillDirectionButton(sort3Dir, directions[2]);

        // Sorting 4 dir
        AppCompatImageButton sort4Dir = (AppCompatImageButton)findViewById(R.id.sort_chooser_sort4_dir);
        fillDirectionButton(sort4Dir, directions[3]);

        /* Return created dialog */
        return dialog;
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only directions are saved; spinner selections are not written here and rely on the views
        // restoring their own state.
        boolean[] directions = new boolean[]{
                getDirectionFromButton((AppCompatImageButton)findViewById(R.id.sort_chooser_sort1_dir)),
                getDirectionFromButton((AppCompatImageButton)findViewById(R.id.sort_chooser_sort2_dir)),
                getDirectionFromButton((AppCompatImageButton)findViewById(R.id.sort_chooser_sort3_dir)),
                getDirectionFromButton((AppCompatImageButton)findViewById(R.id.sort_chooser_sort4_dir))
        };

        outState.putBooleanArray(STATE_DIRECTIONS, directions);

        boolean groupingDirection = getDirectionFromButton((AppCompatImageButton)findViewById(R.id.sort_chooser_grouping_direction));
        // Saved even when grouping is hidden; it then reads false from the untagged button.
        outState.putBoolean(STATE_GROUPING_DIRECTION, groupingDirection);
    }

    @Override protected void onCreatingDialogBody(AlertDialog.Builder dialogBuilder) {
        super.onCreatingDialogBody(dialogBuilder);

        dialogBuilder.setTitle(R.string.sorting);

        dialogBuilder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                /* Get the listener */
                Listener listener;
                // Copy the field under the lock, then work on the local copy so a concurrent
                // detach cannot null it mid-call.
                synchronized (listenerSyncRoot) {
                    listener = SortChooserDialogFragment.this.listener;
                }

                /* Call the linstener with passing values */
                if(listener != null) {
                    // Always four slots, matching the Listener contract of four-item arrays.
                    int[] sortValues = new int[4];
                    boolean[] directions = new boolean[4];

                    AppCompatSpinner sort1 = (AppCompatSpinner) findViewById(R.id.sort_chooser_sort1_sort);
                    AppCompatSpinner sort2 = (AppCompatSpinner) findViewById(R.id.sort_chooser_sort2_sort);
                    AppCompatSpinner sort3 = (AppCompatSpinner) findViewById(R.id.sort_chooser_sort3_sort);
                    AppCompatSpinner sort4 = (AppCompatSpinner) findViewById(R.id.sort_chooser_sort4_sort);

                    sortValues[0] = sort1.getSelectedItemPosition();
                    sortValues[1] = sort2.getSelectedItemPosition();
                    sortValues[2] = sort3.getSelectedItemPosition();
                    sortValues[3] = sort4.getSelectedItemPosition();

                    directions[0] = getDirectionFromButton((AppCompatImageButton)findViewById(R.id.sort_chooser_sort1_dir));
                    directions[1] = getDirectionFromButton((AppCompatImageButton)findViewById(R.id.sort_chooser_sort2_dir));
                    directions[2] = getDirectionFromButton((AppCompatImageButton)findViewById(R.id.sort_chooser_sort3_dir));
                    directions[3] = getDirectionFromButton((AppCompatImageButton)findViewById(R.id.sort_chooser_sort4_dir));

                    boolean groupingDirection = getDirectionFromButton((AppCompatImageButton)findViewById(R.id.sort_chooser_grouping_direction));

                    /* Send callback to the listener */
                    listener.onChosen(sortValues, directions, groupingDirection);
                }

                /* Dismiss the fragment */
                dismiss();
            }
        });
    }

    /* Private methods */
    /**
     * Initializes directionButton so that a click toggles its direction.
     * @param directionButton The button to initialize.
     */
    private static void initDirectionButton(final AppCompatImageButton directionButton) {
        // Each click flips the tagged direction, so the icon and the reported value stay in step.
        directionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* Get current value of the button */
                boolean descending = getDirectionFromButton(directionButton);

                /* Set new direction */
                fillDirectionButton(directionButton, !descending);
            }
        });
    }

    /**
     * Fills the button with values.
     * @param button Button to fill.
     * @param descending <code>True</code> if the button should display and behave as descending. <code>False</code> for ascending.
     */
    private static void fillDirectionButton(AppCompatImageButton button, boolean descending) {
        // true maps to the descending icon, false to ascending.
        int resource = descending ? R.drawable.ic_sort_desc_black_24dp : R.drawable.ic_sort_asc_black_24dp;
        button.setImageResource(resource);
        // The tag is the stored state; getDirectionFromButton depends on it being a Boolean.
        button.setTag(descending);
    }

    /**
     * Gets the direction from the button state.
     * @param button The button to get direction from.
     * @return Returns <code>true</code> if the button state is descending. <code>Flase</code> if the button state is ascending.
     */
    private static boolean getDirectionFromButton(AppCompatImageButton button) {
        Object tag = button.getTag();
        // A button never filled reads as ascending (false).
        return tag == null ? false : (boolean) tag;
    }

    /**
     * Sort dialog fragment listener.
     */
    public interface Listener {
        /**
         * Called, when users pressed OK button to save sort parameters.
         * @param selectedOptionIndexes Indexes of original options from provided to the dialog. Order represents the sequence order.
         * @param directions Directions of the order by. True = descending, false = ascending. Array index represents the sequence order. Array has always 4 items.
         * @param groupingDirection Direction of the grouping. <code>True</code> - descending, <code>Flase</code> - ascending.
         */
        void onChosen(int[] selectedOptionIndexes, boolean[] directions, boolean groupingDirection);
    }
}
