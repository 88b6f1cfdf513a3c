package com.belvivo.mobile.androidapp.data.exceptions;

/**
 * Chybějící globální setting v lokální databázi
 */
public class MissingGlobalSettingException extends InvalidDataException {

    // ========================================================================================
    // Properties
    // ========================================================================================

    private String globalSettingKey;

    /**
     * Vrátí klíč globálního settingu, jeho valuť nebylo možné nalézt v lokální databázi.
     */
    public String getGlobalSettingKey() {
        // Returns the key passed to the constructor, possibly null; the value lookup itself
        // failed.
        return globalSettingKey;
    }


    // ========================================================================================
    // Construction
    // ========================================================================================

    /**
     * Constructor
     *
     * @param globalSettingKey Klíč chybějycího globálního settingu
     */
    public MissingGlobalSettingException(String globalSettingKey) {
        // The key is placed in the message so logs show which setting was missing; a null key
        // prints as "null".
        super("Missing global setting value for key '" + globalSettingKey + "' in the local item storage.");
        this.globalSettingKey = globalSettingKey;
    }
}
