/*
 * Declares a BaseData subclass whose kind is DataKind.cell_info_data.
 */
package app.protocol;

public class CellInfoDataProvider extends BaseData {

	@Override
	public DataKind getKind() {
		return DataKind.cell_info_data;
	}
	
}
