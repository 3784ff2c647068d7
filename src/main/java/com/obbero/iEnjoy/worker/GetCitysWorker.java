/*
 * Sends a one-parameter GET request built from an Intent and returns the parsed reply. start
 * copies the "method" extra into an insertion-ordered map and passes it with the fixed endpoint to
 * NetworkConnection. It then gives the raw wsResponse to GetCityFactory and returns that factory's
 * Bundle as is. Nothing is caught, so every declared exception reaches the caller.
 */
package com.obbero.iEnjoy.worker;

import android.content.Intent;
import android.os.Bundle;

import com.obbero.cm.restfull.exception.RestClientException;
import com.obbero.cm.restfull.network.NetworkConnection;
import com.obbero.iEnjoy.factory.GetCityFactory;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.LinkedHashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;

public class GetCitysWorker {

    public static Bundle start(Intent intent) 
            throws IllegalStateException, IOException,
            URISyntaxException, RestClientException,
            ParserConfigurationException, JSONException {

        LinkedHashMap<String, String> paras = new LinkedHashMap<String, String>();
		// getStringExtra returns null for an absent extra, and the map stores that null rather
		// than skipping the key.
		paras.put("method", intent.getStringExtra("method"));
        NetworkConnection.NetworkConnectionResult wsResult = NetworkConnection
                .retrieveResponseFromService(
						"http://api.shopservice.example/enjoy/api/index.htm?u=", NetworkConnection.METHOD_GET,
                        paras);

        return GetCityFactory.parseResult(wsResult.wsResponse);
    }
}
