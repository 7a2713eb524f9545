package app.protocol;

/**
 * Background and portrait files start as empty FileInfo objects.
 */
public class UserAccountData extends BaseData {
    @FieldAlias(name = "background")
    private FileInfo background = new FileInfo();
    @FieldAlias(name = "portrait")
    private FileInfo portrait = new FileInfo();

    public DataKind getKind() {
        return DataKind.user_account_data;
    }
}
