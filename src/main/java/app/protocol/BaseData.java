/*
 * Gives every data subclass map-like access to its annotated fields by alias, using static
 * registries that all instances share. The first construction of a class scans it and files each
 * @FieldAlias field under the key "ClassName.alias". get, put, getValueClass and resolveClass
 * rebuild that key from getClass() and the alias, and reads and writes are handed to
 * FieldValueConverter. Subclasses supply getKind, whose constant name also serves as the node
 * name.
 */
package app.protocol;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseData implements DataStore {
    /**
     * Class names already scanned. If two threads build a class's first instance at once, both may
     * scan, which only writes the same entries twice.
     */
    private static Map initializedClasses = new ConcurrentHashMap();

    private static Map fieldMap = new ConcurrentHashMap();
    private static Map fieldNames = new ConcurrentHashMap();

    public BaseData() {
        Class cls = getClass();
        String clsName = cls.getName();
        if (initializedClasses.get(clsName) == null) {
            Set names = new HashSet();
            // getDeclaredFields yields only the fields the concrete class declares, so inherited
            // annotated fields are not registered for it. An empty alias falls back to the Java
            // field name. Duplicate aliases keep whichever field the scan meets last.
            for (Field field : (Field[]) cls.getDeclaredFields()) {
                FieldAlias annotation = field.getAnnotation(FieldAlias.class);
                if (annotation != null) {
                    String fieldName = annotation.name();
                    if (fieldName == null || fieldName.length() == 0) {
                        fieldName = field.getName();
                    }
                    if (field != null) {
                        fieldMap.put(clsName + "." + fieldName, field);
                    }
                    names.add(fieldName);
                }
            }
            fieldNames.put(clsName, names);
            initializedClasses.put(clsName, true);
        }
    }

    public Class resolveClass(String key, int index) {
        Class clazz;
        try {
            Field field = (Field) fieldMap.get(new StringBuilder(String.valueOf(getClass().getName())).append(".").append(key).toString());
            if (field == null) {
                clazz = null;
            } else {
                Type type = field.getGenericType();
                if (type instanceof ParameterizedType) {
                    // A field typed Map<String, Foo> with index 1 yields Foo. The raw List and Map
                    // fields in these classes are not ParameterizedType, so their raw type comes
                    // back. An out-of-range index or a non-class type argument ends in the catch
                    // and gives null.
                    clazz = (Class) ((ParameterizedType) type).getActualTypeArguments()[index];
                } else {
                    clazz = field.getType();
                }
            }
            return clazz;
        } catch (Exception e) {
            clazz = null;
            e.printStackTrace();
            return null;
        }
    }

    public Object get(String key) {
        Field field = (Field) fieldMap.get(new StringBuilder(String.valueOf(getClass().getName())).append(".").append(key).toString());
        // Keys are aliases, so an unknown key, or a Java field name that differs from its alias,
        // yields null.
        return field == null ? null : FieldValueConverter.readField(this, field);
    }

    public Set keys() {
        // The returned set is the one shared by every instance of this class.
        return (Set) fieldNames.get(getClass().getName());
    }

    public boolean put(String key, Object val) {
        Field field = (Field) fieldMap.get(new StringBuilder(String.valueOf(getClass().getName())).append(".").append(key).toString());
        return field == null ? false : FieldValueConverter.writeField(this, field, val);
    }

    public String getNodeName() {
        DataKind kind = getKind();
        return kind != null ? kind.name() : getClass().getName();
    }

    public void setNodeName(String name) {

    }

    public DataFormat getFormat() {
        return DataFormat.xml;
    }

    public Class getValueClass(String key) {
        Field field = (Field) fieldMap.get(new StringBuilder(String.valueOf(getClass().getName())).append(".").append(key).toString());
        return field == null ? null : field.getType();
    }

    public abstract DataKind getKind();
}
