package com.belvivo.mobile.androidapp.presentation.lists;

import com.belvivo.mobile.androidapp.data.providers.PermissionsProvider;

/**
 * Radio filter whose availability can depend on the user's permissions.
 */
public class PermittedRadioFilterDefinition extends RadioFilterDefinition {

    public PermittedRadioFilterDefinition(String name, int labelRes) {
        super(name, labelRes);
    }

    /**
     * The default allows the filter for everyone; subclasses narrow this.
     */
    public boolean isPermitted(PermissionsProvider provider) {
        return true;
    }
}
