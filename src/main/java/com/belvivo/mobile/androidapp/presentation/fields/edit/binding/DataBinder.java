package com.belvivo.mobile.androidapp.presentation.fields.edit.binding;

import android.content.ContentValues;
import android.util.SparseArray;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.helpers.SparseArrayHelper;
import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.activities.common.ViewActivityContext;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.ActivationMode;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.ConstraintsBinder;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.FieldConstraintInstance;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.FieldConstraintInstanceActivator;
import com.belvivo.mobile.androidapp.presentation.fields.containers.EditFieldCategory;
import com.belvivo.mobile.androidapp.presentation.fields.containers.EditFieldChildCategory;
import com.belvivo.mobile.androidapp.presentation.fields.containers.EditFieldFixingMode;
import com.belvivo.mobile.androidapp.presentation.fields.containers.EditFieldSuperCategory;
import com.belvivo.mobile.androidapp.presentation.fields.edit.DateTimeEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.EditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.EditFieldInstance;
import com.belvivo.mobile.androidapp.presentation.fields.edit.EnumValueEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.ForeignKeyEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.ForeignKeyOrTextEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.MultiSelectEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.StateEditField;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

// Binds all control constraints, edit field instances and edit form receivers together.
public final class DataBinder implements ConstraintsBinder, EditDialogFragmentsBinder {

  /**
   * Keyed by field binding id. SparseArray keeps keys sorted, so every loop below visits fields in
   * ascending id order, which is registration order while ids come from getNewFieldId.
   */
  private final SparseArray< BinderField > editFieldInstances = new SparseArray< BinderField >();
  private final ArrayList< FieldConstraintInstance > constraintInstances = new ArrayList< FieldConstraintInstance >();
  private final ArrayList< EditFieldCategory.Instance > categoryInstances = new ArrayList< EditFieldCategory.Instance >();
  private final ArrayList< EditFieldSuperCategory.Instance > superCategoryInstances = new ArrayList< EditFieldSuperCategory.Instance >();
  /**
   * One activator list per edit field, created on the first registration for that field. Keys are
   * EditField objects, not field instances.
   */
  private final Map< EditField, ArrayList< FieldConstraintInstanceActivator > > constraintActivators = new HashMap< EditField, ArrayList< FieldConstraintInstanceActivator > >();

  private final ViewActivityContext context;

  /**
   * Starting at Integer.MIN_VALUE gives about four billion distinct ids before the counter wraps
   * back to the first ones.
   */
  private int idCounter = Integer.MIN_VALUE;

  public DataBinder( final ViewActivityContext context ) {
    this.context = context;
  }

  /**
   * Set only through setFormChangedByUserInPreviousInstance and never reset, so once true,
   * hasFormBeenChanged always returns true.
   */
  private boolean formChangedByUserInPreviousInstance = false;

  /**
   * Must be called when any edit field in activity instance was changed by user. This value is to be kept
   * even in next activity instance.
   */
  public void setFormChangedByUserInPreviousInstance() {
    this.formChangedByUserInPreviousInstance = true;
  }

  /**
   * Get single new field binding id. This value is unique for each call during activity lifetime.
   *
   * @return New field binding id.
   */
  public synchronized int getNewFieldId() {
    // Post-increment returns the current value, so the first id is Integer.MIN_VALUE. Synchronized
    // so concurrent callers never get the same id.
    return this.idCounter++;
  }

  /**
   * Register single edit field instance.
   *
   * @param editFieldInstance EditField instance to be registered.
   * @param fixingMode        How the field after form ready is to be shown (hidden, used, ...).
   * @param containedIn       Child category container in which to find the child category (for showing and hiding purposes).
   */
  public void registerEditFieldInstance( final EditFieldInstance editFieldInstance, final EditFieldFixingMode fixingMode, final EditFieldChildCategory containedIn ) {
    synchronized( this.editFieldInstances ) {
      // A second registration with the same binding id replaces the earlier BinderField.
      this.editFieldInstances.put( editFieldInstance.getFieldBindingId(), new BinderField( editFieldInstance, fixingMode, containedIn ) );
    }
  }

  /**
   * Register single field constraint instance.
   *
   * @param constraintInstance Constraint instance to be registered.
   */
  @Override
  public void registerConstraintInstance( final FieldConstraintInstance constraintInstance ) {
    // Not synchronized, unlike the field map. Registration and evaluation are expected on one
    // thread.
    this.constraintInstances.add( constraintInstance );
  }

  /**
   * Register field constraint instance activator. Activator works as a "close to" field constraint instance
   * partner which will notify the constraint instance about data filled. Moreover, it can calculate and
   * propagate its intended activation mode to the instance it is related to.
   *
   * @param editField         EditField for which the activator is to be registered.
   * @param constraintFactory Activator to be registered.
   */
  @Override
  public void registerConstraintInstanceActivator( final EditField editField, final FieldConstraintInstanceActivator constraintFactory ) {
    final ArrayList< FieldConstraintInstanceActivator > listForField;

    // Creates the list lazily so that activateInstance can tell "no activators" apart from an
    // empty list.
    if( !this.constraintActivators.containsKey( editField ) ) {
      listForField = new ArrayList< FieldConstraintInstanceActivator >();
      this.constraintActivators.put( editField, listForField );
    }
    else {
      listForField = this.constraintActivators.get( editField );
    }

    listForField.add( constraintFactory );
  }

  /**
   * Calculate common activation mode for all activators related to specific field.
   *
   * @param editField     EditField for which to get common activation mode for all its related activators.
   * @param fieldInstance Actual field instance for which the methods are called.
   * @return Calculated common activation mode.
   */
  public ActivationMode activateInstance( final EditField editField, final EditFieldInstance fieldInstance ) {
    final ArrayList< FieldConstraintInstanceActivator > activatorsForField;
    ActivationMode fieldActivationMode;

    // A field with no registered activators counts as not activated rather than as an error.
    if( !this.constraintActivators.containsKey( editField ) ) {
      return ActivationMode.NONE;
    }

    activatorsForField = this.constraintActivators.get( editField );

    // Reached only if a null list was stored under this key; registerConstraintInstanceActivator
    // never stores one.
    if( activatorsForField == null ) {
      throw new NullPointerException( "Unable to find activators for field '" + editField.getFieldName() + "'." );
    }

    // Starts from NONE and keeps the higher of the running result and each activator's mode, so
    // one activator reporting a higher mode wins. Every activator is still called.
    fieldActivationMode = ActivationMode.NONE;

    for( final FieldConstraintInstanceActivator activator : activatorsForField ) {
      fieldActivationMode = ActivationMode.getHigher( fieldActivationMode, activator.activate( fieldInstance ) );
    }

    return fieldActivationMode;
  }

  /**
   * Call onAllActivatorsActivated() method on all registered field constraint instances.
   * Also determines validation background of all registered field instances.
   */
  public void onAllActivatorsActivated() {
    // Constraints finish first so the validation backgrounds computed next can rely on their
    // state.
    for( final FieldConstraintInstance instance : this.constraintInstances )
      instance.onAllActivatorsActivated();

    // Iterates without the map lock, unlike onFormReady.
    for( int i = 0; i < this.editFieldInstances.size(); i++ ) {
      final int fieldId = this.editFieldInstances.keyAt( i );
      this.editFieldInstances.get( fieldId ).instance.determineValidationBackground();
    }
  }

  /**
   * Method is to be called when form with attached inflated views is ready so views value can be used.
   */
  public void onFormReady() {
    synchronized( this.editFieldInstances ) {
      for( int i = 0; i < this.editFieldInstances.size(); i++ ) {
        final int key = this.editFieldInstances.keyAt( i );
        this.editFieldInstances.get( key ).instance.onFormReady();
      }
    }
  }

  /**
   * Register an edit field category instance.
   *
   * @param editFieldCategoryInstance Instance to be registered.
   */
  public void registerCategoryInstance( final EditFieldCategory.Instance editFieldCategoryInstance ) {
    categoryInstances.add( editFieldCategoryInstance );
  }

  /**
   * Register an edit field super category instance.
   *
   * @param editFieldSuperCategoryInstance Instance to be registered.
   */
  public void registerSuperCategoryInstance( final EditFieldSuperCategory.Instance editFieldSuperCategoryInstance ) {
    this.superCategoryInstances.add( editFieldSuperCategoryInstance );
  }

  /**
   * Evaluate all field constraint instances of this data binder.
   *
   * @param setStyle Whether the control instances should set their appropriate presentation
   *                 (e.g. red star or red background).
   * @return Whether all conditions are fulfilled.
   */
  public boolean evaluateConstraints( final boolean setStyle, final boolean scrollIntoViewIfNeeded ) {
    boolean resultIsValid = true;

    // No early exit: every constraint is evaluated so each can apply its style or scroll even
    // after one has failed.
    for( final FieldConstraintInstance constraintInstance : this.constraintInstances ) {
      if( !constraintInstance.isValid( setStyle, scrollIntoViewIfNeeded ) )
        resultIsValid = false;
    }

    return resultIsValid;
  }

  /**
   * Produces content values object, putting to it
   * all edit field instances registered in data binder.
   *
   * @param returnNullValuesOrPlaceholderValues Passed to every field instance when putting its value.
   * @return ContentValues object with all data filled in it.
   */
  public ContentValues getContentValues( final boolean returnNullValuesOrPlaceholderValues ) {
    final ContentValues resultContentValues = new ContentValues();

    synchronized( this.editFieldInstances ) {
      // Each field writes its own keys. A later field that writes the same key overwrites the
      // earlier value.
      for( final BinderField binderField : SparseArrayHelper.asIterable( this.editFieldInstances ) ) {
        binderField.instance.putInto( resultContentValues, returnNullValuesOrPlaceholderValues );
      }
    }

    return resultContentValues;
  }

  /**
   * Checks if form has been changed by the user.
   */
  public boolean hasFormBeenChanged() {
    // the flag may have been set in older activity instance
    if( this.formChangedByUserInPreviousInstance ) return true;

    // Stops at the first field reporting a user change.
    synchronized( this.editFieldInstances ) {
      for( final BinderField binderField : SparseArrayHelper.asIterable( this.editFieldInstances ) ) {
        if( binderField.instance.hasValueBeenChangedByUser() ) {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * Takes specific content values and sets it to all registered fields.
   * Hideable fields which received a value are shown, together with their containers.
   *
   * @param contentValues Values to be set to the fields.
   */
  public void setContentValues( final ContentValues contentValues ) {
    boolean anyUsedCategoriesChanged = false;
    boolean anyUsedSuperCategoriesChanged = false;

    synchronized( this.editFieldInstances ) {
      for( final BinderField binderField : SparseArrayHelper.asIterable( this.editFieldInstances ) ) {
        // setValue returns whether the field should be visible. Only HIDEABLE fields are then
        // revealed; other fixing modes keep their current visibility.
        final boolean fieldVisible = binderField.instance.setValue( contentValues );

        if( fieldVisible && binderField.fixingMode == EditFieldFixingMode.HIDEABLE ) {
          binderField.instance.setHidden( false );

          // A field inside a child category also needs its child category shown, and the super
          // categories must re-check visibility, so both flags are set.
          if( binderField.isInChildCategoryContainer() ) {
            // Unreachable, because isInChildCategoryContainer has just confirmed the container is
            // not null.
            if( binderField.containerChildCategory == null ) {
              throw new NullPointerException( "field.containerChildCategory" );
            }

            binderField.containerChildCategory.setHidden( false, context );

            anyUsedCategoriesChanged = true;
            anyUsedSuperCategoriesChanged = true;
          }
          else {
            // A field directly in a category only affects plain categories, so super categories
            // are left alone.
            anyUsedCategoriesChanged = true;
          }
        }
      }
    }

    // hide empty categories
    if( anyUsedCategoriesChanged ) {
      for( final EditFieldCategory.Instance categoryInstance : this.categoryInstances ) {
        categoryInstance.fieldsVisibilityDidChange( this.context );
      }
    }

    // hide empty child categories and their parent categories
    if( anyUsedSuperCategoriesChanged ) {
      for( final EditFieldSuperCategory.Instance categoryInstance : this.superCategoryInstances ) {
        categoryInstance.fieldsVisibilityDidChange( this.context );
      }
    }
  }

  // --------------------------------- Binder utility methods ----------------------------------------

  /**
   * Sets specific field to null value regardless of the fields native behavior.
   *
   * @param fieldToClear Field to be set to null.
   */
  public void clearFieldValue( final EditField fieldToClear )
  {
    // Compares by reference and clears every instance bound to this EditField, not just the first.
    // It runs without the map lock.
    for( final BinderField binderField : SparseArrayHelper.asIterable( this.editFieldInstances ) ) {
      if( binderField.instance.getEditField() == fieldToClear ) {
        binderField.instance.setNullValue( true );
      }
    }
  }

  /**
   * Returns mutable field instance of the given edit field.
   *
   * @param editField Field which to return.
   * @return Related mutable field instance.
   */
  public EditFieldInstance getField( final EditField editField ) {
    synchronized( this.editFieldInstances ) {
      // Linear scan by reference; returns the instance with the lowest binding id for this
      // EditField.
      for( int i = 0; i < this.editFieldInstances.size(); i++ ) {
        final int key = this.editFieldInstances.keyAt( i );
        final EditFieldInstance field = this.editFieldInstances.get( key ).instance;

        if( field.getEditField() == editField ) {
          return field;
        }
      }
    }

    // An unknown field is treated as a programming error, not as a null result.
    throw new UnsupportedOperationException( "Field instance for field '" + editField.getFieldName() + "' was not found." );
  }

  // -------------------- Edit dialog fragments listener implementation methods -----------------------

  @Override
  public void onItemSelected( final int fieldBindingId, final Guid itemId, final FolderId folderId ) {
    ( (ForeignKeyEditField.Instance)this.getField( fieldBindingId ) ).setValue( folderId, itemId, true );
  }

  /**
   * Every dialog callback looks up the field by binding id and casts it to the type that dialog
   * serves. A mismatched id fails with a ClassCastException.
   */
  @Override
  public void onNullItemSelected( final int fieldBindingId ) {
    this.getField( fieldBindingId ).setNullValue( true );
  }

  /**
   * A null or empty text clears the field instead of storing an empty string.
   */
  @Override
  public void onTextSelected( final int fieldBindingId, final String text ) {
    if( StringHelper.isNullOrEmpty( text ) ) {
      this.getField( fieldBindingId ).setNullValue( true );
    }
    else {
      ( (ForeignKeyOrTextEditField.Instance)this.getField( fieldBindingId ) ).setValue( text, true );
    }
  }

  @Override
  public void onDateSelected( final int valueBindingId, final Date date ) {
    ( (DateTimeEditField.Instance)this.getField( valueBindingId ) ).onDateSelected( date );
  }

  @Override
  public void onNullDateSelected( final int valueBindingId ) {
    ( (DateTimeEditField.Instance)this.getField( valueBindingId ) ).onNullDateSelected();
  }

  @Override
  public void onDateSelectionCanceled( final int fieldBindingId ) {
    ( (DateTimeEditField.Instance)this.getField( fieldBindingId ) ).onDateSectionCanceled();
  }

  @Override
  public void onTimeSelected( final int fieldBindingId, final int hours, final int minutes ) {
    ( (DateTimeEditField.Instance)this.getField( fieldBindingId ) ).onTimeSelected( hours, minutes );
  }

  @Override
  public void onNullTimeSelected( final int fieldBindingId ) {
    ( (DateTimeEditField.Instance)this.getField( fieldBindingId ) ).onNullTimeSelected();
  }

  @Override
  public void onEnumValueSelected( final int fieldBindingId, final Guid enumValueId, final String enumValueText ) {
    ( (EnumValueEditField.Instance)this.getField( fieldBindingId ) ).onEnumValueSelected( enumValueId, enumValueText );
  }

  @Override
  public void onNullEnumValueSelected( final int fieldBindingId ) {
    ( (EnumValueEditField.Instance)this.getField( fieldBindingId ) ).onNullSelected();
  }

  @Override
  public void onSelectionConfirmed( final int fieldBindingId, final Guid[] itemIds, final String[] itemTexts ) {
    ( (MultiSelectEditField.Instance)this.getField( fieldBindingId ) ).onValuesSelected( itemIds, itemTexts );
  }

  @Override
  public void onStateSelected( final int fieldBindingId, final Guid stateId, final String stateName ) {
    ( (StateEditField.Instance)this.getField( fieldBindingId ) ).onStateSelected( stateId, stateName );
  }

  @Override
  public void onStateReset( final int stateFieldBindingId ) {
    ( (StateEditField.Instance)this.getField( stateFieldBindingId ) ).resetValue( true );
  }

  /**
   * An unknown binding id throws instead of returning null, so dialog callbacks fail fast on stale
   * ids.
   */
  private EditFieldInstance getField( final int fieldBindingId ) {
    synchronized( this.editFieldInstances ) {
      final BinderField binderField = this.editFieldInstances.get( fieldBindingId );

      if( binderField == null ) {
        throw new NullPointerException( "Field with binding id " + fieldBindingId + " was not found." );
      }

      return binderField.instance;
    }
  }

  /**
   * Registration record pairing a field instance with its fixing mode and its optional child
   * category.
   */
  private static final class BinderField {
    private final EditFieldInstance instance;
    private final EditFieldFixingMode fixingMode;
    /**
     * Null when the field is not inside a child category.
     */
    private final EditFieldChildCategory containerChildCategory;

    private BinderField( final EditFieldInstance instance, final EditFieldFixingMode fixingMode, final EditFieldChildCategory containedIn ) {
      this.instance = instance;
      this.fixingMode = fixingMode;
      this.containerChildCategory = containedIn;
    }

    private boolean isInChildCategoryContainer() {
      return this.containerChildCategory != null;
    }
  }
}
