/*
 * Sends a reply by GET and returns the Bundle ReplyFactory builds from the response. It always
 * copies method, pjId and replyContent from the Intent, and adds token, uid and replyTo only when
 * they are non-empty.
 */
package com.obbero.iEnjoy.worker;

import android.content.Intent;
import android.os.Bundle;

import com.obbero.cm.restfull.exception.RestClientException;
import com.obbero.cm.restfull.network.NetworkConnection;
import com.obbero.iEnjoy.factory.ReplyFactory;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.LinkedHashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;

/**
 * 点击“回复”Worker  
 * @ClassName: ReplyWorker
 */
public class ReplyWorker {
	
	public static Bundle start(Intent intent) throws IllegalStateException, IOException, URISyntaxException, RestClientException, ParserConfigurationException, JSONException {
		
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		
		params.put("method", intent.getStringExtra("method"));
		
		// token and uid are only sent when present
		String token = intent.getStringExtra("token");
		// isEmpty is true for null and "", so a blank extra is treated exactly like a missing one
		// and its key never reaches the map.
		if(!StringUtils.isEmpty(token))
			params.put("token", token);
		
		String uid = intent.getStringExtra("uid");
		if(!StringUtils.isEmpty(uid))
			params.put("uid", uid);
		
		// pjId and replyContent are always put, even as null when the caller did not set the
		// extra.
		params.put("pjId", intent.getStringExtra("pjId"));
		
		params.put("replyContent", intent.getStringExtra("replyContent"));
		
		String replyTo = intent.getStringExtra("replyTo");
		// The extra is read a second time on the next line; it is the same value just checked, so
		// replyTo is sent only when non-empty.
		if(!StringUtils.isEmpty(replyTo))
			params.put("replyTo", intent.getStringExtra("replyTo"));
		
		
		// Execute RESTful call.
		NetworkConnection.NetworkConnectionResult wsResult = NetworkConnection.retrieveResponseFromService(
				"http://api.service.example/enjoy/api/index.htm?u=", NetworkConnection.METHOD_GET, params);
		
		return ReplyFactory.parseResult(wsResult.wsResponse);
		
	}
}
