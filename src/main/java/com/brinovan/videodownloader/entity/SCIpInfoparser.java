/*
 * Extracts one address string from a response, either from a JSON channel list or from plain
 * key=value text, and stores it in the public field mIpAddress.
 */
package com.brinovan.videodownloader.entity;

import com.brinovan.videodownloader.volley.IParsable;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class SCIpInfoparser implements IParsable {
	public String mIpAddress;

	@Override
	public boolean shouldCache() {
		return false;
	}

	@Override
	public boolean parseData(String inData) throws XmlPullParserException, IOException, JSONException {
		try {
			if (inData.contains("channelsList")) {
				JSONObject jsonArrayItem = new JSONObject(inData);
				JSONArray jsonChannelListArray = jsonArrayItem.getJSONArray("channelsList");
				for (int i = 0; i < jsonChannelListArray.length(); i++)  {
					// The first non-empty "fmsUrl" is used. If none is non-empty, the last value
					// read stays in mIpAddress.
					mIpAddress = jsonChannelListArray.getJSONObject(i).getString("fmsUrl");
					if (mIpAddress != null && ! mIpAddress.isEmpty()) {
						return false;
					}
				}
			} else {
				int indexOfEqual = inData.indexOf("=");
				if (indexOfEqual > -1) {
					// The text after the first "=" is kept, so "key=value" gives "value". Without
					// an "=", the whole input is kept.
					mIpAddress = inData.substring(indexOfEqual + 1, inData.length());
				} else {
					mIpAddress = inData;
				}
			}
		} catch (Exception e) { }
		return false;
	}
	
	
}
