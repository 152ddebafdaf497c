/*
 * Maps ReportData objects to rows of the report table and reads them back as JSON for upload, on
 * top of BaseDao's open-use-close helpers. queryReports reads rows oldest first and keeps the last
 * id it saw in lastId; deleteUpTo then removes rows up to such an id. The query and the delete for
 * one batch should therefore run on the same instance. Every instance shares the singleton
 * ReportDbHelper and its file.
 */
package sdk.alive.db.report;

import alive.detect.app.AliveDetectedApp;
import sdk.alive.db.ReportDbHelper;
import sdk.alive.db.base.BaseDao;
import app.sdk.model.ReportData;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportDao extends BaseDao {

    public final ReportDbHelper dbHelper;
    public final String tableName;
    /**
     * Held per instance and defaults to 0. deleteUpTo(getLastId()) before any query, or after an
     * empty one, therefore deletes nothing, since AUTOINCREMENT ids start at 1.
     */
    public int lastId;

    public ReportDao() {
        dbHelper = ReportDbHelper.getInstance(AliveDetectedApp.getAppContext());
        tableName = dbHelper.getTableName();
    }

    @Override
    public SQLiteDatabase getDatabase() {
        // Used by closeDatabase. The helper's writable database also reruns the table creation on
        // each call.
        return dbHelper.getWritableDatabase();
    }

    @Override
    public SQLiteOpenHelper getDbHelper() {
        return dbHelper;
    }

    public void insertReport(ReportData bean) {
        // Null input stores nothing and gives the caller no signal.
        if (null == bean) return;

        insertRow(tableName, toContentValues(bean));
    }


    public final ContentValues toContentValues(ReportData reportData) {
        ContentValues values = new ContentValues();
        // No id is put, so SQLite assigns the next AUTOINCREMENT id. Each key must match a column
        // name in ReportDbHelper, or the insert fails and is only printed.
        values.put("DID", reportData.deviceId);
        values.put("sdkVersion", reportData.sdkVersion);
        values.put("appVersion", reportData.appVersion);
        values.put("ip", reportData.ip);
        values.put("network", reportData.network);

        values.put("dbm", reportData.dbm);
        values.put("wifidbm", reportData.wifiDbm);

        values.put("processName", reportData.processName);

        values.put("method", reportData.method);
        values.put("beginTime", reportData.beginTime);
        values.put("costTime", reportData.costTime);
        values.put("stepTime", reportData.stepTime);

        values.put("status", reportData.status);
        values.put("resCode", reportData.resCode);
        values.put("resDesc", reportData.resDesc);
        values.put("wifiList", reportData.wifiList);

        values.put("skipType", reportData.skipType);
        values.put("skipUrl", reportData.skipUrl);

        values.put("OAID", reportData.oaid);
        values.put("installTime", reportData.installTime);

        return values;
    }

    public long countReports() {
        return countRows(tableName);
    }

    public JSONArray queryReports(String size) {
        JSONArray jsonArray = new JSONArray();
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {
            // size becomes the LIMIT clause as text, e.g. "12" returns at most the 12 oldest rows.
            // "id ASC" keeps them in insert order.
            cursor = db.query(tableName, null,
                    null, null,
                    null, null,
                    "id ASC", size);

            // Every column is read with getString, so numeric columns reach the JSON as strings,
            // e.g. processName 2 becomes "2".
            while (cursor.moveToNext()) {
                JSONObject jsonObject = new JSONObject();

                jsonObject.put(
                        "DID",
                        cursor.getString(cursor.getColumnIndex("DID")));

                jsonObject.put(
                        "sdkVersion",
                        cursor.getString(cursor.getColumnIndex("sdkVersion")));

                jsonObject.put(
                        "appVersion",
                        cursor.getString(cursor.getColumnIndex("appVersion")));

                jsonObject.put(
                        "ip",
                        cursor.getString(cursor.getColumnIndex("ip")));

                jsonObject.put(
                        "network",
                        cursor.getString(cursor.getColumnIndex("network")));

                jsonObject.put(
                        "dbm",
                        cursor.getString(cursor.getColumnIndex("dbm")));

                jsonObject.put(
                        "wifidbm",
                        cursor.getString(cursor.getColumnIndex("wifidbm")));

                jsonObject.put(
                        "processName",
                        cursor.getString(cursor.getColumnIndex("processName")));

                jsonObject.put(
                        "method",
                        cursor.getString(cursor.getColumnIndex("method")));

                jsonObject.put(
                        "beginTime",
                        cursor.getString(cursor.getColumnIndex("beginTime")));

                jsonObject.put(
                        "costTime",
                        cursor.getString(cursor.getColumnIndex("costTime")));

                jsonObject.put(
                        "stepTime",
                        cursor.getString(cursor.getColumnIndex("stepTime")));

                jsonObject.put(
                        "status",
                        cursor.getString(cursor.getColumnIndex("status")));

                jsonObject.put(
                        "resCode",
                        cursor.getString(cursor.getColumnIndex("resCode")));

                jsonObject.put(
                        "resDesc",
                        cursor.getString(cursor.getColumnIndex("resDesc")));

                jsonObject.put(
                        "wifiList",
                        cursor.getString(cursor.getColumnIndex("wifiList")));

                jsonObject.put(
                        "skipType",
                        cursor.getString(cursor.getColumnIndex("skipType")));

                jsonObject.put(
                        "skipUrl",
                        cursor.getString(cursor.getColumnIndex("skipUrl")));

                jsonObject.put(
                        "OAID",
                        cursor.getString(cursor.getColumnIndex("OAID")));

                jsonObject.put(
                        "installTime",
                        cursor.getString(cursor.getColumnIndex("installTime")));

                // Overwritten per row, so with ascending order it ends as the highest id returned:
                // the bound reportFullData passes to deleteUpTo.
                lastId = cursor.getInt(cursor.getColumnIndex("id"));
                jsonArray.put(jsonObject);
            }
        } catch (Exception e) {
            // If reading fails partway, the rows built so far are still returned. lastId was set
            // only for rows that were added, so a later delete covers exactly those rows.
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            closeDatabase();
        }
        return jsonArray;
    }

    public int getLastId() {
        return lastId;
    }

    public void deleteUpTo(long id) {
        // Deletes each row whose id is at most id, through BaseDao's open-delete-close helper.
        deleteUpToId(tableName, id);
    }
}
