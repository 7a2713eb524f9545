package app.protocol;

public class CommentData extends BaseData
{
	@DataField(name = "parent_name")
	private String parentName = null;

	@DataField(name = "portrait")
	private FileInfo portrait = null;

	/**
	 * Kind tag that identifies this object as comment data.
	 */
	@Override
	public ProtocolType getKind()
	{
		return ProtocolType.comment_data;
	}
}
