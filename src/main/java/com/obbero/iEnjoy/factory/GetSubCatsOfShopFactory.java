/*
 * Builds a two-level structure from the response. Each element of the data array becomes a map
 * with subCatId, subCatName and a nested list under serviceItems, and each entry of that nested
 * list holds six string fields. Status and info are copied when present. Bad JSON syntax or a
 * non-integer status reaches the caller, while any failure inside data is printed and leaves the
 * data key unset.
 */
package com.obbero.iEnjoy.factory;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSubCatsOfShopFactory {
	public static Bundle parseResult(String response) throws JSONException {
		JSONObject getSubCatsJson = new JSONObject(response);
		ArrayList list = new ArrayList();
		Bundle result = new Bundle();

		if(getSubCatsJson.has("status")) {
			result.putInt("status", getSubCatsJson.getInt("status"));
		}

		if(getSubCatsJson.has("info")) {
			result.putString("info", getSubCatsJson.getString("info"));
		}

		if(getSubCatsJson.has("data")) {
		try {
			JSONArray data = getSubCatsJson.getJSONArray("data");
			for(int i = 0; i < data.length(); i++) {
				HashMap subCat = new HashMap();
				subCat.put("subCatId", data.getJSONObject(i)
						.getString("subCatId"));
				subCat.put("subCatName", data.getJSONObject(i)
						.getString("subCatName"));
				// Every sub-category must carry a serviceItems array; one without it throws, and
				// the whole data list is discarded.
				JSONArray serviceItems = data.getJSONObject(i).getJSONArray(
						"serviceItems");
				ArrayList serviceItemsTemp = new ArrayList();
				for(int j = 0; j < serviceItems.length(); j++) {
					HashMap serviceItemTemp = new HashMap();
					String itemId = serviceItems.getJSONObject(j).getString(
							"itemId");
					serviceItemTemp.put("itemId", itemId);
					String itemName = serviceItems.getJSONObject(j).getString(
							"itemName");
					serviceItemTemp.put("itemName", itemName);
					String price = serviceItems.getJSONObject(j)
							.getString("price");
					serviceItemTemp.put("price", price);
					String discount = serviceItems.getJSONObject(j).getString(
							"discount");
					serviceItemTemp.put("discount", discount);
					String discountPrice = serviceItems.getJSONObject(j)
							.getString("discountPrice");
					serviceItemTemp.put("discountPrice", discountPrice);
					String tj = serviceItems.getJSONObject(j)
							.getString("tj");
					serviceItemTemp.put("tj", tj);
					// A new nested list is built per sub-category, so two sub-categories with
					// three and zero items give nested lists of sizes three and zero.
					serviceItemsTemp.add(serviceItemTemp);
				}
				subCat.put("serviceItems", serviceItemsTemp);
				list.add(subCat);
			}
			result.putParcelableArrayList("data", list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
		return result;
	}
}
