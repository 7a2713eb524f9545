/*
 * Comment record that adds an aliased parent name and portrait file to the base data and reports
 * its kind as comment_data.
 */
package app.protocol;

public class CommentData extends BaseData
{
	@FieldAlias(name = "parent_name")
	private String parentName = null;

	@FieldAlias(name = "portrait")
	private FileInfo portrait = null;

	@Override
	public DataKind getKind()
	{
		return DataKind.comment_data;
	}
}
