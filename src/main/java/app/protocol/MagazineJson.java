/*
 * Converts worker content and source lists into JSON strings of the form {"action": ...,
 * "version": 1, "data": {"list": [...]}}, with small helpers for splitting and joining
 * comma-separated ids. Each list item is built by a per-type helper, and file entries become path
 * and length objects. Both format methods return null for a null or empty list and for a JSON
 * failure.
 */
package app.protocol;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MagazineJson {
    /**
     * Items that are null, or for which contentToJson returns null, are left out.
     */
    public static String formatContents(List list) {
        if (list != null && !list.isEmpty()) {
            try {
                JSONObject rootJson = actionJson("content", 1);
                JSONObject data = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                // A separate counter keeps the array dense, so skipped items leave no gaps. For
                // example, three items with the middle one skipped give indices 0 and 1.
                int index = 0;
                for (MagazineContentData pet : (List<MagazineContentData>) list) {
                    if (pet != null) {
                        JSONObject item = contentToJson(pet);
                        if (item != null) {
                            jsonArray.put(index, item);
                            index++;
                        }
                    }
                }
                data.put("list", jsonArray);
                rootJson.put("data", data);
                TraceLog.verbose("json", "rootJson = %s", rootJson);
                return rootJson.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * String.split drops trailing empty fields, so "a,b," gives [a, b]. The list is fixed-size and
     * backed by the array, and a null csv throws.
     */
    public static List splitCsv(String csv) {
        String[] tempArray = csv.split(",");
        return Arrays.asList(tempArray);
    }

    private static JSONObject contentToJson(MagazineContentData data) throws JSONException {
        if (data == null) {
            throw new IllegalArgumentException("MagazineContentData must not be null");
        }
        JSONObject contentObject = new JSONObject();
        contentObject.put("id", data.getId());
        contentObject.put("title", data.getTitle());
        contentObject.put("content", data.getContent());
        MagazineSourceData sourceData = data.getSourceData();
        if (sourceData != null) {
            JSONObject source = new JSONObject();
            source.put("id", sourceData.getId());
            source.put("name", sourceData.getName());
            contentObject.put("source", source);
        }
        String type = data.getType();
        contentObject.put("type", type);
        contentObject.put("sequence", data.getSequence());
        contentObject.put("enable", data.getEnabled());
        // A static or dynamic item without its file returns null, so the whole item is dropped.
        // Other types are sent without a file block.
        if ("static".equals(type)) {
            FileInfo staticFiles = data.getFile();
            if (staticFiles == null) {
                return null;
            }
            JSONObject staticData = fileToJson(staticFiles);
            contentObject.put("static", staticData);
        } else if ("dynamic".equals(type)) {
            FileInfo dynamicFiles = data.getDynamicFile();
            if (dynamicFiles == null) {
                return null;
            }
            JSONObject dynamicData = fileToJson(dynamicFiles);
            contentObject.put("dynamic", dynamicData);
        }
        FileInfo thumbnail = data.getThumbnailFile();
        if (thumbnail != null) {
            contentObject.put("thumbnail", fileToJson(thumbnail));
        }
        // Both flags are always the string "1", not a number or a boolean.
        contentObject.put("collect_enable", "1");
        contentObject.put("delete_enable", "1");
        return contentObject;
    }

    private static JSONObject sourceToJson(MagazineSourceData data) throws JSONException {
        if (data == null) {
            throw new IllegalArgumentException("MagazineSourceData must not be null");
        }
        JSONObject itemOject = new JSONObject();
        itemOject.put("id", data.getId());
        itemOject.put("name", data.getName());
        itemOject.put("subscribe", data.getSubscribe());
        itemOject.put("enable", data.getEnabled());
        itemOject.put("description", data.getDescription());
        FileInfo priview = data.getPreviewImage();
        if (priview != null) {
            itemOject.put("priview", fileToJson(priview));
        }
        return itemOject;
    }

    /**
     * file must be non-null; every caller checks for null first.
     */
    private static JSONObject fileToJson(FileInfo file) throws JSONException {
        JSONObject item = new JSONObject();
        item.put("path", file.getPath());
        item.put("length", file.getLength());
        return item;
    }

    private static JSONObject actionJson(String action, int version) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("action", action);
        json.put("version", version);
        return json;
    }

    public static String formatSources(List list) {
        if (list != null && !list.isEmpty()) {
            try {
                JSONObject rootJson = actionJson("source", 1);
                JSONObject data = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                // The loop index, not a separate counter, sets each position, so a null source
                // leaves that slot unset while later slots keep their positions.
                for (int i = 0; i < list.size(); i++) {
                    MagazineSourceData sourceData = (MagazineSourceData) list.get(i);
                    if (sourceData != null) {
                        jsonArray.put(i, sourceToJson(sourceData));
                    }
                }
                data.put("list", jsonArray);
                rootJson.put("data", data);
                TraceLog.verbose("json", "formatMagazineSources rootJson = %s", rootJson);
                return rootJson.toString();
            } catch (JSONException e) {
                TraceLog.error("json", "formatMagazineSources json error", e, new Object[0]);
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Joins with commas and no trailing separator. For example, ["a", "b", "c"] gives "a,b,c" and
     * an empty list gives "". Each element must be a String.
     */
    public static String joinIds(List wallPaperIds) {
        StringBuilder ids = new StringBuilder();
        int size = wallPaperIds.size();
        for (int i = 0; i < size; i++) {
            ids.append((String) wallPaperIds.get(i));
            if (i < size - 1) {
                ids.append(",");
            }
        }
        return ids.toString();
    }
}
