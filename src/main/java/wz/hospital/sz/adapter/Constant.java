/*
 * Shared static grid settings: column height starting at zero, two columns.
 */
package wz.hospital.sz.adapter;

public class Constant {

	/**
	 * gridview一列的高度
	 */
	public static int GRIVIEW_COLUMN_HEIGHT = 0;

	/**
	 * gridview一行的列数
	 */
	public static int GRIVEW_COLUMN_NUMS = 2;
}
