/*
 * Runs an in-app WebView browser that watches pages for video links and hands the ones the user
 * picks to a bound download service. After each page finishes, injected JavaScript sends the page
 * markup to MyJavascriptInterface, which scans it with up to three string strategies, merges in
 * media requests caught by shouldInterceptRequest, dedupes and sorts the result, and caches it in
 * mEmbededVideosInPage behind a count snackbar. Opening the list shows a RecyclerView dialog while
 * MediaMetaInfoDownloader probes size and type per URL on its own thread, shares results through
 * the locked mMediaInfoHash and drops rows that report neither. The activity also keeps history
 * and bookmarks in a database it reopens lazily, offers search suggestions and an options popup,
 * and delays finishing until an interstitial ad closes.
 */
package com.brinovan.videodownloader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.design.widget.BaseTransientBottomBar;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebIconDatabase;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewDatabase;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.brinovan.downloaderlib.MainDownloadTabbedActivity;
import com.brinovan.downloaderlib.adapters.EmbededVideoAdapter;
import com.brinovan.downloaderlib.entity.DownloadItem;
import com.brinovan.downloaderlib.entity.EmbededVideoUrl;
import com.brinovan.downloaderlib.entity.MediaMetaInfo;
import com.brinovan.downloaderlib.entity.YoutubeDownloadAppData;
import com.brinovan.downloaderlib.services.DownloaderService;
import com.brinovan.downloaderlib.services.MyBinder;
import com.brinovan.downloaderlib.threads.DownloadInitializerThread;
import com.brinovan.downloaderlib.utils.Constants;
import com.brinovan.downloaderlib.utils.DialogUtils;
import com.brinovan.downloaderlib.utils.DownloadPrefrence;
import com.brinovan.downloaderlib.utils.HtmlLinkListner;
import com.brinovan.downloaderlib.utils.IDownloadDialogEventListner;
import com.brinovan.downloaderlib.utils.LauncherUtils;
import com.brinovan.downloaderlib.utils.PlayerConfig;
import com.brinovan.downloaderlib.utils.Utility;
import com.brinovan.downloaderlib.utils.VolleyUtils;
import com.brinovan.videodownloader.browsermanagerlib.adadpter.SearchAdapter;
import com.brinovan.videodownloader.browsermanagerlib.db.HistoryDatabaseHandler;
import com.brinovan.videodownloader.browsermanagerlib.entity.BookmarkManager;
import com.brinovan.videodownloader.browsermanagerlib.entity.HistoryItem;
import com.brinovan.videodownloader.browsermanagerlib.utils.AdBlock;
import com.brinovan.videodownloader.utils.Activitylauncher;
import com.brinovan.videodownloader.utils.DownloadableVideoSorter;
import com.brinovan.videodownloader.utils.PermissionUtility;
import com.brinovan.videodownloader.utils.Settings;
import com.brinovan.videodownloader.utils.UserAgentUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrivateBrowserActivity extends AdMobBannerAdsActivity implements IDownloadDialogEventListner, HtmlLinkListner,View.OnClickListener, DialogInterface.OnDismissListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Opaque ARGB tints: light grey for back and forward icons that cannot be used, dark grey for
     * usable ones and for the bookmark icon of a page not yet saved.
     */
    public static final int BUTTON_DISABLED_COLOR = 0xffbdbdbd;
    public static final int BUTTON_ENABLED_COLOR = 0xff424242;
    /**
     * Tint the bookmark icon gets when the current URL is already bookmarked.
     */
    private static final int BOOKMARKED_COLOR = 0xff304ffe;
    /**
     * Caches metadata per video URL for the life of the activity, so a URL already probed is not
     * fetched again; the metadata thread writes it and the UI and JavaScript threads read it, each
     * inside a synchronized block on this map.
     */
    private final HashMap<String, MediaMetaInfo> mMediaInfoHash = new HashMap<>();
    /**
     * Extensions a URL path must end with for isVideo, or contain anywhere for isVideoIndex; order
     * matters to isVideoIndex, which returns the first hit, so "clip.rmvb" gives index 2 for ".rm"
     * rather than 3.
     */
    private static final String[] VIDEO_SUFFIXES = {".mp4", ".flv", ".rm", ".rmvb", ".wmv", ".avi", ".mkv", ".webm",};
    private WebView mWeb;
    private ProgressBar mProgress;
    private ProgressDialog dialog;
    private DownloaderService mDownloadService;
    private HistoryDatabaseHandler mHistoryHandler;
    private EditText editTextToDisplayUrl;
    private AlertDialog mVideoListDialog;
    /**
     * Last page URL starting with "http", set in onPageStarted; handleUrl takes scheme and host
     * from it to resolve root-relative links, so an about: or javascript load leaves the base
     * unchanged.
     */
    private String mCurrentPageUrl;
    /**
     * URL read from the WebView when a title arrives; history, bookmarking, the google/youtube
     * domain filter and the page-change check in shouldInterceptRequest all use this one.
     */
    private String mCurPageUrl;
    /**
     * Most recent download starter, kept so a service that connects late can still be attached as
     * its listener.
     */
    private DownloadInitializerThread mDownloaderInitializer;
    /**
     * Running metadata thread, or null once it reports it has finished;
     * startMediaMetaInfoDownloader feeds a live one instead of starting another.
     */
    private MediaMetaInfoDownloader mMediaDownloaderThread;
    private String mPageTitle;
    private Snackbar mSnackBar;
    private EmbededVideoAdapter mEmbedVideoAdapter;
    /**
     * Videos found on the current page by the last markup scan; read by the snackbar action, back
     * press and dialog dismissal.
     */
    private ArrayList<EmbededVideoUrl> mEmbededVideosInPage;
    /**
     * Up to ten media URLs caught from network requests, newest on top; created lazily by
     * addUrlToVideoList and cleared when another page takes over.
     */
    private Stack<String> mStoredUrlPlayingInWeb;
    /**
     * Set in onDestroy so WebView callbacks arriving afterwards do not open a download dialog.
     */
    private boolean isDestoroyed;
    /**
     * True once the video list has been shown in this activity; after that a back press no longer
     * forces the list open.
     */
    private boolean mIsVideoListShown;
    /**
     * True while the list dialog was shown without a download being started from it; onDismiss
     * uses it to restore the count snackbar.
     */
    private boolean mVideoDetectorIgnored;
    private View mMainLayout;
    private BookmarkManager mBookmarkManager;
    private AutoCompleteTextView mAutoCompleteSearchEditTxt;
    private SearchAdapter mSearchAdapter;
    private LinearLayout mSearchAutoCompleteParent;
    private View searchIndicator;
    private View mDownloadStartedIndicatorLayout;
    private Handler mHandler;
    private View mAdsAnimationIndicator;
    /**
     * Set when an interstitial is shown in place of finishing, so mAdListner finishes the activity
     * when the ad closes.
     */
    private boolean mIsActivityFinishing;
    private SwipeRefreshLayout mSwipeToRefresh;
    private AdBlock mAdBlock;
    private ListPopupWindow mOptionMenuPopupWindow;
    private ImageView mImageViewGo;
    private ImageView mOptions;
    private ImageView mHeaderMenuBack;
    private ImageView mHeaderForward;
    private ImageView mHeaderBookmark;
    /**
     * Regex whose group 1 captures, non-greedily, the value of any double-quoted src attribute;
     * mSourceTagPattern only matches a src placed directly after "<source ".
     */
    private String mSrcAttributePattern = "src=\"(.*?)\"";
    private String mSourceTagPattern = "<source src=\"(.*?)\"";

    /**
     * Closes the progress and list dialogs first so no dialog window outlives the activity, then
     * tears down the WebView and the service binding.
     */
    @Override
    protected void onDestroy() {
        closeProgressDialog();
        if (mVideoListDialog != null && mVideoListDialog.isShowing()) {
            mVideoListDialog.dismiss();
        }
        // Loading a blank page first stops the current page's media and scripts before destroy
        // frees the WebView.
        mWeb.loadUrl("about:blank");
        mWeb.destroy();
        // Only the binding ends here; the service was also started with startService, so it keeps
        // running after this unbind until it is stopped.
        unbindService(mConnection);
        isDestoroyed = true;
        super.onDestroy();
    }

    /**
     * Receives the binder for DownloaderService; the cast to MyBinder expects the service to hand
     * out that binder type.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mDownloadService = ((MyBinder) service).getService();
            // A download may have started before the binding completed, in which case its thread
            // got a null service; attaching the service here fills that gap.
            if (mDownloaderInitializer != null) {
                mDownloaderInitializer.setDownloadListner(mDownloadService);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        // Starts and binds the download service; the binding completes asynchronously through
        // mConnection.
        startDownloadService();
        setContentView(R.layout.activity_private_browser);
        // Ad blocker consulted by shouldInterceptRequest for every resource request.
        mAdBlock = new AdBlock(HDVideoPlayerApplication.getContext());
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // One adapter instance serves every list dialog and is handed to the metadata thread, so
        // row updates from that thread reach whichever list is on screen.
        mEmbedVideoAdapter = new EmbededVideoAdapter(this, null, this);
        mMainLayout = findViewById(R.id.private_browser_main_layout);
        mSwipeToRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mSwipeToRefresh.setOnRefreshListener(this);
        editTextToDisplayUrl = (EditText) findViewById(R.id.search_url_displayer);
        mSearchAutoCompleteParent = (LinearLayout) findViewById(R.id.search_autocomplete_parent);
        View mSearchUrlClickable = findViewById(R.id.search_url_clickable);
        mOptions = (ImageView) findViewById(R.id.iv_options_more);
        View mOptionDownloadBtn = findViewById(R.id.iv_option_download);
        mOptionDownloadBtn.setOnClickListener(this);
        View mClearSearchUrl = findViewById(R.id.clear_search_url);
        mClearSearchUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAutoCompleteSearchEditTxt.setText("");
            }
        });
        searchIndicator = findViewById(R.id.serach_editext_indicator);
        mSearchUrlClickable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSearchLayout();
            }
        });
        mSearchUrlClickable.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showSearchLayout();
                // Returns false so the long press is not consumed and the view's normal long-click
                // handling still runs.
                return false;
            }
        });
        mAutoCompleteSearchEditTxt = (AutoCompleteTextView) findViewById(R.id.search);
        // The bookmark manager has to exist before initializeSearchSuggestions, which passes it to
        // the SearchAdapter.
        initBookmark();
        initializeSearchSuggestions(mAutoCompleteSearchEditTxt);
        mAutoCompleteSearchEditTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                boolean handled = false;
                // Accepts any of the common submit actions or a raw Enter key-down, as keyboards
                // differ in which one they send.
                if (actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // Reported as handled even when the box is empty, so the keyboard does not
                    // move focus; nothing is loaded in that case.
                    handled = true;
                    Editable curUserSearchUrl = mAutoCompleteSearchEditTxt.getText();
                    // Proceeds for null or non-empty text; an empty box leaves the search layout
                    // open.
                    if (curUserSearchUrl == null || !curUserSearchUrl.toString().isEmpty()) {
                        mSearchAutoCompleteParent.setVisibility(View.GONE);
                        // showUrl reads from the display field, so the typed text is copied there
                        // first.
                        editTextToDisplayUrl.setText(curUserSearchUrl);
                        showUrl();
                        hideKeyBoard();
                        mAutoCompleteSearchEditTxt.dismissDropDown();
                        hideSearchLayout();
                    }
                }
                return handled;
            }
        });
        searchIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSearchLayout();
                hideKeyBoard();
            }
        });
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showVideosInPage();
            }
        });
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Sets up the WebView and may load a URL from the launching intent; it relies on the views
        // found above.
        initialize();
        loadAds();
        // Preloads an interstitial with mAdListner, so a later showInterstitial call can display
        // it and its close can finish the activity.
        loadIntersialAd(mAdListner, "ca-app-pub-0000000000000000/0000000000");
        // Storage permission is asked up front; showVideosInPage and the snackbar action ask again
        // if it is still missing.
        if (!PermissionUtility.hasPermission(this)) {
            PermissionUtility.requestPermission(this);
        }
        // getOptionsPopup attaches its listener to mOptions, which was looked up earlier in this
        // method.
        addAnimationForAdsShow();
        getOptionsPopup();
    }

    private void initBookmark() {
        // On failure mBookmarkManager stays null; the bookmark tint check in onClick tests for
        // that.
        try {
            mBookmarkManager = new BookmarkManager();
            mBookmarkManager.initialize(getHistoryHandler());
        } catch (Exception e) {
            //no op
        }
    }

    private void showSearchLayout() {
        try {
            // Seeds the editable box with the current URL so the user edits it rather than
            // retyping.
            mAutoCompleteSearchEditTxt.setText(editTextToDisplayUrl.getText());
            mSearchAutoCompleteParent.setVisibility(View.VISIBLE);
            searchIndicator.setVisibility(View.VISIBLE);
            mAutoCompleteSearchEditTxt.requestFocus();
        } catch (Exception e) {
            return;
        }
        showKeyBoard();
    }

    private void showKeyBoard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(mAutoCompleteSearchEditTxt, InputMethodManager.SHOW_FORCED);
            }
        } catch (Exception e) {
            //no op
        }
    }

    private void hideSearchLayout() {
        // Only changes views that are not already gone, so repeated calls do nothing.
        if (mSearchAutoCompleteParent != null && mSearchAutoCompleteParent.getVisibility() != View.GONE) {
            mSearchAutoCompleteParent.setVisibility(View.GONE);
        }
        if (searchIndicator != null && searchIndicator.getVisibility() != View.GONE) {
            searchIndicator.setVisibility(View.GONE);
        }
    }

    private void addAnimationForAdsShow() {
        // Inflates the ad-animation layout into its holder once; on any failure, Errors included,
        // mAdsAnimationIndicator stays null and showAdsDisplayMsg skips it.
        try {
            mDownloadStartedIndicatorLayout = findViewById(R.id.ll_download_started_indicator_layout);
            LinearLayout animationHolder = (LinearLayout) findViewById(R.id.ads_showing_animation_holder);
            View animationLayout = LayoutInflater.from(this).inflate(R.layout.ads_showing_animation_layout, animationHolder, false);
            animationHolder.addView(animationLayout);
            mAdsAnimationIndicator = animationLayout;
        } catch (Exception | Error e) {
            //no op
        }
    }

    private void startDownloadService() {
        // The same explicit intent is used to start and to bind; BIND_AUTO_CREATE creates the
        // service if starting it has not done so yet.
        Intent i = new Intent();
        i.setClass(this, DownloaderService.class);
        startService(i);
        bindService(i, mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Example: "h/v.mp4?x=1" counts as a video, while "h/v.mp4x" does not.
     */
    private static boolean isVideo(String url) {
        boolean flag = false;
        // Only the end of the address before any query or fragment counts, so a host or folder
        // name holding ".rm" or ".avi" is no video.
        String path = url.split("[?#]", 2)[0];
        for (String video : VIDEO_SUFFIXES) {
            if (path.endsWith(video)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Returns the array position of the first suffix found anywhere in the URL, or -1; unlike
     * isVideo it ignores where the suffix sits, so "v.mp4.html" gives 0.
     */
    private static int isVideoIndex(String url, String[] videoSuffixes) {
        int videoIndex = -1;
        for (String video : videoSuffixes) {
            // Incremented before the test so the first suffix reports 0.
            videoIndex++;
            if (url.contains(video)) {
                return videoIndex;
            }
        }
        return -1;
    }

    private void showVideosInPage() {
        // Without storage permission only the request is made; the user has to tap again after
        // granting.
        if (!PermissionUtility.hasPermission(PrivateBrowserActivity.this)) {
            PermissionUtility.requestPermission(PrivateBrowserActivity.this);
        } else {
            // Asks the page to send its whole markup back through the HTMLOUT bridge, wrapped in
            // an outer <head> element; processHTML answers on another thread and closes the dialog
            // opened next.
            mWeb.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            startPleaseWaitInitializingDialog();
        }
    }

    /**
     * Only the storage request is handled; a grant needs no action because each feature checks the
     * permission when it runs.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PermissionUtility.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // An empty result array, which the platform reports when the request is
                // interrupted, is treated like a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    break;
                } else {
                    Snackbar.make(findViewById(R.id.fab), getString(R.string.msg_provide_permission),
                            Snackbar.LENGTH_LONG).setAction("Action", null).show();
                }
            }

        }
    }

    private void startPleaseWaitInitializingDialog() {
        // Reuses an existing dialog; the last two arguments make it indeterminate and cancelable
        // by the user.
        if (dialog == null) {
            dialog = ProgressDialog.show(this, "Loading", "Please wait... Finding Video.", true, true);
        }
        dialog.show();
    }

    private void closeProgressDialog() {
        if (dialog != null) {
            // Cleared to null so the next call builds a fresh dialog.
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Text starting with "http" is opened as typed; anything else goes through
     * PlayerConfig.getAttachedUrl, is URL-encoded and appended to the default search engine
     * prefix, where URLEncoder turns a space into "+".
     */
    private void showUrl() {
        hideSearchLayout();
        String url = (editTextToDisplayUrl.getText()).toString();
        if (!url.trim().isEmpty()) {
            if (url.startsWith("http")) {
                mWeb.loadUrl(url);
            } else {
                url = PlayerConfig.getAttachedUrl(url);
                try {
                    // If encoding fails, the unencoded text is appended instead.
                    url = URLEncoder.encode(url, "UTF-8");
                } catch (Exception e) {
                    //no op
                }
                mWeb.loadUrl(Constants.getDefaultSearchEngine() + url);
            }
        } else {
            Toast.makeText(this, "Please enter valid URL", Toast.LENGTH_SHORT).show();
        }
    }

    private void hideKeyBoard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(mAutoCompleteSearchEditTxt.getWindowToken(), 0);
            }
        } catch (Exception e) {
            //no-op
        }
    }

    /**
     * Reloads by loading the current URL again with the pull-to-refresh spinner on; onPageFinished
     * turns it off. A null URL, when nothing has loaded yet, or an exception stops the spinner at
     * once.
     */
    private void refreshPage() {
        try {
            String url = mWeb.getUrl();
            if (url != null) {
                setRefreshing(true);
                mWeb.loadUrl(url);
            } else {
                setRefreshing(false);
            }
        } catch (Exception e) {
            setRefreshing(false);
        }
    }

    /**
     * Wires the WebView's page and request callbacks, progress and title handling, JavaScript,
     * user agent, download handling and the HTMLOUT bridge, then loads a URL passed in the intent.
     */
    private void initialize() {
        mProgress = (ProgressBar) Utility.findViewById(this, R.id.progress);
        mWeb = (WebView) Utility.findViewById(this, R.id.web);
        mWeb.setWebViewClient(new WebViewClient() {

            // Resets the progress bar and spinner, records the URL, then scans the finished page
            // so the snackbar can report a count before the user asks; results arrive in
            // storePageVideos.
            @Override
            public void onPageFinished(final WebView view, String url) {
                mProgress.setProgress(0);
                setRefreshing(false);
                mLastStoredUrl = url;
                mWeb.loadUrl("javascript:window.HTMLOUT.storePageVideos('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            }

            // Records the starting URL, shows it in the URL field and hides the previous page's
            // snackbar.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap fav) {
                mCurUrl = url;
                // Only http(s) URLs replace the base used for relative links; a null or non-web
                // URL keeps the previous one.
                mCurrentPageUrl = url != null && url.startsWith("http") ? url : mCurrentPageUrl;
                if (editTextToDisplayUrl != null && url != null) {
                    editTextToDisplayUrl.setText(url);
                    hideSnackBar();
                }
                // A navigation straight to a video file is stopped and turned into a download
                // prompt instead of playing in the page.
                if (isVideo(url)) {
                    view.stopLoading();
                    if (!isDestoroyed) {
                        DialogUtils.showDownloadDialog(PrivateBrowserActivity.this, PrivateBrowserActivity.this, url, null);
                    }
                }
            }

            // Page URL seen at the previous intercepted request; comparing it with mCurPageUrl
            // tells when a new page has taken over.
            private String mPrevInterceptRequestUrl;

            // Runs off the UI thread for each resource; a non-null return replaces the response,
            // while null lets the WebView fetch normally.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                try {
                    // A blocked ad gets an empty text/plain body, so the page sees a finished
                    // request with no content.
                    if (Settings.isBlockAds() && mAdBlock.isAd(url)) {
                        ByteArrayInputStream EMPTY = new ByteArrayInputStream("".getBytes());
                        return new WebResourceResponse("text/plain", "utf-8", EMPTY);
                    }
                    if (PlayerConfig.isExtractPlayingVideo()) {
                        if (url != null) {
                            String curWebViewUrl = mCurPageUrl;
                            // A different page is shown now, so drop the videos collected for the previous one
                            if (curWebViewUrl != null && mPrevInterceptRequestUrl != null && !mPrevInterceptRequestUrl.equalsIgnoreCase(curWebViewUrl)) {
                                if (mStoredUrlPlayingInWeb != null) {
                                    mStoredUrlPlayingInWeb.clear();
                                }
                            }
                            mPrevInterceptRequestUrl = curWebViewUrl;
                            // Requests naming common video or HLS playlist extensions count as
                            // playing media; anything containing ".ts", the transport-stream
                            // segment extension, is left out, as are google and youtube URLs.
                            if ((url.contains(".mp4") || url.contains(".webm") || url.contains(".flv") || url.contains(".m3u8")) && !url.contains(".ts")) {
                                if (!url.contains("google") && !url.contains("youtube")) {
                                    addUrlToVideoList(url);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
        mWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView v, int progress) {
                if (mProgress != null) {
                    mProgress.setProgress(progress);
                }

            }

            // Saves the title for file names and bookmarks and takes the page URL from the WebView
            // at this point.
            @Override
            public void onReceivedTitle(WebView v, String title) {
                mPageTitle = title;
                mCurPageUrl = v.getUrl();
                // History is written only when enabled, with a title and a URL not starting with
                // "about"; the write runs on a background task.
                if (Settings.isStoreHistory() && title != null && mCurPageUrl != null && !mCurPageUrl.startsWith("about")) {
                    updateHistory(title, v.getUrl());
                }
            }
        });
        mWeb.getSettings().setJavaScriptEnabled(true);
        // "Default" keeps the WebView's own agent; any other stored choice is mapped to a full
        // agent string by UserAgentUtils.
        if (!"Default".equals(DownloadPrefrence.getBrowserUserAgent())) {
            mWeb.getSettings().setUserAgentString(UserAgentUtils.getProperUserAgent(DownloadPrefrence.getBrowserUserAgent()));
        }
        // Downloads the page triggers open the download dialog, with the page title passed for
        // naming.
        mWeb.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                if (!isDestoroyed) {
                    DialogUtils.showDownloadDialog(PrivateBrowserActivity.this, PrivateBrowserActivity.this, url, mPageTitle);
                }
            }
        });
        // Injected scripts call this object as window.HTMLOUT, so the name here and in those
        // scripts must match.
        mWeb.addJavascriptInterface(new MyJavascriptInterface(), "HTMLOUT");
        Intent i = getIntent();
        // Shared text takes precedence over a view URI; if neither is present the browser stays
        // blank.
        String data = i.getStringExtra(Intent.EXTRA_TEXT);
        if (data != null) {
            mWeb.loadUrl(data);
        } else {
            Uri uriData = i.getData();
            if (uriData != null) {
                mWeb.loadUrl(uriData.toString());
            }
        }
    }

    /**
     * Records an intercepted media URL; it is called from the request thread.
     */
    private void addUrlToVideoList(String inVideoUrl) {
        try {
            if (mStoredUrlPlayingInWeb == null) {
                mStoredUrlPlayingInWeb = new Stack<>();
            }
            // With ten entries stored, an eleventh drops index 0 and is pushed, so the size stays
            // at ten.
            if (mStoredUrlPlayingInWeb.size() < 10) {
                mStoredUrlPlayingInWeb.push(inVideoUrl);
            } else {
                // The oldest entry, at the bottom of the stack, makes room.
                mStoredUrlPlayingInWeb.remove(0);
                mStoredUrlPlayingInWeb.push(inVideoUrl);
            }
        } catch (Exception e) {
            //no op
        }
    }


    /**
     * Closes the history database while the activity is paused; nulling the field makes
     * getHistoryHandler open a new handler on next use.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (mHistoryHandler != null) {
                if (mHistoryHandler.isOpen()) {
                    mHistoryHandler.close();
                }
                mHistoryHandler = null;
            }
        } catch (Exception e) {
            //no - op
        }
    }

    private void updateHistory(final String title, final String url) {
        // The write runs on an AsyncTask so the database call stays off the UI thread.
        new HistoryUpdaterTask(title, url, getHistoryHandler()).execute();
    }

    /**
     * Creates a handler when none exists or the last one was closed, which happens after every
     * onPause.
     */
    public HistoryDatabaseHandler getHistoryHandler() {
        if (mHistoryHandler == null || !mHistoryHandler.isOpen()) {
            mHistoryHandler = new HistoryDatabaseHandler(HDVideoPlayerApplication.getContext());
        }
        return mHistoryHandler;
    }

    @Override
    public void onRefresh() {
        refreshPage();
    }

    /**
     * Shows or hides the pull-to-refresh spinner for page loads and refreshPage, ignoring a
     * missing view or an exception.
     */
    public void setRefreshing(boolean refreshing) {
        try {
            if (mSwipeToRefresh != null) {
                mSwipeToRefresh.setRefreshing(refreshing);
            }
        } catch (Exception e) {
            //no-op
        }
    }

    /**
     * Bridge exposed to page JavaScript as HTMLOUT; its annotated methods run on a WebView
     * background thread, so UI work is posted back to the WebView.
     */
    class MyJavascriptInterface {

        private final String TAG = MyJavascriptInterface.class.getSimpleName();

        /**
         * Answers the explicit request from showVideosInPage: an empty result shows an explanation
         * built from the raw markup, otherwise the list dialog opens and the cache is refreshed;
         * the progress dialog closes either way.
         */
        @JavascriptInterface
        public void processHTML(final String html) {
            final ArrayList<EmbededVideoUrl> embedUrlList = getEmbededVideos(html);
            mWeb.post(new Runnable() {
                @Override
                public void run() {
                    if (embedUrlList.size() == 0) {
                        showNoVideoPresentError(html);
                    } else {
                        showVideoChoices(embedUrlList);
                        updateCachedEmbededVideo(embedUrlList);
                    }
                    closeProgressDialog();
                }
            });
        }

        /**
         * Answers the automatic scan after each page load; it only updates the cache and the count
         * snackbar and never opens the list.
         */
        @JavascriptInterface
        public void storePageVideos(final String html) {
            final ArrayList<EmbededVideoUrl> embedUrlList = getEmbededVideos(html);
            if (embedUrlList == null || embedUrlList.isEmpty()) {
                // An empty scan still replaces the cache, so a page without videos does not keep
                // the previous page's list.
                mEmbededVideosInPage = embedUrlList;
                hideSnackBar();
            } else {
                mEmbededVideosInPage = embedUrlList;
                mWeb.post(new Runnable() {
                    @Override
                    public void run() {
                        showSnackBar(embedUrlList.size() + " Videos found in this page.");
                    }
                });
            }
        }

        /**
         * Keeps only entries starting with "http", in their original order.
         */
        private ArrayList<String> checkHasValidUrl(ArrayList<String> vid) {
            ArrayList<String> videoList = new ArrayList<>();
            for (int i = 0; i < vid.size(); i++) {
                String url = vid.get(i);
                if (url.startsWith("http")) {
                    videoList.add(url);
                }
            }
            return videoList;
        }

        public ArrayList<EmbededVideoUrl> getEmbededVideos(String html) {
            // Markup is tried in up to three steps, each later one only when the earlier found
            // nothing: quoted tokens holding a video suffix, then <source src> values, then any
            // src value. Intercepted requests are added afterwards.
            ArrayList<String> vid = new ArrayList<>();
            if (vid.isEmpty()) {
                vid = getAlternateData(html, VIDEO_SUFFIXES);
            }
            if (vid.isEmpty()) {
                vid = getEmbededVideo(html, mSourceTagPattern);
                if (vid.isEmpty()) {
                    vid = getEmbededVideo(html, mSrcAttributePattern);
                }
            }
            ArrayList<EmbededVideoUrl> embedUrlList = new ArrayList<>();
            for (int i = 0; i < vid.size(); i++) {
                try {
                    String url = vid.get(i);
                    if (url != null && !url.startsWith("http://data:")) {
                        String videoName = VolleyUtils.getFileName(url, mPageTitle);
                        embedUrlList.add(new EmbededVideoUrl(url, videoName));
                    }
                } catch (Exception e) {
                    //no op
                }
            }
            try {
                if (mStoredUrlPlayingInWeb != null) {
                    // The request thread pushes under the stack's own lock, so no push lands
                    // during this walk.
                    synchronized (mStoredUrlPlayingInWeb) {
                        for (String url : mStoredUrlPlayingInWeb) {
                            // Intercepted entries are named from the page title plus "-VID", or
                            // "-VID" alone without a title, and get size -1 until metadata
                            // arrives.
                            String videoName = VolleyUtils.getFileName(url, mPageTitle != null ? (mPageTitle + "-VID") : "-VID");
                            EmbededVideoUrl element = new EmbededVideoUrl(url, videoName);
                            element.setLongSize(-1);
                            // contains uses EmbededVideoUrl equality, so a URL already found in
                            // the markup is not added twice.
                            if (!embedUrlList.contains(element)) {
                                embedUrlList.add(element);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                //no op
            }
            //Removing duplicate urls
            HashSet<EmbededVideoUrl> urlPresentInPage = new HashSet<>();
            // The HashSet removes any remaining duplicates but loses order, which the sort below
            // restores.
            urlPresentInPage.addAll(embedUrlList);
            embedUrlList.clear();
            embedUrlList.addAll(urlPresentInPage);
            if (PlayerConfig.isRemoveAllGoogleUrl()) {
                removeAllGoogleUrl(embedUrlList);
            }
            // Runs before the sort so cached dead links are removed from this list and probing
            // starts right away.
            startMediaMetaInfoDownloader(embedUrlList);
            Collections.sort(embedUrlList, new DownloadableVideoSorter());
            return embedUrlList;
        }
    }

    /**
     * The pattern's \S+ makes each match roughly a whitespace-free run of markup, so a whole
     * attribute such as src="h/v.mp4" arrives as one match.
     */
    private ArrayList<String> getAlternateData(String html, String[] videoSuffixes) {
        String pattern = "((ftp|http|https):\\/\\/)?(\\w+:{0,1}\\w*@)?(\\S+)(:[0-9]+)?(\\/|\\/([\\w#!:.?+=&%@!\\-\\/]))?";
        Pattern pattern1 = Pattern.compile(pattern);
        Matcher matcher1 = pattern1.matcher(html);
        ArrayList<String> vid = new ArrayList<>();
        while (matcher1.find()) {
            // HTML-escaped ampersands are turned back into "&" so query strings work.
            String url = matcher1.group().replace("&amp;", "&");
            int index = isVideoIndex(url, videoSuffixes);
            // Within a token, only the first suffix reported by isVideoIndex is searched for,
            // repeatedly.
            if (index > -1) {
                //Valid video url
                try {
                    while (true) {
                        String videoExtension = videoSuffixes[index];
                        int indexOfMp4 = url.indexOf(videoExtension);
                        // With no quote before the suffix, lastIndexOf gives -1 and the URL starts
                        // at the token's first character.
                        int firstIndex = url.substring(0, indexOfMp4).lastIndexOf("\"");
                        // With no closing quote, or once the suffix no longer occurs, a substring
                        // call throws and the catch ends work on this token.
                        int lastIndex = url.indexOf("\"", indexOfMp4);
                        String vidUrl = url.substring(firstIndex + 1, lastIndex);
                        vidUrl = handleUrl(vidUrl);
                        // A result not starting with "http" after handleUrl is dropped, as is a
                        // repeat.
                        if (vidUrl.startsWith("http") && !vid.contains(vidUrl)) {
                            vid.add(vidUrl);
                        }
                        // Skips past the suffix and one more character, normally the closing
                        // quote, before looking for the next occurrence.
                        int trimIndex = indexOfMp4 + videoExtension.length() + 1;
                        if (url.length() <= trimIndex) {
                            break;
                        } else {
                            url = url.substring(trimIndex);
                            if (indexOfMp4 > -1) {
                                continue;
                            }
                        }
                        break;
                    }
                } catch (Exception e) {
                    //no op
                }
            }
        }
        return vid;
    }


    /**
     * Normalizes a raw link: unescapes "\/", and for anything not starting with "http" either
     * extracts an embedded absolute URL or adds a scheme or the page base.
     */
    private String handleUrl(String vidUrl) {
        String s = unEscapeUrl(vidUrl);
        if (!s.startsWith("http")) {
            // isValidUrlSubstring is true for text holding brackets, braces or quotes: no URL
            if (VolleyUtils.isValidUrlSubstring(s)) {
                return null;
            }
            // A link holding an absolute URL inside, such as one wrapped in &quot; entities, is
            // cut out by getEncodedUrl; with no end marker the prefixing below runs instead.
            if (s.contains("http://") || s.contains("https://")) {
                String encodedUrl = getEncodedUrl(s);
                if (encodedUrl != null) {
                    return encodedUrl;
                }
            }
            if (s.startsWith("//")) {
                s = "http:" + s;
            } else if (s.startsWith("://")) {
                s = "http" + s;
            } else if (s.startsWith("/")) {
                // With a null page URL, getBaseUrl returns "" and the result stays a bare path.
                s = getBaseUrl(mCurrentPageUrl) + s;
            } else {
                s = "http://" + s;
            }
        }
        return s;
    }

    private String getBaseUrl(String inPageUrl) {
        try {
            int pathSlashIndex = inPageUrl.indexOf("/", inPageUrl.indexOf("//") + 2);
            if (pathSlashIndex > -1) {
                return inPageUrl.substring(0, pathSlashIndex);
            }
            // A site root with no path: the whole address is the base.
            return inPageUrl;
        } catch (Exception e) {
            //no op
        }
        // Reached when the page URL is null or another exception occurs, giving an empty base.
        return "";
    }

    /**
     * Worker that probes each queued video URL for size and type, one at a time from the front of
     * the queue, and ends when the queue is empty.
     */
    static class MediaMetaInfoDownloader extends Thread {

        private ArrayList<EmbededVideoUrl> mDownloadUrlList;
        private HashMap<String, MediaMetaInfo> mMediaMetaInfo;
        private EmbededVideoAdapter mEmbedVideoAdapter;
        private PrivateBrowserActivity mPrivateActivity;
        private final ArrayList<EmbededVideoUrl> mStoredUrlData;

        MediaMetaInfoDownloader(ArrayList<EmbededVideoUrl> inUrlList, HashMap<String, MediaMetaInfo> inMediaInfoHash, EmbededVideoAdapter inEmbedVideoAdapter, PrivateBrowserActivity inPrivateActivity, ArrayList<EmbededVideoUrl> inStoredUrls) {
            mDownloadUrlList = inUrlList;
            mMediaMetaInfo = inMediaInfoHash;
            mEmbedVideoAdapter = inEmbedVideoAdapter;
            mPrivateActivity = inPrivateActivity;
            mStoredUrlData = inStoredUrls;
        }

        @Override
        public void run() {
            // The queue can grow through addDownloadItem while this loop runs, and those items are
            // handled in the same run.
            while (!mDownloadUrlList.isEmpty()) {
                try {
                    EmbededVideoUrl item = mDownloadUrlList.remove(0);
                    // The fetch runs outside the lock; only the map update is guarded.
                    MediaMetaInfo mediaMetaInfo = Utility.getMediaMetaInfo(item.getmUrl());
                    if (mediaMetaInfo != null) {
                        // The page's threads read the map under this lock.
                        synchronized (mMediaMetaInfo) {
                            mMediaMetaInfo.put(item.getmUrl(), mediaMetaInfo);
                        }
                    }
                    // hasObservers is true once a RecyclerView has taken the adapter; without one
                    // only the cache is updated, and getCachedEmbededVideos picks the info up
                    // later.
                    if (mEmbedVideoAdapter.hasObservers()) {
                        List<EmbededVideoUrl> urlList = mEmbedVideoAdapter.getmUrlList();
                        if (urlList != null) {
                            for (int i = 0; i < urlList.size(); i++) {
                                EmbededVideoUrl urlItem = urlList.get(i);
                                if (urlItem.getmUrl() != null && urlItem.getmUrl().equals(item.getmUrl())) {
                                    if (mediaMetaInfo != null) {
                                        // A response with no content type and no positive size is
                                        // treated as not a video, and its row is removed on the UI
                                        // thread.
                                        if (mediaMetaInfo.getmContentType() == null && mediaMetaInfo.getmSize() <= 0) {
                                            // Position and URL are captured now, as the UI thread
                                            // runs the removal later.
                                            final int pos = i;
                                            final String removedUrl = urlItem.getmUrl();
                                            mPrivateActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (mEmbedVideoAdapter != null) {
                                                        mEmbedVideoAdapter.removeItem(pos, removedUrl);
                                                    }
                                                }
                                            });
                                        } else {
                                            // Metadata is attached to the shown row's item
                                            // directly, and only that position is redrawn.
                                            urlItem.setMediaInfo(mediaMetaInfo);
                                            final int pos = i;
                                            mPrivateActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (mEmbedVideoAdapter != null) {
                                                        mEmbedVideoAdapter.notifyItemChanged(pos);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    //no - op
                }
            }
            try {
                // Once the queue drains, the list is redrawn in full and this thread's adapter
                // reference is dropped.
                if (mEmbedVideoAdapter.hasObservers()) {
                    mPrivateActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mEmbedVideoAdapter.notifyDataSetChanged();
                            mEmbedVideoAdapter = null;
                        }
                    });
                }
                // Tells the activity to forget this thread so the next scan starts a new one; the
                // fields are nulled so the finished thread holds no activity reference.
                mPrivateActivity.onMetaDataDownloadFinished();
                mDownloadUrlList = null;
                mPrivateActivity = null;
                mMediaMetaInfo = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Appends items not already queued; does nothing once the run has ended and nulled the
         * queue.
         */
        public void addDownloadItem(ArrayList<EmbededVideoUrl> mediaInfoUrlList) {
            if (mDownloadUrlList != null) {
                for (int i = 0; i < mediaInfoUrlList.size(); i++) {
                    EmbededVideoUrl itemUrl = mediaInfoUrlList.get(i);
                    if (!mDownloadUrlList.contains(itemUrl)) {
                        mDownloadUrlList.add(itemUrl);
                    }
                }
            }
        }
    }

    /**
     * Called from the metadata thread at the end of its run.
     */
    private void onMetaDataDownloadFinished() {
        mMediaDownloaderThread = null;
    }

    private String getEncodedUrl(String vidUrl) {
        int startIndex = vidUrl.indexOf("https://");
        if (startIndex == -1) {
            startIndex = vidUrl.indexOf("http://");
        }
        if (startIndex > -1) {
            int endIndex = vidUrl.indexOf("&quot;", startIndex);
            if (endIndex == -1) {
                endIndex = vidUrl.indexOf("'", startIndex);
            }
            if (endIndex > -1) {
                return vidUrl.substring(startIndex, endIndex);
            }
        }
        return null;
    }

    /**
     * Collects capture group 1 of inPattern from the markup, keeping values that look like video
     * links, after normalizing them with handleUrl.
     */
    private ArrayList<String> getEmbededVideo(String html, String inPattern) {
        ArrayList<String> vid = new ArrayList<>();
        try {
            Pattern pattern1 = Pattern.compile(inPattern);
            Matcher matcher1 = pattern1.matcher(html);
            while (matcher1.find()) {
                String url = matcher1.group(1).replace("&amp;", "&");
                if (!vid.contains(url)) {
                    // Accepts values containing "mp4" or an underscore-style suffix anywhere, or
                    // whose path ends in a known extension; "stream_flv?id=1" passes through
                    // "_flv".
                    if (isVideoIndex(url,new String[]{"_mp4","_flv","_rm","_rmvb","_wmv","_avi","_mkv","_webm","mp4"}) > -1 || isVideo(url)) {
                        // handleUrl can return null here; getEmbededVideos skips null entries.
                        url = handleUrl(url);
                        vid.add(url);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vid;
    }


    private String unEscapeUrl(String vidUrl) {
        int i = 0;
        while (vidUrl.contains("\\/")) {
            if (i < 20) {
                // The regex matches one backslash followed by a slash.
                vidUrl = vidUrl.replaceAll("\\\\/", "/");
                i++;
            } else {
                break;
            }
        }
        return vidUrl;
    }

    private String getUrlHost(String url) {
        String host = "";
        URL aURL;
        try {
            aURL = new URL(url);
            host = aURL.getHost();
            if (!host.startsWith("http")) {
                host = "http://" + host;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return host;
    }

    /**
     * Opens the player on the chosen URL from this activity, with null and -1 for the remaining
     * arguments.
     */
    @Override
    public void playVideo(Activity mActivity, String url) {
        Activitylauncher.launchPlayer(this, url, null,-1,-1,-1,-1);
    }

    /**
     * Only on a google or youtube page are entries whose URL mentions either name removed; the
     * walk runs from the end so removals do not shift entries still to visit.
     */
    private void removeAllGoogleUrl(ArrayList<EmbededVideoUrl> inList) {
        try {
            String domain = Utility.getDomainName(mCurPageUrl);
            if (domain != null && (domain.contains("google") || domain.contains("youtube"))) {
                for (int i = inList.size() - 1; i >= 0; i--) {
                    EmbededVideoUrl mediaInfo = inList.get(i);
                    if (mediaInfo.getmUrl().contains("google") || mediaInfo.getmUrl().contains("youtube")) {
                        inList.remove(mediaInfo);
                    }
                }
            }
        } catch (Exception e) {
            //no op
        }
    }

    /**
     * Replaces the cache and shows the count only when it changed: going from 3 videos to 3 shows
     * nothing, from 3 to 5 shows "5 Videos found in this page.".
     */
    private void updateCachedEmbededVideo(ArrayList<EmbededVideoUrl> embedUrlList) {
        try {
            int previousCount = mEmbededVideosInPage != null ? mEmbededVideosInPage.size() : 0;
            mEmbededVideosInPage = embedUrlList;
            if (previousCount != embedUrlList.size()) {
                showSnackBar(embedUrlList.size() + " Videos found in this page.");
            }
        } catch (Exception e) {
            //no op
        }
    }

    /**
     * Keeps one indefinite snackbar and only updates its text on later calls; its "SHOW" action
     * reaches onClick, whose default branch opens the cached list.
     */
    private void showSnackBar(String inText) {
        try {
            BaseTransientBottomBar.BaseCallback<Snackbar> callback;
            if (mSnackBar == null) {
                mSnackBar = Snackbar.make(findViewById(R.id.fab), inText, Snackbar.LENGTH_INDEFINITE);
                callback = new BaseTransientBottomBar.BaseCallback<Snackbar>() {
                    @Override
                    public void onDismissed(Snackbar transientBottomBar, int event) {
                        super.onDismissed(transientBottomBar, event);
                        // Clearing the field on dismissal makes the next call build a new snackbar
                        // with its callback; the bottom padding is removed at the same time.
                        mSnackBar = null;
                        setmargin(false);
                    }
                };
                mSnackBar.addCallback(callback);
                mSnackBar.setAction("SHOW", this);

            } else {
                mSnackBar.setText(inText);
                mSnackBar.setDuration(Snackbar.LENGTH_INDEFINITE);
                mSnackBar.setAction("SHOW", this);
            }
            mSnackBar.show();
            // Pads the main layout so the snackbar does not cover the bottom of the page.
            setmargin(true);
        } catch (Exception e) {
            //no-op
        }
    }

    private void hideSnackBar() {
        if (mSnackBar != null && mSnackBar.isShown()) {
            try {
                mSnackBar.dismiss();
            } catch (Exception e) {
                //no op
            }
        }
    }

    /**
     * Sets the main layout's bottom padding to the dimension resource when true and to 0 when
     * false.
     */
    public void setmargin(boolean margin) {
        int bottomPadding = 0;
        try {
            if (margin) {
                bottomPadding = (int) getResources().getDimension(R.dimen.private_browser_bottom_padding);
            }
            mMainLayout.setPadding(0, 0, 0, bottomPadding);
        } catch (Exception e) {
            //no op
        }
    }

    /**
     * Back runs in order: close the search overlay; open found videos not yet seen, which consumes
     * the press; go back in web history; otherwise finish, or leave finishing to mAdListner if an
     * interstitial is shown.
     */
    @Override
    public void onBackPressed() {
        if (mSearchAutoCompleteParent.getVisibility() == View.VISIBLE) {
            hideSearchLayout();
        } else if (!isUserNotSeenVideos()) {
            // Reached only when the search overlay is hidden and isUserNotSeenVideos did not open
            // the list.
            if (mWeb.canGoBack()) {
                mWeb.goBack();
                hideSnackBar();
            } else if (!showInterstitial()) {
                finish();
            } else {
                mIsActivityFinishing = true;
            }
        }
    }

    /**
     * Builds the dialog on the UI thread; runOnUiThread runs at once when already there.
     */
    private void showVideoChoices(final ArrayList<EmbededVideoUrl> vids) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDialogFragment(vids);
            }
        });
    }

    private void showDialogFragment(ArrayList<EmbededVideoUrl> vids) {
        // A null or empty list falls through to the "no video" message.
        if (vids != null && !vids.isEmpty()) {
            AlertDialog.Builder b = new AlertDialog.Builder(this);
            View alertDialogLayout = LayoutInflater.from(this).inflate(R.layout.embede_videos_in_file, null);
            Toolbar toolbar = (Toolbar) Utility.findViewById(alertDialogLayout, R.id.toolbar);
            toolbar.setTitle("Videos");
            RecyclerView embedVideoList = (RecyclerView) alertDialogLayout.findViewById(R.id.video_listview);
            if (embedVideoList != null) {
                // The shared adapter is reset to this list and attached, which lets the metadata
                // thread's row updates appear in this dialog.
                mEmbedVideoAdapter.setData(vids, false);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                embedVideoList.setLayoutManager(layoutManager);
                embedVideoList.setAdapter(mEmbedVideoAdapter);
                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, layoutManager.getOrientation());
                embedVideoList.addItemDecoration(dividerItemDecoration);
            }
            b.setView(alertDialogLayout);
            b.setOnDismissListener(this);
            mVideoListDialog = b.create();
            mVideoListDialog.show();
            // Marks the list as seen and lets onDismiss restore the count snackbar; another
            // interstitial is requested for later.
            mIsVideoListShown = true;
            mVideoDetectorIgnored = true;
            loadIntersialAd(mAdListner, "ca-app-pub-0000000000000000/0000000000");
        } else {
            showNoVideoPresentError("showDialogFragment");
        }
    }

    /**
     * Closing an ad finishes the activity only when exit was delayed for it.
     */
    private AdListener mAdListner = new AdListener() {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
            if (mIsActivityFinishing) {
                finish();
            }
        }
    };

    /**
     * Starts the download thread with the service attached if already bound; otherwise mConnection
     * attaches it on connect.
     */
    @Override
    public void startDownloadInitializer(String location, String fileName, String url, int inNoOfThreads) {
        mDownloaderInitializer = new DownloadInitializerThread(location, fileName, url, this, inNoOfThreads);
        mDownloaderInitializer.setDownloadListner(mDownloadService);
        mDownloaderInitializer.start();
        if (mVideoListDialog != null && mVideoListDialog.isShowing()) {
            mVideoListDialog.dismiss();
        }
        // Cleared so onDismiss's condition no longer holds and the count snackbar stays hidden for
        // this download.
        mVideoDetectorIgnored = false;
        Snackbar.make(findViewById(R.id.fab), "Please wait... Download of " + fileName + " starts soon...", Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onHtmlLink(String inUrl) {
        // An HTML page where a file was expected is reported with the generic download error.
        onDownloadError(null, null);
    }

    /**
     * Can be called from a download thread, so the message is posted to the UI thread.
     */
    @Override
    public void onDownloadError(final String inUrl, final String inMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A "no such file or directory" failure offers to reset the download folder and
                // retry; other errors show their own message or a generic one.
                if (inMsg != null && inMsg.toLowerCase().contains("no such file or directory")) {
                    Snackbar.make(findViewById(R.id.fab), "Some problem while creating video file. Please check weather there is space in your phone or Reset the downloader settings to default and retry.", Snackbar.LENGTH_LONG).show();
                    createRestSettingsDialog(inUrl);
                } else {
                    Snackbar.make(findViewById(R.id.fab), inMsg != null ? inMsg : "Unknown Error while downloading. Please try some other link.", Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }

    private void createRestSettingsDialog(final String inUrl) {
        // The dialog is only built while the activity is in the foreground.
        if (mActivityRunningInFG) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this).setTitle("Problem creating file").setMessage("In some phones writing to External Sdcard is not supported. So changing the download directory to internal storage might work.")
                    .setPositiveButton("Reset Setting & Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Toast.makeText(PrivateBrowserActivity.this, "Downloading restarted with Internal storage as default storage", Toast.LENGTH_SHORT).show();
                            // resetDownloadLocation supplies the new folder, and the same URL
                            // restarts there with a name taken from the URL alone and the stored
                            // thread count.
                            startDownloadInitializer(DownloadPrefrence.resetDownloadLocation(), VolleyUtils.getFileName(inUrl, null), inUrl, DownloadPrefrence.getThreadCount());
                        }
                    });
            dialog.create().show();
        }
    }

    /**
     * Download-side callback, posted to the UI thread.
     */
    @Override
    public void onDownloadBgDownloadStarted() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showAdsDisplayMsg();
                Toast.makeText(PrivateBrowserActivity.this, "Download Started", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * When an interstitial is ready it is shown, after a one-second indicator if that option is on
     * and the layout exists; with none ready nothing happens, and any exception falls back to
     * showing the interstitial.
     */
    private void showAdsDisplayMsg() {
        try {
            if (isIntersialLoaded()) {
                if (PlayerConfig.isShowDownloadIndicator() && mDownloadStartedIndicatorLayout != null) {
                    mDownloadStartedIndicatorLayout.setVisibility(View.VISIBLE);
                    if (mAdsAnimationIndicator != null) {
                        mAdsAnimationIndicator.setVisibility(View.VISIBLE);
                    }
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showInterstitial();
                            if (mDownloadStartedIndicatorLayout != null) {
                                mDownloadStartedIndicatorLayout.setVisibility(View.GONE);
                            }
                            if (mAdsAnimationIndicator != null) {
                                mAdsAnimationIndicator.setVisibility(View.GONE);
                            }

                        }
                    }, 1000);
                } else {
                    showInterstitial();
                }
            }

        } catch (Exception e) {
            showInterstitial();
        }
    }

    /**
     * One handler serves the download and options buttons, the options header icons and the
     * snackbar action, which has none of these ids and lands in default.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.iv_option_download:
                    showVideosInPage();
                    break;
                case R.id.iv_options_more: {
                    // The header is added on the first open, once the popup's ListView exists; the
                    // header-count check stops a second copy, and show() runs again so the popup
                    // lays out with it.
                    mOptionMenuPopupWindow.show();
                    ListView list = mOptionMenuPopupWindow.getListView();
                    if (list != null && list.getHeaderViewsCount() == 0) {
                        View listHeaderLayout = LayoutInflater.from(this).inflate(R.layout.browser_menu_header_layout, list, false);
                        mHeaderMenuBack = (ImageView) listHeaderLayout.findViewById(R.id.iv_menu_header_back);
                        mHeaderMenuBack.setOnClickListener(this);
                        mHeaderForward = (ImageView) listHeaderLayout.findViewById(R.id.iv_menu_header_forword);
                        mHeaderForward.setOnClickListener(this);
                        mHeaderBookmark = (ImageView) listHeaderLayout.findViewById(R.id.iv_menu_header_bookmark);
                        mHeaderBookmark.setOnClickListener(this);
                        ImageView mHeaderRefresh = (ImageView) listHeaderLayout.findViewById(R.id.iv_menu_header_refresh);
                        mHeaderRefresh.setOnClickListener(this);
                        list.addHeaderView(listHeaderLayout);
                        mOptionMenuPopupWindow.show();
                    }
                    // Each time the menu opens, back and forward are enabled and tinted by WebView
                    // history, and the bookmark icon turns blue when the URL is saved.
                    try {
                        if (mHeaderForward != null) {
                            if (mWeb.canGoForward()) {
                                mHeaderForward.setEnabled(true);
                                mHeaderForward.setColorFilter(BUTTON_ENABLED_COLOR, PorterDuff.Mode.SRC_IN);
                            } else {
                                mHeaderForward.setEnabled(false);
                                mHeaderForward.setColorFilter(BUTTON_DISABLED_COLOR, PorterDuff.Mode.SRC_IN);
                            }
                        }
                        if (mHeaderMenuBack != null) {
                            if (mWeb.canGoBack()) {
                                mHeaderMenuBack.setEnabled(true);
                                mHeaderMenuBack.setColorFilter(BUTTON_ENABLED_COLOR, PorterDuff.Mode.SRC_IN);
                            } else {
                                mHeaderMenuBack.setEnabled(false);
                                mHeaderMenuBack.setColorFilter(BUTTON_DISABLED_COLOR, PorterDuff.Mode.SRC_IN);
                            }
                        }
                        final String curUrl = mWeb.getUrl();
                        if (curUrl != null) {
                            if (mBookmarkManager != null && mBookmarkManager.isUrlPresent(curUrl)) {
                                mHeaderBookmark.setColorFilter(BOOKMARKED_COLOR, PorterDuff.Mode.SRC_IN);
                            } else {
                                mHeaderBookmark.setColorFilter(BUTTON_ENABLED_COLOR, PorterDuff.Mode.SRC_IN);
                            }
                        }

                    } catch (Exception e) {
                        //no-op
                    }
                    break;
                }
                case R.id.iv_menu_header_back:
                    // On success the menu closes; otherwise the button is disabled and greyed.
                    if (goBack()) {
                        if (mOptionMenuPopupWindow != null) {
                            mOptionMenuPopupWindow.dismiss();
                        }
                    } else {
                        v.setEnabled(false);
                        mHeaderMenuBack.setColorFilter(BUTTON_DISABLED_COLOR, PorterDuff.Mode.SRC_IN);
                    }
                    break;
                case R.id.iv_menu_header_forword:

                    if (goForword()) {
                        if (mOptionMenuPopupWindow != null) {
                            mOptionMenuPopupWindow.dismiss();
                        }
                    } else {
                        v.setEnabled(false);
                        mHeaderForward.setColorFilter(BUTTON_DISABLED_COLOR, PorterDuff.Mode.SRC_IN);
                    }
                    break;
                case R.id.iv_menu_header_bookmark:
                    // Local files are not bookmarked; a page without URL or title yet is skipped,
                    // but the suggestion list still refreshes its bookmarks.
                    if (mWeb.getUrl() != null && !mWeb.getUrl().startsWith("file://")) {
                        if (mCurPageUrl != null && mPageTitle != null) {
                            mBookmarkManager.addBookmark(new HistoryItem(mCurPageUrl, mPageTitle), getHistoryHandler());
                            mHeaderBookmark.setColorFilter(BOOKMARKED_COLOR, PorterDuff.Mode.SRC_IN);
                        }
                        mSearchAdapter.refreshBookmarks();
                    }
                    break;
                case R.id.iv_menu_header_refresh:
                    if (mOptionMenuPopupWindow != null) {
                        mOptionMenuPopupWindow.dismiss();
                    }
                    refreshPage();
                    break;
                default:
                    // Snackbar action: opens the cached list with metadata filled in, asking for
                    // storage permission first if needed.
                    if (!PermissionUtility.hasPermission(this)) {
                        PermissionUtility.requestPermission(this);
                    } else {
                        showDialogFragment(getCachedEmbededVideos());
                    }
                    break;
            }
        } catch (Exception e) {
            //no-op
        }
    }

    /**
     * Returns true only if forward navigation happened; an exception counts as false.
     */
    private boolean goForword() {
        boolean flag = false;
        try {
            if (mWeb.canGoForward()) {
                mWeb.goForward();
                flag = true;
            }
        } catch (Exception e) {
            //no-op
        }
        return flag;
    }

    /**
     * Same as goForword for back, also hiding the snackbar of the page being left.
     */
    private boolean goBack() {
        boolean flag = false;
        try {
            if (mWeb.canGoBack()) {
                mWeb.goBack();
                hideSnackBar();
                flag = true;
            }
        } catch (Exception e) {
            //no-op
        }
        return flag;
    }

    /**
     * URL at the last onPageFinished.
     */
    private String mLastStoredUrl;
    /**
     * URL at the last onPageStarted, non-web URLs included; showNoVideoPresentError checks it for
     * youtube and about:blank.
     */
    private String mCurUrl;

    /**
     * When the list dialog closes, the count snackbar returns unless a download was started from
     * it.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mEmbededVideosInPage != null && mVideoDetectorIgnored) {
            showSnackBar(mEmbededVideosInPage.size() + " Videos found in this page.");
        }
    }

    /**
     * Opens the list on a back press when the page has cached videos and the list has not yet been
     * shown in this activity.
     */
    private boolean isUserNotSeenVideos() {
        boolean flag = false;
        if (!mIsVideoListShown && mEmbededVideosInPage != null && !mEmbededVideosInPage.isEmpty()) {
            showDialogFragment(getCachedEmbededVideos());
            flag = true;
        }
        return flag;
    }

    /**
     * Fills missing size info on cached entries from mMediaInfoHash and returns the same list, not
     * a copy, so the cache itself gains the metadata.
     */
    private ArrayList<EmbededVideoUrl> getCachedEmbededVideos() {
        ArrayList<EmbededVideoUrl> mStoredUrlData = mEmbededVideosInPage;
        if (mStoredUrlData != null) {
            for (int i = 0; i < mStoredUrlData.size(); i++) {
                EmbededVideoUrl urlInfo = mStoredUrlData.get(i);
                if (urlInfo != null && urlInfo.getmSizeStr() == null) {
                    MediaMetaInfo mediaMeta;
                    synchronized (mMediaInfoHash) {
                        mediaMeta = mMediaInfoHash.get(urlInfo.getmUrl());
                    }
                    if (mediaMeta != null) {
                        urlInfo.setMediaInfo(mediaMeta);
                    }
                }
            }
        }
        return mStoredUrlData;
    }

    /**
     * Entries with cached metadata get it attached, or are removed if it shows no type and no
     * size; entries without cached metadata are queued for the metadata thread.
     */
    private void startMediaMetaInfoDownloader(ArrayList<EmbededVideoUrl> inList) {
        ArrayList<EmbededVideoUrl> mediaInfoUrlList = new ArrayList<>();
        ArrayList<EmbededVideoUrl> toBeRemovedLink = new ArrayList<>();
        for (int i = 0; i < inList.size(); i++) {
            try {
                EmbededVideoUrl embededVideoInfo = inList.get(i);
                if (embededVideoInfo != null && embededVideoInfo.getmUrl() != null) {
                    synchronized (mMediaInfoHash) {
                        MediaMetaInfo mediaInfocached = mMediaInfoHash.get(embededVideoInfo.getmUrl());
                        if (mediaInfocached != null) {
                            if (mediaInfocached.getmSize() <= 0 && mediaInfocached.getmContentType() == null) {
                                toBeRemovedLink.add(embededVideoInfo);
                            } else {
                                embededVideoInfo.setMediaInfo(mediaInfocached);
                            }
                        } else {
                            mediaInfoUrlList.add(embededVideoInfo);
                        }
                    }
                }
            } catch (Exception e) {
                //no-op
            }
        }
        try {
            // Dead entries are removed only if at least one entry would remain: with 3 entries all
            // dead, none are removed.
            if (inList.size() > toBeRemovedLink.size()) {
                inList.removeAll(toBeRemovedLink);
            }
        } catch (Exception e) {
            //no-op
        }
        if (mediaInfoUrlList.size() > 0) {
            // Sorted with the same comparator as the displayed list, so probing follows display
            // order.
            Collections.sort(mediaInfoUrlList, new DownloadableVideoSorter());
            try {
                // A live thread takes the new items into its queue; otherwise a new thread starts,
                // sharing the metadata map and the adapter.
                if (mMediaDownloaderThread != null && mMediaDownloaderThread.isAlive()) {
                    mMediaDownloaderThread.addDownloadItem(mediaInfoUrlList);
                } else {
                    mMediaDownloaderThread = new MediaMetaInfoDownloader(mediaInfoUrlList, mMediaInfoHash, mEmbedVideoAdapter, this, mEmbededVideosInPage);
                    mMediaDownloaderThread.start();
                }
            } catch (Exception e) {
                //no-op
            }
        }
    }

    /**
     * Explains an empty result: on a youtube page it hands off to an external downloader app,
     * installs its downloaded APK, or offers to download it; elsewhere it picks a message from the
     * markup and current URL.
     */
    private void showNoVideoPresentError(String html) {
        if (mCurUrl != null && mCurUrl.contains("youtube.")) {
            String url = mCurUrl;
            YoutubeDownloadAppData youtubeDownloadAppData = PlayerConfig.getYoutubeDownloadAppData();
            if (youtubeDownloadAppData != null && youtubeDownloadAppData.mDownloadUrl != null) {
                // An installed app gets the page URL under the configured extra key.
                if (LauncherUtils.isPackageInstalled(this, youtubeDownloadAppData.mAppPackageName)) {
                    LauncherUtils.launchApplication(this, youtubeDownloadAppData.mAppPackageName, youtubeDownloadAppData.mClassName, url, youtubeDownloadAppData.mKeyToSendUrl);
                } else {
                    final String appName;
                    String fileName = youtubeDownloadAppData.mDownloadUrl;
                    final String location = DownloadPrefrence.getDownloadLocation() + "/youtubedownload";
                    String[] fileNameArray = VolleyUtils.getFileNameAndExstions(fileName);
                    File folder = new File(location);
                    folder.mkdirs();
                    String fileNamePlain = fileNameArray[0];
                    // Keeps only the part after the last "/" of the base name: base "dir/app" with
                    // extension "ext" gives "app.ext".
                    if (fileNamePlain.contains("/")) {
                        fileNamePlain = fileNamePlain.substring(fileNamePlain.lastIndexOf("/") + 1);
                    }
                    appName = fileNamePlain + "." + fileNameArray[1];
                    final File curFileName = new File(location + "/" + appName);
                    // An existing file is installed unless the download service lists an
                    // unfinished download with the same file name.
                    if (curFileName.exists()) {
                        ArrayList<DownloadItem> downloadingUrlInfo = mDownloadService.getmAllDownloadingUrlInfo();
                        if (downloadingUrlInfo != null && downloadingUrlInfo.size() > 0) {
                            boolean isDownloading = false;
                            for (int i = 0; i < downloadingUrlInfo.size(); i++) {
                                DownloadItem item = downloadingUrlInfo.get(i);
                                if (item.getmFileName().equalsIgnoreCase(appName)) {
                                    if (!item.ismIsFinished()) {
                                        Toast.makeText(this, R.string.downloading_youtube_downloader, Toast.LENGTH_LONG).show();
                                        isDownloading = true;
                                        break;
                                    }
                                }
                            }
                            if (!isDownloading) {
                                LauncherUtils.installAPK(this, "file://" + location + "/" + appName);
                            }
                        } else {
                            LauncherUtils.installAPK(this, "file://" + location + "/" + appName);
                        }
                    } else {
                        // With no file yet, the user is asked to download it into the
                        // youtubedownload folder.
                        showNewAppRequiredDialog(youtubeDownloadAppData.mDialogMessage,appName,youtubeDownloadAppData.mDownloadUrl,location);
                    }
                }
            } else {
                Toast.makeText(this, R.string.msg_no_youtube_download, Toast.LENGTH_SHORT).show();
            }
        } else if (html == null || html.isEmpty()) {
            Toast.makeText(this, R.string.msg_no_video, Toast.LENGTH_SHORT).show();
        } else if (html.equalsIgnoreCase("<head><head></head><body></body></head>")) {
            // The exact markup matched above is what the injected script sends for an empty
            // document, a wrapping "<head>" around "<head></head><body></body>"; a blank page asks
            // for a search, a page still loading asks to wait.
            if (mCurUrl == null || mCurUrl.equalsIgnoreCase("about:blank")) {
                Toast.makeText(this, R.string.msg_please_search_video, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, R.string.msg_please_wait_till_load, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, R.string.msg_no_video, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Confirms downloading the external app; a null message gets a default text, and an empty URL
     * only shows an error toast.
     */
    private void showNewAppRequiredDialog(String inMsg, final String inFileName, final String inFileUrl,final String location) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this).
                setMessage(inMsg == null ? "New Dowloader is required to download youtube videos. " +
                        "Please download youtube downloader & Install after downloading" : inMsg);
        alertDialog.setTitle("Please Download & Install external youtube Downloader");
        alertDialog.setPositiveButton("Download", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                int inNoOfThreads = DownloadPrefrence.getThreadCount();
                if (inFileUrl.isEmpty()) {
                    Toast.makeText(PrivateBrowserActivity.this, R.string.msg_empty_url, Toast.LENGTH_SHORT).show();
                } else {
                    startDownloadInitializer(location, inFileName,
                            inFileUrl, inNoOfThreads);
                }
            }
        });
        alertDialog.setCancelable(true);
        alertDialog.create().show();
    }

    /**
     * Suggestions appear after one typed character and span the full width (-1 is MATCH_PARENT),
     * backed by history, bookmarks and a suggestion URL.
     */
    private synchronized void initializeSearchSuggestions(final AutoCompleteTextView getUrl) {
        getUrl.setThreshold(1);
        getUrl.setDropDownWidth(-1);
        getUrl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    String url = ((TextView) view.findViewById(R.id.url)).getText().toString();
                    String suggestionText = getString(R.string.suggestion);
                    // Rows whose URL line starts with the suggestion label are search suggestions,
                    // and their title, with the label removed, becomes the query; replaceAll
                    // treats the label as a regex.
                    if (url.startsWith(suggestionText)) {
                        url = ((TextView) view.findViewById(R.id.title)).getText().toString().
                                replaceAll(suggestionText, "");
                    } else {
                        getUrl.setText(url);
                    }
                    // Loads through the shared URL field, as the editor action does.
                    editTextToDisplayUrl.setText(url);
                    showUrl();
                    hideKeyBoard();
                } catch (Exception e) {
                    //no-op
                }
            }
        });
        getUrl.setSelectAllOnFocus(true);
        mSearchAdapter = new SearchAdapter(this, false, PlayerConfig.getSearchSuggestionUrl());
        mSearchAdapter.setDBHandlerAndBookmark(getHistoryHandler(),mBookmarkManager);
        getUrl.setAdapter(mSearchAdapter);
    }

    private void getOptionsPopup() {
        // Builds the options menu; the click listener on mOptions is attached last, once the popup
        // exists.
        mOptionMenuPopupWindow = new ListPopupWindow(this);
        List<String> itemList = new ArrayList<>();
        itemList.add("Refresh");
        itemList.add("Share");
        itemList.add("Bookmarks");
        itemList.add("History");
        itemList.add("Downloads");
        itemList.add("Clear history");
        itemList.add("Settings");
        itemList.add("Show videos in page");
        itemList.add("Exit");

        ArrayAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, itemList);
        mOptionMenuPopupWindow.setAdapter(adapter);
        mOptionMenuPopupWindow.setAnchorView(findViewById(R.id.v_options_anchor));
        mOptionMenuPopupWindow.setWidth(getResources().getDimensionPixelSize(R.dimen.popup_menu_width));
        mOptionMenuPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions are offset by one because the header added in onClick takes position
                // 0, so 1 is "Refresh" and 9 is "Exit".
                switch (i) {
                    case 1:
                        refreshPage();
                        break;
                    case 2:
                        shareLink(mWeb.getUrl());
                        break;
                    case 3:
                        showBookmarks();
                        break;
                    case 4:
                        showHistory();
                        break;
                    case 5:
                        showDownloads();
                        break;
                    case 6:
                        clearBrowsingData();
                        break;
                    case 7:
                        showSettings();
                        break;
                    case 8:
                        showVideosInPage();
                        break;
                    case 9:
                        exitBrowser();
                        break;
                }
                // The menu closes after any item click.
                mOptionMenuPopupWindow.dismiss();
            }
        });
        mOptions.setOnClickListener(this);
    }

    /**
     * Shares the URL as plain text; if starting the share throws, a toast is shown instead.
     */
    private void shareLink(String url) {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, url);
            startActivity(share);
        } catch (Exception e) {
            Toast.makeText(this, R.string.share_error, Toast.LENGTH_SHORT).show();
        }
    }

    private static class HistoryUpdaterTask extends AsyncTask<Void, Void, Void> {
        private final String mHistroyTitle;
        private final String mHistoryUrl;
        private final HistoryDatabaseHandler mHistoryHandler;

        public HistoryUpdaterTask(String inTitle, String inUrl, HistoryDatabaseHandler inHistoryHandler) {
            mHistroyTitle = inTitle;
            mHistoryUrl = inUrl;
            mHistoryHandler = inHistoryHandler;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                if (!mHistoryUrl.startsWith("file://")) {
                    mHistoryHandler.visitHistoryItem(mHistoryUrl,mHistroyTitle);
                }
            } catch (Exception e) {
                //no-op
            }
            return null;
        }
    }

    private void showBookmarks() {
        Activitylauncher.showBookmarkActivity(this);
    }

    private void showHistory() {
        Activitylauncher.showHistoryActivity(this);
    }

    /**
     * The history screen returns a "url" extra, which is loaded; a successful folder-picker result
     * is handed to DialogUtils.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == Activitylauncher.LAUNCH_HISTORY_ACTIVITY) {
                String url = data.getStringExtra("url");
                if (url != null) {
                    loadUrl(url);
                }
            } else if (requestCode == LauncherUtils.FILE_CODE && resultCode == RESULT_OK) {
                DialogUtils.setPickedFolder(data);
            }
        }
    }

    private void loadUrl(String url) {
        mWeb.loadUrl(url);
    }

    /**
     * Opens the main navigation screen on its downloads tab.
     */
    private void showDownloads() {
        Intent intent = new Intent();
        intent.setClass(this, VPMainNavigation.class);
        intent.putExtra(MainDownloadTabbedActivity.INT_EXTRA_CUR_TAB, MainDownloadTabbedActivity.DOWNLOAD_FRAGMENT);
        startActivity(intent);
    }

    private void clearBrowsingData() {
        // Asks for confirmation before clearing anything.
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setTitle(R.string.clear_browsing_data);
        alertBuilder.setMessage(R.string.clear_browsing_data_confirm);
        alertBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                clearBrowserCache();
            }
        });
        alertBuilder.setNegativeButton(R.string.cancel, null);
        alertBuilder.create().show();
    }

    /**
     * Deletes stored history plus WebView form data and HTTP auth credentials; below
     * JELLY_BEAN_MR2 it also clears saved passwords and site icons.
     */
    private void clearBrowserCache() {
        getHistoryHandler().deleteAllHistory();
        WebViewDatabase webViewDatabase = WebViewDatabase.getInstance(this);
        webViewDatabase.clearFormData();
        webViewDatabase.clearHttpAuthUsernamePassword();
        if (com.brinovan.videodownloader.browsermanagerlib.utils.Constants.API < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webViewDatabase.clearUsernamePassword();
            WebIconDatabase.getInstance().removeAllIcons();
        }
        Toast.makeText(this, "Deleted all browsing data", Toast.LENGTH_SHORT).show();
    }

    private void showSettings() {
        Activitylauncher.showSettings(this);
    }

    /**
     * Same as the final step of onBackPressed: finish now, or after the interstitial closes.
     */
    private void exitBrowser() {
        if (!showInterstitial()) {
            finish();
        } else {
            mIsActivityFinishing = true;
        }
    }

}
