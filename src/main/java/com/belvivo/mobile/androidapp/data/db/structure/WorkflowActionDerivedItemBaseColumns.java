/*
 * Declares the column list for items that extend the base item columns with workflow-action data.
 * It holds text columns for a non-empty-fields precondition, fields locked by the action and the
 * set-owner message. It also holds write-journal title, type, importance and message columns, plus
 * three integer flags for locking, unsupported and server-protected actions.
 */
package com.belvivo.mobile.androidapp.data.db.structure;

public class WorkflowActionDerivedItemBaseColumns extends ItemBaseColumns {
  /**
   * The constant name drops a letter, but its value "NonEmptyFieldsPrecondition" is the real
   * column name.
   */
  public static final String COLUMN_NONMPTY_FIELDS_PRECONDITION_TEXT = "NonEmptyFieldsPrecondition";
  public static final String COLUMN_FIELDS_LOCKED_BY_ACTION_TEXT = "FieldsLockedByAction";
  public static final String COLUMN_PERFORMS_LOCK_ITEM_ACTION_INT = "PerformsLockItemAction";
  public static final String COLUMN_PERFORMS_UNSUPPORTED_ACTION_INT = "PerformsUnsupportedAction";
  public static final String COLUMN_PERFORMS_SERVER_PROTECTED_ACTION_INT = "PerformsServerProtectedAction";
  public static final String COLUMN_SET_OWNER_ACTION_MESSAGE_TEXT = "SetOwnerActionMessage";
  public static final String COLUMN_WRITE_JOURNAL_ACTION_TITLE_TEXT = "WriteJournalActionTitle";
  public static final String COLUMN_WRITE_JOURNAL_ACTION_TYPE_EN_A_LONG = "WriteJournalActionTypeEnA";
  public static final String COLUMN_WRITE_JOURNAL_ACTION_TYPE_EN_B_LONG = "WriteJournalActionTypeEnB";
  public static final String COLUMN_WRITE_JOURNAL_ACTION_IMPORTANCE_EN_A_LONG = "WriteJournalActionImportanceEnA";
  public static final String COLUMN_WRITE_JOURNAL_ACTION_IMPORTANCE_EN_B_LONG = "WriteJournalActionImportanceEnB";
  public static final String COLUMN_WRITE_JOURNAL_ACTION_MESSAGE_TEXT = "WriteJournalActionMessage";

  /**
   * Column order in the table follows this string, not the constants above: the unsupported and
   * server-protected flags come last. The three flag columns are NOT NULL DEFAULT 0, so an insert
   * that leaves them out stores 0; every other added column may be null. These fragments use ","
   * without a space, and the last one has no trailing separator.
   */
  public static final String CREATE_COLUMNS_DEFINITION =
      ItemBaseColumns.CREATE_COLUMNS_DEFINITION + ", " +
          COLUMN_NONMPTY_FIELDS_PRECONDITION_TEXT + " TEXT NULL," +
          COLUMN_FIELDS_LOCKED_BY_ACTION_TEXT + " TEXT NULL," +
          COLUMN_PERFORMS_LOCK_ITEM_ACTION_INT + " INT NOT NULL DEFAULT 0," +
          COLUMN_SET_OWNER_ACTION_MESSAGE_TEXT + " TEXT NULL," +
          COLUMN_WRITE_JOURNAL_ACTION_TITLE_TEXT + " TEXT NULL," +
          COLUMN_WRITE_JOURNAL_ACTION_TYPE_EN_A_LONG + " LONG NULL," +
          COLUMN_WRITE_JOURNAL_ACTION_TYPE_EN_B_LONG + " LONG NULL," +
          COLUMN_WRITE_JOURNAL_ACTION_IMPORTANCE_EN_A_LONG + " LONG NULL," +
          COLUMN_WRITE_JOURNAL_ACTION_IMPORTANCE_EN_B_LONG + " LONG NULL," +
          COLUMN_WRITE_JOURNAL_ACTION_MESSAGE_TEXT + " TEXT NULL," +
          COLUMN_PERFORMS_UNSUPPORTED_ACTION_INT + " INT NOT NULL DEFAULT 0," +
          COLUMN_PERFORMS_SERVER_PROTECTED_ACTION_INT + " INT NOT NULL DEFAULT 0";
}
