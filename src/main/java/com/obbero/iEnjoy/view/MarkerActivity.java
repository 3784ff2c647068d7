/*
 * Overrides only initRows, so the list holds exactly one row, with the address as its detail line.
 */
package com.obbero.iEnjoy.view;

import android.content.Intent;

/**
 * 门店位置: the one shop of the extras lat, lng, address and shopName.
 */
public class MarkerActivity extends Marker3Activity {

	@Override
	protected void initRows() {
		Intent intent = getIntent();
		addRow(intent.getStringExtra("shopName"), intent.getStringExtra("address"),
				intent.getStringExtra("lat"), intent.getStringExtra("lng"));
	}
}
