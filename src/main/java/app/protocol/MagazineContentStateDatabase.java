package app.protocol;

import java.util.List;

/**
 * The contents the user deleted, so a later sync does not bring them back.
 */
public interface MagazineContentStateDatabase {

    boolean isDeleted(String contentId);

    boolean deleteStates(List contentIds);
}
