/*
 * Stores per-content delete marks in the magazine_content_state table: one row per content id,
 * with _delete set to 1 once the id is marked. deleteStates marks a batch inside one transaction.
 * For each id it inserts a row and falls back to an update when the insert fails, so marking an id
 * twice is harmless. isDeleted reads the mark back and returns false for empty ids, missing rows,
 * other values or query errors. onCreate and onUpgrade2 run the same create-if-absent statement,
 * so fresh installs and upgrades from below version 51 get the same schema.
 */
package app.protocol;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.List;

public class MagazineContentStateTable extends BaseDbProvider implements
		MagazineContentStateDatabase {

	private static final String[] STATE_COLUMNS = { "_id", "_delete" };

	private final Logger logger = LoggerFactory.getLoggerByClass(getClass());

	public MagazineContentStateTable() {
		super(DatabaseType.TableName.magazine_content_state);
	}

	private boolean insertDeleted(String id) {
		try {
			ContentValues v = new ContentValues();
			v.put("_id", id);
			v.put("_delete", 1);
			// A negative insertRow result, or any exception such as a primary-key conflict for an
			// id already present, returns false so the caller switches to updateDeleteState.
			if (insertRow(v) < 0) {
				return false;
			}
			return true;
		} catch (Exception e) {
			logger.info("insert error do update");
			return false;
		}
	}

	private int updateDeleteState(String id) {
		ContentValues v = new ContentValues();
		v.put("_delete", 1);
		return update2(getUri(), v, "_id = ?", new String[] { id });
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String contentState = "create table if not exists "
				+ "magazine_content_state"
				+ " (_id int "
				+ ",_delete int "
				+ ",primary key (_id))";
		db.execSQL(contentState);
	}

	@Override
	public void onUpgrade2(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only upgrades from below 51 create the table here. A creation failure is logged, not
		// rethrown.
		if (oldVersion < 51) {
			try {
				String contentState = "create table if not exists " + "magazine_content_state"
						+ " (_id int " + ",_delete int "
						+ ",primary key (_id))";
				db.execSQL(contentState);
			} catch (Exception e) {
				logger.errorAuthored(
						LogTag.zhangyiming, e);
			}
		}
	}

	@Override
	public boolean isDeleted(String contentId) {
		logger.info(
				"[magazine_down_content] [magazine_database] [content_state] id:{}",
				contentId);
		if (TextUtils.isEmpty(contentId)) {
			return false;
		}
		Cursor c = null;
		try {
			c = query2(getUri(), new String[] { "_delete" }, "_id = ?",
					new String[] { contentId }, null);
			if (c.moveToNext()) {
				int delete = c.getInt(c.getColumnIndex("_delete"));
				logger.debug(
						"[magazine_down_content] [magazine_database] [content_state] id:{} delete:{}",
						contentId, delete);
				if (delete == 1) {
					return true;
				}
			}
		} catch (Exception e) {
			logger.errorAuthored(LogTag.zhangyiming, "", e);
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return false;
	}

	@Override
	public boolean deleteStates(List contentIdList) {
		try {
			// The loop runs between begin and commit. endTransaction2 in finally closes the
			// transaction whether or not commit was reached, and an exception returns false.
			beginTransaction2();
			for (Object contentId : contentIdList) {
				boolean isAdded = insertDeleted((String) contentId);
				if (!isAdded) {
					updateDeleteState((String) contentId);
				}
			}
			commitTransaction();
			return true;
		} catch (Exception e) {
			logger.errorAuthored(LogTag.zhangyiming, e);
			return false;
		} finally {
			endTransaction2();
		}
	}

}
