/*
 * Stores per-day weight and calories in one SQLite table and reads them back for single days, as a
 * date-ordered series, or as a count. Writers go through putValue, which updates an existing row
 * or inserts a new one, so each date has at most one row and a day may hold just one of the two
 * values.
 */
package data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedHashMap;

/**
 * The day log: one row per day, keyed by the yyyyMMdd date string, holding that day's weight and
 * calories. A column that holds NULL means the day has no value for it, which the getters give as
 * -1.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "sizematters.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_DAYS = "days";
    private static final String COLUMN_DATE = "date";
    private static final String COLUMN_WEIGHT = "weight";
    private static final String COLUMN_CALORIES = "calories";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_DAYS + " (" + COLUMN_DATE + " TEXT PRIMARY KEY, "
                + COLUMN_WEIGHT + " REAL, " + COLUMN_CALORIES + " REAL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The IS NOT NULL filter makes a day whose row lacks this column return -1, the same as a day
     * with no row; a stored value of -1 reads the same way.
     */
    private double getValue(String column, String key) {
        try (Cursor cursor = getReadableDatabase().query(TABLE_DAYS, new String[]{column},
                COLUMN_DATE + " = ? AND " + column + " IS NOT NULL", new String[]{key},
                null, null, null)) {
            return cursor.moveToFirst() ? cursor.getDouble(0) : -1;
        }
    }

    // Updates the day's column, or inserts the day when it has no row yet.
    private void putValue(String column, String key, double value) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(column, value);
        // update returns the number of rows changed; 0 means the date has no row, so the key is
        // added and a row inserted, leaving the other column NULL.
        if (0 == db.update(TABLE_DAYS, values, COLUMN_DATE + " = ?", new String[]{key})) {
            values.put(COLUMN_DATE, key);
            db.insert(TABLE_DAYS, null, values);
        }
    }

    public double getWeight(String key) {
        return getValue(COLUMN_WEIGHT, key);
    }

    public double getCalories(String key) {
        return getValue(COLUMN_CALORIES, key);
    }

    public void setWeight(String key, double weight) {
        putValue(COLUMN_WEIGHT, key, weight);
    }

    // Adds delta to the day's calories, counting from 0 when the day has none.
    public void addCalories(String key, double delta) {
        // From no value, adding 250 and then -100 gives 150; the read and the write are separate
        // queries.
        double calories = getCalories(key);
        putValue(COLUMN_CALORIES, key, (calories == -1 ? 0 : calories) + delta);
    }

    /** Date to weight for every day that has a weight, oldest first. */
    public LinkedHashMap<String, Double> getAllWeights() {
        LinkedHashMap<String, Double> weights = new LinkedHashMap<>();
        // Sorting the yyyyMMdd text ascending is chronological because every key has the same
        // digit layout, and the LinkedHashMap keeps that order.
        try (Cursor cursor = getReadableDatabase().query(TABLE_DAYS,
                new String[]{COLUMN_DATE, COLUMN_WEIGHT}, COLUMN_WEIGHT + " IS NOT NULL",
                null, null, null, COLUMN_DATE + " ASC")) {
            while (cursor.moveToNext()) {
                weights.put(cursor.getString(0), cursor.getDouble(1));
            }
        }
        return weights;
    }

    /** The number of days that have a weight. */
    public int getCount() {
        // Calorie-only days are not counted, so this matches the size of getAllWeights.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE_DAYS
                + " WHERE " + COLUMN_WEIGHT + " IS NOT NULL", null)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }
}
