/*
 * Sends one GET request built from five Intent extras (method, token, uid, enjoyCodeIds, type) and
 * returns the Bundle QuitOrderFactory parses from the reply. Nothing is kept between calls.
 */
package com.obbero.iEnjoy.worker;

import android.content.Intent;
import android.os.Bundle;

import com.obbero.cm.restfull.exception.RestClientException;
import com.obbero.cm.restfull.network.NetworkConnection;
import com.obbero.iEnjoy.factory.QuitOrderFactory;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.LinkedHashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;

/**
 * 
 * 退款
 * 
 * @ClassName: QuitOrderWorker
 * 
 */
public class QuitOrderWorker {
	
	public static Bundle start(Intent intent) throws IllegalStateException, IOException, URISyntaxException, RestClientException, ParserConfigurationException, JSONException {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		
		// Every key is put unconditionally, so an absent extra leaves its key in the map with a
		// null value rather than dropping it.
		params.put("method", intent.getStringExtra("method"));
		params.put("token", intent.getStringExtra("token"));
		params.put("uid", intent.getStringExtra("uid"));
		params.put("enjoyCodeIds", intent.getStringExtra("enjoyCodeIds"));
		params.put("type", intent.getStringExtra("type"));
		
		// Execute RESTful call.
		NetworkConnection.NetworkConnectionResult wsResult = NetworkConnection.retrieveResponseFromService(
				"http://api.service.example/enjoy/api/index.htm?u=", NetworkConnection.METHOD_GET, params);
		
		// A parse failure in the factory surfaces as one of the declared exceptions; no partial
		// Bundle is returned.
		return QuitOrderFactory.parseResult(wsResult.wsResponse);
		
	}
}
