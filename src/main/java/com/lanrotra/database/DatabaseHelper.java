/*
 * Defines the single product table's name, column names, database file name and version, which
 * DBManager uses for its queries. onCreate creates the table the first time the database file is
 * opened.
 */
package com.lanrotra.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    // Table Name
    public static final String TABLE_NAME = "COLORMINIS";

    // Table columns

    public static final String _ID = "_id";
    /**
     * These names are used both in CREATE_TABLE and in DBManager's ContentValues and projections,
     * so a rename changes both.
     */
    public static final String MODEL = "model";
    public static  final String ICON_IMAGE = "iconImage";
    public static final String CATEGORY = "category";
    public static final String SHOP_LINK = "shopLink";
    public static final String COMING_SOON = "comingSoon";
    public static final String ICON_BACKGROUND_COLOR = "iconBackgroundColor";
    public static final String COMING_SOON_TEXT = "comingSoonText";
    public static final String PREMIUM = "premium";
    public static final String MEMBERSHIP = "Membership";
    public static final String WITH_ADS = "withAds";

    // Database Information
     static final String DB_NAME = "Color_Mini.DB";

    // database version
    static final int DB_VERSION = 1;

    // Creating table query
    private static final String CREATE_TABLE = "create table " + TABLE_NAME + "(" + _ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + MODEL + " TEXT ,"
            + ICON_IMAGE + " TEXT, "
            + CATEGORY + " TEXT,"
            + SHOP_LINK + " TEXT,"
            + COMING_SOON + " TEXT,"
            + ICON_BACKGROUND_COLOR + " TEXT,"
            + COMING_SOON_TEXT + " TEXT,"
            + PREMIUM + " TEXT ,"
            + MEMBERSHIP + " TEXT,"
            + WITH_ADS + " TEXT"
            + ");";

    public DatabaseHelper(Context context) {
        // Passes DB_NAME and DB_VERSION; a null factory gives default cursors, and raising
        // DB_VERSION makes the next open call onUpgrade.
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops the table and all its rows, then recreates it empty; DownloadFilesTask
        // refills it on its next run.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }
}
