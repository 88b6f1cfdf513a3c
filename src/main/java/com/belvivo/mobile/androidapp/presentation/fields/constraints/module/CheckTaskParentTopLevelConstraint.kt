/*
 * Validates a selected parent against a required top-level item. The check branches on the
 * parent's folder. A project or lead must equal the top-level item itself. A task is resolved
 * through a content-provider query for its stored top-level item. An empty selection or any other
 * folder fails.
 */
package com.belvivo.mobile.androidapp.presentation.fields.constraints.module

import com.belvivo.common.framework.datatypes.Guid
import com.belvivo.common.framework.datatypes.ItemGuid
import com.belvivo.core.data.FolderId
import com.belvivo.mobile.androidapp.data.db.StructureContract
import com.belvivo.mobile.androidapp.data.projections.TaskParentProjection
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.SingleFieldConstraint
import com.belvivo.mobile.androidapp.presentation.fields.edit.ForeignKeyEditField

/**
 * Checks whether parentField has [topLevelItem] as its final parent. A lead or project parent must be
 * [topLevelItem] itself, a task parent must have [topLevelItem] as its top level item.
 */
class CheckTaskParentTopLevelConstraint(parentField: ForeignKeyEditField, private val topLevelItem: ItemGuid) : SingleFieldConstraint<ForeignKeyEditField.Instance>(parentField, false, true) {

    protected override fun createInstance(itemGuid: Guid?): Instance {
        return Instance()
    }

    protected inner class Instance : SingleFieldConstraint<ForeignKeyEditField.Instance>.Instance() {

        override fun isConsistent(): Boolean {
            // A missing parent is never consistent
            val selectedParent = fieldInstance.itemValue ?: return false

            return when (selectedParent.folderId) {
                FolderId.PROJECTS,
                FolderId.LEADS -> selectedParent == topLevelItem
                // If the task row or cursor is missing, the lookup yields null, which never equals
                // the non-null topLevelItem, so the check fails.
                FolderId.TASKS -> topLevelItem == loadTopLevelOfTask(selectedParent.guid)
                else -> false
            }
        }

        private fun loadTopLevelOfTask(taskGuid: Guid): ItemGuid? {
            val cursor = fieldInstance.applicationContext.contentResolver.query(
                    StructureContract.TaskEntry.buildItemByGuidUri(taskGuid),
                    TaskParentProjection.PROJECTION, null, null, null
            )
            // use closes the cursor on every path, and only the first row is read.
            cursor?.use {
                return if (it.moveToNext()) TaskParentProjection.readTopLevelItem(it) else null
            }
            return null
        }
    }
}
