/*
 * Base for text fields that read one column. It stores that column's index, and the getter is
 * final so subclasses cannot redirect it.
 */
package com.belvivo.mobile.androidapp.presentation.fields.view;

import com.belvivo.core.data.FolderId;

public abstract class SingleValueTextField extends TextField {

	private final int projectionColumnNumber;

	public SingleValueTextField(int id, String name, FolderId folderId, int nickNameRecursId, int projectionColumnNumber) {
		super(id, name, folderId, nickNameRecursId);
		this.projectionColumnNumber = projectionColumnNumber;
	}

	public SingleValueTextField(int id, String name, FolderId folderId, String nickName, int projectionColumnNumber) {
		super(id, name, folderId, nickName);
		this.projectionColumnNumber = projectionColumnNumber;
	}

	protected final int getProjectionColumnNumber() {
		return projectionColumnNumber;
	}
}
