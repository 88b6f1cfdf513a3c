/*
 * Lets the user snooze a task's reminder: the dialog shows the item subject as its title and a
 * spinner of fixed periods, and the positive button moves the reminder date to now plus the chosen
 * period. The change is saved through DataEditProvider for the tasks folder, keyed by the item
 * GUID. After saving, the next reminder alarm is rescheduled, a sync is requested and a toast
 * reports the new time. SPANS_LABELS and SPANS are parallel arrays indexed by spinner position,
 * and dismissal is forwarded to the hosting activity when it implements the listener.
 */
package com.belvivo.mobile.androidapp.activities.fragments;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.FragmentActivity;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.common.CustomDialogFragment;
import com.belvivo.mobile.androidapp.data.providers.DataEditProvider;
import com.belvivo.mobile.androidapp.presentation.fields.Formats;
import com.belvivo.mobile.androidapp.reminders.ReminderIntentService;
import com.belvivo.mobile.androidapp.sync.WcfSyncAdapter;
import com.belvivo.mobile.common.framework.helpers.ContentValuesHelper;

import java.util.Calendar;
import java.util.Date;

public final class SnoozeDialogFragment extends CustomDialogFragment{

	private static final String GUID_ARGUMENT_KEY = "guid";
	private static final String SUBJECT_ARGUMENT_KEY = "sub";

	/**
	 * Entry i labels SPANS[i]; both arrays must keep the same order because the spinner position
	 * indexes SPANS directly.
	 */
	private static int[] SPANS_LABELS = new int[]{
			R.string.snooze_5_min,
			R.string.snooze_10_min,
			R.string.snooze_15_min,
			R.string.snooze_30_min,
			R.string.snooze_1_h,
			R.string.snooze_2_h,
			R.string.snooze_4_h,
			R.string.snooze_8_h,
			R.string.snooze_12_h,
			R.string.snooze_1_d,
			R.string.snooze_2_d,
			R.string.snooze_3_d,
			R.string.snooze_4_d,
			R.string.snooze_1_w,
			R.string.snooze_2_w,
	};

	private static Period[] SPANS = new Period[]{
			new Period(5, 0, 0, 0),         // 5 minutes
			new Period(10, 0, 0, 0),        // 10 minutes
			new Period(15, 0, 0, 0),	    // 15 minutes
			new Period(30, 0, 0, 0),		// 30 minutes
			new Period(0, 1, 0, 0),			// 1 hour
			new Period(0, 2, 0, 0),			// 2 hours
			new Period(0, 4, 0, 0),			// 4 hours
			new Period(0, 8, 0, 0),			// 8 hours
			new Period(0, 12, 0, 0),		// 12 hours
			new Period(0, 0, 1, 0),			// 1 day
			new Period(0, 0, 2, 0),         // 2 days
			new Period(0, 0, 3, 0),         // 3 days
			new Period(0, 0, 4, 0),         // 4 days
			new Period(0, 0, 0, 1),			// 1 week
			new Period(0, 0, 0, 2),			// 2 weeks
	};

	/**
	 * The length check runs before any dialog is built; the GUID is stored in its string form and
	 * parsed back in onCreatingDialogBody.
	 */
	public static SnoozeDialogFragment create(Guid itemGuid, String subject){

		// Check arrays size.
		if (SPANS.length != SPANS_LABELS.length)
			throw new UnsupportedOperationException("Wrong spans.");

		// Build arguments.
		Bundle args = new Bundle();
		args.putString(SnoozeDialogFragment.GUID_ARGUMENT_KEY, itemGuid.toString());
		args.putString(SnoozeDialogFragment.SUBJECT_ARGUMENT_KEY, subject);

		// Create fragment.
		SnoozeDialogFragment retFragment = new SnoozeDialogFragment();
		retFragment.setArguments(args);

		return retFragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// Inflate the dialog.
		Dialog retDialog = super.onCreateDialog(savedInstanceState);

		// Create array with spans list labels.
		Context context = this.requireContext();

		// One label is resolved per period, in SPANS order, so spinner position and array index
		// line up.
		String[] labels = new String[SPANS.length];
		for (int index = 0; index < SPANS.length; index++){
			labels[index] = context.getString(SPANS_LABELS[index]);
		}

		// Fill spinner with it.
		AppCompatSpinner snoozeBySpinner = (AppCompatSpinner) this.findViewById(R.id.snooze_snooze_by_spinner);

		// Apply the adapter to the spinner
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, labels);
		// The spinner starts at position 0, the 5-minute period, until the user picks another one.
		snoozeBySpinner.setAdapter(adapter);

		return retDialog;
	}

	@Override
	protected int getInflatedLayout() {
		return R.layout.fragment_dialog_snooze;
	}

	@Override
	protected void onCreatingDialogBody(AlertDialog.Builder builder){

		super.onCreatingDialogBody(builder);

		// Load arguments.
		Bundle args = this.getArguments();
		if (args == null) throw new NullPointerException("args");

		builder.setTitle(args.getString(SnoozeDialogFragment.SUBJECT_ARGUMENT_KEY));

		// The GUID is parsed once here and captured by the click listener below.
		final Guid itemGuid = new Guid(args.getString(SnoozeDialogFragment.GUID_ARGUMENT_KEY));

		// Create and set buttons.
		builder.setPositiveButton(R.string.snooze, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {

				// Get context.
				Context context = SnoozeDialogFragment.this.requireContext();

				// Get selected time span.
				AppCompatSpinner snoozeBySpinner = (AppCompatSpinner) SnoozeDialogFragment.this.findViewById(R.id.snooze_snooze_by_spinner);

				// Example: position 4 selects Period(0, 1, 0, 0), so the reminder moves one hour
				// ahead.
				Period snoozePeriod = SPANS[snoozeBySpinner.getSelectedItemPosition()];

				// Calculate actual time.
				long invokeDate = snoozePeriod.addToTime(System.currentTimeMillis());

				// Prepare content values with reminder data.
				ContentValues values = new ContentValues(4);

				// Mark the item in the values.
				ContentValuesHelper.putGuid(values, "ItemGUIDLongA", "ItemGUIDLongB", itemGuid);

				// Set new reminder date.
				values.put("ReminderDate", snoozePeriod.addToTime(System.currentTimeMillis()));

				// Enable reminder if has not been enabled yet.
				values.put("IsReminderSet", 1);

				// Update the database.
				DataEditProvider updateProvider = new DataEditProvider(context);
				// Besides the item's GUID columns, the values hold only ReminderDate in
				// milliseconds and IsReminderSet 1, which turns the reminder on even if it was
				// off.
				updateProvider.saveItem(FolderId.TASKS, values);

				// Reschedule alarm.
				ReminderIntentService.scheduleFollowingReminder(context);

				// Request synchronization immediately.
				WcfSyncAdapter.syncImmediately(context);

				// Make toast that reminder has been snoozed.
				CharSequence text = String.format(
						context.getString(R.string.snoozed_until),
						Formats.getDateTimeFormat().format(new Date(invokeDate)));

				// The toast shows invokeDate, the time computed from the selected period.
				Toast.makeText(
						context,
						text,
						Toast.LENGTH_SHORT).show();

				// Close the dialog.
				SnoozeDialogFragment.this.dismiss();
			}
		});

	}

	/**
	 * Forwards the dismiss event to the hosting activity if it listens for it.
	 */
	@Override
	public void onDismiss(final DialogInterface dialog) {

		// Call parent's method.
		super.onDismiss(dialog);

		// Check activity and notify activities parent if needed.
		FragmentActivity activity = this.getActivity();
		// The activity is null once the fragment is detached; in that case no listener is
		// notified.
		if ((null != activity) && (activity instanceof DialogInterface.OnDismissListener)) {
			((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
		}
	}

	/**
	 * Holds the four unit counts of one snooze choice; addToTime adds them in the default time
	 * zone, in the order minutes, hours, days, weeks.
	 */
	private  static final class Period{

		final int minutes;
		final int hours;
		final int days;
		final int weeks;

		private Period(int minutes, int hours, int days, int weeks) {

			this.minutes = minutes;
			this.hours = hours;
			this.days = days;
			this.weeks = weeks;
		}

		/**
		 * Example: Period(0, 0, 0, 2) adds 14 to the day of month; day units keep the wall-clock
		 * time across a daylight-saving change, while minutes and hours add elapsed time.
		 */
		long addToTime(long currentTime) {

			Calendar cal = Calendar.getInstance();

			cal.setTimeInMillis(currentTime);

			cal.add(Calendar.MINUTE, this.minutes);
			cal.add(Calendar.HOUR, this.hours);
			cal.add(Calendar.DAY_OF_MONTH, this.days);
			cal.add(Calendar.DAY_OF_MONTH, this.weeks * 7);

			return cal.getTimeInMillis();
		}
	}
}
