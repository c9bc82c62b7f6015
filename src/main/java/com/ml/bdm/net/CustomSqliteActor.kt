/*
 * Stores CustomMission metadata in SQLite next to the download library's own columns. The create
 * statement adds eight columns after the base ones. onCreate writes these columns when a mission's
 * actual object is a CustomMission, and onGetAllMission reads them back to rebuild one. The column
 * names therefore have to match across all three methods.
 */
package com.ml.bdm.net

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import zlc.season.rxdownload3.core.Mission
import zlc.season.rxdownload3.core.RealMission
import zlc.season.rxdownload3.database.SQLiteActor

class CustomSqliteActor(context: Context) : SQLiteActor(context) {

    private val IMG = "img"
    private val TITLE = "title"
    private val UID = "uid"
    private val FILEKEY = "fileKey"
    private val TIMEINSECONDS = "timeInSeconds"
    private val BELONGS = "belongs"
    private val POSITION = "position"
    /**
     * The itemid field is written to and read from this column name, not a column called itemid.
     */
    private val PLAYERID = "playerid"

    override fun provideCreateSql(): String {
        return """
            CREATE TABLE $TABLE_NAME (
                $TAG TEXT PRIMARY KEY NOT NULL,
                $URL TEXT NOT NULL,
                $SAVE_NAME TEXT,
                $SAVE_PATH TEXT,
                $RANGE_FLAG INTEGER,
                $CURRENT_SIZE TEXT,
                $TOTAL_SIZE TEXT,
                $STATUS_FLAG INTEGER,
                $IMG TEXT,
                $TITLE TEXT,
                $UID INTEGER,
                $FILEKEY TEXT,
                $TIMEINSECONDS INTEGER,
                $BELONGS TEXT,
                $POSITION INTEGER,
                $PLAYERID INTEGER)
            """
    }

    /**
     * Starts from the base library's values, so the base columns are always filled. For missions
     * that are not a CustomMission, none of the extra columns are put.
     */
    override fun onCreate(mission: RealMission): ContentValues {
        val values = super.onCreate(mission)
        if (mission.actual is CustomMission) {
            val actual = mission.actual as CustomMission
            values.put(IMG, actual.img)
            values.put(TITLE, actual.title)
            values.put(UID, actual.uid)
            values.put(FILEKEY, actual.fileKey)
            values.put(TIMEINSECONDS, actual.timeInSeconds)
            values.put(BELONGS, actual.belongs)
            values.put(POSITION, actual.position)
            values.put(PLAYERID, actual.itemid)
        }
        return values
    }

    override fun onGetAllMission(cursor: Cursor): Mission {
        val mission = super.onGetAllMission(cursor)

        // getColumnIndexOrThrow throws IllegalArgumentException if the stored table lacks the
        // column, so every column added in provideCreateSql must exist in the table. Null text
        // values become empty strings.
        val img = cursor.getString(cursor.getColumnIndexOrThrow(IMG)) ?: ""
        val title = cursor.getString(cursor.getColumnIndexOrThrow(TITLE)) ?: ""
        val uid = cursor.getInt(cursor.getColumnIndexOrThrow(UID))
        val fileKey = cursor.getString(cursor.getColumnIndexOrThrow(FILEKEY)) ?: ""
        val timeInSeconds = cursor.getInt(cursor.getColumnIndexOrThrow(TIMEINSECONDS))
        val belongs = cursor.getString(cursor.getColumnIndexOrThrow(BELONGS)) ?: ""
        val position = cursor.getInt(cursor.getColumnIndexOrThrow(POSITION))
        val itemid = cursor.getInt(cursor.getColumnIndexOrThrow(PLAYERID))

        // An empty fileKey also covers a NULL column and rows saved from plain Missions. Such a
        // row is returned as a plain Mission from the base reader instead of as a CustomMission.
        if (fileKey.isEmpty()) {
            return super.onGetAllMission(cursor)
        }

        return CustomMission(mission, title, img, fileKey, timeInSeconds, uid, belongs,position,itemid)
    }
}
