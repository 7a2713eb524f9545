package app.protocol;

/**
 * A user's purchased goods (finance namespace). Its fields are not read by this build; a reply carrying it is parsed into its kind.
 */
public class GoodsUserData extends BaseData {

    @Override
    public DataKind getKind() {
        return DataKind.goods_user_data;
    }
}
