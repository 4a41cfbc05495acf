/*
 * Keeps favourites and watch history in one SQLite table, telling them apart by the flag column.
 * isCollected and deleteCollection work on flag 1 rows, while savePlayRecord and the play-record
 * readers work on flag 0 rows. Progress is stored twice: as the latest season, part and time
 * columns, and as a JSON map in play_record. Readers take the newest matching row by ordering on
 * _id descending. Some methods close their handle after each call; others keep it in the database
 * field, which close() releases.
 */
package app.collection;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import app.common.AppConfig;

import com.albevex.cloudtvpro.vod.data.DataFilmDetail;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.TreeMap;

import log.Logger;

public class CollectionDatabase extends SQLiteOpenHelper {
    /**
     * Used by insert, update and delete; the raw SQL strings spell CollTbl out, so a rename must
     * change both.
     */
    private static final String TABLE = "CollTbl";
    static CollectionDatabase instance;
    /**
     * Passed to SQLiteOpenHelper; raising it makes onUpgrade run with the old number, so a new
     * column needs an onCreate change and an `oldVersion < N` step.
     */
    private static int version = 25;
    /**
     * Last handle opened by onCreate, queryCollections and the play-record readers; close() closes
     * only this one.
     */
    private SQLiteDatabase database;

    public CollectionDatabase(Context context) {
        super(context, "coll.db", null, version);
    }

    /**
     * Synchronized so that concurrent first calls build a single helper; the context passed to
     * later calls is ignored.
     */
    public static synchronized CollectionDatabase getInstance(Context context) {
        if (instance == null) instance = new CollectionDatabase(context);
        return instance;
    }

    /**
     * Closes only the handle kept in the database field and does not call the superclass close.
     */
    public void close() {
        if (database != null) database.close();
    }

    /**
     * Removes every row with this flag, so passing 0 clears the whole watch history.
     */
    public void deleteByFlag(int flag) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE, "flag=?", new String[]{String.valueOf(flag)});
        db.close();
    }

    /**
     * Only the flag 1 row of the pair goes; that title's history row is kept.
     */
    public void deleteCollection(String Tid, String id) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE, "Tid=? and id=? and flag=?", new String[]{Tid, id, String.valueOf(1)});
        db.close();
    }

    /**
     * Any count above zero gives TRUE, including the duplicates that repeated saveCollection calls
     * can create.
     */
    public Boolean isCollected(String Tid, String id) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from CollTbl where Tid=? and id=? and flag=?", new String[]{Tid, id, String.valueOf(1)});
        if (cursor.getCount() > 0) {
            cursor.close();
            db.close();
            return Boolean.TRUE;
        }
        cursor.close();
        db.close();
        return Boolean.FALSE;
    }

    /**
     * AppConfig.filmDetail must be set before this call, because its ids are read outside the try
     * block. Returns "" when there is no row, when the column is null or empty, or when the read
     * throws.
     */
    public String getCurrentPlayRecord() {
        database = getWritableDatabase();
        Cursor cursor = database.rawQuery("select * from CollTbl where Tid=? and id=? and flag=? order by _id desc", new String[]{AppConfig.filmDetail.getTID(), AppConfig.filmDetail.getAID(), String.valueOf(0)});
        if (cursor.getCount() > 0) {
            try {
                cursor.moveToNext();
                String playRecord = cursor.getString(cursor.getColumnIndex("play_record"));
                if (!TextUtils.isEmpty(playRecord)) {
                    cursor.close();
                    return playRecord;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        return "";
    }

    /**
     * Same as getCurrentPlayRecord, but for an explicit Tid and id pair.
     */
    public String getPlayRecord(String Tid, String id) {
        database = getWritableDatabase();
        Cursor cursor = database.rawQuery("select * from CollTbl where Tid=? and id=? and flag=? order by _id desc", new String[]{Tid, id, String.valueOf(0)});
        if (cursor.getCount() > 0) {
            try {
                cursor.moveToNext();
                String playRecord = cursor.getString(cursor.getColumnIndex("play_record"));
                if (!TextUtils.isEmpty(playRecord)) {
                    cursor.close();
                    return playRecord;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        return "";
    }

    /**
     * Example: play_record {"1":{"3":"1200/2400"}} with season 1 and part 3 returns "1200/2400",
     * and season 2 returns "". If the season is present but the part is not, the result is null
     * rather than "".
     */
    public String getCurrentEpisodeRecord(int season, int part) {
        database = getWritableDatabase();
        Cursor cursor = database.rawQuery("select * from CollTbl where Tid=? and id=? and flag=? order by _id desc", new String[]{AppConfig.filmDetail.getTID(), AppConfig.filmDetail.getAID(), String.valueOf(0)});
        String episodeRecord = "";
        if (cursor.getCount() > 0) {
            try {
                cursor.moveToNext();
                String string = cursor.getString(cursor.getColumnIndex("play_record"));
                if (!TextUtils.isEmpty(string)) {
                    Gson gson = new Gson();
                    TreeMap<Integer, TreeMap<Integer, String>> treeMap = gson.fromJson(string, new TypeToken<TreeMap<Integer, TreeMap<Integer, String>>>() {
                    }.getType());
                    if (treeMap != null) {
                        TreeMap<Integer, String> partRecord = treeMap.get(season);
                        if (partRecord != null) {
                            episodeRecord = partRecord.get(part);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        return episodeRecord;
    }

    /**
     * Same lookup as getCurrentEpisodeRecord, but for an explicit Tid and id pair.
     */
    public String getEpisodeRecord(String Tid, String id, int season, int part) {
        database = getWritableDatabase();
        Cursor cursor = database.rawQuery("select * from CollTbl where Tid=? and id=? and flag=? order by _id desc", new String[]{Tid, id, String.valueOf(0)});
        String episodeRecord = "";
        if (cursor.getCount() > 0) {
            try {
                cursor.moveToNext();
                String string = cursor.getString(cursor.getColumnIndex("play_record"));
                if (!TextUtils.isEmpty(string)) {
                    Gson gson = new Gson();
                    TreeMap<Integer, TreeMap<Integer, String>> treeMap = gson.fromJson(string, new TypeToken<TreeMap<Integer, TreeMap<Integer, String>>>() {
                    }.getType());
                    if (treeMap != null) {
                        TreeMap<Integer, String> partRecord = treeMap.get(season);
                        if (partRecord != null) {
                            episodeRecord = partRecord.get(part);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        return episodeRecord;
    }

    /**
     * season is a text column; getInt leaves the conversion to SQLite. Returns 0 when no history
     * row exists.
     */
    public int getPlaySeason(String Tid, String id) {
        database = getWritableDatabase();
        Cursor cursor = database.rawQuery("select * from CollTbl where Tid=? and id=? and flag=? order by _id desc", new String[]{Tid, id, String.valueOf(0)});
        int season = 0;
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            season = cursor.getInt(cursor.getColumnIndex("season"));
        } else {
            Logger.info("part - getplaypart = " + season);
        }
        cursor.close();
        return season;
    }

    /**
     * Reads the part column of the newest history row, which is the last part savePlayRecord
     * wrote; returns 0 when no row exists.
     */
    public int getPlayPart(String Tid, String id) {
        database = getWritableDatabase();
        Cursor cursor = database.rawQuery("select * from CollTbl where Tid=? and id=? and flag=? order by _id desc", new String[]{Tid, id, String.valueOf(0)});
        int part = 0;
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            part = cursor.getInt(cursor.getColumnIndex("part"));
        } else {
            Logger.info("part - getplaypart = " + part);
        }
        cursor.close();
        return part;
    }

    /**
     * Matches the part column, which savePlayRecord overwrites with the latest part. Only the
     * last-played part therefore returns a time, and other parts return 0 even when play_record
     * holds them.
     */
    public int getPlayTime(String Tid, String id, int part) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from CollTbl where Tid=? and id=? and part=? and flag=?", new String[]{Tid, id, String.valueOf(part), String.valueOf(0)});
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            int time = cursor.getInt(cursor.getColumnIndex("time"));
            cursor.close();
            db.close();
            return time;
        }
        cursor.close();
        db.close();
        return 0;
    }

    /**
     * Runs only when the database file is created, and stores the handle in the database field.
     */
    public void onCreate(SQLiteDatabase db) {
        database = db;
        db.execSQL(" create table  CollTbl(_id integer primary key autoincrement,Tid text,id text,name text,img_url text,part integer,detail_url text,flag integer, time integer, vod_multiple integer,history_show integer, imgbg_url text, season text, play_record text, vodType text, director text, year text, actor text, description text, logo text) ");
    }

    /**
     * The steps have no else, so every step above oldVersion runs in order. For example, a file at
     * version 22 gets vodType, director, year, actor, description and logo added.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 19) {
            db.execSQL("alter table CollTbl add imgbg_url text");
        }
        if (oldVersion < 20) {
            db.execSQL("alter table CollTbl add sid text");
        }
        if (oldVersion < 21) {
            db.execSQL("alter table CollTbl add season text");
        }
        if (oldVersion < 22) {
            db.execSQL("alter table CollTbl add play_record text");
        }
        if (oldVersion < 23) {
            db.execSQL("alter table CollTbl add vodType text");
            db.execSQL("alter table CollTbl add director text");
            db.execSQL("alter table CollTbl add year text");
            db.execSQL("alter table CollTbl add actor text");
        }
        if (oldVersion < 24) {
            db.execSQL("alter table CollTbl add description text");
        }
        if (oldVersion < 25) {
            db.execSQL("alter table CollTbl add logo text");
        }
    }

    /**
     * Inserts without looking for an existing row, so saving the same title twice makes two rows
     * with the given flag.
     */
    public void saveCollection(String Tid, String id, Integer flag, DataFilmDetail filmDetail) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            ContentValues cv = new ContentValues();
            cv.put("Tid", Tid);
            cv.put("id", id);
            cv.put("flag", flag);
            cv.put("name", filmDetail.getName());
            // A single space stands in when the film has no image. When getImg is null, both image
            // columns get it; otherwise imgbg_url takes the background value, which may be null.
            String img = " ";
            cv.put("img_url", filmDetail.getImg() == null ? img : filmDetail.getImg());
            cv.put("imgbg_url", filmDetail.getImg() != null ? filmDetail.getBackgroudImg() : img);
            cv.put("detail_url", filmDetail.getDetail_url());
            cv.put("vod_multiple", filmDetail.getVod_multiple());
            cv.put("vodType", filmDetail.getType());
            cv.put("director", filmDetail.getDirector());
            cv.put("year", filmDetail.getYear());
            cv.put("actor", filmDetail.getAct());
            cv.put("description", filmDetail.getInfo());
            cv.put("logo", filmDetail.getLogo());
            db.insert(TABLE, null, cv);
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
        }
        db.close();
    }

    /**
     * First removes older same-title history rows, then either merges this progress into the
     * existing flag 0 row for Tid and id or inserts a new row.
     */
    public void savePlayRecord(String season, String Tid, String id, int part, int time, int currentEpisodeDuration, DataFilmDetail filmDetail) {
        SQLiteDatabase db = getWritableDatabase();
        Logger.info("part -- " + part + "  Tid-- " + Tid + " id-- " + id + " -- season = " + season);
        Cursor cursor = null;
        try {
            // Drop history rows of the same title whose detail URL carries no sid
            cursor = db.rawQuery("select * from CollTbl where Tid=? and flag=? and name like '%' || ? || '%'", new String[]{Tid, Long.toString(0), filmDetail.getName()});
            while (cursor.moveToNext()) {
                String detailUrl = cursor.getString(cursor.getColumnIndex("detail_url"));
                // A row with a null detail_url is skipped.
                if (detailUrl != null && !detailUrl.contains("&sid=")) {
                    // Deletes by detail_url, so every flag 0 row with that URL is removed, even
                    // one whose name did not match.
                    db.delete(TABLE, "Tid=? and flag=? and detail_url=?", new String[]{Tid, Long.toString(0), detailUrl});
                }
            }
            cursor.close();
            // The purge above may have removed this title's own row, in which case the insert
            // branch runs.
            cursor = db.rawQuery("select * from CollTbl where Tid=? and id=? and flag=?", new String[]{Tid, id, Long.toString(0)});
            ContentValues cv = new ContentValues();
            String playRecord;
            // play_record is JSON: season -> (part -> "time/duration")
            TreeMap<Integer, String> playSet;
            TreeMap<Integer, TreeMap<Integer, String>> newPlayRecord;
            if (cursor.moveToNext()) {
                cv.put("season", season);
                cv.put("time", time);
                cv.put("part", part);

                playRecord = cursor.getString(cursor.getColumnIndex("play_record"));

                newPlayRecord = new TreeMap<>();
                playSet = new TreeMap<>();
                if (!TextUtils.isEmpty(playRecord)) {
                    Gson gson = new Gson();
                    newPlayRecord = gson.fromJson(playRecord, new TypeToken<TreeMap<Integer, TreeMap<Integer, String>>>() {
                    }.getType());
                    // A season string that is not a number throws here; the catch logs it and
                    // nothing is written.
                    playSet = newPlayRecord.get(Integer.valueOf(season));
                    if (playSet == null) {
                        playSet = new TreeMap<>();
                    }
                }
                // With time 0 the JSON map stays as it was, but the row still gets time 0 and the
                // new part. Example: part 3, time 1200, duration 2400 stores "1200/2400" under
                // part 3, and a later call for the same part replaces it.
                if (time > 0) {
                    playSet.put(part, time + "/" + currentEpisodeDuration);
                    newPlayRecord.put(Integer.valueOf(season), playSet);
                }
                Gson newGson = new Gson();
                String newPlayRecordString = newGson.toJson(newPlayRecord);
                cv.put("play_record", newPlayRecordString);

                cv.put("vodType", filmDetail.getType());
                cv.put("director", filmDetail.getDirector());
                cv.put("year", filmDetail.getYear());
                cv.put("actor", filmDetail.getAct());
                cv.put("description", filmDetail.getInfo());
                cv.put("logo", filmDetail.getLogo());

                // The stored background is kept unless the new value is non-empty.
                if (!TextUtils.isEmpty(filmDetail.getBackgroudImg())) {
                    cv.put("imgbg_url", filmDetail.getBackgroudImg());
                }
                // The where clause matches Tid and id only, so a flag 1 row for the same title
                // gets the same values.
                db.update(TABLE, cv, "Tid=? and id=? ", new String[]{Tid, id});
            } else {
                cv.put("season", season);
                cv.put("part", part);
                cv.put("time", time);

                cv.put("Tid", Tid);
                cv.put("id", id);
                cv.put("flag", 0);
                cv.put("name", filmDetail.getName());
                String img = " ";
                cv.put("img_url", filmDetail.getImg() == null ? img : filmDetail.getImg());
                cv.put("imgbg_url", filmDetail.getImg() != null ? filmDetail.getBackgroudImg() : img);
                cv.put("detail_url", filmDetail.getDetail_url());
                cv.put("vod_multiple", filmDetail.getVod_multiple());
                // history_show 1 is what makes queryCollections(0) list this row; this code never
                // sets it to 0.
                cv.put("history_show", 1);

                newPlayRecord = new TreeMap<>();
                playSet = new TreeMap<>();
                if (time > 0) {
                    playSet.put(part, time + "/" + currentEpisodeDuration);
                    newPlayRecord.put(Integer.valueOf(season), playSet);
                }

                Gson newGson = new Gson();
                String newPlayRecordString = newGson.toJson(newPlayRecord);
                cv.put("play_record", newPlayRecordString);

                cv.put("vodType", filmDetail.getType());
                cv.put("director", filmDetail.getDirector());
                cv.put("year", filmDetail.getYear());
                cv.put("actor", filmDetail.getAct());
                cv.put("description", filmDetail.getInfo());
                cv.put("logo", filmDetail.getLogo());

                db.insert(TABLE, null, cv);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) cursor.close();
            db.close();
        }
        db.close();
    }

    /**
     * The caller owns the returned cursor and must finish with it before close() closes the stored
     * handle. Rows come newest first, and for flag 0 only rows with history_show 1 are returned.
     */
    public Cursor queryCollections(int flag) {
        SQLiteDatabase db = getWritableDatabase();
        database = db;
        Cursor cursor;
        if (flag == 0) {
            cursor = db.rawQuery("select * from CollTbl where flag=? and history_show=? order by _id desc", new String[]{String.valueOf(flag), String.valueOf(1)});
        } else {
            cursor = db.rawQuery("select * from CollTbl where flag=? order by _id desc", new String[]{String.valueOf(flag)});
        }
        return cursor;
    }
}
