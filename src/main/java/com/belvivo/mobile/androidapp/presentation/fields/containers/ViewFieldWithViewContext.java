package com.belvivo.mobile.androidapp.presentation.fields.containers;

import android.database.Cursor;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.mobile.androidapp.activities.common.ViewContext;
import com.belvivo.mobile.androidapp.presentation.fields.view.ViewField;

import java.util.Map;

/**
 * {@link FieldWithViewContext} wrapper for {@link ViewField}.
 */
public final class ViewFieldWithViewContext extends FieldWithViewContext {
    /**
     * Holds the wrapped field; every call forwards to it with the view context stored by the
     * superclass.
     */
    private final ViewField field;


    /**
     * Creates new instance of this class.
     *
     * @param context The view context.
     * @param field   The field itself.
     */
    public ViewFieldWithViewContext(final ViewContext context,
                                    final ViewField field) {
        super(context);

        this.field = field;
    }


    /**
     * See {@link ViewField#fillValue(Cursor, Map, ViewContext, Guid, Guid)}.
     */
    public boolean fillValue(final Cursor cursor,
                             final Map<String, String> alternatives,
                             final Guid userGuid,
                             final Guid bindingId) {
        // The stored view context is passed in so callers of this wrapper never supply it
        // themselves.
        return field.fillValue(cursor, alternatives, getViewContext(), userGuid, bindingId);
    }

    /**
     * See {@link ViewField#getFieldViewId()}.
     */
    public int getFieldViewId() {
        return field.getFieldViewId();
    }

    /**
     * See {@link ViewField#onCreate(ViewContext)}.
     */
    public void onCreate() {
        field.onCreate(getViewContext());
    }
}
