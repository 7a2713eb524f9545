/*
 * Creates the app's database helper and exposes the tables it registers. initDB builds the file
 * name from the current release type and prefixes the SDK name when that feature is active. It
 * then reflectively constructs the supplied helper class with the application context, that name
 * and the schema version from DB_VERSION, and hands the helper the shared map. getDatabase later
 * reads table objects from that same map by table name. onCreate stops release builds whose
 * selected schema version is not marked for release.
 */
package com.fenrovel.component.database;

import android.content.Context;

import com.selrorix.common.lib.abs.AbstractDBHelper;
import com.selrorix.common.lib.abs.AbstractModuleProvider;
import com.selrorix.common.lib.intf.provider.IDBProvider;
import com.selrorix.framework.provider.intf.IModuleProvider.ModuleType;
import com.selrorix.framework.provider.intf.IProguard;
import com.selrorix.framework.provider.intf.IStatusProvider.ReleaseType;

import app.protocol.DatabaseType;
import app.protocol.DatabaseType.TableName;
import app.protocol.FeatureStatus;
import app.protocol.AppContext;
import app.protocol.LogTag;
import app.protocol.Logger;
import app.protocol.LoggerFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DatabaseProvider extends AbstractModuleProvider implements IDBProvider, IProguard {

	private static Logger log = LoggerFactory.getLoggerByClass(DatabaseProvider.class);

	/**
	 * Shared between this provider and each helper built by initDB through setDBMap. getDatabase
	 * looks entries up by TableName.name(), so the keys it expects are those enum names.
	 * ConcurrentHashMap rejects null keys and values.
	 */
	private Map map = new ConcurrentHashMap();

	/**
	 * Each constant pairs a schema version number with the release type it is cleared for. Gaps in
	 * the numbering are versions with no constant. Only the constant chosen by DB_VERSION reaches
	 * a helper.
	 */
	public enum DatabaseVersion {

		ver_4(4, LogTag.songwenjun, ReleaseType.release),
		ver_5(5, LogTag.songwenjun, ReleaseType.release),
		ver_6(6, LogTag.songwenjun, ReleaseType.release),
		ver_7(7, LogTag.songwenjun, ReleaseType.release),
		ver_8(8, LogTag.songwenjun, ReleaseType.release),
		ver_9(9, LogTag.songwenjun, ReleaseType.release),
		ver_13(13, LogTag.songwenjun, ReleaseType.release),
		ver_16(16, LogTag.songwenjun, ReleaseType.release),
		ver_19(19, LogTag.songwenjun, ReleaseType.release),
		ver_21(21, LogTag.songwenjun, ReleaseType.release),
		ver_22(22, LogTag.songwenjun, ReleaseType.release),
		ver_24(24, LogTag.songwenjun, ReleaseType.release),
		ver_25(25, LogTag.songwenjun, ReleaseType.release),
		ver_27(27, LogTag.songwenjun, ReleaseType.release),
		ver_28(28, LogTag.songwenjun, ReleaseType.release),
		ver_29(29, LogTag.songwenjun, ReleaseType.release),
		ver_30(30, LogTag.songwenjun, ReleaseType.release),
		ver_31(31, LogTag.songwenjun, ReleaseType.release),
		ver_32(32, LogTag.songwenjun, ReleaseType.release),
		ver_33(33, LogTag.songwenjun, ReleaseType.release),
		ver_34(34, LogTag.songwenjun, ReleaseType.release),
		ver_35(35, LogTag.songwenjun, ReleaseType.release),
		ver_36(36, LogTag.songwenjun, ReleaseType.release),
		ver_37(37, LogTag.zhangbo, ReleaseType.release),
		ver_38(38, LogTag.nibaogang, ReleaseType.release),
		ver_39(39, LogTag.zhangbo, ReleaseType.release),
		ver_40(40, LogTag.songwenjun, ReleaseType.release),
		ver_41(41, LogTag.songwenjun, ReleaseType.release),
		ver_42(42, LogTag.zhangyiming, ReleaseType.release),
		ver_43(43, LogTag.zhangyiming, ReleaseType.release),
		ver_44(44, LogTag.zhangyiming, ReleaseType.release),
		ver_45(45, LogTag.zhangyiming, ReleaseType.release),
		ver_46(46, LogTag.zhangyiming, ReleaseType.release),
		ver_47(47, LogTag.zhangyiming, ReleaseType.release),
		ver_48(48, LogTag.zhangyiming, ReleaseType.release),
		ver_49(49, LogTag.zhangyiming, ReleaseType.release),
		ver_50(50, LogTag.zhangyiming, ReleaseType.release),
		ver_51(51, LogTag.zhangyiming, ReleaseType.release);

		private final int version;

		private final ReleaseType releaseType;

		DatabaseVersion(int version, LogTag logTag, ReleaseType releaseType) {
			this.version = version;
			this.releaseType = releaseType;
		}

		public ReleaseType getReleaseType() {
			return this.releaseType;
		}
	}

	/**
	 * To move the schema forward, add a constant and point this at it. Its number, here 51, is the
	 * version each helper is opened with, and onCreate checks its release type.
	 */
	private static final DatabaseVersion DB_VERSION= DatabaseVersion.ver_51;

	/**
	 * Returns true only when the helper was constructed and given the map. Any failure, such as a
	 * class without a callable (Context, String, int) constructor or one not extending
	 * AbstractDBHelper, is logged and yields false.
	 */
	public boolean initDB(final String db_name, final Class dbHelperClass) {
		log.debug("[dbHelperClass:{}]", dbHelperClass);
		boolean result = false;
		String dbName = AppContext.getStatusProvider().getSystemReleaseType().getDbFileName(
				db_name);
		// With the SDK feature on, the file name becomes the SDK name followed by the
		// release-specific name; for example, SDK name "a" and file name "b.db" give "ab.db".
		if (FeatureStatus.sdk.isActive()) {
			dbName = AppContext.getStatusProvider().getSdkName() + dbName;
			log.debug("DatabaseProvider sdk_name:{}" , dbName);
		}
		try {
			// The application context is passed so the helper is not tied to any caller's
			// shorter-lived component context.
			AbstractDBHelper dbhelper = (AbstractDBHelper) dbHelperClass.getDeclaredConstructor(
					new Class[] { Context.class, String.class, int.class }).newInstance(
					new Object[] { AppContext.getContext().getApplicationContext(),
							dbName, DB_VERSION.version });
			dbhelper.setDBMap(map);

			log.info("database init db:" + dbhelper);
			result = true;
		} catch (final Exception e) {
			log.errorAuthored(LogTag.nibaogang, e);
		}
		return result;
	}

	/**
	 * Returns null when nothing is stored under the table's enum name; a null argument throws at
	 * name().
	 */
	public DatabaseType getDatabase(final TableName discoveryFileTable) {
		return (DatabaseType) this.map.get(discoveryFileTable.name());
	}

	@Override
	public ModuleType moduleName() {
		return ModuleType.database;
	}

	@Override
	protected void onCreate() {
		// Only release system builds are checked. In those builds the chosen version must also be
		// marked release, otherwise startup fails with a RuntimeException; ver_51 is marked
		// release, so the check passes.
		if (AppContext.getStatusProvider().getSystemReleaseType() == ReleaseType.release) {
			if (DB_VERSION.getReleaseType() != ReleaseType.release) {
				throw new RuntimeException("please find yanfa");
			}
		}
	}

}
