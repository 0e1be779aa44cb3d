/*
 * Carries the weather text for one city. Only city, weather and the two temperatures have getters;
 * the publish time and both image names can be set but not read back here.
 */
package cn.fenbenex.kaixin.bean;

/**
 * 天气信息：城市、天气、两个温度、发布时间和两个图标
 */
public class WeatherInfo {
	private String city;
	private String weather;
	private String temp1;
	private String temp2;
	private String ptime;
	private String img1;
	private String img2;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getTemp1() {
		return temp1;
	}

	public void setTemp1(String temp1) {
		this.temp1 = temp1;
	}

	public String getTemp2() {
		return temp2;
	}

	public void setTemp2(String temp2) {
		this.temp2 = temp2;
	}

	public void setPtime(String ptime) {
		this.ptime = ptime;
	}

	public void setImg1(String img1) {
		this.img1 = img1;
	}

	public void setImg2(String img2) {
		this.img2 = img2;
	}
}
