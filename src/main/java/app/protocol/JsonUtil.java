/*
 * Converts between JSON text and app data objects, handing single-object parsing and serialization
 * to the JSON data helper reached through AppContext's document provider. fromJson and toJson2
 * handle one DataStore. listToJson and jsonToList build on them: a list becomes a JSON array whose
 * elements are each object's serialized string, and such an array is turned back into a list.
 * mapToJson and jsonToMap handle flat string maps with org.json directly. In the two reverse
 * converters, parse failures are rethrown as ResponseException with code bad_request, and empty
 * input yields null.
 */
package app.protocol;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json util
 */
public class JsonUtil {

	private final static Logger logger = LoggerFactory
			.getLoggerByClass(JsonUtil.class);

	private JsonUtil() {
	}

	/**
	 * 将json格式数据转成对应的对象
	 * 
	 * @param json
	 *            json格式数据
	 */
	public static DataStore fromJson(String json) {
		// The concrete DataStore subtype depends on the JSON, so callers check the result with
		// instanceof.
		DataStore st = AppContext.getDocumentProvider()
				.getJsonDataHelper().createStore(json);
		return st;
	}

	/**
	 * 将simpleData实体信息转化成json格式
	 */
	public static String toJson2(DataStore simpleData) {
		// Starts as the empty string, so a null argument returns "" instead of null.
		String json = "";
		if (simpleData != null) {
			json = AppContext.getDocumentProvider().getJsonDataHelper()
					.serialize(simpleData);
		}
		logger.info("[JsonUtil] toJson(DataStore) return = {}", json);
		return json;
	}

	/**
	 * 将List列表<MagazineLabelData>转换成json格式数据
	 */
	public static String listToJson(List list) {
		String listJson = null;
		if (list == null) {
			listJson = null;
		} else {
			JSONArray jsonArray = new JSONArray();
			// Each element is serialized on its own and added as a string, so the array holds JSON
			// strings, not nested objects. Null elements and empty serializations are skipped, so
			// the array can be shorter than the list.
			for (MagazineLabelData nameData : (List<MagazineLabelData>) list) {
				if (nameData != null) {
					String json2 = toJson2(nameData);
					if (json2.length() > 0) {
						jsonArray.put(json2);
					}
				}
			}
			logger.info(
					"[JsonUtil] toJson(List<MagazineLabelData>) return = {}",
					jsonArray.toString());
			listJson = jsonArray.toString();
		}
		return listJson;
	}

	/**
	 * 将Map<String,String>集合转换成json格式数据
	 */
	public static String mapToJson(Map<String, String> map) {
		JSONObject jsonObject = new JSONObject();
		// map must not be null. Entries with null values are left out, so {a=1, b=null} becomes
		// {"a":"1"}. A put failure is only printed, and that key is dropped.
		Set<String> keys = map.keySet();
		for (String key : keys) {
			String value = map.get(key);
			if (value != null) {
				try {
					jsonObject.put(key, value);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		logger.info("[JsonUtil] toJson(Map<String,String>) return = {}",
				jsonObject.toString());
		return jsonObject.toString();
	}

	/**
	 * 将json格式数据转换成Map集合
	 * 
	 * @param json
	 *            json格式数据
	 */
	public static Map<String, String> jsonToMap(String json) {
		// Null or empty input returns null, not an empty map.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
		} catch (Exception e) {
			throw new ResponseException("bad_request", e);
		}
		if (jsonObject == null) {
			return null;
		}

		Map<String, String> map = new HashMap<String, String>();
		Iterator<String> keys = jsonObject.keys();
		while (keys.hasNext()) {
			// Every value is read with getString, so on Android non-string values come back as
			// their string form: {"n":5} maps n to "5". Any failure aborts with ResponseException.
			String key = (String) keys.next();
			try {
				String value = jsonObject.getString((key));
				map.put(key, value);
			} catch (Exception e) {
				throw new ResponseException("bad_request", e);
			}
		}
		logger.info("[JsonUtil] toMap(String) json ={}, return = {}", json, map);
		return map;
	}

	public static List jsonToList(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(json);
		} catch (Exception e) {
			throw new ResponseException("bad_request", e);
		}

		if (jsonArray == null) {
			return null;
		}

		// Each array element is parsed with fromJson. Only results that are MagazineLabelData are
		// kept, and other types are dropped without notice. Any element or parse error aborts the
		// whole list with ResponseException.
		List<MagazineLabelData> list = new ArrayList<MagazineLabelData>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				DataStore entity = fromJson(jsonArray.getString(i));
				if (entity instanceof MagazineLabelData) {
					list.add((MagazineLabelData) entity);
				}
			}
		} catch (Exception e) {
			throw new ResponseException("bad_request", e);
		}

		logger.info("[JsonUtil] toList(String) json ={}, return = {}", json,
				list);
		return list;
	}
}
