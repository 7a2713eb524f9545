/*
 * Defines the magazine_source_content table, one row per content item keyed by _id. It holds text
 * fields, VARCHAR(1000) columns for file, jump and label data, start and end times, stat URLs, and
 * int flags such as _exist, _favorite and _enable. onCreate builds it for new installs, and
 * onUpgrade2 builds the same schema when upgrading from version 42 or earlier. Both use "create if
 * not exists", so an existing table is left exactly as it is.
 */
package app.protocol;

import android.database.sqlite.SQLiteDatabase;

public class MagazineSourceContentTable extends BaseDbProvider {

	private static final String[] SOURCE_CONTENT_COLUMNS = { "_id", "_name",
			"_title", "_content", "_source", "_source_data", "_time_start",
			"_time_end", "_type", "_sequence", "_ad", "_download_data",
			"_jump_map", "_file", "_dynamic_file", "_main_plugin",
			"_label_list", "_detail_color", "_stat_url_show", "_stat_url_click",
			"_exist", "_create_time", "_update_time", "_favorite",
			"_thumbnail_file", "_subscribe_id","_enable" };

	private final Logger logger = LoggerFactory
			.getLoggerByClass(this.getClass());

	public MagazineSourceContentTable() {
		super(DatabaseType.TableName.magazine_source_content);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		this.logger.debug("[trans_test] onCreate");
		db.execSQL("create table if not exists " + "magazine_source_content" + " (_id int "
				+ ",_name VARCHAR(50) " + ",_title VARCHAR(50) "
				+ ",_content VARCHAR(50) " + ",_source VARCHAR(50) "
				+ ",_source_data VARCHAR(1000) " + ",_time_start int "
				+ ",_time_end int " + ",_type VARCHAR(50) " + ",_sequence int "
				+ ",_ad int " + ",_download_data VARCHAR(1000) "
				+ ",_jump_map VARCHAR(1000) " + ",_file VARCHAR(1000) "
				+ ",_dynamic_file VARCHAR(1000) "
				+ ",_main_plugin VARCHAR(1000) "
				+ ",_label_list VARCHAR(1000) " + ",_detail_color VARCHAR(50) "
				+ ",_stat_url_show VARCHAR(200) "
				+ ",_stat_url_click VARCHAR(200) " + ",_exist int "
				+ ",_create_time int " + ",_update_time int "
				+ ",_favorite int " + ",_thumbnail_file VARCHAR(1000) "
				+ ",_subscribe_id int " + ",_enable int, primary key (_id))");
	}

	@Override
	public void onUpgrade2(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Uses <= 42 and repeats the onCreate statement. The two strings must be kept in step,
		// because this column list is what upgraded databases receive.
		if (oldVersion <= 42) {
			db.execSQL("create table if not exists " + "magazine_source_content" + " (_id int "
					+ ",_name VARCHAR(50) " + ",_title VARCHAR(50) "
					+ ",_content VARCHAR(50) " + ",_source VARCHAR(50) "
					+ ",_source_data VARCHAR(1000) " + ",_time_start int "
					+ ",_time_end int " + ",_type VARCHAR(50) "
					+ ",_sequence int " + ",_ad int "
					+ ",_download_data VARCHAR(1000) "
					+ ",_jump_map VARCHAR(1000) " + ",_file VARCHAR(1000) "
					+ ",_dynamic_file VARCHAR(1000) "
					+ ",_main_plugin VARCHAR(1000) "
					+ ",_label_list VARCHAR(1000) "
					+ ",_detail_color VARCHAR(50) "
					+ ",_stat_url_show VARCHAR(200) "
					+ ",_stat_url_click VARCHAR(200) " + ",_exist int "
					+ ",_create_time int " + ",_update_time int "
					+ ",_favorite int " + ",_thumbnail_file VARCHAR(1000) "
					+ ",_subscribe_id int " + ",_enable int, primary key (_id))");
		}

	}
}
