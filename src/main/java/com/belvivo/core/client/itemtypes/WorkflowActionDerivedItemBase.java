/*
 * Adds workflow action data on top of ItemBase: lists of field names, flags for which actions run,
 * and the message, title, type and importance for a journal entry. Any class extending it carries
 * these keys in its JSON.
 */
package com.belvivo.core.client.itemtypes;

import com.belvivo.common.framework.datatypes.Guid;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class WorkflowActionDerivedItemBase extends ItemBase {

	/**
	 * A missing key leaves the list null, while an empty JSON array gives an empty ArrayList.
	 */
	@SerializedName("NonEmptyFieldsPrecondition")
	public ArrayList<String> nonEmptyFieldsPrecondition;

	@SerializedName("FieldsLockedByAction")
	public ArrayList<String> fieldsLockedByAction;

	@SerializedName("SetOwnerActionMessage")
	public String setOwnerActionMessage;

	@SerializedName("PerformsAreEqualAction")
	public boolean performsAreEqualAction;

	@SerializedName("PerformsCheckRelationPresenceAction")
	public boolean performsCheckRelationPresenceAction;

	@SerializedName("PerformsLockItemAction")
	public boolean performsLockItemAction;

	@SerializedName("WriteJournalActionMessage")
	public String writeJournalActionMessage;

	@SerializedName("WriteJournalActionTitle")
	public String writeJournalActionTitle;

	@SerializedName("WriteJournalActionTypeEn")
	public Guid writeJournalActionTypeEn;

	@SerializedName("WriteJournalActionImportanceEn")
	public Guid writeJournalActionImportanceEn;
}
