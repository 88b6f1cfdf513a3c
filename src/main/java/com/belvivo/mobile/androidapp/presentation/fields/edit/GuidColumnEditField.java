/*
 * Serves as the base for guid edit fields whose value is stored in two separate database columns.
 * Both constructors check that the column names are non-empty and different before storing them.
 * The instance's putInto hands the current guid and both names to
 * ContentValuesHelper.putGuidOrNull, passing a null value through as well. Subclasses still supply
 * the rest of the instance behaviour.
 */
package com.belvivo.mobile.androidapp.presentation.fields.edit;

import android.content.ContentValues;

import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.activities.common.ViewActivityContext;
import com.belvivo.mobile.common.framework.helpers.ContentValuesHelper;

public abstract class GuidColumnEditField extends GuidEditField {

    private final String guidColumnAName;
    private final String guidColumnBName;

    public GuidColumnEditField(String guidColumnAName, String guidColumnBName,
                               int id, String viewName, FolderId folder, int labelStringId) {

        super(id, viewName, folder, labelStringId);
        // The checks run after super(), so a bad name fails construction only after the parent is
        // built; both constructors repeat the same three checks, and these must stay in step.
        if (StringHelper.isNullOrEmpty(guidColumnAName))
            throw new IllegalArgumentException("Guid column A name is null or empty.");
        if (StringHelper.isNullOrEmpty(guidColumnBName))
            throw new IllegalArgumentException("Guid column B name is null or empty.");
        // Equal names are refused, since the two parts of the guid need two separate columns.
        if (guidColumnAName.equals(guidColumnBName))
            throw new IllegalArgumentException("A and B columns are the same.");

        this.guidColumnAName = guidColumnAName;
        this.guidColumnBName = guidColumnBName;
    }

    public GuidColumnEditField(String guidColumnAName, String guidColumnBName,
                               int id, String viewName, FolderId folder, String labelText) {

        super(id, viewName, folder, labelText);
        if (StringHelper.isNullOrEmpty(guidColumnAName))
            throw new IllegalArgumentException("Guid column A name is null or empty.");
        if (StringHelper.isNullOrEmpty(guidColumnBName))
            throw new IllegalArgumentException("Guid column B name is null or empty.");
        if (guidColumnAName.equals(guidColumnBName))
            throw new IllegalArgumentException("A and B columns are the same.");

        this.guidColumnAName = guidColumnAName;
        this.guidColumnBName = guidColumnBName;
    }

    /**
     * Package-private accessors, readable only within this package; putInto uses both.
     */
    String getColumnAName() {
        return guidColumnAName;
    }

    String getColumnBName() {
        return guidColumnBName;
    }

    public abstract class Instance extends GuidEditField.Instance {
        public Instance(final ViewActivityContext activity, final int fieldBindingId) {
            super(activity, fieldBindingId);
        }

        @Override
        public void putInto(ContentValues cv, boolean beforeSavingToDatabase) {
            // Passes the value even when it is null, leaving the null case to putGuidOrNull;
            // beforeSavingToDatabase is not consulted.
            ContentValuesHelper.putGuidOrNull(cv, getColumnAName(), getColumnBName(), getValue());
        }
    }
}
