package app.protocol;

/**
 * Background and portrait files start as empty DownloadFile objects.
 */
public class UserAccountData extends BaseData {
    @FieldAlias(name = "background")
    private DownloadFile background = new DownloadFile();
    @FieldAlias(name = "portrait")
    private DownloadFile portrait = new DownloadFile();

    public DataKind getKind() {
        return DataKind.user_account_data;
    }
}
