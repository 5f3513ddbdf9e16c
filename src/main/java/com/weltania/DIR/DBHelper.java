/*
 * Ships a prebuilt SQLite database as an app asset and copies it into the app's databases
 * directory on first use. Each constructor stores the context in a static field and calls dbCheck.
 * dbCheck probes for the database by opening it read-only. If that fails, getReadableDatabase lets
 * SQLiteOpenHelper create the directory and an empty file, which copyAssetDatabase then overwrites
 * byte for byte with the asset. onCreate and onUpgrade do nothing, so schema and data come only
 * from the asset.
 */
package com.weltania.DIR;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DBHelper extends SQLiteOpenHelper
{

    private static final String LOGTAG = "DBHELPER";
    public static final String DATABASE_NAME = "westaflex-dir.db";
    /**
     * Passed to SQLiteOpenHelper; onUpgrade is empty, so raising it changes no tables.
     */
    public static final int DATABASE_VERSION = 2;
    private static Context mContext;

    public DBHelper(Context context,
            String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, name, factory, version);
        mContext = context;
        dbCheck();
    }
    public DBHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
        dbCheck();
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private void dbCheck()
    {
        if(!databaseExists()) {
            // Creates the databases directory that FileOutputStream needs before copyAssetDatabase
            // writes into it.
            this.getReadableDatabase();
            copyAssetDatabase();
        }
    }

    private boolean databaseExists()
    {
        SQLiteDatabase tmpdb = null;
        String path = mContext.getFilesDir().getAbsolutePath();

        // derive the app's databases directory from its files directory
        if(path.endsWith("files")) {
            // Example: "<data dir>/files" loses its last five characters, "files", and then gains
            // "databases/", giving "<data dir>/databases/".
            path = path.substring(0, path.length() - 5);
        }

        path = path + "databases/";

        try {
            // Opening throws SQLiteException when the file is absent, which counts as not
            // existing.
            tmpdb = SQLiteDatabase.openDatabase(path + DATABASE_NAME, null, SQLiteDatabase.OPEN_READONLY);
        } catch(SQLiteException e) {
            return false;
        }

        if (tmpdb != null) {
            tmpdb.close();
            return true;
        }

        return false;
    }

    private void copyAssetDatabase()
    {
    	// Copies in 1 KB chunks until read returns -1. Each pass writes exactly count bytes,
    	// because the last chunk may be shorter.
    	byte[] buffer = new byte[1024];
    	int    count;
        AssetManager assmgr = mContext.getAssets();
        String path;
        InputStream inp = null;
        OutputStream outp = null;

        try {
        	 path = mContext.getFilesDir().getAbsolutePath();

             if(path.endsWith("files")) {
                 path = path.substring(0, path.length() - 5);
             }

             path = path + "databases/";
            inp = assmgr.open(DATABASE_NAME);
            outp = new FileOutputStream(path + DATABASE_NAME);
            while((count = inp.read(buffer)) != -1) {
            	outp.write(buffer, 0, count);
            }

            inp.close();
            outp.close();

        } catch (IOException e) {
            Log.e(LOGTAG, "copyAssetDatabase failed could not copy all needed files");
            e.printStackTrace();
            // an empty or partial database would pass databaseExists: drop it, so the next start copies again
            mContext.deleteDatabase(DATABASE_NAME);
        } finally {
            // Closes the streams on the error path as well; exceptions from close are ignored.
            try {
                if (inp != null) inp.close();
                if (outp != null) outp.close();
            } catch (IOException e) {}
        }
    }
}
