package cn.fenbenex.kaixin.bean;

/**
 * Holds three CityInfo entries, up, mid and down: above, at and below the selection. Each is
 * null until it is set.
 */
public class Citysettinginfo {

	CityInfo up = null;
	CityInfo mid = null;
	CityInfo down = null;
	
	public Citysettinginfo() {
		
	}
	
	public Citysettinginfo(CityInfo up, CityInfo mid, CityInfo down) {
		super();
		this.up = up;
		this.mid = mid;
		this.down = down;
	}
	public CityInfo getUp() {
		return up;
	}
	public void setUp(CityInfo up) {
		this.up = up;
	}
	public CityInfo getMid() {
		return mid;
	}
	public void setMid(CityInfo mid) {
		this.mid = mid;
	}
	public CityInfo getDown() {
		return down;
	}
	public void setDown(CityInfo down) {
		this.down = down;
	}
	
	
	
	
	
	
}
