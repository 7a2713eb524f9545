package app.protocol;

/**
 * Both image files start as empty DownloadFile objects, not null.
 */
public class SongInfoData extends BaseData {
    @FieldAlias(name = "artist_image")
    private DownloadFile artistImage = new DownloadFile();
    @FieldAlias(name = "image")
    private DownloadFile image = new DownloadFile();

    @Override
    public DataKind getKind() {
        return DataKind.sprint_song_info;
    }
}
