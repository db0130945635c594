package com.brinovan.downloaderlib.utils;

/**
 * Callbacks for found links and for the outcome of background video downloads.
 */
public interface HtmlLinkListner {
    void onHtmlLink(String inLink);

    /**
     * This will be called when video found and background download started.
     */
    void onDownloadBgDownloadStarted();

    void onDownloadError(String inVideoUrl, String errorMessage);
}
