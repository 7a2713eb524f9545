package app.protocol;

/**
 * 抽象序列化
 * 
 * @see Serializer
 */
public abstract class AbstractSerializer implements Serializer {

    /**
     * 序列化类型
     */
    @Override
    public DataFormat getFormat() {
        
        // Always xml unless a subclass overrides it.
        return DataFormat.xml;
    }
    
    @Override
    public String serialize(DataStore metadata) {
        
        return serialize( metadata,  null);
    }
    
    protected DataStore createInstance(String type) {
        
        DataStore metadata = null;
        
        try {
            // A name without a dot is read as a DataKind constant and replaced by that
            // constant's class name. An unknown constant leaves the name unchanged.
            if (type != null && type.indexOf(".") == -1) {
                DataKind temp = DataKind.valueOf(type);
                type = temp.getClassName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // Any failure here, including a null name, a missing class or a class that is not a
        // DataStore, yields a new MapDataStore.
        try {
            Class<?> clazz = Class.forName(type);
            Object instance = clazz.newInstance();
            metadata = (DataStore) instance;
        } catch (Throwable e) {
            e.printStackTrace();
            metadata = new MapDataStore();
        }
        return metadata;
    }
}
