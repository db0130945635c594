/*
 * Immutable name and URL pair, read directly through its public final fields.
 */
package com.brinovan.videodownloader.entity;

public class PluginSportsLink {
    public final String mName;
    public final String mUrl;

    public PluginSportsLink(String inName, String inUrl) {
        mName = inName;
        mUrl = inUrl;
    }
}
