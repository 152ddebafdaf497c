/*
 * Extends SQLiteOpenHelper with empty create and upgrade hooks and reruns onCreate on each
 * readable or writable open. A subclass's onCreate must therefore be safe to run repeatedly.
 */
package sdk.alive.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 每次获取数据库时都会调用onCreate, 以确保表存在
 */
public class SqliteHelperBase extends SQLiteOpenHelper {


    public SqliteHelperBase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase database = super.getReadableDatabase();
        // The super call runs onCreate only when the file is first created; this extra call
        // applies it to an existing file too.
        onCreate(database);
        return database;
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase database = super.getWritableDatabase();
        onCreate(database);
        return database;
    }
}
