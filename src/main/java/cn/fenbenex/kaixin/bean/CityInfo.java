/*
 * Holder for one city record: name, level, id and parent id. These match the CITY table columns
 * named in ConstValues.CityContract.City.
 */
package cn.fenbenex.kaixin.bean;

public class CityInfo {
	
	private String cityName;
	private int  cityLevel;
	private String cityID;
	private String parentCityId;
	
	
	
	
	public String getCityName() {
		return cityName;
	}
	
	/**
	 * Returns the name, so any widget that renders items through toString shows the city name. The
	 * result is null until setCityName is called.
	 */
	@Override
	public String toString() {
		return getCityName();
	}
	
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public int getCityLevel() {
		return cityLevel;
	}
	public void setCityLevel(int cityLevel) {
		this.cityLevel = cityLevel;
	}
	public String getCityID() {
		return cityID;
	}
	public void setCityID(String cityID) {
		this.cityID = cityID;
	}
	public String getParentCityId() {
		return parentCityId;
	}
	public void setParentCityId(String parentCityId) {
		this.parentCityId = parentCityId;
	}
	
}
