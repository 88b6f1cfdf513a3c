/*
 * Common contract for the edit screen's field groupings: field lookup, constraint building,
 * binding with listeners, unbinding and visibility.
 */
package com.belvivo.mobile.androidapp.presentation.fields.containers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.activities.common.ViewActivityContext;
import com.belvivo.mobile.androidapp.activities.common.ViewEditActivityContext;
import com.belvivo.mobile.androidapp.data.providers.PermissionsProvider;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.FieldConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.edit.EditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.TextEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.binding.DataBinder;

import java.util.Collection;

public interface EditFieldContainer {
	/**
	 * Returns null when no field in the container has the name.
	 */
	@Nullable
	EditField getFieldByName(@NonNull final String name);

	Collection<FieldConstraint> createMandatoryConstraints(final PermissionsProvider permissions,
														   final FolderId folder);

	Collection<FieldConstraint> createRelationsKeepingConstraints(final TextEditField teamInput);

	/**
	 * Binds the container's fields and returns one mode for the whole container; superInstance is
	 * the enclosing super category's instance, which child categories require.
	 */
	EditFieldFixingMode bindInstanceAndSetListeners(final DataBinder binder,
													final ViewEditActivityContext context,
													final EditFieldSuperCategory.Instance superInstance,
													final Guid itemId,
													final Guid folderId);

	void unbindListeners(final ViewEditActivityContext context);

	/**
	 * Both act on views looked up through the given context.
	 */
	void setHidden(final boolean hidden, final ViewActivityContext context);
	boolean isHidden(final ViewActivityContext context);
}
