package com.belvivo.mobile.androidapp.presentation.fields.edit;

import com.belvivo.core.data.FolderId;

/**
 * Base for edit fields that read and write exactly one database column, named by columnName.
 */
public abstract class SingleColumnEditField extends EditField {

    /** Column name */
    private final String columnName;

    /**
     *  Creates a new instance.
     *  @param columnName Column name
     *  @param labelStringId Column label string
     *  @param listLabel Column in list label string
     *  @param folderId Folder id
     *  @param fieldIndex Field index
     */
    public SingleColumnEditField(String columnName, int labelStringId, String listLabel, FolderId folderId, int fieldIndex) {
        super(labelStringId, listLabel, folderId, fieldIndex);
        this.columnName = columnName;
    }

    /**
     *  Creates a new instance.
     *  @param columnName Column name
     *  @param labelStringId Column label string
     *  @param listLabel Column in list label string
     *  @param folderId Folder id
     *  @param typeNamespace Type namespace
     */
    public SingleColumnEditField(String columnName, int labelStringId, String listLabel, FolderId folderId, String typeNamespace) {
        super(labelStringId, listLabel, folderId, typeNamespace);
        this.columnName = columnName;
    }

    /**
     *  Getter.
     *  @return Column name
     */
    protected String getColumnName() {
        // The same column name is used as the key for both reading and writing ContentValues.
        return this.columnName;
    }
}
