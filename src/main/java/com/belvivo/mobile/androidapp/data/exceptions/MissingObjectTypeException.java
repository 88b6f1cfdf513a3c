/*
 * Signals an object type missing from local storage, identified either by numeric id or by folder
 * name; each constructor only builds the message.
 */
package com.belvivo.mobile.androidapp.data.exceptions;

/**
 * Chybějící objekt v lokální databázi
 */
public class MissingObjectTypeException extends InvalidDataException {

    // ========================================================================================
    // Construction
    // ========================================================================================

    public MissingObjectTypeException(short objectTypeId) {
        // Short.toString writes the id in decimal, so an id of 7 yields id='7'.
        super("Missing object type record id='" + Short.toString(objectTypeId) + "' in the local item storage.");
    }


    public MissingObjectTypeException(String objectTypeFolderName) {
        super("Missing object type record FolderName='" + objectTypeFolderName + "' in the local item storage.");
    }
}
