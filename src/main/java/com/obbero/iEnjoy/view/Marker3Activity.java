/*
 * Lists places as text rows in a ListView. onCreate calls initRows to fill rows before it builds
 * the SimpleAdapter. The adapter maps each row's name, detail and place keys onto the three text
 * views of marker_item. Subclasses change the content by overriding initRows and calling addRow.
 */
package com.obbero.iEnjoy.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.obbero.iEnjoy.model.SearchNearBean;
import com.obbero.iEnjoy.uitl.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 门店位置: one row per shop of "shopsList" (name, distance, coordinates); with no list, the
 * user's own position. No map SDK is available, so the places are listed.
 */
public class Marker3Activity extends Activity implements View.OnClickListener {
	protected ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.marker_list);
		findViewById(R.id.go_back).setOnClickListener(this);
		initRows();
		ListView listView = (ListView) findViewById(R.id.lv_markers);
		listView.setAdapter(new SimpleAdapter(this, rows, R.layout.marker_item,
				new String[] { "name", "detail", "place" },
				new int[] { R.id.tv_marker_name, R.id.tv_marker_detail, R.id.tv_marker_place }));
	}

	protected void initRows() {
		// Each element is cast to a HashMap and read for its shopName, distance, lat and lng
		// string values.
		ArrayList shopsList = getIntent().getParcelableArrayListExtra("shopsList");
		// A missing or empty list falls back to one row for the position stored in SearchNearBean,
		// with no detail text.
		if (shopsList == null || shopsList.isEmpty()) {
			addRow("我的位置", "", SearchNearBean.lat, SearchNearBean.lng);
			return;
		}
		for (Object o : shopsList) {
			HashMap map = (HashMap) o;
			addRow((String) map.get("shopName"), (String) map.get("distance"),
					(String) map.get("lat"), (String) map.get("lng"));
		}
	}

	protected void addRow(String name, String detail, String lat, String lng) {
		HashMap<String, String> row = new HashMap<String, String>();
		row.put("name", name);
		row.put("detail", detail);
		// Joins the coordinates into one line, e.g. lat "31.2" and lng "121.4" give "31.2, 121.4".
		row.put("place", lat + ", " + lng);
		rows.add(row);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
