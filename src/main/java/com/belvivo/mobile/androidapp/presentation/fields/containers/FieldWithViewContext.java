/*
 * Base for a field that carries the ViewContext it was built with, returned unchanged by
 * getViewContext.
 */
package com.belvivo.mobile.androidapp.presentation.fields.containers;

import com.belvivo.mobile.androidapp.activities.common.ViewContext;

public abstract class FieldWithViewContext {
	private final ViewContext viewContext;

	protected FieldWithViewContext(final ViewContext viewContext) {
		this.viewContext = viewContext;
	}

	public ViewContext getViewContext() {
		return viewContext;
	}
}
