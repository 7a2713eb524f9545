/*
 * Stores magazine sources in the magazine_source table and implements MagazineSourceDatabase over
 * it. The nested type data and preview image are written as JSON strings through JsonUtil.toJson2,
 * and turned back into objects by JsonUtil.fromJson when read. insertAll upserts a batch inside
 * one transaction: each item is inserted first and, if that fails, updated by id. queryAll returns
 * only rows with _enabled=1, highest _sequence first. The two single-row update methods flip the
 * _subscribe and _enabled flags of one id.
 */
package app.protocol;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class MagazineSourceTable extends BaseDbProvider implements
		MagazineSourceDatabase {

	private static final String[] SOURCE_COLUMNS = { "_id", "_name", "_type",
			"_preview_image", "_enabled", "_sequence", "_subscribe",
			"_description" };
	/**
	 * Adds the _description column to tables created before that column existed. Only onUpgrade2
	 * uses it, for old versions 40 through 43.
	 */
	private static final String ADD_DESCRIPTION_SQL = String.format(
			"alter table magazine_source add column %s text",
			"_description");

	private final Logger logger = LoggerFactory
			.getLoggerByClass(this.getClass());

	public MagazineSourceTable() {
		super(DatabaseType.TableName.magazine_source);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists " + "magazine_source" + " (_id int "
				+ ",_name VARCHAR(50) " + ",_type VARCHAR(1000) "
				+ ",_preview_image VARCHAR(1000) " + ",_enabled int "
				+ ",_sequence int " + ",_subscribe int "
				+ ",_description text " + ",primary key (_id))");
	}

	@Override
	public void onUpgrade2(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < 40) {
			db.execSQL("create table if not exists " + "magazine_source" + " (_id int "
					+ ",_name VARCHAR(50) " + ",_type VARCHAR(1000) "
					+ ",_preview_image VARCHAR(1000) " + ",_enabled int "
					+ ",_sequence int " + ",_subscribe int "
					+ ",_description text "
					+ ",primary key (_id))");
		}

		// Tables from versions 40 to 43 exist without _description, so the column is added to
		// them. Versions below 40 have just been created above with the column already present,
		// and running the alter there would fail on a duplicate column.
		if (oldVersion < 44 && oldVersion >= 40) {
			db.execSQL(ADD_DESCRIPTION_SQL);
		}
	}

	/**
	 * Reads by position, so the cursor must follow SOURCE_COLUMNS order: index 2 is the type JSON
	 * and index 3 the preview JSON. If either parses to another type or to null, that field stays
	 * unset.
	 */
	private MagazineSourceData readSource(Cursor c) {
		MagazineSourceData source = new MagazineSourceData();
		source.setId(c.getString(0));
		source.setName(c.getString(1));
		DataStore sourceType = JsonUtil.fromJson(c.getString(2));
		if (sourceType instanceof MagazineSourceTypeData) {
			source.setTypeData((MagazineSourceTypeData) sourceType);
		}
		DataStore preview = JsonUtil.fromJson(c.getString(3));
		if (preview instanceof FileInfo) {
			source.setPreviewImage((FileInfo) preview);
		}
		source.setEnabled(c.getString(4));
		source.setSequence(c.getString(5));
		source.setSubscribe(c.getString(6));
		source.setDescription(c.getString(7));
		return source;
	}

	private boolean insertSource(MagazineSourceData source) {
		try {
			ContentValues v = new ContentValues();
			v.put("_id", source.getId());
			v.put("_name", source.getName());
			v.put("_type", JsonUtil.toJson2(source.getTypeData()));
			v.put("_preview_image", JsonUtil.toJson2(source.getPreviewImage()));
			v.put("_enabled", source.getEnabled());
			v.put("_sequence", source.getSequence());
			v.put("_subscribe", source.getSubscribe());
			v.put("_description", source.getDescription());
			
			if (insertRow(v) < 0) {
				return false;
			}
			return true;
		} catch (Exception e) {
			logger.info("insert error do update");
			return false;
		}
	}

	/**
	 * _subscribe is not written here, so when insertAll falls back to an update, the locally
	 * stored subscription flag is kept. _id is used only in the where clause.
	 */
	private int updateSource(MagazineSourceData source) {
		ContentValues v = new ContentValues();
		v.put("_name", source.getName());
		v.put("_type", JsonUtil.toJson2(source.getTypeData()));
		v.put("_preview_image", JsonUtil.toJson2(source.getPreviewImage()));
		v.put("_enabled", source.getEnabled());
		v.put("_sequence", source.getSequence());
		v.put("_description", source.getDescription());
		

		return update2(getUri(), v, "_id=?", new String[] { source.getId() });
	}

	@Override
	public int updateDeleteState(String value, boolean enabled) {
		ContentValues v = new ContentValues();
		v.put("_subscribe", enabled ? 1 : 0);
		return update2(getUri(), v, "_id=?", new String[] { value });
	}

	@Override
	public List queryAll() {
		List<MagazineSourceData> sourceList = null;
		Cursor cursor = null;
		try {
			// Returns an empty list when no rows are enabled and null when the query or a read
			// throws, so callers must tell the two apart.
			cursor = query2(getUri(), SOURCE_COLUMNS, "_enabled=1",
					new String[] {}, "_sequence desc");
			sourceList = new ArrayList<MagazineSourceData>();
			if (cursor.moveToFirst()) {
				do {
					sourceList.add(readSource(cursor));
				} while (cursor.moveToNext());
			}
			return sourceList; 
		} catch (Exception e) {
			logger.errorAuthored(LogTag.nibaogang, "", e); 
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
			beginTransaction2();

			// Every item must be a MagazineSourceData. A failing cast or update aborts the loop,
			// skips the commit and returns false.
			for (Object o : items) {
				MagazineSourceData ms = (MagazineSourceData) o;

				boolean isAdded = insertSource(ms);

				if (isAdded) {
					logger.debug("[insertBatch] [insert one, id : {}]",
							ms.getId());
				} else {
					updateSource(ms);
					logger.debug("[insertBatch] [update one, id : {}]",
							ms.getId());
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

	@Override
	public int updateEnable(String sourceId, boolean enable) {
		ContentValues v = new ContentValues();
		v.put("_enabled", enable ? 1 : 0);
		return update2(getUri(), v, "_id=?", new String[] { sourceId });
	}
}
