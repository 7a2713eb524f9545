package app.protocol;

/**
 * Both image files start as empty FileInfo objects, not null.
 */
public class SongInfoData extends BaseData {
    @FieldAlias(name = "artist_image")
    private FileInfo artistImage = new FileInfo();
    @FieldAlias(name = "image")
    private FileInfo image = new FileInfo();

    @Override
    public DataKind getKind() {
        return DataKind.sprint_song_info;
    }
}
