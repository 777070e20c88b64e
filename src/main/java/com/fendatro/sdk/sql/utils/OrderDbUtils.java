/*
 * Keeps pay orders in the SDK's SQLite table until the pay server has answered for them. Callers
 * insert an Order, fetch the oldest unpaid order or the oldest paid but unreported one, and delete
 * it by id once settled. Each call opens the database through MyDatabaseHelper.getInstance, so the
 * Context passed in decides which helper is used; this class holds no state besides its singleton.
 */
package com.fendatro.sdk.sql.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fendatro.sdk.sql.MyDatabaseHelper;
import com.fendatro.sdk.sql.dao.Order;

/**
 * Stores pay orders until the pay server has answered for them.
 */
public class OrderDbUtils {
    private static OrderDbUtils instance;

    public static synchronized OrderDbUtils getDefault() {
        if (instance == null) {
            instance = new OrderDbUtils();
        }
        return instance;
    }

    /** Stores the order; an order with the same id is replaced. */
    public void insert(Context context, Order order) {
        ContentValues values = new ContentValues();
        values.put(MyDatabaseHelper.COLUMN_ORDER_ID, order.getOrderId());
        values.put(MyDatabaseHelper.COLUMN_PAY_PARAMS, order.getPayParams());
        values.put(MyDatabaseHelper.COLUMN_PAY_STATE, order.getPayState());
        values.put(MyDatabaseHelper.COLUMN_REPORT_STATE, order.getReportState());
        // Replacement relies on the UNIQUE order_id column; SQLite deletes the old row and inserts
        // a new one with a new _id, so a replaced order moves behind all older ones.
        db(context).insertWithOnConflict(MyDatabaseHelper.TABLE_ORDER, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The oldest unpaid order, or null. */
    public Order queryFirstOrderInfoByPayFail(Context context) {
        return queryFirst(context, MyDatabaseHelper.COLUMN_PAY_STATE + " = ?", new String[]{"0"});
    }

    /** The oldest order that is paid but not reported, or null. */
    public Order queryFirstOrderInfoByReportFail(Context context) {
        return queryFirst(context, MyDatabaseHelper.COLUMN_PAY_STATE + " = ? AND "
                + MyDatabaseHelper.COLUMN_REPORT_STATE + " = ?", new String[]{"1", "0"});
    }

    public void delOrderInfo(Context context, String orderId) {
        db(context).delete(MyDatabaseHelper.TABLE_ORDER, MyDatabaseHelper.COLUMN_ORDER_ID + " = ?", new String[]{orderId});
    }

    private Order queryFirst(Context context, String selection, String[] args) {
        // Sorting by _id ascending with a limit of "1" returns only the earliest inserted match.
        Cursor cursor = db(context).query(MyDatabaseHelper.TABLE_ORDER, null, selection, args, null, null, "_id ASC", "1");
        try {
            // No matching row gives null rather than an Order.
            if (!cursor.moveToFirst()) {
                return null;
            }
            return new Order(cursor.getString(cursor.getColumnIndexOrThrow(MyDatabaseHelper.COLUMN_ORDER_ID)),
                    cursor.getString(cursor.getColumnIndexOrThrow(MyDatabaseHelper.COLUMN_PAY_PARAMS)),
                    cursor.getInt(cursor.getColumnIndexOrThrow(MyDatabaseHelper.COLUMN_PAY_STATE)),
                    cursor.getInt(cursor.getColumnIndexOrThrow(MyDatabaseHelper.COLUMN_REPORT_STATE)));
        } finally {
            // Closed in finally so the cursor is released even when a column lookup throws.
            cursor.close();
        }
    }

    private SQLiteDatabase db(Context context) {
        // Each call gets the writable database from the helper; getInstance makes a new helper
        // when the application context changes.
        return MyDatabaseHelper.getInstance(context).getWritableDatabase();
    }
}
