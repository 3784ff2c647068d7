/*
 * Sends method, token, uid and shopIds from the caller's Intent as a GET request and returns the
 * reply parsed by DeleteMyConllectionsFactory. The request blocks the calling thread, and any IO,
 * URI, REST, parser or JSON failure is thrown to the caller unchanged.
 */
package com.obbero.iEnjoy.worker;

import android.content.Intent;
import android.os.Bundle;

import com.obbero.cm.restfull.exception.RestClientException;
import com.obbero.cm.restfull.network.NetworkConnection;
import com.obbero.iEnjoy.factory.DeleteMyConllectionsFactory;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.LinkedHashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;

public class DeleteMyConllectionsWorker {

	public static Bundle start(Intent intent) throws IllegalStateException,
			IOException, URISyntaxException, RestClientException,
			ParserConfigurationException, JSONException {
		NetworkConnection.NetworkConnectionResult wsResult = null;
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("method", intent.getStringExtra("method"));
		params.put("token", intent.getStringExtra("token"));
		params.put("uid", intent.getStringExtra("uid"));
		// shopIds goes through as the single string the caller put in the extra; no splitting or
		// checking is done here.
		params.put("shopIds", intent.getStringExtra("shopIds"));
		wsResult = NetworkConnection.retrieveResponseFromService(
				"http://api.shop-service.example/enjoy/api/index.htm?u=",
				NetworkConnection.METHOD_GET, params);
		return DeleteMyConllectionsFactory.parseResult(wsResult.wsResponse);
	}

}
