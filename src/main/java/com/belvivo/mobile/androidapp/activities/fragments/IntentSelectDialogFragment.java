/*
 * Shows a dialog listing labelled string values; tapping one starts an intent chosen by the type
 * constant, then dismisses the dialog. `Create` packs the type, label resource ids and values into
 * the arguments. `onCreateDialog` reads them back, fills the list through the inner `Adapter` and
 * routes clicks to `act`, while `onCreatingDialogBody` picks the title from the same type. Callers
 * can strip blank entries with `prepareNonEmptyValues` before calling `Create`.
 */
package com.belvivo.mobile.androidapp.activities.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.mobile.androidapp.IntentFactory;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.common.CustomDialogFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class IntentSelectDialogFragment extends CustomDialogFragment
{
	public static final int TYPE_CALL = 1;
	public static final int TYPE_GEO = 2;
	public static final int TYPE_SMS = 3;
	public static final int TYPE_MAIL = 4;
	public static final int TYPE_NAVIGATE = 5;

	private static final String TYPE_ARGUMENT_KEY = "typ";
	private static final String OPTIONS_LABELS_ARGUMENT_KEY = "opl";
	private static final String OPTIONS_VALUES_ARGUMENT_KEY = "opv";

	/**
	 * The two arrays must have equal length, or `Adapter` throws; the type must be one of the
	 * `TYPE_` constants, or building the title throws.
	 */
	public static IntentSelectDialogFragment Create(int type, int[] optionsLabels, String[] optionsData)
	{
		IntentSelectDialogFragment f = new IntentSelectDialogFragment();

		Bundle b = new Bundle();
		b.putInt(TYPE_ARGUMENT_KEY, type);
		b.putIntArray(OPTIONS_LABELS_ARGUMENT_KEY, optionsLabels);
		b.putStringArray(OPTIONS_VALUES_ARGUMENT_KEY, optionsData);

		f.setArguments(b);

		return f;
	}

	/**
	 * Removes all the label/data pairs whose data is null or empty.
	 * If the lists have different sizes then the {@link IllegalArgumentException} is thrown.
	 *
	 * @param optionsLabels A list of labels.
	 * @param optionsData The list of data.
	 */
	public static void prepareNonEmptyValues(ArrayList<Integer> optionsLabels, ArrayList<String> optionsData)
	{
		// Walks backwards so that removing index i never shifts an entry not yet visited. For
		// example, data ["a","","b"] with labels [L1,L2,L3] becomes ["a","b"] and [L1,L3].
		if(optionsLabels.size() != optionsData.size()) throw new IllegalArgumentException("Lists' sizes differ.");

		for(int i = optionsData.size() - 1; i >= 0; i--)
		{
			if(StringHelper.isNullOrEmpty(optionsData.get(i)))
			{
				optionsData.remove(i);
				// Because `i` is a primitive int, this calls `remove(int)` by index rather than
				// `remove(Object)` on the Integer list.
				optionsLabels.remove(i);
			}
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);

		final int type = this.getArguments().getInt(TYPE_ARGUMENT_KEY);

		int[] optionsLabels = this.getArguments().getIntArray(OPTIONS_LABELS_ARGUMENT_KEY);
		final String[] optionsData = this.getArguments().getStringArray(OPTIONS_VALUES_ARGUMENT_KEY);

		// A missing list view throws, so the dialog is never shown without options.
		ListView lv = this.findViewById(R.id.listView);

		if(lv != null)
		{
			lv.setAdapter(new Adapter(optionsLabels, optionsData));

			// The listener holds the fragment only weakly; if the reference has been cleared, the
			// intent still starts but the dismiss is skipped.
			final WeakReference<IntentSelectDialogFragment> thisReference = new WeakReference<>(this);

			lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
				{
					// The clicked position indexes the value array directly, matching
					// `Adapter.getItem`.
					act(view.getContext(), type, optionsData[position]);

					IntentSelectDialogFragment thisFragmentReference = thisReference.get();

					if(thisFragmentReference != null) thisFragmentReference.dismiss();
				}
			});
		}
		else
		{
			throw new NullPointerException("Listview not found.");
		}

		return dialog;
	}

	@Override
	protected int getInflatedLayout()
	{
		return R.layout.fragment_dialog_intent_select;
	}

	@Override
	protected void onCreatingDialogBody(AlertDialog.Builder dialogBuilderObject)
	{
		super.onCreatingDialogBody(dialogBuilderObject);

		int titleResId;

		// The title depends on the same type used by `act`; an unknown type fails here with
		// `UnsupportedOperationException`.
		switch(this.getArguments().getInt(TYPE_ARGUMENT_KEY))
		{
			case TYPE_CALL:
				titleResId = R.string.intent_select_call;
				break;
			case TYPE_GEO:
				titleResId = R.string.intent_select_geo;
				break;
			case TYPE_SMS:
				titleResId = R.string.intent_select_sms;
				break;
			case TYPE_MAIL:
				titleResId = R.string.intent_select_mail;
				break;
			case TYPE_NAVIGATE:
				titleResId = R.string.intent_select_navigate;
				break;
			default:
				throw new UnsupportedOperationException("Unsupported type '" + this.getArguments().getInt(TYPE_ARGUMENT_KEY) + "'.");
		}

		dialogBuilderObject.setTitle(titleResId);

		dialogBuilderObject.setNegativeButton(R.string.dialog_back, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialogInterface, int i)
			{
				dialogInterface.dismiss();
			}
		});
	}

	/**
	 * Maps the type to an intent. Geo and navigate values have newlines replaced by spaces and are
	 * URI-encoded, for example "Main St 1\nCity" becomes q=Main%20St%201%20City; SMS and mail
	 * values are appended to their scheme without encoding.
	 */
	private static void act(Context c, int type, String data)
	{
		switch(type)
		{
			case TYPE_CALL:
			{
				c.startActivity(IntentFactory.createIntentForCalling(c, data));

				break;
			}
			case TYPE_GEO:
			{
				String geoUri = "geo:0,0?q=" + Uri.encode(data.replace('\n', ' '));

				c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri)));

				break;
			}
			case TYPE_SMS:
			{
				c.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + data)));

				break;
			}
			case TYPE_MAIL:
			{
				c.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + data)));

				break;
			}
			case TYPE_NAVIGATE:
			{
				data = data.replace('\n', ' ');

				c.startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + Uri.encode(data))));

				break;
			}
			default:
				throw new UnsupportedOperationException("Unsupported type '" + type + "'.");
		}
	}

	/**
	 * Labels are string resource ids, which is why they are set through `setText(int)`; values are
	 * shown as plain text and returned by `getItem`.
	 */
	private final class Adapter extends BaseAdapter
	{
		private final int[] labels;
		private final String[] values;

		private Adapter(final int[] labels, final String[] values)
		{
			if(labels.length != values.length)
				throw new IllegalArgumentException("Arrays' lengths are not same.");

			this.labels = labels;
			this.values = values;
		}

		@Override
		public int getCount()
		{
			return this.labels.length;
		}

		@Override
		public Object getItem(int i)
		{
			return this.values[i];
		}

		@Override
		public long getItemId(int i)
		{
			return i;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup container)
		{
			Context c = container.getContext();

			View root;

			// Reuses a recycled row when offered and inflates a new one only otherwise; both text
			// fields are rewritten either way.
			if(convertView != null) root = convertView;
			else root = LayoutInflater.from(c).inflate(R.layout.view_field_text, container, false);

			((TextView)root.findViewById(R.id.field_label)).setText(this.labels[i]);
			((TextView)root.findViewById(R.id.field_textview)).setText(this.values[i]);

			return root;
		}
	}
}
