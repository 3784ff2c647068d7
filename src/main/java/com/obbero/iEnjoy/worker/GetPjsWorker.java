/*
 * Builds a paged GET query in which method, page and pageSize are always present. token, uid,
 * shopId and tjId are each added only when the Intent holds a non-empty value. It returns the
 * Bundle GetPjsFactory parses from the raw response. Each optional key is tested on its own, so
 * any combination may be sent, and exceptions propagate to the caller.
 */
package com.obbero.iEnjoy.worker;

import android.content.Intent;
import android.os.Bundle;

import com.obbero.cm.restfull.exception.RestClientException;
import com.obbero.cm.restfull.network.NetworkConnection;
import com.obbero.iEnjoy.factory.GetPjsFactory;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.LinkedHashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;

public class GetPjsWorker {

    public static Bundle start(Intent intent) 
            throws IllegalStateException, IOException,
            URISyntaxException, RestClientException,
            ParserConfigurationException, JSONException {

    	
        LinkedHashMap<String, String> paras = new LinkedHashMap<String, String>();
		paras.put("method", intent.getStringExtra("method"));
		// 用户信息
		String param_token = intent.getStringExtra("token");
		// isEmpty treats null and "" alike, so an unset or empty token leaves the key out, and the
		// same test guards uid, shopId and tjId below.
		if (!StringUtils.isEmpty(param_token))
		{
			paras.put("token", param_token);
		}
		String param_uid = intent.getStringExtra("uid");
		if (!StringUtils.isEmpty(param_uid))
		{
			paras.put("uid", param_uid);
		}
		String param_shopId = intent.getStringExtra("shopId");
		if (!StringUtils.isEmpty(param_shopId))
		{
			paras.put("shopId", param_shopId);
		}
		String param_tjId = intent.getStringExtra("tjId");
		if (!StringUtils.isEmpty(param_tjId))
		{
			paras.put("tjId", param_tjId);
		}
		// page and pageSize are always put after the optional keys. The map order is method, then
		// whichever of token, uid, shopId and tjId passed, then page and pageSize. A missing page
		// extra is stored as null.
		paras.put("page", intent.getStringExtra("page"));
		paras.put("pageSize", intent.getStringExtra("pageSize"));
        NetworkConnection.NetworkConnectionResult wsResult = NetworkConnection
                .retrieveResponseFromService(
						"http://api.shopservice.example/enjoy/api/index.htm?u=", NetworkConnection.METHOD_GET,
                        paras);

        return GetPjsFactory.parseResult(wsResult.wsResponse);
    }
}
