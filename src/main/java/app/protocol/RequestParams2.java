package app.protocol;

/**
 * Parameter collection whose add and put return RequestParams2 for chaining, while toMap yields an
 * OrderedMap.
 */
public interface RequestParams2 {

    OrderedMap toMap();

    RequestParams2 add(String name);

    RequestParams2 put(String name, Object object);
}
