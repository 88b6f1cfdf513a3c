package com.belvivo.mobile.androidapp.data.providers.managers;

import android.content.Context;
import android.database.Cursor;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.mobile.androidapp.data.db.DataDbHelper;
import com.belvivo.mobile.androidapp.data.providers.DataContentProvider;
import com.belvivo.mobile.androidapp.data.providers.utils.TableJoin;
import com.belvivo.mobile.common.framework.helpers.CursorHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Base abstract class for manipulate with a database data.
 */
public abstract class DataManager {

    /**
     * A static instance of an atomic string getter.
     */
    private static final CursorGetter<String> STRING_CURSOR_GETTER = new CursorGetter<String>() {
        @Override
        public String get(final Cursor cursor) {
            // Reads column 0 of the current row; a NULL value comes back as returned by
            // Cursor.getString.
            return cursor.getString(0);
        }
    };

    /**
     * A static instance of an atomic integer getter.
     */
    private static final CursorGetter<Integer> INTEGER_CURSOR_GETTER = new CursorGetter<Integer>() {
        @Override
        public Integer get(final Cursor cursor) {
            // The NULL check keeps a SQL NULL from being read as 0.
            return cursor.isNull(0) ? null : cursor.getInt(0);
        }
    };

    /**
     * A static instance of an atomic Guid getter.
     */
    private static final CursorGetter<Guid> GUID_CURSOR_GETTER = new CursorGetter<Guid>() {
        @Override
        public Guid get(final Cursor cursor) {
            // A GUID is read from two columns, 0 and 1, so the selected fields must list both
            // halves in that order.
            return CursorHelper.getGuid(cursor, 0, 1);
        }
    };
    
    /**
     * A reference to the data content provider.
     */
    private final WeakReference<DataContentProvider> dataContentProviderReference;

    /**
     * Initializes a new instance of {@link DataManager} class.
     * @param dataContentProviderReference
     *        A reference to the data content provider.
     */
    DataManager(final WeakReference<DataContentProvider> dataContentProviderReference) {
        this.dataContentProviderReference = dataContentProviderReference;
    }

    /**
     * Returns the context to access the database, resources, etc.
     * @return The context to access the database, resources, etc.
     * @throws NullPointerException The data content provider does not exist or context is null.
     */
    public final Context getContext() {
        // A collected provider causes a NullPointerException instead of a null return.
        final DataContentProvider dataContentProvider = dataContentProviderReference.get();
        if(dataContentProvider == null) {
            throw new NullPointerException("dataContentProvider");
        }
        
        final Context context = dataContentProvider.getContext();
        if(context == null) {
            throw new NullPointerException("context");
        }
        
        return context;
    }

    /**
     * Returns a data DB helper to access the database.
     * @throws NullPointerException The data content provider does not exist.
     */
    public final DataDbHelper getDataDbHelper() {
        final DataContentProvider dataContentProvider = dataContentProviderReference.get();
        if(dataContentProvider == null) {
            throw new NullPointerException("dataContentProvider");
        }
        
        return dataContentProvider.getDataDbHelper();
    }

    /**
     * Creates an additional fields data manager.
     */
    public final AdditionalFieldsDataManager createAdditionalFieldsDataManager() {
        return new AdditionalFieldsDataManager(dataContentProviderReference);
    }

    /**
     * Returns the scalar string of a data.
     * @param tableName A table name to get data from.
     * @param selectedFields The columns to include in the cursor.
     * @param selection A selection criteria for filtering rows.
     *        If {@code null} then all rows are included.
     * @param selectionArgs The ?s in a selection criteria
     *        will be replaced by these values.
     */
    String getScalarString(
        final String tableName,
        final String[] selectedFields,
        final String selection,
        final String[] selectionArgs) {

        // Only the first column of the first row is read; later rows are ignored, and no rows
        // gives null.
        return getScalar(tableName,
            selectedFields, selection, selectionArgs, null, null, null, STRING_CURSOR_GETTER);
    }

    /**
     * Returns the scalar integer of a data.
     * @param tableName A table name to get data from.
     * @param selectedFields The columns to include in the cursor.
     * @param selection A selection criteria for filtering rows.
     *        If {@code null} then all rows are included.
     * @param selectionArgs The ?s in a selection criteria
     *        will be replaced by these values.
     */
    protected Integer getScalarInteger(
        final String tableName,
        final String[] selectedFields,
        final String selection,
        final String[] selectionArgs) {

        return getScalar(tableName,
            selectedFields, selection, selectionArgs, null, null, null, INTEGER_CURSOR_GETTER);
    }

    /**
     * Returns the scalar Guid of a data.
     * @param tableName A table name to get data from.
     * @param selectedFields The columns to include in the cursor.
     * @param selection A selection criteria for filtering rows.
     *        If {@code null} then all rows are included.
     * @param selectionArgs The ?s in a selection criteria
     *        will be replaced by these values.
     */
    protected Guid getScalarGuid(
        final String tableName,
        final String[] selectedFields,
        final String selection,
        final String[] selectionArgs) {

        return getScalar(tableName,
            selectedFields, selection, selectionArgs, null, null, null, GUID_CURSOR_GETTER);
    }

    /**
     * Merge two selections to one that can be used in a {@code query} method.
     * @param leftSelection A left side of the merging selection.
     * @param rightSelection A right side of the merging selection.
     */
    public static String mergeSelection(
        final String leftSelection,
        final String rightSelection) {

        // Whitespace-only selections count as absent. If both are absent the result is null, which
        // means no filter.
        if(StringHelper.isNullOrWhitespace(leftSelection) && StringHelper.isNullOrWhitespace(rightSelection)) {
            return null;
        }
        
        if(!StringHelper.isNullOrWhitespace(leftSelection) && !StringHelper.isNullOrWhitespace(rightSelection)) {
            // Each side is wrapped in parentheses so that an OR inside one side cannot bind across
            // the AND.
            return " ( " + leftSelection + " ) AND ( " + rightSelection + " ) ";
        }
        
        if(!StringHelper.isNullOrWhitespace(leftSelection)) {
            return leftSelection;
        }
        
        if(!StringHelper.isNullOrWhitespace(rightSelection)) {
            return rightSelection;
        }

        // Unreachable: the checks above cover every combination.
        throw new UnsupportedOperationException("Invalid automata's state.");
    }
    
    /**
     * Merge two selections arguments array to one that can be used in a {@code query} method.
     * @param leftSelectionArgs A left side of the merging selection arguments.
     * @param rightSelectionArgs A right side of the merging selection arguments.
     */
    public static String[] mergeSelectionArgs(
        final String[] leftSelectionArgs,
        final String[] rightSelectionArgs) {
        
        // The argument order must follow the order of mergeSelection, with the left arguments
        // first.
        if(leftSelectionArgs == null && rightSelectionArgs == null) return null;
        if(leftSelectionArgs != null && rightSelectionArgs != null)
        {
            // For example, left ["1","2"] and right ["a"] give ["1","2","a"].
            final String[] result = Arrays.copyOf(leftSelectionArgs, 
                leftSelectionArgs.length + rightSelectionArgs.length);
            System.arraycopy(rightSelectionArgs, 0, result, leftSelectionArgs.length, rightSelectionArgs.length);
            return result;
        }
        // When only one side is present, that same array is returned without copying.
        if(leftSelectionArgs != null) return leftSelectionArgs;
        if(rightSelectionArgs != null) return rightSelectionArgs;

        throw new UnsupportedOperationException("Invalid automata state.");
    }
    
    /**
     * Loads data from the cursor into multidimensional array.
     * @param newData A cursor fraction with data that should be loaded into an array.
     * @return An array with cursor data.
     */
    protected static Object[][] convertCursorDataIntoArray(final Cursor newData) {
        // The rows are read from the cursor's current position, so the cursor must be positioned
        // before the first row or rows go unread.
        final Object[][] result = new Object[newData.getCount()][];

        final int nc = newData.getColumnCount();
        for (int i = 0; newData.moveToNext(); i++)
        {
            result[i] = new Object[nc];
            for(int j = 0; j < nc; j++)
            {
                final Object resultValue;
                switch(newData.getType(j))
                {
                    case Cursor.FIELD_TYPE_NULL:
                        resultValue = null;
                        break;

                    case Cursor.FIELD_TYPE_INTEGER:
                        // Integers are widened to Long and floats to Double whatever the declared
                        // column type.
                        resultValue = newData.getLong(j);
                        break;

                    case Cursor.FIELD_TYPE_FLOAT:
                        resultValue = newData.getDouble(j);
                        break;

                    case Cursor.FIELD_TYPE_BLOB:
                        resultValue = newData.getBlob(j);
                        break;

                    case Cursor.FIELD_TYPE_STRING:
                        resultValue = newData.getString(j);
                        break;

                    default:
                        throw new UnsupportedOperationException("Unknown cursor column type.");
                }

                result[i][j] = resultValue;
            }
        }

        return result;
    }

    /**
     * Returns only a list of columns
     * in an SQL command separated by a comma and space.
     * @param columns A list of columns
     *        that should be included into a result fraction.
     * @return Projected columns separated by a comma and space.
     */
    protected static String getProjectedColumns(final String[] columns) {
        // A null column list selects all columns.
        if(columns == null) return " * ";
        else return StringHelper.join(columns, ", ");
    }

    /**
     * Returns only a list of columns in an SQL command separated by a comma and space
     * with a table alias as a prefix to each column.
     * @param tableAlias A table name alias that should be as a prefix to each column.
     * @param columns A list of columns
     *        that should be included into a result fraction.
     * @return Projected columns separated by a comma and space.
     */
    protected static String getProjectedColumns(final String tableAlias, final String[] columns) {
        if(StringHelper.isNullOrEmpty(tableAlias)) return getProjectedColumns(columns);
        else
        {
            if(columns == null) return " * ";
            else return tableAlias + "." + StringHelper.join(columns, ", " + tableAlias + ".");
        }
    }

    /**
     * Returns an INNER JOIN table 2 ON table1.item_guid = table2.item_guid
     * SQL phrase fraction.
     * @param tableJoin A definition of joined table.
     * @param mainTableAlias A main table alias of the inner join fraction.
     */
    protected static String getInnerJoinOnFraction(final TableJoin tableJoin, final String mainTableAlias) {
        final String tableAlias = tableJoin.getTableAlias();
        // The alias is added only when the join defines one, which lets the same table be joined
        // several times, as with the enum values.
        return " INNER JOIN " + tableJoin.getTableName() + (StringHelper.isNullOrEmpty(tableAlias) ? "" : " " + tableAlias)
            + " ON " + tableJoin.getOnClause(mainTableAlias);
    }

    /**
     * Returns a LEFT JOIN table 2 ON table1.item_guid = table2.item_guid.
     * SQL phrase fraction.
     * @param tableJoin A definition of joined table.
     * @param mainTableAlias A main table alias of the left join fraction.
     */
    static String getLeftJoinOnFraction(final TableJoin tableJoin, final String mainTableAlias) {        
        final String tableAlias = tableJoin.getTableAlias();
        return " LEFT JOIN " + tableJoin.getTableName() + (StringHelper.isNullOrEmpty(tableAlias) ? "" : " " + tableAlias)
            + " ON " + tableJoin.getOnClause(mainTableAlias);        
    }

    /**
     * Returns a {@code table1.columName1A = table2.columName2A AND table1.columName1B = table2.columName2B} + parenthesizes.
     * @param nullable Specify {@code true}, if columns can have
     *        a {@code TABLE1.column = NULL} value.
     */
    protected static String matchGuids(
        final String firstTableAlias,
        final String firstColumnA,
        final String firstColumnB,
        final String secondTableAlias,
        final String secondColumnA,
        final String secondColumnB,
        final boolean nullable) {
        
        // In nullable mode two NULL GUIDs also count as equal, because a plain = comparison with
        // NULL is never true in SQL.
        if(nullable == true)
        {
            return " ( ( "
                + firstTableAlias + "." + firstColumnA + " IS NULL AND "
                + secondTableAlias + "." + secondColumnA + " IS NULL "
                + " AND "
                + firstTableAlias + "." + firstColumnB + " IS NULL AND "
                + secondTableAlias + "." + secondColumnB + " IS NULL ) "
                + " OR ( "
                + firstTableAlias + "." + firstColumnA + " = " + secondTableAlias + "." + secondColumnA
                + "  AND " + firstTableAlias + "." + firstColumnB + " = " + secondTableAlias + "." + secondColumnB
                + " ) ) ";
        }
        else
        {
            return " ( " + firstTableAlias + "." + firstColumnA + " = " + secondTableAlias + "." + secondColumnA
                + "  AND " + firstTableAlias + "." + firstColumnB + " = " + secondTableAlias + "." + secondColumnB + " ) ";
        }
    }

    private <ResultType> ResultType getScalar(
        final String tableName,
        final String[] columns,
        final String selection,
        final String[] selectionArgs,
        final String groupBy,
        final String having,
        final String orderBy,
        final CursorGetter<ResultType> gettter){

        // The cursor is closed after reading, so the getter must copy its value out rather than
        // keep the cursor.
        final Cursor c = getDataDbHelper().getReadableDatabase()
            .query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);

        // An empty result gives null instead of an exception.
        final ResultType result = c.moveToNext() ? gettter.get(c) : null;
        c.close();
        return result;
    }

    /**
     * An interface for a data getting from a cursor.
     * @param <ResultType> A requested data type.
     */
    private static interface CursorGetter<ResultType> {

        /**
         * Get scalar data from a data reader single row.
         * Call the {@link android.database.Cursor#moveToNext()}
         * method before it or use it in a loop.
         * @param reader A data reader to get the data from.
         */
        public ResultType get(Cursor reader);
    }

    
    /**
     * A fraction to the SQL query filter.
     */
    protected static final class SqlFraction{
        
        final String fraction;
        final String[] args;

        /**
         * Initializes a new instance of SqlFraction class.
         * @param fraction A string fraction.
         * @param args An array of arguments for that selection.
         */
        public SqlFraction(final String fraction, final String[] args) {
            this.fraction = fraction;
            this.args = args;
        }

        /**
         * Initializes a new instance of SqlFraction class.
         * @param fraction A string fraction.
         * @param args An argument list for that selection.
         */
        public SqlFraction(final String fraction, final ArrayList<String> args) {
            this.fraction = fraction;
            // The list is copied into a new array, so later changes to the list do not affect this
            // fraction.
            this.args = args.toArray(new String[0]);
        }
    }

}
