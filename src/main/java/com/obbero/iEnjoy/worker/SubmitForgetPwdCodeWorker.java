/*
 * Submits phone, code and newpwdmd5 together with method in a single GET, and returns the Bundle
 * SubmitForgetPwdCodeFactory builds. No token or uid is included.
 */
package com.obbero.iEnjoy.worker;

import android.content.Intent;
import android.os.Bundle;

import com.obbero.cm.restfull.exception.RestClientException;
import com.obbero.cm.restfull.network.NetworkConnection;
import com.obbero.iEnjoy.factory.SubmitForgetPwdCodeFactory;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.LinkedHashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;

/**
 * @ClassName: SubmitForgetPwdCodeWorker
 */
public class SubmitForgetPwdCodeWorker {
	
	public static Bundle start(Intent intent) throws IllegalStateException, IOException, URISyntaxException, RestClientException, ParserConfigurationException, JSONException {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		
		params.put("method", intent.getStringExtra("method"));
		params.put("phone", intent.getStringExtra("phone"));
		params.put("code", intent.getStringExtra("code"));
		// newpwdmd5 is copied exactly as given; start does no hashing or checking, so the caller
		// must place the final value in the extra.
		params.put("newpwdmd5", intent.getStringExtra("newpwdmd5"));
		
		// Execute RESTful call.
		NetworkConnection.NetworkConnectionResult wsResult = NetworkConnection.retrieveResponseFromService(
				"http://api.service.example/enjoy/api/index.htm?u=", NetworkConnection.METHOD_GET, params);
		
		// The factory sees only the raw response text, so whether the code was accepted is decided
		// entirely from that text.
		return SubmitForgetPwdCodeFactory.parseResult(wsResult.wsResponse);
		
	}
}
