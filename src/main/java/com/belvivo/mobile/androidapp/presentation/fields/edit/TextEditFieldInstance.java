/*
 * Base for text-field instances. It gives fixed no-op bodies for the before- and after-change
 * TextWatcher callbacks, so subclasses react only in onTextChanged, and it sets a white default
 * background for the mandatory view.
 */
package com.belvivo.mobile.androidapp.presentation.fields.edit;

import android.text.Editable;
import android.text.TextWatcher;

import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.common.ViewActivityContext;

public abstract class TextEditFieldInstance extends EditFieldInstance implements TextWatcher {

	public TextEditFieldInstance(final ViewActivityContext activityContext, final int fieldId) {
		super(activityContext, fieldId);
	}

	@Override
	public final void afterTextChanged(final Editable s) {}
	@Override
	public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {}

	@Override
	protected final int getMandatoryViewDefaultBackground() {
		return R.drawable.bg_white;
	}

}
