/*
 * A checked exception for a folder the code does not handle, identified by a FolderId, a folder
 * name or a byte id. The FolderId constructors pass folderId.getName() on to the matching name
 * constructor.
 */
package com.belvivo.core.data;

public final class UnsupportedFolderException extends Exception {
	
	public UnsupportedFolderException(final FolderId folderId) {
		// Calling getName() on a null folderId throws NullPointerException here, before the
		// exception is built.
		this(folderId.getName());
	}
	
	public UnsupportedFolderException(final FolderId folderId, final String message) {
		this(folderId.getName(), message);
	}
	
	public UnsupportedFolderException(final String folderName) {
		super("Unsupported folder name '" + folderName + "' was not handled.");
	}
	
	public UnsupportedFolderException(final byte folderId) {
		// A byte is signed, so ids above 127 print as negative numbers in the message.
		super("Unsupported folder id '" + folderId + "' was not handled.");
	}
	
	public UnsupportedFolderException(final String folderName, final String message) {
		// No separator is added, so message "Cannot sync" and name "X" give "Cannot
		// sync[Unsupported folder name 'X']".
		super(message + "[Unsupported folder name '" + folderName + "']");
	}
	
	public UnsupportedFolderException(final byte folderId, final String message) {
		super(message + "[Unsupported folder id '" + folderId + "']");
	}
	
	public UnsupportedFolderException(final Throwable cause) {
		super(cause);
	}
}
