/*
 * Wraps one row of the Literals table as an active record, loaded from a caller's cursor or by its
 * own query on literalId or _id. The static lookups search by literalKey. getLiteralStringByKey
 * turns the first match into a display string, preferring the Android column over the iPhone one,
 * and returns an empty string when no row matches.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.util.Log;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

public class Literal extends ActiveRecord {

    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Literals.toString();

    public static final String LiteralKey = "literalKey";
    public static final String WebSiteStr = "WebSiteStr";
    public static final String AndroidStr = "AndroidStr";
    public static final String iPhoneStr = "iPhoneStr";
    public static final String BlackBerryStr = "BlackBerryStr";
    public static final String LiteralId = "literalId";
    public static final String WP7Str = "WP7Str";
    public static final String TAG = Literal.class.getSimpleName();


    public Literal(Cursor cursor){
        super(TABLE_NAME, cursor);
    }

    public Literal(Cursor cursor, int cursorIndex){
        super(TABLE_NAME, cursor, cursorIndex);
    }

    /**
     * sqlEscapeString quotes the id as an SQL string literal. The query's cursor is kept in
     * mCursor without being moved to a row.
     */
    public Literal(String literalIdValue){
        super(TABLE_NAME);
        mCursor = new QueryBuilder()
            .setSelect("*")
            .setFrom(TABLE_NAME)
            .setWhere(LiteralId + "=" + DatabaseUtils.sqlEscapeString(literalIdValue))
            .execute();
    }

    /**
     * The numeric _id goes straight into the clause, so it needs no quoting.
     */
    public Literal(long _id){
        super(TABLE_NAME);
        mCursor = new QueryBuilder()
            .setSelect("*")
            .setFrom(TABLE_NAME)
            .setWhere("_id" + "=" + _id)
            .execute();
    }

    /**
     * Returns null when no row matches, and closes the unused cursor in that case. Otherwise the
     * open cursor passes to the new Literal.
     */
    public static Literal getLiteralByKey(String key){
        Cursor mCursor = new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhereClause(Literal.LiteralKey,key)
                .execute();
        Literal qLiteral = null;
        if (mCursor.getCount() > 0) {
            Log.e(Literal.TAG,"Duplicate key found in table: " + key);
            // Positioning on the first row makes the record read the first match when a key
            // appears more than once.
            mCursor.moveToFirst();
            qLiteral = new Literal(mCursor);
        } else {
            mCursor.close();
        }
        return qLiteral;
    }
    
    /**
     * Falls back to iPhoneStr only when AndroidStr is null or empty. If both are empty, the result
     * is the empty value from the iPhone column.
     */
    public static String getLiteralStringByKey(String key) {
        String literalString = "";
        Literal qLiteral = getLiteralByKey(key);
        if (qLiteral != null){
            literalString =  qLiteral.getString(Literal.AndroidStr);
            if (TextUtils.isEmpty(literalString)){
                literalString = qLiteral.getString(Literal.iPhoneStr);
            }
            // Runs once the string has been read, because the lookup left its cursor open.
            qLiteral.invalidate();
        }
        return literalString;
    }
}
