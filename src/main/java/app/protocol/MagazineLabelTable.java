/*
 * Defines the magazine_label table (id, name, enabled, sequence and subscribe, keyed by _id). It
 * is created on a fresh install, or on upgrade from a version below 40. "create if not exists"
 * makes running the statement again harmless.
 */
package app.protocol;

import android.database.sqlite.SQLiteDatabase;

public class MagazineLabelTable extends BaseDbProvider {

	private static final String[] LABEL_COLUMNS = { "_id", "_name", "_enabled",
			"_sequence", "_subscribe" };

	private final Logger logger = LoggerFactory
			.getLoggerByClass(this.getClass());

	public MagazineLabelTable() {
		super(DatabaseType.TableName.magazine_label);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists " + "magazine_label" + " (_id int "
				+ ",_name VARCHAR(50) " + ",_enabled int " + ",_sequence int "
				+ ",_subscribe int " + ",primary key (_id))");
	}

	@Override
	public void onUpgrade2(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < 40) {
			db.execSQL("create table if not exists " + "magazine_label" + " (_id int "
					+ ",_name VARCHAR(50) " + ",_enabled int "
					+ ",_sequence int " + ",_subscribe int "
					+ ",primary key (_id))");
		}
	}

}
