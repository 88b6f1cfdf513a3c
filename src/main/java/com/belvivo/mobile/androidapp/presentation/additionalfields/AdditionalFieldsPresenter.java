/*
 * Contract through which ModuleAdditionalFields gets its context, definition URI, view container
 * and folder id.
 */
package com.belvivo.mobile.androidapp.presentation.additionalfields;

import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;

import com.belvivo.core.data.FolderId;

public interface AdditionalFieldsPresenter<T extends Context> {

    Uri getAdditionalFieldsWithCategoriesDefinitionUri();

    ViewGroup getAdditionalFieldsContainer();

    T getContext();

    FolderId getFolderId();
}
