/*
 * Minimal wallpaper entry of id and timestamp. Its natural order puts newer timestamps first and
 * breaks ties by the larger numeric id.
 */
package app.protocol;

public class WallpaperSimpleData extends BaseData implements Comparable {
    @FieldAlias(name = "id")
    private String id;
    private long timestamp;

    public int compareWith(WallpaperSimpleData another) {
        int i = -1;

        int new_id;

        int old_id;

        // With this at 100 and another at 200 the result is 1, so this sorts after. When this is
        // newer, both tests fail and i stays -1. Equal times compare ids converted by
        // StringUtils2.parseIntOrDefault with default 0.
        if (another.getTimestamp() - getTimestamp() > 0) {
            i = 1;
        } else {
            if (another.getTimestamp() - getTimestamp() >= 0) {
                new_id = StringUtils2.parseIntOrDefault(another.getId(), 0);
                old_id = StringUtils2.parseIntOrDefault(getId(), 0);
                if (new_id > old_id) {
                    i = 1;
                } else if (new_id < old_id) {
                    i = -1;
                } else {
                    i = 0;
                }
            }
        }
        return i;
    }

    public int compareTo(Object another) {
        // Casts without checking, so comparing against any other type throws ClassCastException.
        return compareWith((WallpaperSimpleData) another);
    }

    public long getTimestamp() {
        return timestamp;
    }


    public String getId() {
        return id;
    }

    public DataKind getKind() {
        return DataKind.wallpaper_simple;
    }
}
