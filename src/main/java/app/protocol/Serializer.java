/*
 * Creates DataStores from resource strings and serializes stores back into strings.
 */
package app.protocol;

public interface Serializer {

    DataStore createStore(String resource);

    String serialize(DataStore store, StringTransformer transformer);

    String serialize(DataStore store);


    DataFormat getFormat();
}
