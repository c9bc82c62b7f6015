// Stand-in for RxDownload3's zlc.season.rxdownload3.database.SQLiteActor (no registry here serves
// it). Holds only what the app's net/CustomSqliteActor.kt uses and overrides, and what RxDownload
// needs to record missions: a table of missions in a SQLiteOpenHelper database, one row per
// mission tag, whose columns are the constants below.
package zlc.season.rxdownload3.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import zlc.season.rxdownload3.core.Downloading;
import zlc.season.rxdownload3.core.Failed;
import zlc.season.rxdownload3.core.Mission;
import zlc.season.rxdownload3.core.RealMission;
import zlc.season.rxdownload3.core.Status;
import zlc.season.rxdownload3.core.Succeed;

public class SQLiteActor {

    public static final String TABLE_NAME = "missions";
    public static final String TAG = "tag";
    public static final String URL = "url";
    public static final String SAVE_NAME = "save_name";
    public static final String SAVE_PATH = "save_path";
    public static final String RANGE_FLAG = "range_flag";
    public static final String CURRENT_SIZE = "current_size";
    public static final String TOTAL_SIZE = "total_size";
    public static final String STATUS_FLAG = "status_flag";

    private static final String DATABASE_NAME = "rxdownload3.db";
    private static final int DATABASE_VERSION = 1;

    /** STATUS_FLAG values. */
    private static final int FLAG_NORMAL = 0;
    private static final int FLAG_DOWNLOADING = 1;
    private static final int FLAG_SUCCEED = 2;
    private static final int FLAG_FAILED = 3;

    private final Context context;
    private final SQLiteOpenHelper helper;

    public SQLiteActor(Context context) {
        this.context = context;
        // The table is made on first use, when a subclass's provideCreateSql can already run.
        helper = new SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL(provideCreateSql());
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public Context getContext() {
        return context;
    }

    protected String provideCreateSql() {
        return "CREATE TABLE " + TABLE_NAME + " ("
                + TAG + " TEXT PRIMARY KEY NOT NULL,"
                + URL + " TEXT NOT NULL,"
                + SAVE_NAME + " TEXT,"
                + SAVE_PATH + " TEXT,"
                + RANGE_FLAG + " INTEGER,"
                + CURRENT_SIZE + " TEXT,"
                + TOTAL_SIZE + " TEXT,"
                + STATUS_FLAG + " INTEGER)";
    }

    /** The row written when a mission is created. */
    public ContentValues onCreate(RealMission mission) {
        Mission actual = mission.getActual();
        ContentValues values = new ContentValues();
        values.put(TAG, actual.getTag());
        values.put(URL, actual.getUrl());
        values.put(SAVE_NAME, actual.getSaveName());
        values.put(SAVE_PATH, actual.getSavePath());
        values.put(CURRENT_SIZE, mission.getStatus().getDownloadSize());
        values.put(TOTAL_SIZE, mission.getStatus().getTotalSize());
        values.put(STATUS_FLAG, flagOf(mission.getStatus()));
        return values;
    }

    /** The mission read back from the row under the cursor. */
    public Mission onGetAllMission(Cursor cursor) {
        return new Mission(
                cursor.getString(cursor.getColumnIndexOrThrow(URL)),
                cursor.getString(cursor.getColumnIndexOrThrow(SAVE_NAME)),
                cursor.getString(cursor.getColumnIndexOrThrow(SAVE_PATH)));
    }

    /** Writes the mission's row, replacing an earlier row with the same tag. */
    public void create(RealMission mission) {
        helper.getWritableDatabase().insertWithOnConflict(TABLE_NAME, null, onCreate(mission),
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Writes the mission's progress and status into its row. */
    public void update(RealMission mission) {
        ContentValues values = new ContentValues();
        values.put(CURRENT_SIZE, mission.getStatus().getDownloadSize());
        values.put(TOTAL_SIZE, mission.getStatus().getTotalSize());
        values.put(STATUS_FLAG, flagOf(mission.getStatus()));
        helper.getWritableDatabase().update(TABLE_NAME, values, TAG + "=?",
                new String[]{mission.getActual().getTag()});
    }

    /** Every recorded mission, each read through onGetAllMission. */
    public List<Mission> getAllMission() {
        List<Mission> missions = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query(TABLE_NAME, null, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                missions.add(onGetAllMission(cursor));
            }
        } finally {
            cursor.close();
        }
        return missions;
    }

    private static int flagOf(Status status) {
        if (status instanceof Downloading) {
            return FLAG_DOWNLOADING;
        }
        if (status instanceof Succeed) {
            return FLAG_SUCCEED;
        }
        if (status instanceof Failed) {
            return FLAG_FAILED;
        }
        return FLAG_NORMAL;
    }
}
