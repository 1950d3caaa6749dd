/*
 * Plain holder for three PointForProduct values, p1 to p3, which are set together through the
 * constructor or one at a time through the setters; the no-argument constructor leaves all three
 * null.
 */
package wz.hospital.sz.jifen;

public class PointForProduct_viewpage {
	private PointForProduct p1;
	private PointForProduct p2;
	private PointForProduct p3;
	
	public PointForProduct_viewpage(){}
	
	public PointForProduct_viewpage(PointForProduct p1,PointForProduct p2,PointForProduct p3){
		this.p1=p1;
		this.p2=p2;
		this.p3=p3;
	}

	public PointForProduct getP1() {
		return p1;
	}

	public void setP1(PointForProduct p1) {
		this.p1 = p1;
	}

	public PointForProduct getP2() {
		return p2;
	}

	public void setP2(PointForProduct p2) {
		this.p2 = p2;
	}

	public PointForProduct getP3() {
		return p3;
	}

	public void setP3(PointForProduct p3) {
		this.p3 = p3;
	}
	
	
}
