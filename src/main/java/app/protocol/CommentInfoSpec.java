/*
 * Data type whose only behavior is reporting its kind as comment info data.
 */
package app.protocol;

public class CommentInfoSpec extends BaseData {

	@Override
	public DataKind getKind() {
		return DataKind.comment_info_data;
	}

}
