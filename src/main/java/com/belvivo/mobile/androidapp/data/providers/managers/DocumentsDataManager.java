package com.belvivo.mobile.androidapp.data.providers.managers;

import com.belvivo.mobile.androidapp.data.providers.DataContentProvider;

import java.lang.ref.WeakReference;

/**
 * A class to access the documents folder data.
 */
public final class DocumentsDataManager extends FolderItemsDataManager {

    /**
     * Initializes a new instance of the {@link DocumentsDataManager} class.
     * @param dataContentProviderReference A reference to the data content provider.
     */
    public DocumentsDataManager(final WeakReference<DataContentProvider> dataContentProviderReference) {
        super(dataContentProviderReference);
    }

    @Override
    public byte getFolderId() {
        return 5;
    }

    @Override
    public String getTableName() {
        return "EWD_Documents";
    }

    @Override
    public SqlFraction getSearchingSelection(final String alias, final String searchingString) {
        // The search text is wrapped in % wildcards, so a document matches when its FileAs
        // contains the text anywhere.
        final String param = '%' + searchingString + '%';
        final String selection = alias + ".FileAs LIKE ?";
        final String[] args = new String[] { param };
        return new SqlFraction(selection, args);
    }
}
