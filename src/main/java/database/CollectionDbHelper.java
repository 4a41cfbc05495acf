/*
 * Keeps a channel list in an SQLite file with two tables of identical columns, CollTbl and
 * CollTblFree, and AppState.freeMode picks the table that each query, insert, update and delete
 * method uses. getInstance caches one helper in a static field. saveAll turns PlayBean objects
 * into rows, and getAll and getFavorites rebuild PlayBean objects from rows, with ListConverter
 * flattening list fields to text and back. setFavorite and updateLastSource find rows by the
 * typesf and tvsf pair, while getFavoriteTitles and restoreFavorites carry favorite flags as title
 * and titletype pairs. onUpgrade adds columns to CollTbl step by step and creates CollTblFree when
 * it is absent.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import app.common.Prefs;
import config.ListConverter;

import app.common.AppConfig;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.tv.bean.PlayBean;

import java.util.ArrayList;
import java.util.List;

import app.common.AppState;
import log.Logger;

public class CollectionDbHelper extends SQLiteOpenHelper {
    /**
     * Helper handed out by getInstance; it stays null until the first call.
     */
    static CollectionDbHelper instance;

    public CollectionDbHelper(Context context) {
        // Version 10 is the schema version: a file stored at a lower version runs onUpgrade on
        // first open, and a missing file runs onCreate. A null cursor factory gives the default
        // cursors.
        super(context, "Type_coll.db", (SQLiteDatabase.CursorFactory) null, 10);
    }

    /**
     * Builds a helper when none is cached, and also on every call made while the application
     * instance's adPlaying flag is set, replacing the cached one. Synchronized, so two first calls
     * at once still leave one instance in the field.
     */
    public static synchronized CollectionDbHelper getInstance(Context context) {
        if (instance == null || MyApp.getInstance().adPlaying) {
            instance = new CollectionDbHelper(context);
        }
        return instance;
    }

    /**
     * Looks for a sqlite_master entry named str whose CREATE statement contains str2 anywhere as
     * text, through LIKE '%str2%'. Any error is logged and reported as false, and the finally
     * block closes the cursor on every path.
     */
    private boolean columnExists(SQLiteDatabase db, String str, String str2) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from sqlite_master where name = ? and sql like ?", new String[]{str, "%" + str2 + "%"});
            if (cursor != null && cursor.moveToFirst()) {
                return true;
            }
            return false;
        } catch (Exception e) {
            Logger.error("DataHelper---", "checkColumnExists..." + e.getMessage());
            return false;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * True when sqlite_master lists a table named exactly str; errors are logged and count as
     * false, and the cursor is closed in finally.
     */
    private boolean tableExists(SQLiteDatabase db, String str) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select name from sqlite_master where type='table' and name=?", new String[]{str});
            if (cursor != null && cursor.moveToFirst()) {
                return true;
            }
            return false;
        } catch (Exception e) {
            Logger.error("DataHelper---", "checkTableExists..." + e.getMessage());
            return false;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Opening writable here creates or upgrades the file now instead of on the first query.
     */
    public void openDatabase() {
        getWritableDatabase();
    }

    // The shared instance keeps its connection open.
    @Override
    public void close() {
    }

    /**
     * A null where clause deletes every row, but only in the current mode's table; the other table
     * keeps its rows.
     */
    public void clearCollection() {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        if (AppState.freeMode) {
            writableDatabase.delete("CollTblFree", null, null);
        } else {
            writableDatabase.delete("CollTbl", null, null);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only for a new file, so both tables get the full column list here; older files get
        // their columns from onUpgrade instead.
        db.execSQL(" create table  CollTbl(_id integer primary key autoincrement,titletype text,title text, TVid text, url text, is_parseletv text, letvurl text, typesf integer, tvsf integer, priority integer, is_favorite integer , last_source text, decods text, sQs text, mthS text, logo text,playback text ,playback_method text , shifting text,shifting_method text,is_adult text,channelserver text,filmid text,epg_name text) ");
        db.execSQL(" create table  CollTblFree(_id integer primary key autoincrement,titletype text,title text, TVid text, url text, is_parseletv text, letvurl text, typesf integer, tvsf integer, priority integer, is_favorite integer , last_source text, decods text, sQs text, mthS text, logo text,playback text ,playback_method text , shifting text,shifting_method text,is_adult text,channelserver text,filmid text,epg_name text) ");
    }

    /**
     * Builds one PlayBean per favorite row, reading each column by name, so column order in the
     * table does not matter.
     */
    public List<PlayBean> getFavorites() {
        ArrayList<PlayBean> arrayList = new ArrayList<>();
        SQLiteDatabase readableDatabase = getReadableDatabase();
        // CollTbl is queried first; in free mode that cursor is closed and replaced, so the loop
        // always reads the current mode's table.
        Cursor rawQuery = readableDatabase.rawQuery("select * from CollTbl where is_favorite=?", new String[]{"1"});
        if (AppState.freeMode) {
            rawQuery.close();
            rawQuery = readableDatabase.rawQuery("select * from CollTblFree where is_favorite=?", new String[]{"1"});
        }
        while (rawQuery.moveToNext()) {
            String string = rawQuery.getString(rawQuery.getColumnIndex("title"));
            String string2 = rawQuery.getString(rawQuery.getColumnIndex("TVid"));
            String string3 = rawQuery.getString(rawQuery.getColumnIndex("is_parseletv"));
            String string4 = rawQuery.getString(rawQuery.getColumnIndex("letvurl"));
            String string5 = rawQuery.getString(rawQuery.getColumnIndex("titletype"));
            String string6 = rawQuery.getString(rawQuery.getColumnIndex("url"));
            String string7 = rawQuery.getString(rawQuery.getColumnIndex("epg_name"));
            int i = rawQuery.getInt(rawQuery.getColumnIndex("tvsf"));
            int i2 = rawQuery.getInt(rawQuery.getColumnIndex("typesf"));
            // Any nonzero value counts as favorite, not only 1.
            boolean favorite = rawQuery.getInt(rawQuery.getColumnIndex("is_favorite")) != 0;
            String string8 = rawQuery.getString(rawQuery.getColumnIndex("last_source"));
            String string9 = rawQuery.getString(rawQuery.getColumnIndex("decods"));
            String string10 = rawQuery.getString(rawQuery.getColumnIndex("sQs"));
            String string11 = rawQuery.getString(rawQuery.getColumnIndex("mthS"));
            String string12 = rawQuery.getString(rawQuery.getColumnIndex("logo"));
            String string13 = rawQuery.getString(rawQuery.getColumnIndex("playback"));
            String string14 = rawQuery.getString(rawQuery.getColumnIndex("playback_method"));
            String string15 = rawQuery.getString(rawQuery.getColumnIndex("shifting"));
            String string16 = rawQuery.getString(rawQuery.getColumnIndex("shifting_method"));
            String string17 = rawQuery.getString(rawQuery.getColumnIndex("is_adult"));
            String string18 = rawQuery.getString(rawQuery.getColumnIndex("channelserver"));
            String string19 = rawQuery.getString(rawQuery.getColumnIndex("filmid"));
            PlayBean playBean = new PlayBean();
            playBean.title = string;
            playBean.id = string2;
            playBean.logo = string12;
            // saveAll stores this flag as "1" or "0", and only "1" reads back as true.
            playBean.is_parseletv = string3.equals("1");
            playBean.letvurl = string4;
            playBean.titletype = string5;
            playBean.tvsf = i;
            playBean.EpgName = string7;
            playBean.typesf = i2;
            // The url column and the decods, sQs and mthS columns hold text that ListConverter
            // writes in saveAll and turns back into lists here.
            playBean.urls = ListConverter.stringToUrls(string6);
            playBean.is_favorite = favorite;
            playBean.last_source = string8;
            playBean.mthS = ListConverter.stringToList(string11);
            playBean.sQs = ListConverter.stringToList(string10);
            playBean.decods = ListConverter.stringToList(string9);
            // An empty or null is_adult reads back as "0", while the other optional text columns
            // read back as an empty string.
            playBean.is_adult = TextUtils.isEmpty(string17) ? "0" : string17;
            playBean.playback = TextUtils.isEmpty(string13) ? "" : string13;
            playBean.playback_method = TextUtils.isEmpty(string14) ? "" : string14;
            playBean.shifting = TextUtils.isEmpty(string15) ? "" : string15;
            playBean.shifting_method = TextUtils.isEmpty(string16) ? "" : string16;
            playBean.channelserver = TextUtils.isEmpty(string18) ? "" : string18;
            playBean.filmid = TextUtils.isEmpty(string19) ? "" : string19;
            arrayList.add(playBean);
        }
        rawQuery.close();
        return arrayList;
    }

    // Returns title and titletype of each favorite, one after the other.
    public ArrayList<String> getFavoriteTitles() {
        ArrayList<String> arrayList = new ArrayList<>();
        SQLiteDatabase readableDatabase = getReadableDatabase();
        Cursor rawQuery = readableDatabase.rawQuery("select * from CollTbl where is_favorite=?", new String[]{"1"});
        if (AppState.freeMode) {
            rawQuery.close();
            rawQuery = readableDatabase.rawQuery("select * from CollTblFree where is_favorite=?", new String[]{"1"});
        }
        // Adds two entries per row, so favorites A of type x and B of type y give [A, x, B, y],
        // the layout restoreFavorites expects.
        while (rawQuery.moveToNext()) {
            arrayList.add(rawQuery.getString(rawQuery.getColumnIndex("title")));
            arrayList.add(rawQuery.getString(rawQuery.getColumnIndex("titletype")));
        }
        rawQuery.close();
        return arrayList;
    }

    /**
     * Inserts every bean as a new row inside one transaction and returns true only after all of
     * them went in. Rows already in the table stay, so saving the same list twice leaves each
     * channel twice.
     */
    public boolean saveAll(ArrayList<PlayBean> arrayList) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        writableDatabase.beginTransaction();
        try {
            for (int i = 0; i < arrayList.size(); i++) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("titletype", arrayList.get(i).titletype);
                contentValues.put("title", arrayList.get(i).title);
                contentValues.put("TVid", arrayList.get(i).id);
                // The boolean is kept as "1" or "0" text, matching the check in getFavorites and
                // getAll.
                contentValues.put("is_parseletv", arrayList.get(i).is_parseletv ? "1" : "0");
                contentValues.put("letvurl", arrayList.get(i).letvurl);
                contentValues.put("url", ListConverter.urlsToString(arrayList.get(i).urls));
                contentValues.put("typesf", Integer.valueOf(arrayList.get(i).typesf));
                contentValues.put("tvsf", Integer.valueOf(arrayList.get(i).tvsf));
                // Each inserted row starts as not favorite with last_source 0; setFavorite,
                // restoreFavorites and updateLastSource change these later.
                contentValues.put("is_favorite", 0);
                contentValues.put("last_source", 0);
                contentValues.put("decods", ListConverter.listToString(arrayList.get(i).decods));
                contentValues.put("sQs", ListConverter.listToString(arrayList.get(i).sQs));
                contentValues.put("mthS", ListConverter.listToString(arrayList.get(i).mthS));
                contentValues.put("logo", arrayList.get(i).logo);
                contentValues.put("is_adult", arrayList.get(i).is_adult);
                contentValues.put("epg_name", arrayList.get(i).EpgName);
                contentValues.put("playback", arrayList.get(i).playback);
                contentValues.put("playback_method", arrayList.get(i).playback_method);
                contentValues.put("shifting", arrayList.get(i).shifting);
                contentValues.put("shifting_method", arrayList.get(i).shifting_method);
                contentValues.put("channelserver", arrayList.get(i).channelserver);
                contentValues.put("filmid", arrayList.get(i).filmid);

                // The mode is checked per row, in the same way as the reading methods.
                if (AppState.freeMode) {
                    writableDatabase.insert("CollTblFree", null, contentValues);
                } else {
                    writableDatabase.insert("CollTbl", null, contentValues);
                }
            }
            // Reached only when no insert threw; endTransaction in finally then commits, and after
            // an exception it rolls back, so no partial batch stays behind.
            writableDatabase.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * Same row to PlayBean mapping as getFavorites, but with no filter, so favorite and
     * non-favorite rows both come back; there is no ORDER BY.
     */
    public ArrayList<PlayBean> getAll() {
        ArrayList<PlayBean> arrayList = new ArrayList<>();
        SQLiteDatabase readableDatabase = getReadableDatabase();
        Cursor query = readableDatabase.query("CollTbl", null, null, null, null, null, null);
        if (AppState.freeMode) {
            query.close();
            query = readableDatabase.query("CollTblFree", null, null, null, null, null, null);
        }
        while (query.moveToNext()) {
            String string = query.getString(query.getColumnIndex("titletype"));
            String string2 = query.getString(query.getColumnIndex("title"));
            String string3 = query.getString(query.getColumnIndex("TVid"));
            String string4 = query.getString(query.getColumnIndex("is_parseletv"));
            String string5 = query.getString(query.getColumnIndex("letvurl"));
            String string6 = query.getString(query.getColumnIndex("url"));
            int i = query.getInt(query.getColumnIndex("tvsf"));
            int i2 = query.getInt(query.getColumnIndex("typesf"));
            boolean favorite = query.getInt(query.getColumnIndex("is_favorite")) != 0;
            String string7 = query.getString(query.getColumnIndex("decods"));
            String string8 = query.getString(query.getColumnIndex("sQs"));
            String string9 = query.getString(query.getColumnIndex("mthS"));
            String string10 = query.getString(query.getColumnIndex("last_source"));
            String string11 = query.getString(query.getColumnIndex("logo"));
            String string12 = query.getString(query.getColumnIndex("epg_name"));
            String string13 = query.getString(query.getColumnIndex("playback"));
            String string14 = query.getString(query.getColumnIndex("playback_method"));
            String string15 = query.getString(query.getColumnIndex("shifting"));
            String string16 = query.getString(query.getColumnIndex("shifting_method"));
            String string17 = query.getString(query.getColumnIndex("is_adult"));
            String string18 = query.getString(query.getColumnIndex("channelserver"));
            String string19 = query.getString(query.getColumnIndex("filmid"));
            PlayBean playBean = new PlayBean();
            playBean.title = string2;
            playBean.id = string3;
            playBean.logo = string11;
            playBean.is_parseletv = string4.equals("1");
            playBean.letvurl = string5;
            playBean.titletype = string;
            playBean.tvsf = i;
            playBean.typesf = i2;
            playBean.urls = ListConverter.stringToUrls(string6);
            playBean.is_favorite = favorite;
            playBean.last_source = string10;
            playBean.mthS = ListConverter.stringToList(string9);
            playBean.sQs = ListConverter.stringToList(string8);
            playBean.decods = ListConverter.stringToList(string7);
            playBean.EpgName = string12;
            playBean.playback = TextUtils.isEmpty(string13) ? "" : string13;
            playBean.playback_method = TextUtils.isEmpty(string14) ? "" : string14;
            playBean.shifting = TextUtils.isEmpty(string15) ? "" : string15;
            playBean.shifting_method = TextUtils.isEmpty(string16) ? "" : string16;
            playBean.channelserver = TextUtils.isEmpty(string18) ? "" : string18;
            playBean.filmid = TextUtils.isEmpty(string19) ? "" : string19;
            playBean.is_adult = TextUtils.isEmpty(string17) ? "0" : string17;
            arrayList.add(playBean);
        }
        query.close();
        return arrayList;
    }

    /**
     * i is matched against typesf and i2 against tvsf, and every row with that pair is updated;
     * setFavorite(2, 5, true) sets is_favorite to 1 where typesf is 2 and tvsf is 5.
     */
    public void setFavorite(int i, int i2, boolean z) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        if (AppState.freeMode) {
            writableDatabase.execSQL("update CollTblFree set is_favorite=? where typesf=? and tvsf=?", new String[]{z ? "1" : "0", String.valueOf(i), String.valueOf(i2)});
        } else {
            writableDatabase.execSQL("update CollTbl set is_favorite=? where typesf=? and tvsf=?", new String[]{z ? "1" : "0", String.valueOf(i), String.valueOf(i2)});
        }
    }

    /**
     * Returns the largest typesf in the current mode's table, compared as integers through the
     * CAST: values 3, 10 and 7 give 10.
     */
    public int getMaxTypesf() {
        SQLiteDatabase readableDatabase = getReadableDatabase();
        Cursor rawQuery = readableDatabase.rawQuery("select MAX(CAST(typesf AS INTEGER)) AS max_typesf from CollTbl", new String[0]);
        if (AppState.freeMode) {
            rawQuery.close();
            rawQuery = readableDatabase.rawQuery("select MAX(CAST(typesf AS INTEGER)) AS max_typesf from CollTblFree", new String[0]);
        }
        // -1 stays only when the cursor has no row or no max_typesf column.
        int i = -1;
        if (rawQuery.moveToNext()) {
            int columnIndex = rawQuery.getColumnIndex("max_typesf");
            if (columnIndex != -1) {
                i = rawQuery.getInt(columnIndex);
            }
        }
        rawQuery.close();
        return i;
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i2) {
        // i is the stored version and i2 the new one.
        Logger.warn("DataHelper---", "Upgrading database from version " + i + " to " + i2 + ".");
        // Runs only when upgrading from exactly version 3 and CollTbl lacks decods. It resets the
        // stored playlist version, under a key with "_free" appended in free mode, to "0" before
        // adding the three list columns.
        if (i == 3) {
            String str = "";
            if (!columnExists(db, "CollTbl", "decods")) {
                if (AppState.freeMode) {
                    str = "_free";
                }
                Prefs.putString(MyApp.getInstance(), AppConfig.playlistVersionKey + str, "0");
                db.execSQL("alter table CollTbl add decods text");
                db.execSQL("alter table CollTbl add sQs text");
                db.execSQL("alter table CollTbl add mthS text");
            }
        }
        // The version checks are not exclusive, so the steps add up: from version 6 the blocks for
        // 7, 8 and 9 all run, and from 8 only epg_name is added. Each of these steps sets the
        // application's updating flag.
        if (i < 7) {
            db.execSQL("alter table CollTbl add playback text");
            db.execSQL("alter table CollTbl add playback_method text");
            db.execSQL("alter table CollTbl add shifting text");
            db.execSQL("alter table CollTbl add shifting_method text");
            MyApp.getInstance().updating = true;
        }
        if (i < 8) {
            db.execSQL("alter table CollTbl add is_adult text");
            MyApp.getInstance().updating = true;
        }
        if (i < 9) {
            db.execSQL("alter table CollTbl add epg_name text");
            MyApp.getInstance().updating = true;
        }
        // onCreate does not run on upgrade, so a file older than the free table gets it here with
        // the full column list, ready for free mode.
        if (!tableExists(db, "CollTblFree")) {
            db.execSQL(" create table  CollTblFree(_id integer primary key autoincrement,titletype text,title text, TVid text, url text, is_parseletv text, letvurl text, typesf integer, tvsf integer, priority integer, is_favorite integer , last_source text, decods text, sQs text, mthS text, logo text,playback text ,playback_method text , shifting text,shifting_method text,is_adult text,channelserver text,filmid text,epg_name text) ");
        }
    }

    /**
     * Sets last_source on every row whose typesf equals i and tvsf equals i2, in the current
     * mode's table.
     */
    public void updateLastSource(int i, int i2, String str) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        if (AppState.freeMode) {
            writableDatabase.execSQL("update CollTblFree set last_source=? where typesf=? and tvsf=?", new String[]{str, String.valueOf(i), String.valueOf(i2)});
        } else {
            writableDatabase.execSQL("update CollTbl set last_source=? where typesf=? and tvsf=?", new String[]{str, String.valueOf(i), String.valueOf(i2)});
        }
    }

    // Takes title and titletype pairs, as returned by getFavoriteTitles.
    public void restoreFavorites(ArrayList<String> arrayList) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        writableDatabase.beginTransaction();
        try {
            // Steps two entries at a time and only sets favorites, leaving other rows' flags as
            // they are. With an odd-length list, get(i + 1) throws on the last title; the catch
            // then skips setTransactionSuccessful, so endTransaction rolls back every update made
            // in this call.
            for (int i = 0; i < arrayList.size(); i += 2) {
                Logger.debug("DataHelper---", arrayList.get(i));
                if (AppState.freeMode) {
                    writableDatabase.execSQL("update CollTblFree set is_favorite=? where title=? and titletype=?", new String[]{"1", arrayList.get(i), arrayList.get(i + 1)});
                } else {
                    writableDatabase.execSQL("update CollTbl set is_favorite=? where title=? and titletype=?", new String[]{"1", arrayList.get(i), arrayList.get(i + 1)});
                }
            }
            writableDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        }
        writableDatabase.endTransaction();
    }
}
