/*
 * Shows one project record on a read-only detail screen by giving ItemDetailFragment what is
 * specific to projects: the folder, the projection, the layout, the loader id, the title and owner
 * column indices, and a static table of field categories. Each field in the table links a view id
 * in fragment_project_detail to a column name, a label and numeric indices. Some fields carry
 * click listeners that open linked items, place a call, send a text or start an email. The options
 * menu adds an edit action when the version check passes, and choosing it opens
 * ProjectEditActivity for the loaded item's Guid. Instances are made through create, so the base
 * arguments are set before use.
 */
package com.belvivo.mobile.androidapp.activities.fragments.detail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.helpers.VersionHelper;
import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.edit.ProjectEditActivity;
import com.belvivo.mobile.androidapp.data.projections.ProjectDetailProjection;
import com.belvivo.mobile.androidapp.presentation.fields.containers.ViewFieldCategory;
import com.belvivo.mobile.androidapp.presentation.fields.listeners.EmailClickListener;
import com.belvivo.mobile.androidapp.presentation.fields.listeners.OpenForeignItemDetailClickListener;
import com.belvivo.mobile.androidapp.presentation.fields.listeners.PhoneCallClickListener;
import com.belvivo.mobile.androidapp.presentation.fields.listeners.PhoneSmsClickListener;
import com.belvivo.mobile.androidapp.presentation.fields.view.CurrencyField;
import com.belvivo.mobile.androidapp.presentation.fields.view.DateField;
import com.belvivo.mobile.androidapp.presentation.fields.view.EnumValueField;
import com.belvivo.mobile.androidapp.presentation.fields.view.FirstNonEmptyViewField;
import com.belvivo.mobile.androidapp.presentation.fields.view.ForeignKeyField;
import com.belvivo.mobile.androidapp.presentation.fields.view.IntField;
import com.belvivo.mobile.androidapp.presentation.fields.view.NumericField;
import com.belvivo.mobile.androidapp.presentation.fields.view.PercentField;
import com.belvivo.mobile.androidapp.presentation.fields.view.StringField;
import com.belvivo.mobile.androidapp.presentation.fields.view.ViewField;
import com.belvivo.mobile.androidapp.presentation.fields.view.ViewFieldInterface;

/**
 * Final and made only through create. Besides the menu handling, its overrides hand
 * ItemDetailFragment the folder, projection, layout, loader id, column indices and field table.
 */
public final class ProjectDetailFragment extends ItemDetailFragment {
	/**
	 * Created once at class load and shared by all instances, listener objects included. The
	 * numbers track ProjectDetailProjection.PROJECTION: OwnerGUID uses 2 and 3, which the owner
	 * GUID index getters also return, and FileAs uses 39, the title index. Every CurrencyField
	 * passes 61 as its last argument. Only Key info is typed ViewFieldInterface[], and it holds
	 * two FirstNonEmptyViewField groups whose inner StringFields reuse the group's own view id.
	 * The phones are listed business, second business, mobile, home, other and fax, not in the
	 * order of the digits in their column names.
	 */
	private static final ViewFieldCategory[] FIELD_CATEGORIES = new ViewFieldCategory[] {

		// ********************
		// *** Key info
		// ********************
		new ViewFieldCategory(R.id.project_detail_key_info_category, new ViewFieldInterface[] {
			new ForeignKeyField(R.id.project_detail_customer_field, "Customer", FolderId.PROJECTS, R.string.project_detail_customer_label, 28, 29, FolderId.COMPANIES).withOnClickListener(new OpenForeignItemDetailClickListener()),

			new ForeignKeyField(R.id.project_detail_contact_person_field, "ContactPerson", FolderId.PROJECTS, R.string.project_detail_contact_person_label, 30, 31, FolderId.CONTACTS).withOnClickListener(new OpenForeignItemDetailClickListener()),
			new FirstNonEmptyViewField(R.id.project_detail_contact_person_phone_field, new ViewField[] {
				new StringField(R.id.project_detail_contact_person_phone_field, "TelephoneNumber1", FolderId.CONTACTS, R.string.project_detail_contact_phone_business_label, 49)
					.withOnClickListener(new PhoneCallClickListener())
					.withOnSectionClickListener(R.id.content_phone_field_sms_icon_imageview, new PhoneSmsClickListener()),

				new StringField(R.id.project_detail_contact_person_phone_field, "TelephoneNumber5", FolderId.CONTACTS, R.string.project_detail_contact_phone_business2_label, 50)
					.withOnClickListener(new PhoneCallClickListener())
					.withOnSectionClickListener(R.id.content_phone_field_sms_icon_imageview, new PhoneSmsClickListener()),

				new StringField(R.id.project_detail_contact_person_phone_field, "TelephoneNumber3", FolderId.CONTACTS, R.string.project_detail_contact_phone_mobile_label, 51)
					.withOnClickListener(new PhoneCallClickListener())
					.withOnSectionClickListener(R.id.content_phone_field_sms_icon_imageview, new PhoneSmsClickListener()),

				new StringField(R.id.project_detail_contact_person_phone_field, "TelephoneNumber2", FolderId.CONTACTS, R.string.project_detail_contact_phone_home_label, 52)
					.withOnClickListener(new PhoneCallClickListener())
					.withOnSectionClickListener(R.id.content_phone_field_sms_icon_imageview, new PhoneSmsClickListener()),

				new StringField(R.id.project_detail_contact_person_phone_field, "TelephoneNumber4", FolderId.CONTACTS, R.string.project_detail_contact_phone_other_label, 53)
					.withOnClickListener(new PhoneCallClickListener())
					.withOnSectionClickListener(R.id.content_phone_field_sms_icon_imageview, new PhoneSmsClickListener()),

				new StringField(R.id.project_detail_contact_person_phone_field, "TelephoneNumber6", FolderId.CONTACTS, R.string.project_detail_contact_phone_business_fax_label, 54)
					.withOnClickListener(new PhoneCallClickListener())
					.withOnSectionClickListener(R.id.content_phone_field_sms_icon_imageview, new PhoneSmsClickListener()),
			}),
			new FirstNonEmptyViewField(R.id.project_detail_contact_person_email_field, new ViewField[] {
				new StringField(R.id.project_detail_contact_person_email_field, "Email1Address", FolderId.CONTACTS, R.string.project_detail_contact_email1_label, 55)
					.withOnClickListener(new EmailClickListener()),

				new StringField(R.id.project_detail_contact_person_email_field, "Email2Address", FolderId.CONTACTS, R.string.project_detail_contact_email2_label, 56)
					.withOnClickListener(new EmailClickListener()),

				new StringField(R.id.project_detail_contact_person_email_field, "Email3Address", FolderId.CONTACTS, R.string.project_detail_contact_email3_label, 57)
					.withOnClickListener(new EmailClickListener()),
			}),
			new EnumValueField(R.id.project_detail_state_field, "StateEn", FolderId.PROJECTS, R.string.project_detail_state_label, 11, 12),
			new DateField(R.id.project_detail_next_step_field, "NextStep", FolderId.PROJECTS, R.string.project_detail_next_step_label, 58, DateField.Format.DATE),
			new DateField(R.id.project_detail_last_activity_field, "LastActivity", FolderId.PROJECTS, R.string.project_detail_last_activty_label, 59, DateField.Format.DATE),

			new StringField(R.id.project_detail_note_field, "Note", FolderId.PROJECTS, R.string.project_detail_note, 40),
		}),

		// ********************
		// *** Basic
		// ********************
		new ViewFieldCategory(R.id.project_detail_basic_category, new ViewField[] {
			new StringField(R.id.project_detail_name_field, "FileAs", FolderId.PROJECTS, R.string.project_detail_name_label, 39),
			new IntField(R.id.project_detail_id_field, "HID", FolderId.PROJECTS, R.string.project_detail_id_label, 4),
			new EnumValueField(R.id.project_detail_type_field, "TypeEn", FolderId.PROJECTS, R.string.project_detail_type_label, 9, 10),

			new EnumValueField(R.id.project_detail_payment_type_field, "PaymentTypeEn", FolderId.PROJECTS, R.string.project_detail_payment_type_label, 5, 6),
			new EnumValueField(R.id.project_detail_origin_field, "ProjectOriginEn", FolderId.PROJECTS, R.string.project_detail_project_origin_label, 7, 8),
		}),

		// ********************
		// *** Time & financial estimates
		// ********************
		new ViewFieldCategory(R.id.project_detail_time_and_finance_category, new ViewField[] {
			new DateField(R.id.project_detail_project_start_field, "ProjectStart", FolderId.PROJECTS, R.string.project_detail_project_start_label, 13, DateField.Format.DATE),
			new DateField(R.id.project_detail_estimated_end_field, "ProjectEnd", FolderId.PROJECTS, R.string.project_detail_estimated_end_label, 14, DateField.Format.DATE),

			new IntField(R.id.project_detail_planned_working_hours_field, "EstimatedWorkHours", FolderId.PROJECTS, R.string.project_detail_planned_working_hours_label, 15),
			new CurrencyField(R.id.project_detail_estimated_people_expenses_field, "EstimatedPeopleExpenses", FolderId.PROJECTS, R.string.project_detail_estimated_people_expenses_label, 16, 61),
			new CurrencyField(R.id.project_detail_estimated_other_expenses_field, "EstimatedOtherExpenses", FolderId.PROJECTS, R.string.project_detail_estimated_other_expenses_label, 17, 61),
			new CurrencyField(R.id.project_detail_estimated_price_field, "EstimatedPrice", FolderId.PROJECTS, R.string.project_detail_estimated_price_label, 18, 61),
			new CurrencyField(R.id.project_detail_estimated_profit_field, "EstimatedProfit", FolderId.PROJECTS, R.string.project_detail_estimated_profit_label, 62, 61),
			new PercentField(R.id.project_detail_estimated_margin_field, "EstimatedMargin", FolderId.PROJECTS, R.string.project_detail_estimated_margin_label, 19),
		}),

		// ********************
		// *** Current state
		// ********************
		new ViewFieldCategory(R.id.project_detail_current_category, new ViewField[] {
			new DateField(R.id.project_detail_real_end_field, "ProjectRealEnd", FolderId.PROJECTS, R.string.project_detail_real_end_label, 20, DateField.Format.DATE),
			new NumericField(R.id.project_detail_worked_hours_field, "TotalWorkHours", FolderId.PROJECTS, R.string.project_detail_worked_hours_label, 21),
			new CurrencyField(R.id.project_detail_people_expenses_field, "PeopleExpenses", FolderId.PROJECTS, R.string.project_detail_people_expenses_label, 22, 61),
			new CurrencyField(R.id.project_detail_other_expenses_field, "OtherExpenses", FolderId.PROJECTS, R.string.project_detail_other_expenses_label, 23, 61),
			new CurrencyField(R.id.project_detail_final_price_field, "Price", FolderId.PROJECTS, R.string.project_detail_final_price_label, 24, 61),
			new CurrencyField(R.id.project_detail_profit_field, "Profit", FolderId.PROJECTS, R.string.project_detail_profit_label, 63, 61),
			new PercentField(R.id.project_detail_margin_field, "Margin", FolderId.PROJECTS, R.string.project_detail_margin_label, 25),
		}),

		// ********************
		// *** Additional info
		// ********************
		new ViewFieldCategory(R.id.project_detail_additional_category, new ViewField[] {
			new ForeignKeyField(R.id.project_detail_superior_project_field, "SuperiorProject", FolderId.PROJECTS, R.string.project_detail_superior_project_label, 26, 27, FolderId.PROJECTS).withOnClickListener(new OpenForeignItemDetailClickListener()),
			new ForeignKeyField(R.id.project_detail_supervisor_field, "Supervisor", FolderId.PROJECTS, R.string.project_detail_supervisor_label, 32, 33, FolderId.USERS).withOnClickListener(new OpenForeignItemDetailClickListener()),
		}),

		// ********************
		// *** Invoice / billing info
		// ********************
		new ViewFieldCategory(R.id.project_detail_invoicing_category, new ViewField[] {
			 new DateField(R.id.project_detail_invoice_date_field, "InvoiceIssueDate", FolderId.PROJECTS, R.string.project_detail_invoice_date_label, 34, DateField.Format.DATE),
			 new IntField(R.id.project_detail_payment_maturity_field, "PaymentMaturity", FolderId.PROJECTS, R.string.project_detail_payment_maturity_label, 35),
			 new DateField(R.id.project_detail_date_of_payment_field, "InvoicePaymentDate", FolderId.PROJECTS, R.string.project_detail_date_of_payment_label, 36, DateField.Format.DATE),
		}),

		// ********************
		// *** Product info
		// ********************
		new ViewFieldCategory(R.id.project_detail_product_category, new ViewField[] {
			new IntField(R.id.project_detail_quantity_field, "LicensesCount", FolderId.PROJECTS, R.string.project_detail_quantity_label, 37),
			new CurrencyField(R.id.project_detail_unit_price_field, "LicensePrice", FolderId.PROJECTS, R.string.project_detail_product_price_label, 38, 61),
		}),

		// ********************
		// *** Item info
		// ********************
		new ViewFieldCategory(R.id.item_detail_item_info_category, new ViewField[] {
			new ForeignKeyField(R.id.item_detail_owner_field, "OwnerGUID", FolderId.PROJECTS, R.string.item_info_owner_label, 2, 3, FolderId.USERS),
			new ForeignKeyField(R.id.item_detail_created_by_field, "CreatedByGUID", FolderId.PROJECTS, R.string.item_info_created_by_label, 43, 44, FolderId.USERS),
			new DateField(R.id.item_detail_created_field, "ItemCreated", FolderId.PROJECTS, R.string.item_info_created_label, 45, DateField.Format.FULLDATETIME),
			new ForeignKeyField(R.id.item_detail_modified_by_field, "ModifiedByGUID", FolderId.PROJECTS, R.string.item_info_modified_by_label, 46, 47, FolderId.USERS),
			new DateField(R.id.item_detail_modified_field, "ItemChanged", FolderId.PROJECTS, R.string.item_info_modified_label, 48, DateField.Format.FULLDATETIME),
			createPrivateField(FolderId.PROJECTS, 60),
		}),
	};




	/**
	 * Builds the fragment with the no-argument constructor, then passes the detail Uri, the owner
	 * Guid hint and the skip-remote flag to the inherited setArguments overload, so callers never
	 * construct it directly.
	 */
	public static ProjectDetailFragment create(Uri detaiUri, Guid hintOwnerGuid, boolean skipRemote) {
		ProjectDetailFragment rv = new ProjectDetailFragment();
		rv.setArguments(detaiUri, hintOwnerGuid, skipRemote);
		return rv;
	}




	// -----
	// Fragment overrides

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fragment gets onCreateOptionsMenu and onOptionsItemSelected only after opting in here;
		// without this call the edit action never appears.
		setHasOptionsMenu(true);
	}

	/**
	 * Create options menu
	 *
	 * @param menu     Options menu
	 * @param inflater Menu inflater
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if (VersionHelper.isFeatureSupported(getContext(), "5.2.0.119")) {
			// Inflate menu
			inflater.inflate(R.menu.menu_project_detail, menu);
		}

		// Continue inflating
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Reaction to menu item selection
	 *
	 * @param menuItem menu item
	 * @return true if we handle click on this menu item
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// Only the edit action is handled here; every other id falls through to super.
		if (menuItem.getItemId() == R.id.project_detail_action_edit) {
			// Ensure that we have loaded the item
			final Guid itemGuid = getItemGuid();
			// getItemGuid is null until the item has loaded. In that case the tap shows a toast
			// and returns false, leaving the event unconsumed, instead of opening the editor with
			// no item.
			if (itemGuid == null) {
				Toast.makeText(getActivity(), R.string.not_loaded_yet, Toast.LENGTH_SHORT).show();
				return false;
			}

			// Start edit activity
			Intent intent = ProjectEditActivity.getIntentForEditFromItemGuid(requireActivity(), itemGuid);
			// The edit activity is started from the host activity and receives only the item Guid,
			// not the field values already loaded here.
			requireActivity().startActivity(intent);
			return true;
		}
		return super.onOptionsItemSelected(menuItem);
	}




	// -----
	// Detail content overrides

	@Override
	protected String[] getItemDetailProjection() {
		// The numeric indices in FIELD_CATEGORIES and the index getters below must line up with
		// this column list.
		return ProjectDetailProjection.PROJECTION;
	}

	@Override
	public FolderId getFolderId() {
		// Each field in FIELD_CATEGORIES passes FolderId.PROJECTS as its folder, matching this
		// value. The exceptions are the contact phone and email StringFields, which use
		// FolderId.CONTACTS.
		return FolderId.PROJECTS;
	}

	@Override
	protected ViewFieldCategory[] getFieldCategories() {
		// Returns the same static array to every instance: eight categories, from Key info through
		// Item info.
		return FIELD_CATEGORIES;
	}

	@Override
	protected int getContentView() {
		// The field table's view ids, the project_detail_* ones and the shared item_detail_* ones,
		// are looked up in this layout.
		return R.layout.fragment_project_detail;
	}



	// -----
	// ItemDetailFragment overrides

	@Override
	protected int getDetailLoaderId() {
		// Loader id for the detail query; it differs from TaskDetailFragment's 5001.
		return 2501;
	}

	@Override
	protected int getDetailProjectionOwnerGuidAIndex() {
		// Equals the first index of the OwnerGUID ForeignKeyField in Item info; that field's
		// second index, 3, is what the B getter returns.
		return 2;
	}

	@Override
	protected int getDetailProjectionOwnerGuidBIndex() {
		// Pairs with index 2 above; both must change together if the owner columns move in the
		// projection.
		return 3;
	}

	@Override
	protected int getDetailProjectionTitleIndex() {
		// Matches the FileAs StringField's index, so the column shown under the name label also
		// serves as the title.
		return 39;
	}
}
