package com.obmelix.fourpic.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obmelix.fourpic.model.PuzzleState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serves level rows from a database file copied out of the app assets rather than a schema built
 * here, so onCreate and onUpgrade have no work to do.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private SQLiteDatabase db;
    /**
     * Database name, also the base name of the bundled asset file.
     */
    public static final String DATABASE_NAME = "bbdd";
    /**
     * Database version.
     */
    public static final int DATABASE_VERSION = 1;

    private static final String TABLE_LEVELS = "LEVELS";

    /**
     * Prefix of the word column; the language code is appended.
     */
    public static final String TABLE_COLUMN_WORD = "WORD_";
    public static final String TABLE_COLUMN_ID_LEVEL = "ID_LEVEL";
    public static final String TABLE_COLUMN_ID_IMAGE2 = "ID_IMAGE2";
    public static final String TABLE_COLUMN_ID_IMAGE3 = "ID_IMAGE3";
    public static final String TABLE_COLUMN_ID_IMAGE4 = "ID_IMAGE4";
    public static final String TABLE_COLUMN_ID_IMAGE = "ID_IMAGE";

    /**
     * Instantiates a new Database helper.
     *
     * @param context the context
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        // Copies in 1024-byte chunks. A read returning 0 or -1 ends the loop.
        byte[] buffer = new byte[1024];
        int length;

        // A failed copy is only printed. The copy is written to a side file that replaces the
        // database only when complete, so the open below never reads a partial copy, and both
        // streams are closed on every path.
        try (InputStream inputStream = context.getAssets().open(DATABASE_NAME+".db");
             OutputStream outputStream = new FileOutputStream(context.getFilesDir() + DATABASE_NAME+".db.tmp")) {

            //Transfer bytes from the inputfile to the outputfile
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }

            outputStream.close();
            outputStream.flush();
            inputStream.close();
            new File(context.getFilesDir() + DATABASE_NAME+".db.tmp").renameTo(new File(context.getFilesDir() + DATABASE_NAME+".db"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // NO_LOCALIZED_COLLATORS skips the android_metadata locale table, so the bundled file need
        // not contain one.
        db = SQLiteDatabase.openDatabase(context.getFilesDir() + DATABASE_NAME+".db",
                null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }

    /**
     * Load level.
     *
     * @param puzzleState the puzzle state
     * @return the boolean
     */
    public boolean loadLevel(PuzzleState puzzleState) {

        // The word column is picked by the stored language. For example, language "en" selects
        // WORD_en. The level number is concatenated as an int.
        String sql = "SELECT " + TABLE_COLUMN_WORD + GamePrefs.getLanguage() + "," +
                TABLE_COLUMN_ID_LEVEL +", " +
                TABLE_COLUMN_ID_IMAGE + ", " +
                TABLE_COLUMN_ID_IMAGE2 + ", " +
                TABLE_COLUMN_ID_IMAGE3 + ", " +
                TABLE_COLUMN_ID_IMAGE4 +
                " FROM " + TABLE_LEVELS + " WHERE " + TABLE_COLUMN_ID_LEVEL + " = " + puzzleState.getLevel();

        Cursor cursor = db.rawQuery(sql,null);
        boolean result;

        // Result column order is 0 word, 1 level id, then 2 to 5 the four image columns. The
        // setters below map by these indices.
        if (cursor.moveToFirst()) {
            cursor.moveToFirst();
            puzzleState.setLevel(Integer.valueOf(cursor.getString(1)));
            puzzleState.setImage(cursor.getString(2));
            puzzleState.setImage2(cursor.getString(3));
            puzzleState.setImage3(cursor.getString(4));
            puzzleState.setImage4(cursor.getString(5));
            puzzleState.setAnswer(cursor.getString(0));
            GamePrefs.setWord(cursor.getString(0));
            GamePrefs.setImage(cursor.getString(2));
            result = true;
        } else {
            result = false;
        }

        cursor.close();
        // The database is closed after this lookup, so a helper instance answers only one
        // loadLevel call.
        db.close();

        return result;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        //nothing to do
    }

    @Override
    public void onUpgrade(
            SQLiteDatabase database,
            int oldVersion,
            int newVersion) {
        //nothing to do
    }
}
