/*
 * Gives the rest of the app one SQLite table of products. open creates the helper and a writable
 * connection and must run before insert, clearDatabase or either query, and close releases it.
 * insert maps a CSVModel to a row and clearDatabase empties the table. getCategoryList returns one
 * row per category, and getProductslist returns every row of one category in insert order.
 */
package com.lanrotra.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lanrotra.models.CSVModel;

import java.util.ArrayList;

public class DBManager {

    private DatabaseHelper dbHelper;

    /**
     * Kept so open can build the helper later.
     */
    private Context context;

    private SQLiteDatabase database;

    public DBManager(Context c) {
        context = c;
    }

    /**
     * Returns this so calls can be chained; the first open of a new database file creates the
     * table through DatabaseHelper.onCreate.
     */
    public DBManager open() throws SQLException {
        dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Requires a prior open, since dbHelper is only set there.
     */
    public void close() {
        dbHelper.close();
    }

    public void insert(CSVModel csvModel) {
        ContentValues contentValue = new ContentValues();
        contentValue.put(DatabaseHelper.MODEL, csvModel.model);
        contentValue.put(DatabaseHelper.ICON_IMAGE, csvModel.iconImage);
        contentValue.put(DatabaseHelper.CATEGORY, csvModel.category);
        contentValue.put(DatabaseHelper.SHOP_LINK, csvModel.shopLink);
        contentValue.put(DatabaseHelper.COMING_SOON, csvModel.comingSoon);
        contentValue.put(DatabaseHelper.ICON_BACKGROUND_COLOR, csvModel.iconBackgroundColor);
        contentValue.put(DatabaseHelper.COMING_SOON_TEXT, csvModel.comingSoonText);
        contentValue.put(DatabaseHelper.PREMIUM, csvModel.premium);
        // Every inserted row gets an empty Membership; CSVModel supplies no value for it here.
        contentValue.put(DatabaseHelper.MEMBERSHIP, "");
        contentValue.put(DatabaseHelper.WITH_ADS, csvModel.withAds);

        // The new row id returned by insert, or -1 on failure, is not used.
        database.insert(DatabaseHelper.TABLE_NAME, null, contentValue);
    }

    public void clearDatabase() {
        // Deletes every row; with AUTOINCREMENT, SQLite does not reuse old ids, so new rows get
        // ids above the previous largest.
        database.execSQL("DELETE FROM " + DatabaseHelper.TABLE_NAME);
    }

    public ArrayList<CSVModel> getCategoryList() {
        String[] columns = new String[]{DatabaseHelper._ID, DatabaseHelper.MODEL, DatabaseHelper.CATEGORY, DatabaseHelper.SHOP_LINK, DatabaseHelper.ICON_BACKGROUND_COLOR};
        ArrayList<CSVModel> result = new ArrayList<>();
        // Grouping by category yields one row per distinct category, with nulls forming one group;
        // model, shopLink and color come from a row SQLite picks within each group. For example,
        // three chair rows and two table rows give two results, ordered by the chosen rows' _id.
        Cursor cursor = database.query(DatabaseHelper.TABLE_NAME, columns, null, null, DatabaseHelper.CATEGORY, null, DatabaseHelper._ID);
        // An empty result leaves the list empty; iconImage is not selected, so it stays unset in
        // these models.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                CSVModel csvModel = new CSVModel();
                csvModel.model = cursor.getString(cursor.getColumnIndex(DatabaseHelper.MODEL));
                csvModel.category = cursor.getString(cursor.getColumnIndex(DatabaseHelper.CATEGORY));
                csvModel.shopLink = cursor.getString(cursor.getColumnIndex(DatabaseHelper.SHOP_LINK));
                csvModel.iconBackgroundColor = cursor.getString(cursor.getColumnIndex(DatabaseHelper.ICON_BACKGROUND_COLOR));
                result.add(csvModel);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return result;
    }

    public ArrayList<CSVModel> getProductslist(String category) {
        ArrayList<CSVModel> result = new ArrayList<>();
        String[] columns = new String[]{DatabaseHelper._ID, DatabaseHelper.MODEL, DatabaseHelper.ICON_IMAGE, DatabaseHelper.ICON_BACKGROUND_COLOR, DatabaseHelper.CATEGORY, DatabaseHelper.SHOP_LINK, DatabaseHelper.COMING_SOON, DatabaseHelper.COMING_SOON_TEXT, DatabaseHelper.PREMIUM, DatabaseHelper.WITH_ADS};


        String[] where = new String[] {category};
        // The category is bound as a parameter and must match exactly; ordering by _id returns
        // rows in the order they were inserted, which follows the CSV.
        Cursor cursor = database.query(DatabaseHelper.TABLE_NAME, columns, "category=?", where, null, null, DatabaseHelper._ID);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                CSVModel csvModel = new CSVModel();
                csvModel.model = cursor.getString(cursor.getColumnIndex(DatabaseHelper.MODEL));
                csvModel.iconImage = cursor.getString(cursor.getColumnIndex(DatabaseHelper.ICON_IMAGE));
                csvModel.iconBackgroundColor = cursor.getString(cursor.getColumnIndex(DatabaseHelper.ICON_BACKGROUND_COLOR));
                csvModel.category = cursor.getString(cursor.getColumnIndex(DatabaseHelper.CATEGORY));
                csvModel.shopLink = cursor.getString(cursor.getColumnIndex(DatabaseHelper.SHOP_LINK));
                csvModel.comingSoon = cursor.getString(cursor.getColumnIndex(DatabaseHelper.COMING_SOON));
                csvModel.comingSoonText = cursor.getString(cursor.getColumnIndex(DatabaseHelper.COMING_SOON_TEXT));
                csvModel.premium = cursor.getString(cursor.getColumnIndex(DatabaseHelper.PREMIUM));
                csvModel.withAds = cursor.getString(cursor.getColumnIndex(DatabaseHelper.WITH_ADS));
                result.add(csvModel);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return result;
    }


}
