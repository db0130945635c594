package com.brinovan.videodownloader.volley;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Data that can be filled from a downloaded response body.
 */
public interface IParsable {
    /**
     * Whether the downloaded body may be kept in the cache.
     */
    boolean shouldCache();

    /**
     * Fills this object from the body; returns whether the body held usable data.
     */
    boolean parseData(String inData) throws XmlPullParserException, IOException, JSONException;
}
