/*
 * Builds a registration request from an Intent's string extras, sends it as a GET through
 * NetworkConnection, and hands the raw response to GetRegFactory, which turns it into the returned
 * Bundle. The single static method keeps no state. Every checked exception from the network or
 * parse step reaches the caller uncaught.
 */
package com.obbero.iEnjoy.worker;

import android.content.Intent;
import android.os.Bundle;

import com.obbero.cm.restfull.exception.RestClientException;
import com.obbero.cm.restfull.network.NetworkConnection;
import com.obbero.iEnjoy.factory.GetRegFactory;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.LinkedHashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;

public class GetRegWorker {

	public static Bundle start(Intent intent) throws IllegalStateException,
			IOException, URISyntaxException, RestClientException,
			ParserConfigurationException, JSONException {
		// A LinkedHashMap keeps insertion order, so the six parameters reach
		// retrieveResponseFromService in the order they are put. A missing extra makes
		// getStringExtra return null, and that null is stored as the value.
		LinkedHashMap<String, String> conditions = new LinkedHashMap<String, String>();

		conditions.put("method", intent.getStringExtra("method"));
		conditions.put("phone", intent.getStringExtra("phone"));
		conditions.put("userName", intent.getStringExtra("userName"));
		conditions.put("pwdmd5", intent.getStringExtra("pwdmd5"));
		conditions.put("sex", intent.getStringExtra("sex"));
		conditions.put("phoneKey", intent.getStringExtra("phoneKey"));

		String url = "http://api.shopapp.example/enjoy/api/index.htm?u=";
		NetworkConnection.NetworkConnectionResult wsConnectionResult = NetworkConnection
				.retrieveResponseFromService(url, NetworkConnection.METHOD_GET, conditions);

		return GetRegFactory.parseResult(wsConnectionResult.wsResponse);
	}
}
