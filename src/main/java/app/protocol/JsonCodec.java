package app.protocol;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * The JSON form of a store: {"kind": {key: value, ...}}, nested stores and lists alike.
 */
public class JsonCodec extends AbstractSerializer {

    @Override
    public DataFormat getFormat() {
        return DataFormat.json;
    }

    @Override
    public String serialize(DataStore store, StringTransformer transformer) {
        try {
            return toJson(store, transformer).toString();
        } catch (Exception e) {
            throw new ResponseException("bad_data", e.getMessage());
        }
    }

    private JSONObject toJson(DataStore store, StringTransformer transformer) throws Exception {
        JSONObject fields = new JSONObject();
        for (Object k : store.keys()) {
            String key = (String) k;
            Object value = store.get(key);
            if (value instanceof DataStore) {
                fields.put(key, toJson((DataStore) value, transformer));
            } else if (value instanceof Collection) {
                JSONArray array = new JSONArray();
                for (Object item : (Collection) value) {
                    array.put(item instanceof DataStore ? toJson((DataStore) item, transformer) : item);
                }
                fields.put(key, array);
            } else if (value != null) {
                fields.put(key, transformer == null ? value.toString() : transformer.apply(value.toString()));
            }
        }
        JSONObject root = new JSONObject();
        root.put(store.getNodeName(), fields);
        return root;
    }

    @Override
    public DataStore createStore(String resource) {
        if (resource == null || resource.trim().length() == 0) {
            return null;
        }
        try {
            return read(new JSONObject(resource));
        } catch (Exception e) {
            throw new ResponseException("bad_response", e.getMessage());
        }
    }

    private DataStore read(JSONObject root) throws Exception {
        String name = (String) root.keys().next();
        JSONObject fields = root.getJSONObject(name);
        DataStore store = createInstance(name);
        store.setNodeName(name);
        Iterator keys = fields.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            Object value = fields.get(key);
            if (value instanceof JSONObject) {
                store.put(key, read((JSONObject) value));
            } else if (value instanceof JSONArray) {
                JSONArray array = (JSONArray) value;
                List list = new ArrayList();
                for (int i = 0; i < array.length(); i++) {
                    Object item = array.get(i);
                    list.add(item instanceof JSONObject ? read((JSONObject) item) : item);
                }
                store.put(key, list);
            } else if (value != JSONObject.NULL) {
                store.put(key, String.valueOf(value));
            }
        }
        return store;
    }
}
