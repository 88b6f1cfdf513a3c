/*
 * Fills a company and a contact foreign-key field from the lead, project or task chosen in a
 * superior field. The superior's folder selects both the item URI, built by ContentUris, and the
 * projection to query. Each of the three projections is read with the company Guid halves at
 * columns 0 and 1 and the contact Guid halves at 2 and 3. A missing half clears the matching
 * target instead of leaving its old value.
 */
package com.belvivo.mobile.androidapp.presentation.fields.constraints.module;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.data.UnsupportedFolderException;
import com.belvivo.mobile.androidapp.data.db.ContentUris;
import com.belvivo.mobile.androidapp.data.projections.LeadCustomerProjection;
import com.belvivo.mobile.androidapp.data.projections.ProjectCustomerProjection;
import com.belvivo.mobile.androidapp.data.projections.TaskParentProjection;
import com.belvivo.mobile.androidapp.logging.Log;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.FillRelatedForeignItemsConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.edit.EditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.EditFieldInstance;
import com.belvivo.mobile.androidapp.presentation.fields.edit.ForeignKeyEditField;

public final class FillCompanyAndContactFromSuperiorConstraint extends FillRelatedForeignItemsConstraint<Void> {
	
	/**
	 * Ordered company first, then contact; onSourceFieldFilled casts targetInstances by these
	 * positions.
	 */
	private final EditField[] targetFields;
	
	public FillCompanyAndContactFromSuperiorConstraint(ForeignKeyEditField superiorField,
	                                                   ForeignKeyEditField targetCompanyField,
	                                                   ForeignKeyEditField targetContactField) {
		super(superiorField);
		this.targetFields = new EditField[] { targetCompanyField, targetContactField };
	}
	
	@Override
	protected EditField[] getTargetEditFields() {
		return this.targetFields;
	}
	
	@Override
	protected void onSourceFieldFilled(FolderId superiorFolder,
	                                   Guid superiorGuid,
	                                   EditFieldInstance[] targetInstances,
	                                   Context context,
	                                   Void dummy) {
		// An empty superior field leaves both targets untouched.
		if (superiorFolder == null) return;
		
		final ForeignKeyEditField.Instance companyInstance = (ForeignKeyEditField.Instance)targetInstances[0];
		final ForeignKeyEditField.Instance contactInstance = (ForeignKeyEditField.Instance)targetInstances[1];
		
		// find out the superior URI and projection
		
		final Uri superiorUri;
		try {
			// A folder that ContentUris cannot map is logged, and the method returns with the
			// targets unchanged instead of throwing.
			superiorUri = ContentUris.buildItemByGuidUri(superiorFolder, superiorGuid);
		} catch (UnsupportedFolderException e) {
			Log.Companion.e("Unable to find out the superior content uri.", e);
			return;
		}
		
		final String[] projection;
		// A folder that has a URI but no projection here, meaning anything other than LEADS,
		// PROJECTS or TASKS, raises UnsupportedOperationException.
		switch (superiorFolder) {
			
			case LEADS:
				projection = LeadCustomerProjection.PROJECTION;
				break;
			case PROJECTS:
				projection = ProjectCustomerProjection.PROJECTION;
				break;
			case TASKS:
				projection = TaskParentProjection.PROJECTION;
				break;
			default:
				throw new UnsupportedOperationException("Unsupported superior folder id " + superiorFolder + ".");
		}
		
		// get the superior data
		
		final Cursor cursor = context.getContentResolver().query(superiorUri, projection, null, null, null);
		if (cursor == null) {
			throw new NullPointerException("Invalid state. Superior cursor is null");
		}
		
		if (cursor.moveToNext()) {
			
			final Guid contactGuid;
			// The contact is set before the company; a NULL in either Guid column calls
			// setNullValue, so column 2 being NULL clears the contact even if column 3 holds a
			// value.
			if (cursor.isNull(2) || cursor.isNull(3)) {
				contactInstance.setNullValue(true);
			} else {
				contactGuid = new Guid(cursor.getLong(2), cursor.getLong(3));
				contactInstance.setValue(FolderId.CONTACTS, contactGuid, true);
			}
			
			final Guid companyGuid;
			// The same rule applies to the company pair at columns 0 and 1.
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
