/*
 * Immutable description of a listed app: title, description, link and logo URL, all set in the
 * constructor. The title and description are returned as CharSequence.
 */
package com.brinovan.videodownloader.entity;

public class PluginApp {
    private final String mDescr;
    private final String mTitle;
    private final String mUrl;
    private final String mLogoUrl;

    public PluginApp(String inTitle, String inDescr, String inUrl, String inLogoUrl) {
        mTitle = inTitle;
        mDescr = inDescr;
        mUrl = inUrl;
        mLogoUrl = inLogoUrl;
    }

    public CharSequence getTitle() {
        return mTitle;
    }

    public CharSequence getDescription() {
        return mDescr;
    }

    public String getLogoUrl() {
        return mLogoUrl;
    }

    public String getUrl() {
        return mUrl;
    }
}
