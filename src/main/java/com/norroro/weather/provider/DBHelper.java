/*
 * Creates and migrates the app's SQLite weather database, which holds cities, current conditions,
 * daily forecasts, hourly forecasts and a unit setting. onCreate builds the newest schema
 * directly, while onUpgrade walks a cumulative chain of steps keyed on the version found on disk.
 * If any step fails, onUpgrade falls back to column-by-column repairs built on checkColumnExist2
 * and addMissingColumns. Upgrades from old layouts run convertData2 to rewrite stored temperatures
 * through CommonUtils.toCelsius. After an upgrade it asks UpdateService to refresh the weather and
 * commits everything as one transaction; a downgrade rebuilds the city, current and forecast
 * tables empty.
 */
package com.norroro.weather.provider;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.norroro.weather.WeatherApplication;
import com.norroro.weather.service.UpdateService;
import com.norroro.weather.service.UpdateServiceX;
import com.norroro.weather.util.CommonUtils;
import com.norroro.weather.util.LogUtils;

import java.util.ArrayList;

/**
 * Opens the database file named "weather" and keeps its schema in step with the version number
 * passed to the superclass.
 */
public class DBHelper extends SQLiteOpenHelper {
	 

	private Context context = null;

	/**
	 * Instantiates a new dB helper.
	 * 
	 * @param context the context
	 */ 
	public DBHelper(Context context) {
		// Schema version 12; raising it makes the framework call onUpgrade with the stored
		// version, and lowering it calls onDowngrade.
		super(context, "weather", null, 12);
		this.context = context;
	}

    /**
     * This value represents the version before update.
     */
    public static int oldVersion = 3;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.
	 * database.sqlite.SQLiteDatabase)
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// City rows are keyed by _id; the other weather tables refer to a city only by matching
		// its locationKey text, with no foreign key.
		String CREATE_TABLE_CITY = "CREATE TABLE IF NOT EXISTS city (_id INTEGER PRIMARY KEY,"
				+ "locationKey VARCHAR NOT NULL , " + "latitude VARCHAR,"
				+ "longitude VARCHAR,"
				+ "cityName VARCHAR," + "country VARCHAR," + "state VARCHAR,"
				+ "updateTime VARCHAR," 
				+ "isautolocate INTEGER,"
				+ "notice VARCHAR, "
				+ "dayUrl VARCHAR," + "sort INTEGER)";

		// One row of current conditions per locationKey; every column is text except the isdaytime
		// flag.
		String CREATE_TABLE_CURRENT = "CREATE TABLE IF NOT EXISTS current (id INTEGER PRIMARY KEY, "
				+ "locationKey VARCHAR, "
				+ "icon VARCHAR, "
				+ "text VARCHAR, "
				+ "temp VARCHAR, "
				+ "high VARCHAR, "
				+ "low VARCHAR, "
				+ "realfeel VARCHAR, "
				+ "time VARCHAR, "
				+ "humidity VARCHAR, "
				+ "wind VARCHAR, "
				+ "visibility VARCHAR, "
				+ "url VARCHAR, " 
				+ "tempHigh VARCHAR, " 
				+ "tempLow VARCHAR, "
				+ "pressure VARCHAR, " 
				+ "preciptation VARCHAR, "
				+ "uv_index VARCHAR, "
				+ "uv_desc VARCHAR, "
				+ "winddir VARCHAR, "
				+ "winddirdesc VARCHAR, "
				+ "isdaytime INTEGER, "
				+ "timeZone VARCHAR)";

		// Forecast rows are looked up by locationKey plus dayNum, which convertData2 expects to
		// hold the strings "1" to "5".
		String CREATE_TABLE_FORECAST = "CREATE TABLE IF NOT EXISTS forecast (id INTEGER PRIMARY KEY, "
				+ "locationKey VARCHAR, "
				+ "dayNum VARCHAR, "
				+ "icon VARCHAR, "
				+ "high VARCHAR, "
				+ "low VARCHAR, "
				+ "week VARCHAR, "
				+ "date VARCHAR, "
				+ "url VARCHAR, "
				+ "phrase VARCHAR, "
				+ "precipitation VARCHAR)";

		String CREATE_TABLE_HOURLY = "CREATE TABLE IF NOT EXISTS hourly (id INTEGER PRIMARY KEY, "
				+ "locationKey VARCHAR ,"
				+ "week VARCHAR," 
				+ "timeId VARCHAR," 
				+ "time VARCHAR,"
				+ "icon VARCHAR,"
				+ "temp VARCHAR," 
				+ "text VARCHAR,"
				+ "url VARCHAR,"
				+"speed VARCHAR,"
				+"direction VARCHAR)";

		// A single-column setting table keyed by a text id with an integer isUnitC flag.
		String CREATE_TABLE_UNITINFO = "CREATE TABLE IF NOT EXISTS unitinfo (id VARCHAR PRIMARY KEY, "
				+ "isUnitC INTEGER)";

		// Every statement uses IF NOT EXISTS, so running onCreate again, as onDowngrade does,
		// leaves existing tables and their rows alone.
		db.execSQL(CREATE_TABLE_CITY);
		db.execSQL(CREATE_TABLE_CURRENT);
		db.execSQL(CREATE_TABLE_FORECAST);
		db.execSQL(CREATE_TABLE_HOURLY);
		db.execSQL(CREATE_TABLE_UNITINFO);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite
	 * .SQLiteDatabase, int, int)
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldversion, int newversion) {
		LogUtils.logDebug("Weather",
                "DBHelper onUpgrade(). oldversion = %d, newversion = %d",
                oldversion, newversion);
		// Overwrites the static value with the on-disk version, so it keeps its initial 3 only
		// while no upgrade has run in this process.
		DBHelper.oldVersion = oldversion;

		if (oldversion != newversion) {
			// The whole migration and the refresh request share one transaction, which is
			// committed at the end whether the chain or the fallback finished it.
			db.beginTransaction();
			try {
				// The checks use <= and are not exclusive, so a database at version 2 runs every
				// step from the version-2 block onward in a single pass.
				if (oldversion <= 1) {
					db.execSQL("ALTER TABLE current add column humidity VARCHAR;");
					db.execSQL("ALTER TABLE current add column wind VARCHAR;");
					db.execSQL("ALTER TABLE current add column visibility VARCHAR;");
					db.execSQL("ALTER TABLE current add column url VARCHAR;");
				}
				if (oldversion <= 2) {
					db.execSQL("ALTER TABLE city add column latitude VARCHAR;");
					db.execSQL("ALTER TABLE city add column longitude VARCHAR;");
					
					db.execSQL("ALTER TABLE current add column tempHigh VARCHAR;");
					db.execSQL("ALTER TABLE current add column tempLow VARCHAR;");
					db.execSQL("ALTER TABLE current add column preciptation VARCHAR;");
					db.execSQL("ALTER TABLE current add column pressure VARCHAR;");
					db.execSQL("ALTER TABLE current add column uv_index VARCHAR;");
					db.execSQL("ALTER TABLE current add column uv_desc VARCHAR;");
					
					db.execSQL("ALTER TABLE forecast add column phrase VARCHAR;");
					db.execSQL("ALTER TABLE forecast add column precipitation VARCHAR;");
					
					db.execSQL("alter table hourly add column timeId VARCHAR;");
					
					// The conversion runs only after the new columns exist, because it reads and
					// writes the current and forecast rows.
					convertData2(db);
				}
				if (oldversion <= 3) {
					db.execSQL("CREATE TABLE IF NOT EXISTS unitinfo (id VARCHAR PRIMARY KEY, "
							+ "isUnitC INTEGER)");
					db.execSQL("ALTER TABLE current add column winddir VARCHAR;");
					
				}
				if (oldversion <= 4) {
					db.execSQL("ALTER TABLE current add column isdaytime VARCHAR;");
				}
				// Rebuilds current to add an auto-increment id: copy rows into a temporary table,
				// drop current, recreate it, then copy the rows back.
				if (oldversion <= 5) {
					db.execSQL("CREATE TEMPORARY TABLE IF NOT EXISTS backup (locationKey VARCHAR , "
							+ "icon VARCHAR,text VARCHAR,"
							+ "temp VARCHAR,high VARCHAR,"
							+ "low VARCHAR,realfeel VARCHAR,"
							+ "time VARCHAR,"
							+ "humidity VARCHAR,"
							+ "wind VARCHAR,"
							+ "visibility VARCHAR, "
							+ "url VARCHAR,"
							+ "tempHigh VARCHAR,"
							+ "tempLow VARCHAR,"
							+ "pressure VARCHAR,"
							+ "preciptation VARCHAR,"
							+ "uv_index VARCHAR,"
							+ "uv_desc VARCHAR,"
							+ "winddir VARCHAR,"
							+ "isdaytime INTEGER)");
					// In this SELECT list each trailing VARCHAR or INTEGER is read by SQLite as a
					// column alias, so the copied values are still the named columns, in order.
					db.execSQL("INSERT INTO backup SELECT " +
							"locationKey VARCHAR , " +
							"icon VARCHAR,"
							+ "text VARCHAR,"
							+ "temp VARCHAR,"
							+ "high VARCHAR,"
							+ "low VARCHAR,"
							+ "realfeel VARCHAR,"
							+ "time VARCHAR,"
							+ "humidity VARCHAR,"
							+ "wind VARCHAR,"
							+ "visibility VARCHAR, "
							+ "url VARCHAR,"
							+ "tempHigh VARCHAR,"
							+ "tempLow VARCHAR,"
							+ "pressure VARCHAR,"
							+ "preciptation VARCHAR,"
							+ "uv_index VARCHAR,"
							+ "uv_desc VARCHAR,"
							+ "winddir VARCHAR,"
							+ "isdaytime INTEGER"
							+ " FROM current");
					db.execSQL("DROP TABLE current");
					// The rebuilt table has no winddirdesc or timeZone column; any database
					// reaching this block is at version 5 or lower, so the later steps for
					// versions 7 and 9 add both.
					db.execSQL("CREATE TABLE IF NOT EXISTS current (id INTEGER PRIMARY KEY AUTOINCREMENT, locationKey VARCHAR , "
							+ "icon VARCHAR,text VARCHAR,"
							+ "temp VARCHAR,high VARCHAR,"
							+ "low VARCHAR,realfeel VARCHAR,"
							+ "time VARCHAR,"
							+ "humidity VARCHAR,"
							+ "wind VARCHAR,"
							+ "visibility VARCHAR, "
							+ "url VARCHAR,"
							+ "tempHigh VARCHAR,"
							+ "tempLow VARCHAR,"
							+ "pressure VARCHAR,"
							+ "preciptation VARCHAR,"
							+ "uv_index VARCHAR,"
							+ "uv_desc VARCHAR,"
							+ "winddir VARCHAR, "
							+ "isdaytime INTEGER)");
					// The leading null fills id, so SQLite hands out fresh ids to the restored
					// rows.
					db.execSQL("INSERT INTO current SELECT " +
							"null, " +
							"locationKey VARCHAR , " +
							"icon VARCHAR,text VARCHAR,"
							+ "temp VARCHAR,high VARCHAR,"
							+ "low VARCHAR,realfeel VARCHAR,"
							+ "time VARCHAR,"
							+ "humidity VARCHAR,"
							+ "wind VARCHAR,"
							+ "visibility VARCHAR, "
							+ "url VARCHAR,"
							+ "tempHigh VARCHAR,"
							+ "tempLow VARCHAR,"
							+ "pressure VARCHAR,"
							+ "preciptation VARCHAR,"
							+ "uv_index VARCHAR,"
							+ "uv_desc VARCHAR,"
							+ "winddir VARCHAR,"
							+ "isdaytime INTEGER"
							+ " FROM backup");
					db.execSQL("DROP TABLE backup");
				}
				if (oldversion <= 6) {
					LogUtils.logInfo("Weather",
							"version 7 upGrade");
					// Rather than fixed ALTERs, this step probes each column first, so databases
					// whose earlier steps only partly applied can still reach the version-7
					// layout.
					addMissingColumns(db);
				}
				if (oldversion <= 7) {
					LogUtils.logInfo("Weather",
							"version 8 upGrade");
					db.execSQL("ALTER TABLE current add column winddirdesc VARCHAR;");
				}
				if (oldversion <= 8) {
					LogUtils.logInfo("Weather",
							"version 9 upGrade");
					// The hourly table is created here only on API levels above 23; on older
					// levels the step assumes it already exists.
					if (Build.VERSION.SDK_INT > 23) {// 6.0 版本以上create新表
						db.execSQL("CREATE TABLE IF NOT EXISTS hourly (id INTEGER PRIMARY KEY, "
								+ "locationKey VARCHAR ,"
								+ "week VARCHAR," + "timeId VARCHAR,"
								+ "time VARCHAR,"
								+ "icon VARCHAR,"
								+ "temp VARCHAR,"
								+ "text VARCHAR,"
								+ "url VARCHAR,"
								+ "speed VARCHAR,"
								+ "direction VARCHAR)");
					}
					db.execSQL("ALTER TABLE city add column notice VARCHAR;");
					db.execSQL("ALTER TABLE city add column dayUrl VARCHAR;");
					db.execSQL("ALTER TABLE hourly add column url VARCHAR;");
				}
				if (oldversion <= 9) {
					LogUtils.logInfo("Weather",
							"version 10 upGrade");
					db.execSQL("ALTER TABLE current add column timeZone VARCHAR;");
					// On API level 23 or lower the version-8 step never ran for a database already
					// at version 9, so its three columns are added here instead.
					if (oldversion == 9 && Build.VERSION.SDK_INT <= 23) {//6.0以下补充3个字段
						db.execSQL("ALTER TABLE city add column notice VARCHAR;");
						db.execSQL("ALTER TABLE city add column dayUrl VARCHAR;");
						db.execSQL("ALTER TABLE hourly add column url VARCHAR;");
					}
				}
				// Runs before the version-10 step, so a version-10 database first gets sort and
				// then the hourly columns.
				if (oldversion <= 11) {// city表没有sort，做下插入
					db.execSQL("ALTER TABLE city add column sort INTEGER;");
					for (int i = 1; i <= 6; i++) {
						// Gives the first six rows their own _id as sort, e.g. "UPDATE city SET
						// sort = 3 WHERE _id = 3"; rows with _id above 6 keep a null sort.
						String sql = String.format("UPDATE city SET sort = %d WHERE _id = %d", i, i);
						LogUtils.logInfo("sort", sql);
						db.execSQL(sql);
					}
				}
				if (oldversion <= 10) {//hourly 表没有speed和direction字段
					db.execSQL("ALTER TABLE hourly add column speed VARCHAR;");
					db.execSQL("ALTER TABLE hourly add column direction VARCHAR;");
					LogUtils.logInfo("Weather",
							"version 11 upGrade");
				}
			} catch (SQLiteException e) {
				// The first failing statement skips the rest of the chain; the recovery below
				// checks each column before adding it and uses IF NOT EXISTS, so it can run on a
				// schema at any intermediate version.
				LogUtils.logErrorWithThrowable("Weather", e,
                        "DBHelper onUpgrade().A SQLiteException occurred when onUpgrade is running.");
				addMissingColumns(db);
				if (!checkColumnExist2(db, "current", "winddirdesc"))
					db.execSQL("ALTER TABLE current add column winddirdesc VARCHAR;");

				// Creates hourly with the full column set when it is missing; when it exists, the
				// checks below add whichever of url, speed and direction it lacks.
				db.execSQL("CREATE TABLE IF NOT EXISTS hourly (id INTEGER PRIMARY KEY, "
						+ "locationKey VARCHAR ,"
						+ "week VARCHAR," + "timeId VARCHAR,"
						+ "time VARCHAR,"
						+ "icon VARCHAR,"
						+ "temp VARCHAR,"
						+ "text VARCHAR,"
						+ "url VARCHAR,"
						+ "speed VARCHAR,"
						+ "direction VARCHAR)");

				if (!checkColumnExist2(db, "city", "notice"))
					db.execSQL("ALTER TABLE city add column notice VARCHAR;");
				if (!checkColumnExist2(db, "city", "dayUrl"))
					db.execSQL("ALTER TABLE city add column dayUrl VARCHAR;");

				if (!checkColumnExist2(db, "hourly", "url"))
					db.execSQL("ALTER TABLE hourly add column url VARCHAR;");
				if (!checkColumnExist2(db, "hourly", "speed"))
					db.execSQL("ALTER TABLE hourly add column speed VARCHAR;");
				if (!checkColumnExist2(db, "hourly", "direction"))
					db.execSQL("ALTER TABLE hourly add column direction VARCHAR;");
				if (!checkColumnExist2(db, "current", "timeZone"))
					db.execSQL("ALTER TABLE current add column timeZone VARCHAR;");
				if (!checkColumnExist2(db, "city", "sort"))
					db.execSQL("ALTER TABLE city add column sort INTEGER;");
			}

			// Reached after the chain or after the recovery, with the transaction still open.
			LogUtils.logInfo("Weather",
                    "get weather after update db");
			WeatherApplication.getInstance();
			Context context = WeatherApplication.getAppContext();
			Intent intent = new Intent(context,
					UpdateService.class);
			intent.setAction("com.norroro.weather.REFRESH_AFTER_DB_UPDATE");
			// Asks UpdateService to fetch fresh weather, tagged with an action naming the database
			// update as the reason.
			WeatherApplication.getInstance().startServiceSafely(intent);

			UpdateServiceX.getInstance().checkLanguageChange();
			
			// Commits even after the recovery path, so every change that succeeded, including the
			// repairs, is kept.
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	/**
	 * Brings city, forecast and current up to the version-6 layout by adding only the columns that
	 * are missing, so calling it twice does no harm.
	 */
	private void addMissingColumns(SQLiteDatabase db) {
		if (!checkColumnExist2(db, "city", "latitude"))
			db.execSQL("ALTER TABLE city add column latitude VARCHAR;");
		if (!checkColumnExist2(db, "city", "longitude"))
			db.execSQL("ALTER TABLE city add column longitude VARCHAR;");
		if (!checkColumnExist2(db, "forecast", "phrase"))
			db.execSQL("ALTER TABLE forecast add column phrase VARCHAR;");
		if (!checkColumnExist2(db, "forecast", "precipitation")){
			db.execSQL("ALTER TABLE forecast add column precipitation VARCHAR;");
			// Temperature conversion is tied to the missing precipitation column, so it runs only
			// on a forecast table that has not yet been upgraded and not again once that column
			// exists.
			convertData2(db);
		}
		if (!checkColumnExist2(db, "current", "tempHigh"))
			db.execSQL("ALTER TABLE current add column tempHigh VARCHAR;");
		if (!checkColumnExist2(db, "current", "tempLow"))
			db.execSQL("ALTER TABLE current add column tempLow VARCHAR;");
		if (!checkColumnExist2(db, "current", "preciptation"))
			db.execSQL("ALTER TABLE current add column preciptation VARCHAR;");
		if (!checkColumnExist2(db, "current", "pressure"))
			db.execSQL("ALTER TABLE current add column pressure VARCHAR;");
		if (!checkColumnExist2(db, "current", "uv_index"))
			db.execSQL("ALTER TABLE current add column uv_index VARCHAR;");
		if (!checkColumnExist2(db, "current", "uv_desc"))
			db.execSQL("ALTER TABLE current add column uv_desc VARCHAR;");
		// unitinfo has no optional columns; IF NOT EXISTS alone makes this step repeatable.
		db.execSQL("CREATE TABLE IF NOT EXISTS unitinfo (id VARCHAR PRIMARY KEY, "
				+ "isUnitC INTEGER)");
		if (!checkColumnExist2(db, "current", "winddir"))
			db.execSQL("ALTER TABLE current add column winddir VARCHAR;");
		if (!checkColumnExist2(db, "current", "isdaytime"))
			db.execSQL("ALTER TABLE current add column isdaytime VARCHAR;");

		// A current table without an id column still has the pre-version-6 layout, so it gets the
		// same backup, drop, recreate and restore rebuild as the version-5 step.
		if (!checkColumnExist2(db, "current", "id")) {
			db.execSQL("CREATE TEMPORARY TABLE IF NOT EXISTS backup (locationKey VARCHAR , "
					+ "icon VARCHAR,text VARCHAR,"
					+ "temp VARCHAR,high VARCHAR,"
					+ "low VARCHAR,realfeel VARCHAR,"
					+ "time VARCHAR,"
					+ "humidity VARCHAR,"
					+ "wind VARCHAR,"
					+ "visibility VARCHAR, "
					+ "url VARCHAR,"
					+ "tempHigh VARCHAR,"
					+ "tempLow VARCHAR,"
					+ "pressure VARCHAR,"
					+ "preciptation VARCHAR,"
					+ "uv_index VARCHAR,"
					+ "uv_desc VARCHAR,"
					+ "winddir VARCHAR,"
					+ "isdaytime INTEGER)");

			db.execSQL("INSERT INTO backup SELECT " +
					"locationKey VARCHAR , " +
					"icon VARCHAR,"
					+ "text VARCHAR,"
					+ "temp VARCHAR,"
					+ "high VARCHAR,"
					+ "low VARCHAR,"
					+ "realfeel VARCHAR,"
					+ "time VARCHAR,"
					+ "humidity VARCHAR,"
					+ "wind VARCHAR,"
					+ "visibility VARCHAR, "
					+ "url VARCHAR,"
					+ "tempHigh VARCHAR,"
					+ "tempLow VARCHAR,"
					+ "pressure VARCHAR,"
					+ "preciptation VARCHAR,"
					+ "uv_index VARCHAR,"
					+ "uv_desc VARCHAR,"
					+ "winddir VARCHAR,"
					+ "isdaytime INTEGER"
					+ " FROM current");

			db.execSQL("DROP TABLE current");

			db.execSQL("CREATE TABLE IF NOT EXISTS current (id INTEGER PRIMARY KEY AUTOINCREMENT, locationKey VARCHAR , "
					+ "icon VARCHAR,text VARCHAR,"
					+ "temp VARCHAR,high VARCHAR,"
					+ "low VARCHAR,realfeel VARCHAR,"
					+ "time VARCHAR,"
					+ "humidity VARCHAR,"
					+ "wind VARCHAR,"
					+ "visibility VARCHAR, "
					+ "url VARCHAR,"
					+ "tempHigh VARCHAR,"
					+ "tempLow VARCHAR,"
					+ "pressure VARCHAR,"
					+ "preciptation VARCHAR,"
					+ "uv_index VARCHAR,"
					+ "uv_desc VARCHAR,"
					+ "winddir VARCHAR, "
					+ "isdaytime INTEGER)");

			db.execSQL("INSERT INTO current SELECT " +
					"null, " +
					"locationKey VARCHAR , " +
					"icon VARCHAR,text VARCHAR,"
					+ "temp VARCHAR,high VARCHAR,"
					+ "low VARCHAR,realfeel VARCHAR,"
					+ "time VARCHAR,"
					+ "humidity VARCHAR,"
					+ "wind VARCHAR,"
					+ "visibility VARCHAR, "
					+ "url VARCHAR,"
					+ "tempHigh VARCHAR,"
					+ "tempLow VARCHAR,"
					+ "pressure VARCHAR,"
					+ "preciptation VARCHAR,"
					+ "uv_index VARCHAR,"
					+ "uv_desc VARCHAR,"
					+ "winddir VARCHAR,"
					+ "isdaytime INTEGER"
					+ " FROM backup");
		
		
		
			db.execSQL("DROP TABLE backup");

		}
	}

    /**
     * Converts realfeel,temp,high,low of the current weather and the forecast of every city.
     *
     * @param db The SQLiteDatabase instance.
     */
	private void convertData2(SQLiteDatabase db) {
		// Gathers every city's locationKey first and closes that cursor, then rewrites current and
		// forecast rows city by city.
		ArrayList<String> cityLocationKeys = new ArrayList<String>();
		Cursor cursor = null;
		try {
			cursor = db.query("city",new String[] { "locationKey" }, null, null, null, null, null, null);
			if (null != cursor) {
				int i = 0;
				while (cursor.moveToNext()) {
					// The index i always equals the list size, so this add simply appends in
					// cursor order.
					cityLocationKeys.add(i++, cursor.getString(cursor.getColumnIndex("locationKey")));
				}
			}
		} catch (Exception e) {
			LogUtils.logErrorWithThrowable("Weather", e,
                    "DBHelper convertData().An Exception occurred when query city list from DB.");
		} finally {
			if (null != cursor && !cursor.isClosed())
				cursor.close();
		}

		for (String cityKey : cityLocationKeys) {
			LogUtils.logInfo("Weather",
                    "DBHelper convertData().The city is: %s", cityKey);
		
			Cursor cursorTemp = null;
			try {
				// A city with a null key skips the current query, so its current row is left
				// unconverted.
				if (cityKey != null) {
					cursorTemp = db.rawQuery(
							"SELECT * FROM current WHERE locationKey = ?",
							new String[] { cityKey });
				}

				ContentValues values = new ContentValues();
				// Values are read from the first matching row only, and the update then writes
				// them to every current row with that locationKey.
				if (null != cursorTemp && cursorTemp.moveToFirst()) {
					values.put("temp", CommonUtils.toCelsius(cursorTemp.getString(cursorTemp.getColumnIndex("temp"))));
					values.put("high", CommonUtils.toCelsius(cursorTemp.getString(cursorTemp.getColumnIndex("high"))));
					values.put("low", CommonUtils.toCelsius(cursorTemp.getString(cursorTemp.getColumnIndex("low"))));
					values.put("realfeel", CommonUtils.toCelsius(cursorTemp.getString(cursorTemp.getColumnIndex("realfeel"))));
					db.update("current", values, "locationKey = ?",new String[] { cityKey });
				}
			} catch (Exception e) {
				LogUtils.logErrorWithThrowable("Weather", e,
                        "DBHelper convertData().An Exception occurred when getWeather.");
			} finally {
				if (null != cursorTemp && !cursorTemp.isClosed())
					cursorTemp.close();
			}

			// Walks forecast days 1 to 5, each a separate query and update on that city's row for
			// that day.
			for (int i = 0; i < 5; i++) {
				Cursor cursorTemp1 = null;
				try {
					ContentValues values = new ContentValues();
					String dayNum = "" + (i + 1);
					cursorTemp1 = db.rawQuery("SELECT * FROM forecast WHERE locationKey = ? and dayNum = ?",
							new String[] { cityKey, dayNum });
					if (null != cursorTemp1 && cursorTemp1.moveToFirst()) {		
						values.put("high", CommonUtils.toCelsius(cursorTemp1.getString(cursorTemp1.getColumnIndex("high"))));
						values.put("low", CommonUtils.toCelsius(cursorTemp1.getString(cursorTemp1.getColumnIndex("low"))));
					}
					// Runs even when no forecast row matched, in which case values stays empty.
					db.update("forecast", values, "locationKey = ?and dayNum=?",new String[] { cityKey, dayNum });
				} catch (Exception e) {
					LogUtils.logErrorWithThrowable("Weather", e,
                            "DBHelper convertData().An Exception occurred when getDay.");
					// skip the remaining days of this city
					break;
				} finally {
					if (null != cursorTemp1 && !cursorTemp1.isClosed())
						cursorTemp1.close();
				}
			}
		}

	}

    /**
     * Checks if column exists in the db table specified.
     *
     * @param db        The SQLiteDatabase instance.
     * @param tableName The DB table name.
     * @param columnName The DB column name.
     * @return <code>true</code> if column exists in the db table specified,otherwise <code>false</code>.
     */
	private boolean checkColumnExist2(SQLiteDatabase db, String tableName, String columnName) {
		// Reports whether tableName has a column called columnName, returning false as well when
		// the query fails, e.g. because the table does not exist.
		Cursor cursor = null;
		boolean result = false;
		LogUtils.logInfo("Weather",
                "DBHelper checkColumnExist.tableName : %s , columnName : %s", tableName, columnName);
		try {
			// LIMIT 0 returns no rows but still carries the column names, which is all
			// getColumnIndex needs.
			cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
			result = (null != cursor && cursor.getColumnIndex(columnName) != -1);
		} catch (Exception e) {
			LogUtils.logErrorWithThrowable("Weather", e,
					"An exception occurred when checkColumnExists is running.");
		} finally {
			if (null != cursor && !cursor.isClosed())
				cursor.close();
		}
		LogUtils.logInfo("Weather",
                "DBHelper checkColumnExist().result : %b", result);
		return result;
	}	

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.database.sqlite.SQLiteOpenHelper#onDowngrade(android.database.sqlite
	 * .SQLiteDatabase, int, int)
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldversion, int newversion) {
		LogUtils.logDebug("Weather",
                "DBHelper onDowngrade().oldversion = %d, newversion = %d",
                oldversion, newversion);
		// Drops the city, current and forecast tables and lets onCreate rebuild them empty; hourly
		// and unitinfo are not dropped, so onCreate's IF NOT EXISTS keeps them and their rows.
		if (oldversion > newversion) {
			db.beginTransaction();
			try {
				db.execSQL("DROP TABLE IF EXISTS city");
				db.execSQL("DROP TABLE current");
				db.execSQL("DROP TABLE IF EXISTS forecast");
				this.onCreate(db);
			} catch (SQLiteException e) {
				LogUtils.logErrorWithThrowable("Weather", e,
                        "A SQLiteException occurred when onDowngrade is running.");
			}

			// Commits even if a SQLiteException was caught, keeping whatever drops and creates had
			// already succeeded.
			db.setTransactionSuccessful();
			db.endTransaction();
		} 
	}

}
