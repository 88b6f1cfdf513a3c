package com.belvivo.mobile.androidapp.data.providers.managers;

import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.mobile.androidapp.data.exceptions.MissingGlobalSettingException;
import com.belvivo.mobile.androidapp.data.projections.GlobalSettingValueProjection;
import com.belvivo.mobile.androidapp.data.providers.DataContentProvider;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class GlobalSettingsDataManager extends FolderItemsDataManager {

    //region CONSTRUCTORS
    public GlobalSettingsDataManager(WeakReference<DataContentProvider> parentProvider) {
        super(parentProvider);
    }
    //endregion


    //region PUBLIC METHODS
    /**
     * Returns value of any requested global settings from the cache or the database.
     *
     * @param name Name of the requested global setting.
     * @return The global settings value.
     */
    public String getGlobalSettingsValue(final String name) throws MissingGlobalSettingException {
        // Never throws for a missing value, because throwIfMissing is false.
        return getGlobalSettingsValue(name, false);
    }

    /**
     * Returns value of any requested global settings from the cache or the database.
     *
     * @param name     Name of the requested global setting.
     * @param throwIfMissing Set true to throw in case of missing global setting.
     * @return The global settings value.
     * @throws MissingGlobalSettingException When the value is empty and throwIfMissing is set.
     */
    public String getGlobalSettingsValue(final String name, final boolean throwIfMissing)
            throws MissingGlobalSettingException {

        // Try to get already loaded GS.
        final Map<String, String> cache = _globalSettingsCache;

        // This first check reads the synchronized map outside the loading lock. It is followed by a
        // locked re-check before loading.
        if (cache.containsKey(name)) {
            return checkValue(name, cache.get(name), throwIfMissing);
        }

        synchronized (cache) {
            if (cache.containsKey(name)) {
                return checkValue(name, cache.get(name), throwIfMissing);
            } else {
                // Load the particular GS from database if not in cache.
                String globalSettingsValue = getScalarString("EWD_GlobalSettings",
                        GlobalSettingValueProjection.PROJECTION,
                        "Name = ? ",
                        new String[]{ name });

                // The value is cached even when null or empty, so a missing setting is not queried
                // again. Later calls with throwIfMissing set still throw for the cached empty value.
                cache.put(name, globalSettingsValue);

                if (throwIfMissing && StringHelper.isNullOrEmpty(globalSettingsValue)) {
                    throw new MissingGlobalSettingException(name);
                }

                return globalSettingsValue;
            }
        }
    }
    //endregion


    //region PRIVATE CONSTANTS
    private static final Map<String, String> _globalSettingsCache =
            Collections.synchronizedMap(new HashMap<String, String>());
    //endregion


    //region PRIVATE METHODS
    private static String checkValue(final String name, final String value, final boolean throwIfMissing)
            throws MissingGlobalSettingException {
        if (throwIfMissing && StringHelper.isNullOrEmpty(value)) {
            throw new MissingGlobalSettingException(name);
        }
        return value;
    }
    //endregion


    //region INHERITED METHODS
    @Override
    public String getTableName() {
        return "EWD_GlobalSettings";
    }

    @Override
    public DataManager.SqlFraction getSearchingSelection(String itemAlias, String singleSearchWord) {
        // The word is wrapped in % so it matches anywhere in FileAs. Any % or _ inside the word
        // also act as wildcards.
        String searchingWord = "%" + singleSearchWord + "%";

        return new DataManager.SqlFraction(itemAlias + ".FileAs LIKE ?", new String[]{ searchingWord });
    }

    @Override
    public byte getFolderId() {
        return 9;
    }
    //endregion

}
