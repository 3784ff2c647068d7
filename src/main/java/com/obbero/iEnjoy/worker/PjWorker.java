/*
 * Turns the string extras of an Intent into one GET request and returns the Bundle that PjFactory
 * builds from the response. start is static and keeps no state. It copies the extras into an
 * ordered map, sends that map through NetworkConnection, and passes the raw response text to the
 * factory. Every exception from the call or the parsing reaches the caller unchanged.
 */
package com.obbero.iEnjoy.worker;

import android.content.Intent;
import android.os.Bundle;

import com.obbero.cm.restfull.exception.RestClientException;
import com.obbero.cm.restfull.network.NetworkConnection;
import com.obbero.iEnjoy.factory.PjFactory;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.LinkedHashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;

/**
 * 
 * pj
 * 
 * @ClassName: PjWorker
 * 
 */
public class PjWorker {
	public static Bundle start(Intent intent) throws IllegalStateException, IOException, URISyntaxException, RestClientException, ParserConfigurationException, JSONException {
		// A LinkedHashMap iterates in put order, so its keys come out as method, token, uid,
		// orderId, xg, then the later keys in the order they are added.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

		params.put("method", intent.getStringExtra("method"));
		params.put("token", intent.getStringExtra("token"));
		params.put("uid", intent.getStringExtra("uid"));
		params.put("orderId", intent.getStringExtra("orderId"));
		params.put("xg", intent.getStringExtra("xg"));
		String pjid = intent.getStringExtra("pjId");
		// pjId, tjId, tjName and pics are added only when non-empty. StringUtils.isEmpty is true
		// for both null (extra absent) and "", so those keys are left out entirely. The other keys
		// are put even when getStringExtra returns null.
		if(!StringUtils.isEmpty(pjid)){
			params.put("pjId", pjid);
		}
		params.put("td", intent.getStringExtra("td"));
		params.put("hj", intent.getStringExtra("hj"));
		params.put("content", intent.getStringExtra("content"));
		String tjId = intent.getStringExtra("tjId");
		if(!StringUtils.isEmpty(tjId)){
			params.put("tjId", tjId);
		}
		String tjName = intent.getStringExtra("tjName");
		if(!StringUtils.isEmpty(tjName)){
			params.put("tjName", tjName);
		}
		String pics = intent.getStringExtra("pics");
		if(!StringUtils.isEmpty(pics)){
			params.put("pics", pics);
		}

		// Execute RESTful call.
		NetworkConnection.NetworkConnectionResult wsResult = NetworkConnection.retrieveResponseFromService(
				"http://api.service.example/enjoy/api/index.htm?u=", NetworkConnection.METHOD_GET, params);

		// Only wsResponse of the result is read; any other fields NetworkConnectionResult may
		// carry are ignored here.
		return PjFactory.parseResult(wsResult.wsResponse);

	}
}
