/*
 * Searches a page's text for a quoted value that follows a search key. It edits that value by
 * dropping characters at listed positions and prefixing a fixed key, and it can also pull a URL
 * from the same text. parseData does all the work and fills fields that are read back through
 * getPkString, getmIpUrl and mIsGovBlocked. It always returns false and swallows any exception, so
 * fields set before a failure keep their values.
 */
package com.brinovan.videodownloader.entity;

import android.text.TextUtils;

import com.brinovan.videodownloader.media.Util;
import com.brinovan.videodownloader.volley.IParsable;

import java.io.IOException;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

public class PKLinkFromWebPage implements IParsable {
	private String mPkString;
	private String mSearchKey;
	private final String mPkKeyString;
	private String mIpUrlSearchKey;
	private String mIpUrlAppendvalueStr;
	private final String mPkRemoveDigitsString ;
	private String mIpUrl;
	public boolean mIsGovBlocked;

	public PKLinkFromWebPage(String inPkRemoveDigitsString, String inPkKey, String inSearchKey, String inIpUrlSearchKey, String inIpUrlAppendkeyStr) {
		mPkKeyString = inPkKey;
		mSearchKey = inSearchKey;
		mIpUrlSearchKey = inIpUrlSearchKey;
		mIpUrlAppendvalueStr = inIpUrlAppendkeyStr;
		mPkRemoveDigitsString = inPkRemoveDigitsString;
	}

	public String getPkString() {
		return mPkString;
	}
	
	public String getmIpUrl() {
		return mIpUrl;
	}

	@Override
	public boolean shouldCache() {
		return false;
	}

	@Override
	public boolean parseData(String inData) throws XmlPullParserException, IOException, JSONException {
		try {
			int pkIndex = inData.indexOf(mSearchKey);
			if (pkIndex == -1) {
				// When the search key is absent, only the blocked-page flag is set and no URL is
				// looked for.
				mIsGovBlocked = Util.isGovBloackedUrl(inData);
				return false;
			}
			// The value starts right after the search key and ends at the nearer of the next
			// double or single quote; a quote kind that does not follow is not a candidate.
			pkIndex += mSearchKey.length();
			int indexOfDoubleQuote = inData.indexOf("\"", pkIndex);
			int indexOfSingleQuote = inData.indexOf("'", pkIndex);
			// Example: if the key ends at index 15, the next double quote is at 30 and the next
			// single quote is at 22, the value is substring(15, 22).
			int endIndex = (indexOfDoubleQuote > -1 && (indexOfSingleQuote == -1 || indexOfDoubleQuote < indexOfSingleQuote)) ? indexOfDoubleQuote : indexOfSingleQuote;
			mPkString = inData.substring(pkIndex, endIndex);
			  
			 mPkString = handlePkKey(mPkString, mSearchKey, mPkKeyString, mPkRemoveDigitsString);
			
			if (mIpUrlSearchKey != null && ! TextUtils.isEmpty(mIpUrlSearchKey)) {
				int ipUrlSearchIndex = inData.indexOf(mIpUrlSearchKey);
				// The URL is the quoted text that ends at the first single quote after the URL key
				// and starts after the single quote before it. If that text does not start with
				// "http", the same steps are repeated with double quotes.
				int lastindexOfsingleQuote = inData.indexOf("'", ipUrlSearchIndex);
				int firstIndexOfSingleQuote = inData.lastIndexOf("'", lastindexOfsingleQuote - 1);
				String ipUrlPart1 = inData.substring(firstIndexOfSingleQuote + 1, lastindexOfsingleQuote);
				ipUrlPart1 = ipUrlPart1.trim();
				if (ipUrlPart1.startsWith("http")) {
					mIpUrl = ipUrlPart1;
				} else {
					int lastIndexOfQuote = inData.indexOf("\"", ipUrlSearchIndex);
					int firstIndexOfString = inData.lastIndexOf("\"", lastIndexOfQuote - 1);
					mIpUrl = inData.substring(firstIndexOfString + 1, lastIndexOfQuote);
				}
				if (mIpUrlAppendvalueStr != null) {
					// A second part, taken from between the first two double quotes that follow
					// the append key and come before the next semicolon, is appended when it is
					// non-empty.
					int urlAppendIndexPart2 = inData.indexOf(mIpUrlAppendvalueStr);
					int varInfoHoleStringIndex = inData.indexOf(";", urlAppendIndexPart2);
					String varInfoHoleString = inData.substring(urlAppendIndexPart2, varInfoHoleStringIndex);
					int urlPart2StartIndexofDoubleQuote = varInfoHoleString.indexOf("\"");
					int urlPart2EndIndexofDoubleQuote = varInfoHoleString.indexOf("\"", urlPart2StartIndexofDoubleQuote + 1);
					String ipUrlPart2String = varInfoHoleString.substring(urlPart2StartIndexofDoubleQuote + 1, urlPart2EndIndexofDoubleQuote);
					if (ipUrlPart2String != null && ! ipUrlPart2String.isEmpty()) {
						mIpUrl += ipUrlPart2String;
					}
				}
			}
		} catch (Exception e) { }
		
		return false;
	}

	private String handlePkKey(String inPkString, String inSearchKey, String inPkKeyString, String inPkRemoveDigitsString) {
		String pkString = inPkString;
		if (inPkRemoveDigitsString != null) {
			String splitString[] = inPkRemoveDigitsString.split("&");
			for (int i = 0;i < splitString .length; i++) {
				String index = splitString[i];
				// Positions refer to the unedited string, and each earlier removal shifts later
				// characters left by one, hence the minus i. This assumes the positions are in
				// ascending order. Example: "3&5" on "abcdefg" removes 'd' and then 'f', leaving
				// "abceg" before inPkKeyString is prefixed.
				int indexToRemove = Integer.parseInt(index);
				String beforeStr = pkString.substring(0, indexToRemove - i);
				String afterStr = pkString.substring(indexToRemove - i + 1);
				pkString = beforeStr + afterStr;
			}
		}
		pkString = inPkKeyString + pkString;
		return pkString;
	}
	
}
