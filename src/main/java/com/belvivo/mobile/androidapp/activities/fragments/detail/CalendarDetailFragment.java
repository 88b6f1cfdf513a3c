/*
 * Shows a calendar item's detail screen as a static table of display fields, and passes that table
 * to ItemDetailFragment through overrides along with the layout, loader id, column list and key
 * column positions. Each field pairs a view id and a column name with integer positions in
 * CalendarDetailProjection.PROJECTION. The subject field's position 2 matches the title getter,
 * and the owner field's 16 and 17 match the two owner getters. If the projection is reordered, the
 * table and these getters must change together.
 */
package com.belvivo.mobile.androidapp.activities.fragments.detail;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.data.projections.CalendarDetailProjection;
import com.belvivo.mobile.androidapp.presentation.fields.containers.ViewFieldCategory;
import com.belvivo.mobile.androidapp.presentation.fields.listeners.OpenForeignItemDetailClickListener;
import com.belvivo.mobile.androidapp.presentation.fields.view.DateField;
import com.belvivo.mobile.androidapp.presentation.fields.view.EnumValueField;
import com.belvivo.mobile.androidapp.presentation.fields.view.ForeignKeyField;
import com.belvivo.mobile.androidapp.presentation.fields.view.StringField;
import com.belvivo.mobile.androidapp.presentation.fields.view.ViewField;

public final class CalendarDetailFragment extends ItemDetailFragment {

    /**
     * Two categories in display order: the appointment itself, then the shared item-info block.
     * The superior item can point into four folders, and each ForeignKeyDefinition gives its
     * target folder its own pair of positions: leads 10 and 11, projects 18 and 19, companies 12
     * and 13, contacts 14 and 15. Tapping that field is handled by
     * OpenForeignItemDetailClickListener. The private flag comes from the inherited
     * createPrivateField at position 26. The static array is shared by every instance.
     */
    private static final ViewFieldCategory[] FIELD_CATEGORIES = {
            new ViewFieldCategory(R.id.calendar_detail_basic_category,
                    new ViewField[] {
                            new ForeignKeyField(R.id.calendar_detail_superior_item_field, "SuperiorItem", FolderId.CALENDAR, R.string.calendar_detail_superior_item_label,
                                    new ForeignKeyField.ForeignKeyDefinition[] {
                                            new ForeignKeyField.ForeignKeyDefinition(FolderId.LEADS, 10, 11),
                                            new ForeignKeyField.ForeignKeyDefinition(FolderId.PROJECTS, 18, 19),
                                            new ForeignKeyField.ForeignKeyDefinition(FolderId.COMPANIES, 12, 13),
                                            new ForeignKeyField.ForeignKeyDefinition(FolderId.CONTACTS, 14, 15)
                                    })
                                    .withOnClickListener(new OpenForeignItemDetailClickListener()),

                            new StringField(R.id.calendar_detail_subject_field, "FileAs", FolderId.CALENDAR, R.string.calendar_detail_subject_label, 2),
                            new StringField(R.id.calendar_detail_location_field, "Location", FolderId.CALENDAR, R.string.calendar_detail_location_label, 3),
                            new DateField(R.id.calendar_detail_start_field, "StartDate", FolderId.CALENDAR, R.string.calendar_detail_start_label, 4, DateField.Format.DATETIME),
                            new DateField(R.id.calendar_detail_end_field, "EndDate", FolderId.CALENDAR, R.string.calendar_detail_end_label, 5, DateField.Format.DATETIME),
                            new EnumValueField(R.id.calendar_detail_busy_status_field, "BusyStatus", FolderId.CALENDAR, R.string.calendar_detail_busy_status_label, 8, 9),
                            new StringField(R.id.calendar_detail_note_field, "Note", FolderId.CALENDAR, R.string.calendar_detail_note, 7)
                    }
            ),

            new ViewFieldCategory(R.id.item_detail_item_info_category,
                    new ViewField[] {
                            new ForeignKeyField(R.id.item_detail_owner_field, "OwnerGUID", FolderId.CALENDAR, R.string.item_info_owner_label, 16, 17, FolderId.USERS),
                            new ForeignKeyField(R.id.item_detail_created_by_field, "CreatedByGUID", FolderId.CALENDAR, R.string.item_info_created_by_label, 20, 21, FolderId.USERS),
                            new DateField(R.id.item_detail_created_field, "ItemCreated", FolderId.CALENDAR, R.string.item_info_created_label, 22, DateField.Format.FULLDATETIME),
                            new ForeignKeyField(R.id.item_detail_modified_by_field, "ModifiedByGUID", FolderId.CALENDAR, R.string.item_info_modified_by_label, 23, 24, FolderId.USERS),
                            new DateField(R.id.item_detail_modified_field, "ItemChanged", FolderId.CALENDAR, R.string.item_info_modified_label, 25, DateField.Format.FULLDATETIME),
                            createPrivateField(FolderId.CALENDAR, 26)
                    }
            )
    };


    /**
     * Builds the fragment with its no-argument constructor and stores the launch URI, item GUID
     * and diff flag through the inherited setArguments, not through constructor parameters.
     */
    @NonNull
    public static CalendarDetailFragment create(@NonNull Uri intentUri, @NonNull Guid itemGuid, boolean showDiff) {
        CalendarDetailFragment f = new CalendarDetailFragment();
        f.setArguments(intentUri, itemGuid, showDiff);
        return f;
    }


    /**
     * Fixes the folder as CALENDAR, the same folder every field in the table is bound to.
     */
    @Override
    public FolderId getFolderId() {
        return FolderId.CALENDAR;
    }

    @Override
    protected ViewFieldCategory[] getFieldCategories() {
        return FIELD_CATEGORIES;
    }

    /**
     * Every integer position in FIELD_CATEGORIES and in the getters below indexes into this array.
     */
    @Override
    protected String[] getItemDetailProjection() {
        return CalendarDetailProjection.PROJECTION;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_calendar_detail;
    }

    /**
     * Loader id 6001 differs from the 8001 used by the company detail fragment.
     */
    @Override
    protected int getDetailLoaderId() {
        return 6001;
    }

    /**
     * Positions 16 and 17 are the same pair given to the OwnerGUID field in the item-info
     * category.
     */
    @Override
    protected int getDetailProjectionOwnerGuidAIndex() {
        return 16;
    }

    @Override
    protected int getDetailProjectionOwnerGuidBIndex() {
        return 17;
    }

    /**
     * Position 2 is the FileAs column, which is shown as the subject field.
     */
    @Override
    protected int getDetailProjectionTitleIndex() {
        return 2;
    }
}
