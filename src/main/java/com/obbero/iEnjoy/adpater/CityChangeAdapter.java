/*
 * Text list that shows the "cityName" entry of each row map; this adapter reads no other key.
 */
package com.obbero.iEnjoy.adpater;

import android.content.Context;

import java.util.ArrayList;
import java.util.Map;

/**
 * 城市列表: rows are the maps of GetCityFactory (cityPinYin, necityIdwShop, cityName)
 */
public class CityChangeAdapter extends TextListAdapter {

	public CityChangeAdapter(Context context, ArrayList list) {
		super(context, list);
	}

	@Override
	protected String text(Object item) {
		return (String) ((Map) item).get("cityName");
	}
}
