/*
 * Stores magazine source types in the magazine_source_type table and implements
 * MagazineSourceTypeDatabase over it. insertAll upserts a batch in a single transaction: it tries
 * insertSourceType first and falls back to updateSourceType when the insert is rejected. queryAll
 * reads back enabled rows, ordered by _sequence descending, through readSourceType. The table is
 * created on a fresh install and on upgrade from below version 40.
 */
package app.protocol;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class MagazineSourceTypeTable extends BaseDbProvider implements
		MagazineSourceTypeDatabase {

	private static final String[] SOURCE_TYPE_COLUMNS = { "_id", "_name",
			"_sequence", "_enabled" };

	private final Logger logger = LoggerFactory
			.getLoggerByClass(this.getClass());

	public MagazineSourceTypeTable() {
		super(DatabaseType.TableName.magazine_source_type);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists " + "magazine_source_type" + " (_id int "
				+ ",_name VARCHAR(50) " + ",_sequence int " + ",_enabled int ,"
				+ "primary key (_id)" + ")");
	}

	@Override
	public void onUpgrade2(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < 40) {
			db.execSQL("create table if not exists " + "magazine_source_type" + " (_id int "
					+ ",_name VARCHAR(50) " + ",_sequence int " + ",_enabled int ,"
					+ "primary key (_id)" + ")");
		}
	}
	
	/**
	 * Reads by position, so the cursor's columns must follow SOURCE_TYPE_COLUMNS order: id, name,
	 * sequence, enabled.
	 */
	private MagazineSourceTypeData readSourceType(Cursor c) {
		MagazineSourceTypeData sourceType = new MagazineSourceTypeData();
		sourceType.setId(c.getString(0));
		sourceType.setName(c.getString(1));
		sourceType.setSequence(c.getString(2));
		sourceType.setEnabled(c.getString(3));
		return sourceType;
	}

	private boolean insertSourceType(MagazineSourceTypeData st) {
		try {
			ContentValues v = new ContentValues();
			v.put("_id", st.getId());
			v.put("_name", st.getName());
			v.put("_sequence", st.getSequence());
			v.put("_enabled", st.getEnabled());
			// A negative row id, or a thrown exception such as one for a duplicate _id, is
			// reported as false instead of being propagated. This is what lets insertAll retry the
			// item as an update.
			if (insertRow(v) < 0) {
				return false;
			}
			return true;
		} catch (Exception e) {
			logger.info("insert error do update");
			return false;
		}
	}

	private int updateSourceType(MagazineSourceTypeData st) {
		ContentValues v = new ContentValues();
		v.put("_name", st.getName());
		v.put("_sequence", st.getSequence());
		v.put("_enabled", st.getEnabled());

		// Returns the number of updated rows. insertAll ignores this count, so an item that can be
		// neither inserted nor matched is skipped without notice.
		return update2(getUri(), v, "_id=?", new String[] { st.getId() });
	}

	@Override
	public List queryAll() {
		List<MagazineSourceTypeData> sourceTypeList = null;
		Cursor cursor = null;
		try {
			// Only _enabled=1 rows are returned, highest _sequence first. The result is an empty
			// list when there are none, and null when the query throws.
			cursor = query2(getUri(), SOURCE_TYPE_COLUMNS, "_enabled=1",
					new String[] {}, "_sequence desc");
			sourceTypeList = new ArrayList<MagazineSourceTypeData>();
			if (cursor.moveToFirst()) {
				do {
					sourceTypeList.add(readSourceType(cursor));
				} while (cursor.moveToNext());
			}
			return sourceTypeList;
		} catch (Exception e) {
			logger.errorAuthored(LogTag.nibaogang,
					"", e);
			return null;
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
	}

	@Override
	public boolean insertAll(List items) {
		try {
			// endTransaction2 sits in finally, so the transaction is closed on both the success
			// path and the failure path. Any exception inside the loop skips commitTransaction and
			// returns false.
			beginTransaction2();

			for (Object o : items) {
				MagazineSourceTypeData mst = (MagazineSourceTypeData) o;

				boolean isAdded = insertSourceType(mst);

				if (isAdded) {
					logger.debug("[insertBatch] [insert one, id : {}]",
							mst.getId());
				} else {
					updateSourceType(mst);
					logger.debug("[insertBatch] [update one, id : {}]",
							mst.getId());
				}
			}

			commitTransaction();
			return true;
		} catch (Exception e) {
			logger.errorAuthored(LogTag.nibaogang,
					"[insertBatch(.)]", e);
			return false;
		} finally {
			endTransaction2();
		}
	}

}
