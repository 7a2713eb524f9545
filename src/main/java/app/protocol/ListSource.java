package app.protocol;

import java.util.Collection;

/**
 * A titled group of download requests.
 */
public interface ListSource {

    String getTitle();

    Collection<ParamBuilder> getItems();
}
