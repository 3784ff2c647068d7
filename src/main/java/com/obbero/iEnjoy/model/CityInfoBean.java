/*
 * Serializable holder of one city's id, name and pinyin, so it can be put in a Bundle or an Intent
 * extra. The static city fields in MyApplication hold instances of it.
 */
package com.obbero.iEnjoy.model;

import java.io.Serializable;

public class CityInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String cityId;
	private String cityName;
	private String cityPinYin;

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setCityPinYin(String cityPinYin) {
		this.cityPinYin = cityPinYin;
	}
}
