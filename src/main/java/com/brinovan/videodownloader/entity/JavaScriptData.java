/*
 * Keeps the raw response text unchanged for later reading through getmJavaScriptdata. It asks not
 * to be cached, and parseData always returns false.
 */
package com.brinovan.videodownloader.entity;

import com.brinovan.videodownloader.volley.IParsable;

import java.io.IOException;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

public class JavaScriptData implements IParsable {
	private String mJavaScriptdata;

	public String getmJavaScriptdata() {
		return mJavaScriptdata;
	}

	@Override
	public boolean shouldCache() {
		return false;
	}

	@Override
	public boolean parseData(String inData) throws XmlPullParserException, IOException, JSONException {
		mJavaScriptdata = inData;
		return false;
	}
}
