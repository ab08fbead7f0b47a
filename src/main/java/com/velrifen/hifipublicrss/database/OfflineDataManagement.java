/*
 * Keeps RSS categories, full article bodies and feed items in a local SQLite database so they can
 * be shown offline. The three nested entry classes name the tables and columns, and the inner
 * helper creates those tables and rebuilds them when the schema version changes. Every public
 * method builds a new helper, opens the database, runs its statement and closes the database
 * before returning, so no connection stays open between calls. Most insert methods first look the
 * key up and update matching rows instead of adding a second copy: category id for categories,
 * news id for article bodies and permalink for feed items.
 */
package com.velrifen.hifipublicrss.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

import com.velrifen.hifipublicrss.util.CategoryInfo;
import com.velrifen.hifipublicrss.util.RSSItems;

import java.util.ArrayList;
import java.util.List;

public class OfflineDataManagement {
    Context mContext;
    /**
     * Overwritten by every method with a freshly opened handle and closed before that method
     * returns, so it is never usable between calls.
     */
    SQLiteDatabase db;
    /**
     * Created here but replaced by a new helper at the start of each method.
     */
    OfflineFeedHelper mDbHelper;

    public OfflineDataManagement(Context context){
        mContext = context;
        mDbHelper = new OfflineFeedHelper(mContext);
    }

    // ===========category info insert===================
    public long insertCatInfo(String pId, String pTitle, String pFeedUrl){
        mDbHelper  = new OfflineFeedHelper(mContext);
        db = mDbHelper.getWritableDatabase();
        String queryToGetId = "SELECT 1 FROM " + CategoryEntry.TABLE_NAME + " WHERE " + CategoryEntry.COLUMN_CAT_ID + " = ? ;";
        // SELECT 1 only tests presence; the row count alone decides which branch runs.
        Cursor cursor = db.rawQuery(queryToGetId,new String[]{pId});

        boolean exists = (cursor.getCount() > 0);
        cursor.close();
        long newRowId;
        if(exists){
            ContentValues values = new ContentValues();
            values.put(CategoryEntry.COLUMN_CAT_ID,pId);
            values.put(CategoryEntry.COLUMN_NAME_TITLE,pTitle);
            values.put(CategoryEntry.COLUMN_NAME_URL,pFeedUrl);
            String selection = CategoryEntry.COLUMN_CAT_ID + " = ? ";
            String[] selectionArgs = { pId};
            // update returns the number of rows changed, so here the result is a count (for
            // example 1 for one matching row), not a row id.
            newRowId = db.update(
                    CategoryEntry.TABLE_NAME,
                    values,
                    selection,
                    selectionArgs);
        }else {
            ContentValues values = new ContentValues();
            values.put(CategoryEntry.COLUMN_CAT_ID, pId);
            values.put(CategoryEntry.COLUMN_NAME_TITLE, pTitle);
            values.put(CategoryEntry.COLUMN_NAME_URL, pFeedUrl);
            // insert returns the new row's _ID, or -1 when the insert fails.
            newRowId = db.insert(CategoryEntry.TABLE_NAME, null, values);
        }

        db.close();
        return newRowId;
    }

    /**
     * Skips the lookup, so calling it twice with the same id leaves two rows with that cat_id, and
     * getCategory then returns both.
     */
    public long insertCatInfoWithoutCheck(String pId, String pTitle, String pFeedUrl){
        mDbHelper  = new OfflineFeedHelper(mContext);
        db = mDbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(CategoryEntry.COLUMN_CAT_ID,pId);
        values.put(CategoryEntry.COLUMN_NAME_TITLE,pTitle);
        values.put(CategoryEntry.COLUMN_NAME_URL,pFeedUrl);
        long newRowId = db.insert(CategoryEntry.TABLE_NAME, null, values);

        db.close();
        return newRowId;
    }

    // ===========category info get===================
    public List<CategoryInfo> getCategory(){
        mDbHelper = new OfflineFeedHelper(mContext);
        db = mDbHelper.getReadableDatabase();

        String querry = "SELECT * FROM " + CategoryEntry.TABLE_NAME + " ;";
        Cursor c = db.rawQuery(querry,null);

        List<CategoryInfo> catList = new ArrayList<>();
        while (c.moveToNext()){
            CategoryInfo categoryInfo = new CategoryInfo();
            categoryInfo.id = c.getString(c.getColumnIndexOrThrow(CategoryEntry.COLUMN_CAT_ID));
            categoryInfo.name = c.getString(c.getColumnIndexOrThrow(CategoryEntry.COLUMN_NAME_TITLE));
            categoryInfo.url_feed = c.getString(c.getColumnIndexOrThrow(CategoryEntry.COLUMN_NAME_URL));
            catList.add(categoryInfo);
        }
        c.close();
        Log.i("Cat DB List",String.valueOf(catList.size()));
        db.close();
        return catList;
    }

    public void deleteCat(){
        mDbHelper = new OfflineFeedHelper(mContext);
        db = mDbHelper.getWritableDatabase();
        // Passing null as the where clause deletes all rows.
        db.delete(CategoryEntry.TABLE_NAME, null, null);
        // Because _ID is AUTOINCREMENT, SQLite keeps the last used id in sqlite_sequence; removing
        // that entry makes the next inserted category start again at _ID 1.
        db.execSQL("DELETE FROM sqlite_sequence WHERE name = '"+ CategoryEntry.TABLE_NAME+"';");
        db.close();
    }



    // ===========full news info insert===================
    public long insertFullNews(String pId, String pDesc){
        mDbHelper  = new OfflineFeedHelper(mContext);
        db = mDbHelper.getWritableDatabase();
        String query = "SELECT "+ FullNewsEntry.COLUMN_ID_NEWS_ID + " FROM " + FullNewsEntry.TABLE_NAME + " WHERE " + FullNewsEntry.COLUMN_ID_NEWS_ID + " = ?;";
        Cursor cursor = db.rawQuery(query,new String[]{pId});
        long newId;
        if (cursor.getCount() > 0){
            String projection = FullNewsEntry.COLUMN_ID_NEWS_ID + " = ?";
            String selection[] = {pId};

            ContentValues values = new ContentValues();
            values.put(FullNewsEntry.COLUMN_ID_NEWS_ID,pId);
            values.put(FullNewsEntry.COLUMN_ID_NEWS_DESC,pDesc);

            // As in insertCatInfo, the update branch returns the count of changed rows rather than
            // a row id.
            newId = db.update(FullNewsEntry.TABLE_NAME,values,projection,selection);

        }else {
            ContentValues values = new ContentValues();
            values.put(FullNewsEntry.COLUMN_ID_NEWS_ID,pId);
            values.put(FullNewsEntry.COLUMN_ID_NEWS_DESC,pDesc);
            newId = db.insert(FullNewsEntry.TABLE_NAME,null,values);
        }
        // The cursor is only closed after the branch, since it is opened before the lookup and
        // used by both paths.
        cursor.close();
        db.close();
        return newId;
    }

    // ===========full news info get===================
    public String getFullNews(String pid){
        mDbHelper = new OfflineFeedHelper(mContext);
        db = mDbHelper.getReadableDatabase();

        String selectionArg[] = {pid};

        String querry = "SELECT * FROM " + FullNewsEntry.TABLE_NAME + " WHERE "+ FullNewsEntry.COLUMN_ID_NEWS_ID + " = ? ;";
        Cursor c = db.rawQuery(querry,selectionArg);
        String stringBuilder = null;
        while (c.moveToNext()){

            stringBuilder = c.getString(c.getColumnIndexOrThrow(FullNewsEntry.COLUMN_ID_NEWS_DESC));
        }
        c.close();
        db.close();
        return stringBuilder;
    }


    // ===========news info insert===================
    public long insertFeedNews(String pId, String pTitle, String pDesc, String pDate, String pCat, String pImg, String pCreator, String pPLink){

        mDbHelper  = new OfflineFeedHelper(mContext);
        db = mDbHelper.getWritableDatabase();
        // Stays 0 in the update branch because execSQL returns nothing; only the insert branch
        // sets a row id (or -1 on failure).
        long newRowId = 0;

        String queryToGetId = "SELECT " + FeedNewsEntry.COLUMN_ID_NEWS_PLINK + " FROM " + FeedNewsEntry.TABLE_NAME + " WHERE " + FeedNewsEntry.COLUMN_ID_NEWS_PLINK + " = ?;";
        Cursor cursor = db.rawQuery(queryToGetId,new String[]{pPLink});


        Log.i("parmalink :::: ",pPLink);
        if (cursor.getCount() > 0){
            String updateQuantity = "UPDATE " + FeedNewsEntry.TABLE_NAME + " SET "
                    + FeedNewsEntry.COLUMN_NAME_TITLE + " = ?, "
                    + FeedNewsEntry.COLUMN_ID_NEWS_DESC + " = ?,"+
                    FeedNewsEntry.COLUMN_ID_NEWS_DATE + " = ?,"+
                    FeedNewsEntry.COLUMN_ID_NEWS_CATEGORY + " = ?,"+
                    FeedNewsEntry.COLUMN_ID_NEWS_IMG_URL + " = ?,"+
                    FeedNewsEntry.COLUMN_ID_NEWS_CREATOR + " = ?,"+
                    FeedNewsEntry.COLUMN_ID_NEWS_LINK + " = ? WHERE " + FeedNewsEntry.COLUMN_ID_NEWS_PLINK + " = ? ;";
            Log.i("parmalink ",pPLink);
            // Bind order follows the placeholders: seven SET values, where the seventh (link) is
            // pPLink, then pPLink again for the WHERE match.
            db.execSQL(updateQuantity, new Object[]{pTitle, pDesc, pDate, pCat, pImg, pCreator, pPLink, pPLink});
        }else {
            ContentValues values = new ContentValues();
            values.put(FeedNewsEntry.COLUMN_ID_FEED_ID,pId);
            values.put(FeedNewsEntry.COLUMN_NAME_TITLE,pTitle);
            values.put(FeedNewsEntry.COLUMN_ID_NEWS_DESC,pDesc);
            values.put(FeedNewsEntry.COLUMN_ID_NEWS_DATE,pDate);
            values.put(FeedNewsEntry.COLUMN_ID_NEWS_CATEGORY,pCat);
            values.put(FeedNewsEntry.COLUMN_ID_NEWS_IMG_URL,pImg);
            values.put(FeedNewsEntry.COLUMN_ID_NEWS_CREATOR,pCreator);
            // Both link and parmalink are filled from pPLink, as the update branch does; the
            // existence check above looks up parmalink.
            values.put(FeedNewsEntry.COLUMN_ID_NEWS_LINK,pPLink);
            values.put(FeedNewsEntry.COLUMN_ID_NEWS_PLINK,pPLink);


            newRowId = db.insert(FeedNewsEntry.TABLE_NAME, null, values);
        }
        cursor.close();

        db.close();
        return newRowId;
    }

    // ===========news info get===================
    public List<RSSItems> getFeedNews(){
        mDbHelper = new OfflineFeedHelper(mContext);
        db = mDbHelper.getReadableDatabase();

        String[] projections = {
                FeedNewsEntry._ID,
                FeedNewsEntry.COLUMN_ID_FEED_ID,
                FeedNewsEntry.COLUMN_NAME_TITLE,
                FeedNewsEntry.COLUMN_ID_NEWS_DESC,
                FeedNewsEntry.COLUMN_ID_NEWS_DATE,
                FeedNewsEntry.COLUMN_ID_NEWS_CREATOR,
                FeedNewsEntry.COLUMN_ID_NEWS_IMG_URL,
                FeedNewsEntry.COLUMN_ID_NEWS_PLINK
        };

        String querry = "SELECT * FROM " + FeedNewsEntry.TABLE_NAME + " ;";
        // SELECT * is used, so every column read below, including link and category, is present in
        // the cursor.
        Cursor c = db.rawQuery(querry,null);

        List<RSSItems> feedList = new ArrayList<>();
        while (c.moveToNext()){

            RSSItems rssItems = new RSSItems();
            rssItems.setTitle(c.getString(c.getColumnIndexOrThrow(FeedNewsEntry.COLUMN_NAME_TITLE)));
            rssItems.setDescription(c.getString(c.getColumnIndexOrThrow(FeedNewsEntry.COLUMN_ID_NEWS_DESC)));
            rssItems.setParmaLink(c.getString(c.getColumnIndexOrThrow(FeedNewsEntry.COLUMN_ID_NEWS_PLINK)));

            // Only one category is stored per row, so each item gets a single-element category
            // list.
            List<String> catList = new ArrayList<>();
            catList.add(c.getString(c.getColumnIndexOrThrow(FeedNewsEntry.COLUMN_ID_NEWS_CATEGORY)));
            rssItems.setCategory(catList);

            rssItems.setCreator(c.getString(c.getColumnIndexOrThrow(FeedNewsEntry.COLUMN_ID_NEWS_CREATOR)));
            rssItems.setPubDate(c.getString(c.getColumnIndexOrThrow(FeedNewsEntry.COLUMN_ID_NEWS_DATE)));
            rssItems.setImageUrl(c.getString(c.getColumnIndexOrThrow(FeedNewsEntry.COLUMN_ID_NEWS_IMG_URL)));
            rssItems.setLink(c.getString(c.getColumnIndexOrThrow(FeedNewsEntry.COLUMN_ID_NEWS_LINK)));

            feedList.add(rssItems);
        }
        c.close();
        db.close();
        return feedList;
    }

    // ===========define table ===================
    private static abstract class FeedNewsEntry implements BaseColumns {
        public static final String TABLE_NAME = "feed";
        public static final String COLUMN_ID_FEED_ID = "feed_id";
        public static final String COLUMN_NAME_TITLE = "title";
        public static final String COLUMN_ID_NEWS_DESC = "description";
        public static final String COLUMN_ID_NEWS_CATEGORY = "category";
        public static final String COLUMN_ID_NEWS_DATE = "date";
        public static final String COLUMN_ID_NEWS_CREATOR = "creator";
        public static final String COLUMN_ID_NEWS_IMG_URL = "image";
        public static final String COLUMN_ID_NEWS_LINK = "link";
        public static final String COLUMN_ID_NEWS_PLINK = "parmalink";

    }

    /**
     * Column names for the table of full article bodies looked up by news_id.
     */
    private static abstract class FullNewsEntry implements BaseColumns {
        public static final String TABLE_NAME = "news";
        public static final String COLUMN_ID_NEWS_ID = "news_id";
        public static final String COLUMN_ID_NEWS_DESC = "description";

    }

    /**
     * Column names for the category table; cat_id is the lookup key used by insertCatInfo.
     */
    private static abstract class CategoryEntry implements BaseColumns {
        public static final String TABLE_NAME = "category";
        public static final String COLUMN_CAT_ID = "cat_id";
        public static final String COLUMN_NAME_TITLE = "cat_title";
        public static final String COLUMN_NAME_URL = "cat_feed_link";

    }

    /**
     * Opens OfflineFeed.db and owns its schema; getWritableDatabase and getReadableDatabase
     * trigger onCreate or onUpgrade as needed.
     */
    public class OfflineFeedHelper extends SQLiteOpenHelper {
        /**
         * Raising this number makes the next open call onUpgrade, which drops every table and with
         * it all cached data.
         */
        public static final int DATABASE_VERSION = 4;
        public static final String DATABASE_NAME = "OfflineFeed.db";


        public OfflineFeedHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }
        /**
         * Called only when the database file does not exist yet; the three tables are created in
         * one pass.
         */
        public void onCreate(SQLiteDatabase db) {
            String CREATE_CAT_TABLE = "CREATE TABLE " + CategoryEntry.TABLE_NAME + " ( "
                    + CategoryEntry._ID + " integer primary key AUTOINCREMENT, "
                    + CategoryEntry.COLUMN_CAT_ID + " integer, "
                    + CategoryEntry.COLUMN_NAME_TITLE + " text, "
                    + CategoryEntry.COLUMN_NAME_URL+" text "
                    + " );";

            // news_id is text here, while cat_id in the category table is declared integer.
            String CREATE_NEWS_TABLE = "CREATE TABLE " + FullNewsEntry.TABLE_NAME + " ( "
                    + FullNewsEntry._ID + " integer primary key AUTOINCREMENT, "
                    + FullNewsEntry.COLUMN_ID_NEWS_ID + " text, "
                    + FullNewsEntry.COLUMN_ID_NEWS_DESC + " text "
                    +" );";

            String CREATE_FEED_TABLE = "CREATE TABLE "+ FeedNewsEntry.TABLE_NAME +" ( "
                    + FeedNewsEntry._ID + " integer primary key AUTOINCREMENT, "
                    + FeedNewsEntry.COLUMN_ID_FEED_ID + " text, "
                    + FeedNewsEntry.COLUMN_NAME_TITLE + " text, "
                    + FeedNewsEntry.COLUMN_ID_NEWS_DESC + " text, "
                    + FeedNewsEntry.COLUMN_ID_NEWS_CATEGORY + " text, "
                    + FeedNewsEntry.COLUMN_ID_NEWS_DATE + " text, "
                    + FeedNewsEntry.COLUMN_ID_NEWS_CREATOR + " text, "
                    + FeedNewsEntry.COLUMN_ID_NEWS_IMG_URL + " text, "
                    + FeedNewsEntry.COLUMN_ID_NEWS_LINK+ " text, "
                    + FeedNewsEntry.COLUMN_ID_NEWS_PLINK+ " text"
                    + " );";
            db.execSQL(CREATE_CAT_TABLE);
            db.execSQL(CREATE_NEWS_TABLE);
            db.execSQL(CREATE_FEED_TABLE);
        }

        /**
         * Ignores oldVersion and newVersion: any version change drops all three tables and
         * recreates them empty, so nothing is migrated.
         */
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            String drop_cat = "DROP TABLE IF EXISTS " + CategoryEntry.TABLE_NAME;
            String drop_news = "DROP TABLE IF EXISTS " + FullNewsEntry.TABLE_NAME;
            String drop_feed = "DROP TABLE IF EXISTS " + FeedNewsEntry.TABLE_NAME;

            db.execSQL(drop_cat);
            db.execSQL(drop_news);
            db.execSQL(drop_feed);

            onCreate(db);
        }

    }
}
