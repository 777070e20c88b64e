package com.fendatro.sdk.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's database: one table of pay orders kept until the pay server has answered for them.
 */
public class MyDatabaseHelper extends SQLiteOpenHelper {
    public static final String TABLE_ORDER = "pay_order";
    public static final String COLUMN_ORDER_ID = "order_id";
    public static final String COLUMN_PAY_PARAMS = "pay_params";
    /** 0 unpaid, 1 paid */
    public static final String COLUMN_PAY_STATE = "pay_state";
    /** 0 not reported, 1 reported */
    public static final String COLUMN_REPORT_STATE = "report_state";

    private static final String DB_NAME = "fendatro_order.db";
    private static final int DB_VERSION = 1;

    private static MyDatabaseHelper instance;
    private final Context appContext;

    private MyDatabaseHelper(Context appContext) {
        super(appContext, DB_NAME, null, DB_VERSION);
        this.appContext = appContext;
    }

    /** One helper per application; a new application (e.g. a new test) gets its own. */
    public static synchronized MyDatabaseHelper getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            instance = new MyDatabaseHelper(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_ORDER + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_ORDER_ID + " TEXT UNIQUE NOT NULL, "
                + COLUMN_PAY_PARAMS + " TEXT, "
                + COLUMN_PAY_STATE + " INTEGER NOT NULL DEFAULT 0, "
                + COLUMN_REPORT_STATE + " INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
