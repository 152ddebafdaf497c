/*
 * Gives DAOs open-use-close helpers over a subclass-supplied SQLiteOpenHelper. Each insert, count
 * and delete opens the writable database, runs one statement and closes it in finally. Errors are
 * printed and swallowed, so callers never see an exception, and countRows then returns 0.
 */
package sdk.alive.db.base;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class BaseDao {


    public abstract SQLiteDatabase getDatabase();

    public abstract SQLiteOpenHelper getDbHelper();

    /**
     * 打开database
     */
    public synchronized SQLiteDatabase openDatabase() {
        return getDbHelper().getWritableDatabase();
    }

    public synchronized void closeDatabase() {
        // getDatabase comes from the subclass. In ReportDao it asks the helper again, which
        // returns its already open connection, so this closes the one that openDatabase returned.
        SQLiteDatabase database = getDatabase();
        if (null != database) {
            try {
                database.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除
     */
    public void deleteUpToId(String tableName, long id) {
        SQLiteDatabase db = openDatabase();
        try {
            // Removes each row whose id is at most id, e.g. id 5 deletes ids 1 to 5 and keeps 6.
            db.delete(tableName, "id <= ?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    public long countRows(String tableName) {
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {
            String sql = "SELECT count(*) FROM " + tableName;
            cursor = db.rawQuery(sql, null);
            cursor.moveToFirst();
            // An empty table gives 0 from count(*), and a failure also yields 0 through the return
            // below, so callers cannot tell the two apart.
            return cursor.getLong(0);
        } catch (Exception e) {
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
        return 0;
    }

    public void insertRow(String tableName, ContentValues values) {
        SQLiteDatabase db = openDatabase();
        try {
            db.insert(tableName, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }
}
