/*
 * Fetches one shop's detail by GET and parses it with GetShopDetailFactory. Unlike
 * GetShopDetailNoAllWorker, it also forwards the caller's lng and lat extras when they are
 * present, so the request can carry a position.
 */
package com.obbero.iEnjoy.worker;

import android.content.Intent;
import android.os.Bundle;

import com.obbero.cm.restfull.exception.RestClientException;
import com.obbero.cm.restfull.network.NetworkConnection;
import com.obbero.iEnjoy.factory.GetShopDetailFactory;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.LinkedHashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;

public class GetShopDetailWorker {

	public static Bundle start(Intent intent) throws IllegalStateException,
			IOException, URISyntaxException, RestClientException,
			ParserConfigurationException, JSONException {
		LinkedHashMap<String, String> conditions = new LinkedHashMap<String, String>();

		conditions.put("method", intent.getStringExtra("method"));
		conditions.put("shopId", intent.getStringExtra("shopId"));
		// lng and lat are checked separately, so one may be sent without the other.
		// StringUtils.isEmpty treats both null and "" as absent, and in that case the key is left
		// out of the map rather than sent empty.
		String lng = intent.getStringExtra("lng");
		if (!StringUtils.isEmpty(lng)) {
			conditions.put("lng", lng);
		}

		String lat = intent.getStringExtra("lat");
		if (!StringUtils.isEmpty(lat)) {
			conditions.put("lat", lat);
		}

		String url = "http://api.shopapp.example/enjoy/api/index.htm?u=";
		NetworkConnection.NetworkConnectionResult wsConnectionResult = NetworkConnection
				.retrieveResponseFromService(url, NetworkConnection.METHOD_GET, conditions);
		return GetShopDetailFactory
				.parseResult(wsConnectionResult.wsResponse);
	}

}
