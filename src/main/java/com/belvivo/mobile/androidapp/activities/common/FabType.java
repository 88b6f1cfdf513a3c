/*
 * Kinds of items that can be created from the floating action menu, each tied to the folder that
 * stores it.
 */
package com.belvivo.mobile.androidapp.activities.common;

import com.belvivo.core.data.FolderId;

public enum FabType {
    COMPANY,
    CONTACT,
    LEAD,
    PROJECT,
    DOCUMENT,
    PHOTO,
    JOURNAL,
    TASK;


    /**
     * Several types can share one folder. DOCUMENT and PHOTO both return FolderId.DOCUMENTS, so
     * photos are stored as documents.
     */
    public FolderId getFolderId() {
        switch (this) {
            case COMPANY:
                return FolderId.COMPANIES;
            case CONTACT:
                return FolderId.CONTACTS;
            case LEAD:
                return FolderId.LEADS;
            case PROJECT:
                return FolderId.PROJECTS;
            case DOCUMENT:
            case PHOTO:
                return FolderId.DOCUMENTS;
            case JOURNAL:
                return FolderId.JOURNAL;
            case TASK:
                return FolderId.TASKS;
        }

        throw new UnsupportedOperationException("Unsupported type " + this);
    }
}
