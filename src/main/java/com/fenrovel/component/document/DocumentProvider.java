/*
 * Maps a fixed set of document names to XML files, reads and writes those files through
 * DocumentParser, and encrypts or decrypts raw content. Every name-based method goes through
 * getPathFileData, which throws for unknown names. Reads fall back from the requested language to
 * en_US and then zh_CN, while writes, paths and deletes use only the language given. Encryption
 * applies only in release builds, while decryption picks its cipher by a leading marker, so
 * content without a known marker passes through unchanged.
 */
package com.fenrovel.component.document;

import com.selrorix.common.lib.abs.AbstractModuleProvider;
import com.selrorix.common.lib.intf.provider.IDocumentProvider;
import com.selrorix.framework.provider.intf.IModuleProvider.ModuleType;
import com.selrorix.framework.provider.intf.IStatusProvider.ReleaseType;

import app.protocol.AesCipher;
import app.protocol.AppContext;
import app.protocol.CryptoUtils;
import app.protocol.DataRouter;
import app.protocol.DataStore;
import app.protocol.DocumentParser;
import app.protocol.FileUtils;
import app.protocol.JsonCodec;
import app.protocol.LogTag;
import app.protocol.Logger;
import app.protocol.LoggerFactory;
import app.protocol.PathFileData;
import app.protocol.PathHelper;
import app.protocol.ProtocolException;
import app.protocol.Serializer;
import app.protocol.XmlDocument;
import app.protocol.XmlNavigator;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class DocumentProvider extends AbstractModuleProvider implements IDocumentProvider {

	private final Logger log = LoggerFactory.getLoggerByClass(DocumentProvider.class);

	private final DataRouter dataHelper = new DataRouter();;

	private final Serializer jsonHelper = new JsonCodec();;

	private final boolean enable = true;

	public DocumentProvider() {

	}

	/**
	 * Builds a fresh descriptor on each call. The name is matched exactly and case-sensitively,
	 * and any name outside the list throws RuntimeException, so this method never returns null.
	 * Language-specific paths and keys are derived later by PathFileData from what is set here.
	 */
	private PathFileData getPathFileData(final String name) {
		final PathFileData pathFileData = new PathFileData();
		pathFileData.setName(name);

		if ("content".equals(name)) {
			pathFileData.setPath("software/content/param.xml");

		} else if ("paper_action".equals(name)) {
			pathFileData.setPath("user/paperaction/action_param.xml");

		} else if ("schedules".equals(name)) {
			pathFileData.setPath("local/schedules.xml");

		} else if ("wallpaper".equals(name)) {
			pathFileData.setPath("software/wallpaper/wallpaper_item_param.xml");

		} else if ("wallpaper_item".equals(name)) {
			pathFileData.setPath("software/wallpaper_item_param.xml");

		} else if ("wallpaper_tags".equals(name)) {
			pathFileData.setPath("software/wallpaper_tags_param.xml");

		} else if ("wallpaper_update".equals(name)) {
			pathFileData.setPath("software/update/wallpaper_update_param.xml");

		} else if ("wallpaper_list".equals(name)) {
			pathFileData.setPath("software/wallpaper_list_param.xml");

		} else if ("magazine_content_list".equals(name)) {
			pathFileData.setPath("software/magazine_content_list_param.xml");

		} else if ("magazine_content_list_by_source".equals(name)) {
			pathFileData.setPath("software/magazine_content_list_by_source_param.xml");

		} else {
			throw new RuntimeException("not_support_name:" + name);
		}

		return pathFileData;
	}

	/**
	 * Both overloads return a new XmlDocument over the given text or bytes and pass on its
	 * ProtocolException.
	 */
	public XmlNavigator createVTDParser(final String aString) throws ProtocolException {
		return new XmlDocument(aString);
	}

	public XmlNavigator createVTDParser(final byte[] byteBuffer) throws ProtocolException {
		return new XmlDocument(byteBuffer);
	}

	// The leading marker of the content selects the cipher and key it was encrypted with
	public byte[] decrypt(byte[] contents) throws IOException, InvalidAlgorithmParameterException,
			InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {

		// Markers are tested in this order and only the first match is decrypted, with the same
		// marker passed again to the decrypt call. The second marker uses AesCipher and the others
		// use CryptoUtils. When no marker matches, the array is returned as given.
		if (CryptoUtils.startsWithKey(contents, "08310109")) {
			contents = CryptoUtils.decrypt(contents, "YOUR_KEY_1",
					"08310109");

		} else if (CryptoUtils.startsWithKey(contents, "01170711")) {
			contents = AesCipher.decrypt(contents, "YOUR_KEY_2",
					"01170711");

		} else if (CryptoUtils.startsWithKey(contents, "19860921")) {
			contents = CryptoUtils.decrypt(contents, "YOUR_KEY_3",
					"19860921");

		} else if (CryptoUtils.startsWithKey(contents, "19870703")) {
			contents = CryptoUtils.decrypt(contents, "YOUR_KEY_4",
					"19870703");
		}

		return contents;
	}

	/**
	 * The second argument is the language handed to getPath. An unknown name throws from
	 * getPathFileData before the try block, so only errors while resolving or deleting the file
	 * are caught and logged.
	 */
	public void delete(String paramString, String paramString2) {
		PathFileData localPathFileData = getPathFileData(paramString);
		if (localPathFileData != null) {
			try {
				FileUtils.deleteFile(PathHelper.resolveFilePath(localPathFileData
						.getPath(paramString2)));
			} catch (Exception localException) {
				this.log.errorAuthored(LogTag.niyongliang, "delete document error!",
						localException);
			}
		}
	}

	/**
	 * Encrypts only when isEncryptEnable reports a release build, using the cipher, key and marker
	 * that decrypt's first branch checks for. In other builds the bytes are returned unchanged.
	 */
	public byte[] encrypt(byte[] contents) throws IOException,
			InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		if (isEncryptEnable()) {
			final byte aecryptBuff[] = CryptoUtils.encrypt(contents, "YOUR_KEY_1",
					"08310109");
			return aecryptBuff;
		}

		return contents;
	}

	/**
	 * Returns the DataRouter created with this provider, typed as Serializer; getJsonDataHelper
	 * returns the JsonCodec instead. Both are single instances shared by every caller of this
	 * provider.
	 */
	public Serializer getDataHelper() {
		return this.dataHelper;
	}

	public DataStore getDocumentData(final String name) {
		return getDocumentData(name, null);
	}

	/**
	 * A null lang, as passed by the one-argument overload, goes to PathFileData unchanged. Any
	 * exception, including the one thrown for an unknown name, is logged and becomes a null result
	 * instead of propagating.
	 */
	public DataStore getDocumentData(final String name, final String lang) {

		DataStore simpleData = null;
		try {
			log.info("get document data name:{} param:{}", name, lang);
			final PathFileData pathFileData = getPathFileData(name);
			if (pathFileData == null) {
				log.info("path file is null name:{}", name);
			}

			else {

				// The key is computed here only for logging.
				final String key = pathFileData.getKey(lang);
				final String path = pathFileData.getPath(lang);
				log.info("key:{} path:{}", key, path);
				// Start time for the parse duration logged below, which also covers any fallback
				// reads.
				final long time = System.currentTimeMillis();
				simpleData = new DocumentParser().read(path);

				// If the requested language's read returns null, en_US is read next, then zh_CN.
				// For example, lang "fr_FR" whose read returns null yields the en_US data when
				// that read succeeds. If all three reads return null, the result stays null.
				if (simpleData == null) {
					final String default_key = pathFileData.getKey("en_US");
					final String default_path = pathFileData.getPath("en_US");
					simpleData = new DocumentParser().read(default_path);
					log.debug(
							"[default_lang] specialKey:{} specialPath:{} simpleData:{}",
							default_key,
							default_path,
							simpleData);
				}

				if (simpleData == null) {
					final String default_key = pathFileData.getKey("zh_CN");
					final String default_path = pathFileData.getPath("zh_CN");
					simpleData = new DocumentParser().read(default_path);
					log.debug(
							"[default_lang] specialKey:{} specialPath:{} simpleData:{}",
							default_key,
							default_path,
							simpleData);
				}

				log.debug("parser key:{} use time:{},path={},{}", key, System.currentTimeMillis()
						- time, path, simpleData);
			}
		} catch (Exception e) {
			log.errorAuthored(LogTag.songwenjun, "Can't parser document:{}", new Object[] { name, e });
			simpleData = null;
		}

		return simpleData;
	}

	public Serializer getJsonDataHelper() {
		return this.jsonHelper;
	}

	/**
	 * Unlike getDocumentData, an unknown name throws here instead of yielding null.
	 */
	public String getPath(final String name) {
		return getPath(name, null);
	}

	public String getPath(final String name, final String lang) {
		log.info("getPath name:{} param:{}", name, lang);
		final PathFileData pathFileData = getPathFileData(name);
		return pathFileData == null ? null : pathFileData.getPath(lang);
	}

	/**
	 * Ties encryption to the system release type, so non-release builds write and read content
	 * without encryption.
	 */
	public boolean isEncryptEnable() {
		return AppContext.getStatusProvider().getSystemReleaseType() == ReleaseType.release;
	}

	public ModuleType moduleName() {
		return ModuleType.document;
	}

	/**
	 * Writes only to the path for the given language, with no fallback, and returns
	 * DocumentParser.write's result. An unknown name throws before anything is written.
	 */
	public boolean putDocumentData(final String name, final String lang, final DataStore data) {
		boolean put = false;
		final PathFileData pathFileData = getPathFileData(name);
		log.info("put Data name:{} pathfile:{}", name, pathFileData);
		if (pathFileData != null) {
			final String key = pathFileData.getKey(lang);
			final String path = pathFileData.getPath(lang);
			log.info("update key:{}  path:{}", key, path);
			final DocumentParser documentParser = new DocumentParser();
			put = documentParser.write(path, data);
		}
		return put;
	}

}
