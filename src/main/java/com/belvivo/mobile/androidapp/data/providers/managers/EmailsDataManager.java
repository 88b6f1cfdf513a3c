package com.belvivo.mobile.androidapp.data.providers.managers;

import com.belvivo.mobile.androidapp.data.providers.DataContentProvider;

import java.lang.ref.WeakReference;

/**
 * A class to access the emails folder data.
 */
public final class EmailsDataManager extends FolderItemsDataManager {

    /**
     * Initializes a new instance of the {@link EmailsDataManager} class.
     * @param dataContentProviderReference A reference to the data content provider.
     */
    public EmailsDataManager(final WeakReference<DataContentProvider> dataContentProviderReference) {
        super(dataContentProviderReference);
    }

    @Override
    public byte getFolderId() {
        return 6;
    }

    @Override
    public String getTableName() {
        return "EWD_Emails";
    }

    @Override
    public SqlFraction getSearchingSelection(final String alias, final String searchingString) {
        // The search text is wrapped in % wildcards, so an email matches when its FileAs contains
        // the text anywhere.
        final String param = '%' + searchingString + '%';
        final String selection = alias + ".FileAs LIKE ?";
        final String[] args = new String[] { param };
        return new SqlFraction(selection, args);
    }
}
