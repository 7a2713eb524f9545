package app.protocol;

public class CellInfoDataProvider extends BaseData {

	/**
	 * Always reports the cell info protocol kind.
	 */
	@Override
	public ProtocolType getKind() {
		return ProtocolType.cell_info_data;
	}
	
}
