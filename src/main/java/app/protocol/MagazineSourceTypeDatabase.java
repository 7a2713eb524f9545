package app.protocol;

import java.util.List;

/**
 * The magazine source type table.
 */
public interface MagazineSourceTypeDatabase {

    List queryAll();

    boolean insertAll(List types);
}
