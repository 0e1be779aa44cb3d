package cn.fenbenex.kaixin.bean;

/**
 * Holds three CityInfo levels, up, min and down; each is null until it is set.
 */
public class Citysettinginfo {

	CityInfo up = null;
	CityInfo min = null;
	CityInfo down = null;
	
	public Citysettinginfo() {
		
	}
	
	public Citysettinginfo(CityInfo up, CityInfo min, CityInfo down) {
		super();
		this.up = up;
		this.min = min;
		this.down = down;
	}
	public CityInfo getUp() {
		return up;
	}
	public void setUp(CityInfo up) {
		this.up = up;
	}
	public CityInfo getMin() {
		return min;
	}
	public void setMin(CityInfo min) {
		this.min = min;
	}
	public CityInfo getDown() {
		return down;
	}
	public void setDown(CityInfo down) {
		this.down = down;
	}
	
	
	
	
	
	
}
