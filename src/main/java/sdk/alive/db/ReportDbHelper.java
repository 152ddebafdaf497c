/*
 * Defines the SQLite file for stored reports and its one table. The table is created with IF NOT
 * EXISTS because the base helper reruns onCreate on every database open. The id column is
 * AUTOINCREMENT, so deleted ids are not reused, which the delete-up-to-id flush relies on.
 */
package sdk.alive.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class ReportDbHelper extends SqliteHelperBase {

    public volatile static ReportDbHelper instance;

    public ReportDbHelper(Context context) {
        super(context, "cl_sdk_alive_detected_report.db", null, 1);
    }

    public static ReportDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (ReportDbHelper.class) {
                if (instance == null) {
                    // Only the context from the first call is kept; contexts passed later are
                    // ignored.
                    instance = new ReportDbHelper(context);
                }
            }
        }
        return instance;
    }

    public String getTableName() {
        return "table_report";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        super.onCreate(db);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + getTableName() + "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "OAID text," +
                "DID text," +
                "sdkVersion text," +
                "appVersion text," +
                "ip text," +
                "network text," +
                "dbm text," +
                "wifidbm text," +
                "processName INTEGER," +
                "method INTEGER," +
                "beginTime INTEGER," +
                "costTime INTEGER ," +
                "stepTime INTEGER ," +
                "installTime INTEGER ," +
                "status INTEGER," +
                "resCode INTEGER," +
                "resDesc text," +
                "wifiList text," +
                "skipType text," +
                "skipUrl text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // With version 1 and an empty base onUpgrade, an existing table is kept as it is, and
        // CREATE TABLE IF NOT EXISTS will not add new columns to it.
        super.onUpgrade(db, oldVersion, newVersion);
    }
}
