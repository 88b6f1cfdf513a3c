/*
 * Fills a phone and an e-mail text field from the contact chosen in a contact field, taking the
 * first non-empty phone number and e-mail address the contact has. The targets sit at position 0
 * for the phone and 1 for the e-mail, in the order that getTargetEditFields returns and
 * onSourceFieldFilled casts. The contact row is read through ContactLeadInfoProjection.
 */
package com.belvivo.mobile.androidapp.presentation.fields.constraints.module;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.data.projections.ContactLeadInfoProjection;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.FillRelatedForeignItemsConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.edit.EditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.EditFieldInstance;
import com.belvivo.mobile.androidapp.presentation.fields.edit.ForeignKeyEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.TextEditField;

public final class FillEmailAndPhoneFromContactConstraint extends FillRelatedForeignItemsConstraint<Void> {
	
	private final TextEditField targetPhoneField;
	private final TextEditField targetEmailField;
	
	public FillEmailAndPhoneFromContactConstraint(ForeignKeyEditField contactField,
	                                              TextEditField targetPhoneField,
	                                              TextEditField targetEmailField) {
		super(contactField);
		this.targetPhoneField = targetPhoneField;
		this.targetEmailField = targetEmailField;
	}
	
	@Override
	protected EditField[] getTargetEditFields() {
		return new EditField[] { targetPhoneField, targetEmailField };
	}
	
	@Override
	protected void onSourceFieldFilled(FolderId contactFolder,
	                                   Guid contactGuid,
	                                   EditFieldInstance[] targetInstances,
	                                   Context context,
	                                   Void dummy) {
		// Nothing is filled while the contact field has no folder or Guid.
		if (contactFolder == null || contactGuid == null) {
			return;
		}
		
		final TextEditField.Instance phoneInstance = (TextEditField.Instance)targetInstances[0];
		final TextEditField.Instance emailInstance = (TextEditField.Instance)targetInstances[1];
		
		// get the contact data from the DB
		
		final Uri contactUri = StructureContract.ContactEntry.buildItemByGuidUri(contactGuid);
		// Queries the contact by its Guid; only the first row is used, and without one both
		// targets keep their values.
		final Cursor cursor = context.getContentResolver().query(contactUri,
			ContactLeadInfoProjection.PROJECTION,
		null, null, null);
		if (cursor == null) {
			throw new NullPointerException("Invalid state. Contact cursor is null");
		}
		
		if (cursor.moveToNext()) {
			// column indexes follow ContactLeadInfoProjection.PROJECTION, in order of preference
			final String phone = StringHelper.getFirstNonEmpty(new String[] {
				cursor.getString(7),
				cursor.getString(5),
				cursor.getString(6),
				cursor.getString(8) });
			// E-mail candidates are checked in the order 4, then 16, then 17.
			final String email = StringHelper.getFirstNonEmpty(new String[] { cursor.getString(4),
				cursor.getString(16),
				cursor.getString(17) });
			
			// Both values are written, whatever getFirstNonEmpty returned.
			phoneInstance.setValue(phone, true);
			emailInstance.setValue(email, true);
			
			// A non-empty result reveals its field; otherwise the hidden state is not changed.
			if (!StringHelper.isNullOrEmpty(phone)) phoneInstance.setHidden(false);
			if (!StringHelper.isNullOrEmpty(email)) emailInstance.setHidden(false);
		}
		
		// release the cursor
		cursor.close();
	}
}
