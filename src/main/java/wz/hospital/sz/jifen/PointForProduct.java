/*
 * Immutable product entry built in one constructor call from the name, id, point and litpic
 * strings. point stays text, so comparing or summing points needs parsing first.
 */
package wz.hospital.sz.jifen;

public class PointForProduct {
	private String name;
	private String id;
	private String point;
	private String litpic;

	public PointForProduct(String name, String id, String point, String litpic) {
		this.name = name;
		this.id = id;
		this.point = point;
		this.litpic = litpic;
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}

	public String getPoint() {
		return point;
	}

	public String getLitpic() {
		return litpic;
	}
}
