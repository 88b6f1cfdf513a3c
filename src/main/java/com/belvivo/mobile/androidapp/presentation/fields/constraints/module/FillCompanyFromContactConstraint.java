/*
 * Fills a company foreign-key field from the contact chosen in a contact field. The only target is
 * the company field at position 0, which onSourceFieldFilled casts by that position. The contact
 * row is queried by Guid over ContactCompanyProjection, and the company Guid columns of its first
 * row either set the company or clear it.
 */
package com.belvivo.mobile.androidapp.presentation.fields.constraints.module;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.data.projections.ContactCompanyProjection;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.FillRelatedForeignItemsConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.edit.EditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.EditFieldInstance;
import com.belvivo.mobile.androidapp.presentation.fields.edit.ForeignKeyEditField;

public final class FillCompanyFromContactConstraint extends FillRelatedForeignItemsConstraint<Void> {
	
	private final EditField[] targetFields;
	
	public FillCompanyFromContactConstraint(ForeignKeyEditField contactField,
	                                        ForeignKeyEditField targetCompanyField) {
		super(contactField);
		this.targetFields = new EditField[] { targetCompanyField };
	}
	
	@Override
	protected EditField[] getTargetEditFields() {
		return this.targetFields;
	}
	
	@Override
	protected void onSourceFieldFilled(FolderId contactFolder,
	                                   Guid contactGuid,
	                                   EditFieldInstance[] targetInstances,
	                                   Context context,
	                                   Void dummy) {
		// An empty contact field does nothing; any folder other than CONTACTS throws
		// IllegalArgumentException.
		if (contactFolder == null) return;
		
		if (contactFolder != FolderId.CONTACTS) {
			throw new IllegalArgumentException("Illegal input folder id.");
		}
		
		final ForeignKeyEditField.Instance companyInstance = (ForeignKeyEditField.Instance)targetInstances[0];
		
		// get the contact data from the DB
		
		final Uri contactUri = StructureContract.ContactEntry.buildItemByGuidUri(contactGuid);
		// Only the first row matters; with no row, the company field keeps its value.
		final Cursor cursor = context.getContentResolver().query(contactUri,
			ContactCompanyProjection.PROJECTION,
			null, null, null);
		if (cursor == null) {
			throw new NullPointerException("Invalid state. Contact cursor is null");
		}
		
		if (cursor.moveToNext()) {
			
			final Guid companyGuid;
			// The company Guid is split over the two long columns 0 and 1; if either is NULL,
			// setNullValue is called instead of leaving the field as it was.
			if (cursor.isNull(0) || cursor.isNull(1)) {
				companyInstance.setNullValue(true);
			} else {
				companyGuid = new Guid(cursor.getLong(0), cursor.getLong(1));
				companyInstance.setValue(FolderId.COMPANIES, companyGuid, true);
			}
		}
		
		// release the cursor
		cursor.close();
	}
}
