/*
 * Builds the shop-list search request from an Intent in which most filters are optional: each is
 * sent only when its extra is non-empty. cityId, orderBy and page always go out and fall back to
 * fixed values when the caller gives none. The ordered map is sent as a GET through
 * NetworkConnection, and the raw response is parsed by GetShopsFactory, the same parser
 * GetShopsNoAllWorker uses.
 */
package com.obbero.iEnjoy.worker;

import android.content.Intent;
import android.os.Bundle;

import com.obbero.cm.restfull.exception.RestClientException;
import com.obbero.cm.restfull.network.NetworkConnection;
import com.obbero.iEnjoy.factory.GetShopsFactory;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.LinkedHashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;

public class GetShopsWorker {

	public static Bundle start(Intent intent) throws IllegalStateException,
			IOException, URISyntaxException, RestClientException,
			ParserConfigurationException, JSONException {
		LinkedHashMap<String, String> conditions = new LinkedHashMap<String, String>();

		conditions.put("method", intent.getStringExtra("method"));

		// Each optional filter follows one pattern. StringUtils.isEmpty is true for both null and
		// "", so a blank extra leaves its key out entirely; the extra is read again when it is put
		// and gives the same value.
		String lng = intent.getStringExtra("lng");
		if (!StringUtils.isEmpty(lng)) {
			conditions.put("lng", intent.getStringExtra("lng"));
		}

		String lat = intent.getStringExtra("lat");
		if (!StringUtils.isEmpty(lat)) {
			conditions.put("lat", intent.getStringExtra("lat"));
		}

		// fall back to a default city when none is given
		if (StringUtils.isEmpty(intent.getStringExtra("cityId"))) {
			conditions.put("cityId", "43");
		} else {
			conditions.put("cityId", intent.getStringExtra("cityId"));
		}

		String keyword = intent.getStringExtra("keyword");
		if (!StringUtils.isEmpty(keyword)) {
			conditions.put("keyword", intent.getStringExtra("keyword"));
		}

		String catid = intent.getStringExtra("catId");
		if (!StringUtils.isEmpty(catid)) {
			conditions.put("catId", intent.getStringExtra("catId"));
		}

		String areaid = intent.getStringExtra("areaId");
		if (!StringUtils.isEmpty(areaid)) {
			conditions.put("areaId", intent.getStringExtra("areaId"));
		}

		String distance = intent.getStringExtra("distance");
		if (!StringUtils.isEmpty(distance)) {
			conditions.put("distance", intent.getStringExtra("distance"));
		}

		String orderBy = intent.getStringExtra("orderBy");
		if (StringUtils.isEmpty(orderBy)) {
			conditions.put("orderBy", "mr");
		} else {
			conditions.put("orderBy", intent.getStringExtra("orderBy"));
		}

		// For example, an Intent with page unset and orderBy "x" sends page=1 and orderBy=x.
		// pageSize has no fallback, so it is simply omitted when blank.
		String page = intent.getStringExtra("page");
		if (StringUtils.isEmpty(page)) {
			conditions.put("page", "1");
		} else {
			conditions.put("page", intent.getStringExtra("page"));
		}

		String pagesize = intent.getStringExtra("pageSize");
		if (!StringUtils.isEmpty(pagesize)) {
			conditions.put("pageSize", intent.getStringExtra("pageSize"));
		}

		String url = "http://api.shopapp.example/enjoy/api/index.htm?u=";
		NetworkConnection.NetworkConnectionResult wsConnectionResult = NetworkConnection
				.retrieveResponseFromService(url, NetworkConnection.METHOD_GET, conditions);
		return GetShopsFactory.parseResult(wsConnectionResult.wsResponse);
	}

}
