/*
 * Manages ad loading through one process-wide instance that holds the ad configuration, the banner
 * loaders and two interstitial flows. Banner requests parse an ad-data JSON string into an ad-unit
 * path and a custom-targeting bundle. They look up per-area settings in the configuration, walking
 * up the path toward broader areas, and create an AdLoader that is kept for later clearing. Both
 * interstitial flows share static state: the mCanLoadMaavaron gate, finished flags that let a
 * result be reported once, timeout handlers, listener fields, and last-close times checked against
 * a configured grace period. initInstance must run first, because most static methods dereference
 * inst.
 */
package stuff.AdLib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Button;

import base.MakoLogger;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.jalnovan.makocore.R;
import com.permutive.android.Permutive;
import com.permutive.android.ads.AdManagerAdRequestUtils;

import infra.AnalyticsAPI;
import infra.ConfigDataMakoMobile;

import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stuff.IMA_SDK.IMAHelper;
import stuff.Utils.DictionaryUtils;
import stuff.Utils.Utils;

public class AdsManager extends FullScreenContentCallback
{
	private Uri webUrl;
	private IMAHelper imaHelper;
	private AdsConfiguration mAdConfiguration;
	/**
	 * Every AdLoader created by loadBannerAd is appended here so that clearBannerAds can stop it;
	 * only clearBannerAds empties the list.
	 */
	private ArrayList<AdLoader> bannerAds;
	private Permutive mPermutive;

	/**
	 * Holds the interstitial delivered by loadPreload; while it is non-null, loadPreload returns
	 * at once, and this class never resets it.
	 */
	public static InterstitialAd preload;
	/**
	 * Passed unchanged to each MakoAdView built by loadMakoInterstitial.
	 */
	public static int mNumerator = 0;
	/**
	 * When non-null, replaces the third slash-separated token of the ad-unit path in banner and
	 * DFP interstitial requests.
	 */
	public static String treeName =null;
	public static AdsManager inst = null;
    public Context mContext;
    /**
     * Gate shared by both interstitial flows: set false while a load is in flight, and set back to
     * true by the load, fail, open and close notifications.
     */
    private static boolean mCanLoadMaavaron = true;
	public Runnable mOnMaavaronDone;

	/**
	 * Epoch milliseconds of the last close for each flow. Starting at zero lets the first load
	 * pass the grace-period check.
	 */
	private static long lastMakoInterstitialTime = 0;
	private static long lastMaavaronTime = 0;

	/**
	 * Banner settings of the current interstitial, read for "name" and "force_replace_iu"; each
	 * interstitial load overwrites it, and loadPreload reads it too.
	 */
	private static JSONObject mMaavaronInfo;
	private static IDisplayMaavaronListener mDFPDisplayListener;
	private static ILoadingMaavaronListener mDFPInterstitialListener;
	private static IDisplayMaavaronListener mDisplayInterstitialListener;
	private static ILoadingMaavaronListener mMakoInterstitialListener;

	public static MakoAdView mMaavaronAdView;
	private static Handler timeoutHandler;
	private static Handler makoTimeoutHandler;
	/**
	 * Once a flow's flag is true, later failure notifications for that flow return early; each new
	 * load resets its flag.
	 */
	private static boolean makoInterstitialFinished = false;
	private static boolean dfpInterstitialFinished = false;
	/**
	 * Last interstitial delivered to the DFP load callback; displayMaavaron shows it.
	 */
	private static InterstitialAd publisherInterstitialAd;


	public static final String EXTRA_KEY_APP_PACKAGE_NAME = "app_package_name";
	public static final String EXTRA_KEY_AD_AREA = "ad-area";
	public static final String EXTRA_KEY_CATEGORY = "category";

	public static final String TAG_MAAVARON = "maavaron";
	public static final String TAG_MAKO_INTERSTITIAL = "mako_interstitial";
	public static final String TAG_RELATIVE = "relative";
	public static final String TAG_PREROLL = "preroll";


	/**
	 * Use this function to initialize the ads manager.
	 * @param _url - the ads configuration url
	 * @param callback - listener passed on to the ads configuration loading.
	 * @return true if the ads configuration is ready, false otherwise.
	 */
	public static boolean initInstance(int mode, Context context, URL _url, Permutive permutive, final ILoadingAdConfigListener callback)
	{
	    // mode is an ordinal into Utils.DeveloperMode, so an out-of-range value throws. Any
	    // previous instance is replaced, and the result reflects readiness at this moment.
	    inst = new AdsManager(Utils.DeveloperMode.values()[mode], context, _url, permutive, callback);
		return (inst.mAdConfiguration != null && inst.mAdConfiguration.isReady());
	}

	public static AdsManager getInstance() {
		return inst;
	}

	public static boolean initInstance(int mode, Context context, String _json, Permutive permutive) {
		// If the JSON does not parse, mAdConfiguration stays null and this returns false.
		inst = new AdsManager(Utils.DeveloperMode.values()[mode], context, _json,permutive);
		return (inst.mAdConfiguration != null && inst.mAdConfiguration.isReady());
	}

	private AdsManager(Utils.DeveloperMode mode, Context context, URL _url, Permutive permutive,final ILoadingAdConfigListener listener)
	{
	    mContext = context;
		mAdConfiguration = new AdsConfiguration(_url, mContext,listener);
		bannerAds = new ArrayList<AdLoader>();
		imaHelper = new IMAHelper(mContext);

		this.mPermutive = permutive;
	}
	private AdsManager(Utils.DeveloperMode mode, Context context, String _json,Permutive permutive)
	{

		mContext = context;
		try
		{
			// A parse failure is only logged; the banner list and IMA helper are still created, so
			// the instance is usable but never ready.
			JSONObject json = new JSONObject(_json);
			mAdConfiguration = new AdsConfiguration(json, mContext);
		}
		catch (JSONException e)
		{
			MakoLogger.error("ERROR", e.getMessage());
		}

		bannerAds = new ArrayList<AdLoader>();
		imaHelper = new IMAHelper(mContext);

		this.mPermutive = permutive;
	}

	/**
	 * Use this function to clear all banners that are loaded
	 */
	public static void clearBannerAds()
	{
		// Stops each loader before clearing the list. An exception aborts the loop and is logged,
		// which can leave the list partly cleared.
		try
		{
			if (inst != null)
			{
				if (inst.bannerAds != null)
				{
					for(AdLoader banner : inst.bannerAds)
					{
						if (banner != null)
						{
							banner.stopAd();

						}
					}
					inst.bannerAds.clear();

				}
			}
		} catch (Exception ex)
		{
			ex.printStackTrace();
			MakoLogger.error("ERROR", ex.getMessage());
		}
	}

	/**
	 * Converts density independent pixels to pixels using the display density.
	 */
	public static int convertDipToPixels(Context context, int dips)
	{
	    float scale = context.getResources().getDisplayMetrics().density;
	    // Adding 0.5 before the cast rounds to the nearest pixel, e.g. 50 dp at density 2.75 gives
	    // 137.5 + 0.5, cast to 138.
	    return (int)(dips * scale + 0.5f);
	}

	/**
	 * Use this function to load a banner ad
	 * @param areaKey - The ad data (JSON with "iu" and "cust_params")
	 * @param bannerName - the banner name within the area
	 */
	public static MakoAdView loadBanner(Uri contentUrl, String areaKey, String bannerName, ViewGroup container)
	{
		return loadBanner(contentUrl, areaKey,bannerName, container, null);

	}
	/**
	 * Both callbacks are empty. Note the argument order: areaKey goes in as the ad-data code to
	 * parse and bannerName as the banner id.
	 */
	public static MakoAdView loadBanner(Uri contentUrl, String areaKey, String bannerName, ViewGroup container, Button refreshButton) {
		return loadBannerAd(contentUrl, bannerName, container, new Runnable() {
			@Override
			public void run() {
				//load Ad Fail
			}
		}, new Runnable() {
			@Override
			public void run() {
			//load Ad Success
			}
		}, areaKey, refreshButton);
	}

	/**
	 * Builds a minimal banner description (url, name, id and a requestTimeout of "5") instead of
	 * looking one up in the configuration, and uses the AdLoader constructor that takes no
	 * container.
	 */
	public static MakoAdView loadBannerAd(Uri uri, String dfpAddress, String id, Runnable onFailure, Runnable onSuccess) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("url", dfpAddress);
			jo.put("name", id);
			jo.put("requestTimeout", "5");
			jo.put("id", id);
		}
		catch (JSONException ex) {
			ex.printStackTrace();
			MakoLogger.error("ERROR", ex.getMessage());
		}
		AdLoader ad = new AdLoader(uri,AdsManager.inst.mContext, null, AdsManager.inst.mPermutive, jo, onFailure, onSuccess);
		AdsManager.inst.bannerAds.add(ad);
		ad.loadAd();
		return ad.mAdView;
	}

	public static MakoAdView loadBannerAd(Uri contentUrl, String id, ViewGroup container, Runnable onFailure, Runnable onSuccess, String code) {
		return loadBannerAd(contentUrl, id, container, onFailure, onSuccess, code, null);
	}
	/**
	 * Parses with timeFormat true, so %VIDEO_FROM_TIME% becomes "false". If parsing fails, null is
	 * returned without running onFailure.
	 */
	public static MakoAdView loadBannerAd(Uri contentUrl, String id, ViewGroup container, Runnable onFailure, Runnable onSuccess, String code, Button refreshButton)	{
		Bundle args = new Bundle();
		String areaKey = parseAdData(code,args, true, false);
		if (areaKey == null) {
			return null;
		}
		return loadBannerAd(contentUrl, areaKey,args, id, container, onFailure, onSuccess,refreshButton);
	}

	/**
	 * Example: areaKey "/123/mako_mobile/news/" yields dfpSiteId "mako_mobile/news", the key used
	 * for the configuration lookup below.
	 */
	public static MakoAdView loadBannerAd(Uri contentUrl, String areaKey, Bundle dfpargs, String id, ViewGroup container, Runnable onFailure, Runnable onSuccess,Button refreshButton) {
		String dfpSiteId = getAreaFromAdData(areaKey, dfpargs);

		if (AdsManager.inst == null || AdsManager.inst.mAdConfiguration == null || !AdsManager.inst.mAdConfiguration.isReady()) {
			if (onFailure != null) {
				onFailure.run();
			}
			return null;
		}

		JSONObject jo = getBannerInfo(dfpSiteId, id);
		if (jo == null) {
			if (onFailure != null) {
				onFailure.run();
			}
			return null;
		}

		String SystemDfpId = areaKey;
		// Trace: "/123/mako_mobile/news/".split("/") gives ["", "123", "mako_mobile", "news"] (the
		// trailing empty token is dropped). Token 2 becomes treeName, and rejoining with a slash
		// after each token gives "/123/<treeName>/news/".
		if(treeName != null){
			String [] dfpTokens = areaKey.split("/");
			dfpTokens[2] = treeName; // tree dfp as test
			String dfpTest = "";
			for(String token : dfpTokens)
				dfpTest+= token + "/";
			SystemDfpId = dfpTest;
		}

		// A force_replace_iu in the banner settings overrides both the original and the
		// tree-rewritten path.
		try {
			if (!jo.isNull("force_replace_iu")) {
				SystemDfpId = jo.getString("force_replace_iu");
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
			MakoLogger.error("ERROR", ex.getMessage());
		}

		AdLoader ad = new AdLoader(contentUrl,SystemDfpId, dfpargs,AdsManager.inst.mContext, container, AdsManager.inst.mPermutive, jo, onFailure, onSuccess, refreshButton);
		AdsManager.inst.bannerAds.add(ad);
		ad.loadAd();
		return ad.mAdView;
	}

	/**
	 * Example: dfpSiteId "mako_mobile/news" starts with key "mako_mobile/news/exact" and three
	 * tokens. It then tries "mako_mobile/news" and "mako_mobile" in turn. The first area found is
	 * returned even if it lacks id, giving null. If no area matches, the "mako_mobile" area is
	 * used, and any exception yields null.
	 */
	public static JSONObject getBannerInfo(String dfpSiteId, String id) {
		try {
			if (inst.mAdConfiguration.hBannerAreas == null ) {
				return null;
			}

			if (dfpSiteId == null) {
				return null;
			}

			String key = dfpSiteId + "/exact";
			String[] keys = key.split("/");
			for (int i = 0; i < keys.length; i++) {
				Map<String, JSONObject> banners = inst.mAdConfiguration.hBannerAreas.get(key);
				if (banners != null) {
					// find a banner which matches, return it
					JSONObject areaData = banners.get("area_data");
					JSONObject requestedData = banners.get(id);
					// put mutates the JSONObject stored in the configuration map, so later lookups
					// of this banner see the copied value.
					if(requestedData != null && !areaData.isNull("force_replace_iu")){ // if there is 'force_replace_iu' value from the area_data than take it under the requestedData object
						requestedData.put("force_replace_iu", areaData.getString("force_replace_iu")); // from the area_data object
					}
					return requestedData;
				} else {
					// go up one level in directory tree
					if (i < (keys.length - 1)) {
						key = key.substring(0,key.lastIndexOf("/"));
					}
				}
			}

			Map<String, JSONObject> banners = inst.mAdConfiguration.hBannerAreas.get("mako_mobile");
			return banners.get(id);

		} catch (Exception ex) {
			ex.printStackTrace();
			MakoLogger.error("ERROR", ex.getMessage());
			return null;
		}
	}

	/**
	 * Clears banners first, then drops configuration and context. inst itself remains, so
	 * checkApplication and the page hooks return early afterwards.
	 */
	public static void destroy() {
		clearBannerAds();
		inst.mAdConfiguration = null;
		inst.mContext = null;
	}

	public boolean loadMaavaron(Uri contentUrl, String code, String id, ILoadingMaavaronListener listener){
		// Goes straight to loadDFPInterstitial with a fixed area key and no targeting bundle, so
		// that method decides the result and the notifications.
		return loadDFPInterstitial(contentUrl, "/AD_MANAGER_NETWORK_CODE/mako_mobile",null, listener);
	}


	/**
	 * Drops everything up to the second slash and one trailing slash, e.g.
	 * "/123/mako_mobile/news/" becomes "mako_mobile/news". With no second slash, indexOf returns
	 * -1, and the +1 keeps the whole string; null gives "".
	 */
	public static String getAreaFromAdData(String areaKey, Bundle args) {
		if (areaKey == null) {
			return "";
		}
		String area = areaKey.substring(areaKey.indexOf("/", 1) + 1);
		if (area.endsWith("/")) {
			area = area.substring(0, area.length() - 1);
		}

		return area;
	}

	/**
	 * Use this function to load the maavaron unit
	 * @param code - The ad data (JSON with "iu" and "cust_params")
	 * @return true if the maavaron will try to load, false otherwise
	 */
	public boolean loadMaavaron(Uri contentUrl, String code, ILoadingMaavaronListener listener, String id)
	{
		// A closed gate returns false without notifying. A parse failure notifies the DFP
		// listener.
		if (!mCanLoadMaavaron)
			return false;
		mDFPInterstitialListener = listener;

		Bundle args = new Bundle();
		String areaKey = parseAdData(code,args, true, false);
		if (areaKey != null)
			return loadDFPInterstitial(contentUrl, areaKey, args, listener);

		notifyDFPInterstitialFailedToLoad();
		return false;
    }

	/**
	 * Null code falls back to the configured defaultMakoCatDFP. Dictionary placeholders are
	 * replaced before the JSON parse, and timeFormat sets %VIDEO_FROM_TIME% to its opposite. With
	 * firstPreload, iu comes from config instead. Empty cust_params fall back to the default's,
	 * while iu is kept. Example: {"iu":"/123/a","cust_params":{"makoHN":"x,y","s":""}} puts
	 * makoHN=["x","y"], skips s and returns "/123/a/". Any exception gives null.
	 */
	public static String parseAdData(String code, Bundle args, boolean timeFormat, boolean firstPreload) {
		String dfpSiteId;
		try {
			if (code == null) {
				code = AdsConfiguration.getConfigValue("defaultMakoCatDFP");
			}
			code = DictionaryUtils.replaceDictionaryValues(code);
			if (!timeFormat) {
				code = code.replace("%VIDEO_FROM_TIME%", "true");
			} else {
				code = code.replace("%VIDEO_FROM_TIME%", "false");
			}
			JSONObject jo = new JSONObject(code);
			if (firstPreload) {
				dfpSiteId = ConfigDataMakoMobile.getTagInGroup("defaults","first_preload_iu");
			} else {
				dfpSiteId = jo.getString("iu");
			}
			JSONObject custParameters = jo.getJSONObject("cust_params");

			JSONArray names = custParameters.names();
			if (names == null || names.length() == 0) {
				code = DictionaryUtils.replaceDictionaryValues(AdsConfiguration.getConfigValue("defaultMakoCatDFP"));
				jo = new JSONObject(code);
				custParameters = jo.getJSONObject("cust_params");
				names = custParameters.names();
			}

			if (names != null) {
				for (int i = 0; i < names.length(); i++) {
					String name = names.getString(i);
					String custval = custParameters.getString(name);
					if (custval == null || custval.length() <= 0) {
						continue;
					}
					if (name.equals("makoHN")) {
						args.putStringArray(name, custval.split(","));
					} else {
						args.putString(name, custval);
					}
				}
			}
			if (!dfpSiteId.endsWith("/")) {
				dfpSiteId += "/";
			}

		} catch (Exception e) {
			e.printStackTrace();
			MakoLogger.error("ERROR", e.getMessage());
			return null;
		}
		return dfpSiteId;
	}

	public boolean loadDFPInterstitial(Uri contentUrl, String areaKey, Bundle args, ILoadingMaavaronListener listener)
	{
		// Steps run in a fixed order: gate, reset of the finished flag, listener, grace period,
		// settings lookup, then closing the gate before the asynchronous load.
		if (!mCanLoadMaavaron)
			return false;
		dfpInterstitialFinished = false;
		mDFPInterstitialListener = listener;

		// do not load the interstitial if we had displayed it too recently
		String value = AdsConfiguration.getConfigValue("interstitial_grace_period_seconds");
		if (value == null) {
			notifyDFPInterstitialFailedToLoad();
			return false;
		}

		int graceInSeconds = Integer.parseInt(value);
		long currentTime = new Date().getTime();
		if (graceInSeconds > 0) {
			// Example: a grace of 60 with the last close 30 s ago gives 30000 < 60000, so the load
			// is refused; a grace of 0 or less disables the check.
			if ((currentTime - lastMaavaronTime) < (graceInSeconds * 1000)) {
				notifyDFPInterstitialFailedToLoad();
				return false;
			}
		}

		final String dfpSiteId = AdsManager.getAreaFromAdData(areaKey, args);

		if (mCanLoadMaavaron) {
			mMaavaronInfo = getBannerInfo(dfpSiteId, TAG_MAAVARON);
		} else {
			return false;
		}


			if (mMaavaronInfo != null)
			{
				// The gate stays closed until a load callback or a notification reopens it.
				mCanLoadMaavaron = false;

				try
				{
					String SystemDfpId = areaKey;

					if (treeName != null) {
						String[] dfpTokens = areaKey.split("/");
						dfpTokens[2] = treeName; // tree dfp as test
						String dfpTest = "";
						for (String token : dfpTokens)
							dfpTest += token + "/";
						SystemDfpId = dfpTest;
					}

					if(!mMaavaronInfo.isNull("force_replace_iu")){
						SystemDfpId =  mMaavaronInfo.getString("force_replace_iu");
					}

					final AdManagerAdRequest.Builder requestBuilder = new AdManagerAdRequest.Builder();
					final AnalyticsAPI mAnalyticsAPI = AnalyticsAPI.getInstance(AdsManager.inst.mContext.getApplicationContext());

					// A null content URL is replaced with a fixed site address before the request
					// is built.
					if(contentUrl == null)
						contentUrl = Uri.parse("https://www.news-portal.example");
					requestBuilder.setContentUrl(contentUrl.toString());
					Utils.setDfpCustParams(requestBuilder, args);

					// if cutomTargeting disabled from server or config file its sending adManagerAdRequest without permutive client id (requestBuilder.build())
					String enabled = ConfigDataMakoMobile.getTagInGroup("defaults", inst.mContext.getResources().getString(R.string.idx_enable));
					// Permutive targeting is added only when the configured tag parses as true; an
					// absent, empty or other value builds a plain request.
					final AdManagerAdRequest adRequest = (enabled != null && enabled.length() > 0 && Boolean.parseBoolean(enabled)) ? AdManagerAdRequestUtils.buildWithPermutiveTargeting(requestBuilder,inst.mPermutive) : requestBuilder.build();

					// The ad unit id is the resolved path followed by the banner "name", e.g.
					// "/123/mako_mobile/news/" plus that name.
					AdManagerInterstitialAd.load(AdsManager.inst.mContext, SystemDfpId + mMaavaronInfo.getString("name"), adRequest, new InterstitialAdLoadCallback() {
						@Override
						public void onAdLoaded(InterstitialAd interstitialAd) {
							Log.i("mInterstitialAd", "onAdLoaded");
							// Registering this instance routes dismissal and show failures to the
							// overrides at the end of the class.
							interstitialAd.setFullScreenContentCallback(AdsManager.this);
							publisherInterstitialAd = interstitialAd;
							mAnalyticsAPI.trackEvent("interstitial", "interstitial_loaded", dfpSiteId, false);
							notifyDFPInterstitialLoaded();
							mCanLoadMaavaron = true;
							Log.i("loadinterstitial", "interstitial is loaded = " + interstitialAd.getAdUnitId() + " " + adRequest.getCustomTargeting().toString());
						}

						@Override
						public void onAdFailedToLoad(LoadAdError loadAdError) {
							Log.d("mInterstitialAd", loadAdError.toString());
							mAnalyticsAPI.trackEvent("interstitial", "interstitial_failed_to_load", dfpSiteId, false);
							notifyDFPInterstitialFailedToLoad();
							mCanLoadMaavaron = true;
						}
					});

					// true means only that the request was issued; the outcome arrives through the
					// listener.
					return true;
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
					MakoLogger.error("ERROR", ex.getMessage());
					notifyDFPInterstitialFailedToLoad();
				}

			} else
			{
				notifyDFPInterstitialFailedToLoad();
			}
		return false;

	}

	/**
	 * Resetting the finished flag lets the timeout's failure notice fire. Any earlier pending
	 * timeout is cancelled so that only one runs.
	 */
	private static void handleDFPTimeout(int seconds) {
		dfpInterstitialFinished = false;
		releaseDFPInterstitialTimer();
		timeoutHandler = new Handler(Looper.getMainLooper());
        timeoutHandler.postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
            	//timed out, treat as failed
                Log.i("maavaronLifeCycle", "maavaron timeOut");
                notifyDFPInterstitialFailedToLoad();
				notifyDFPIntersitialClosed();
            }
        }, seconds * 1000);
	}


	private static void releaseDFPInterstitialTimer()
	{
		// removeCallbacksAndMessages(null) drops every pending runnable on this handler, which
		// cancels the timeout.
		if (timeoutHandler != null)
			timeoutHandler.removeCallbacksAndMessages(null);
	}


    /**
     * Mirrors handleDFPTimeout for the mako flow; loadMakoInterstitial arms it with 5 seconds.
     */
    private static void handleMakoInterstitialTimeout(int seconds) {
        makoInterstitialFinished = false;
        releaseMakoInterstitialTimer();
        makoTimeoutHandler = new Handler(Looper.getMainLooper());
        makoTimeoutHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                //timed out, treat as failed
                Log.i("maavaronLifeCycle", "interstitial timeOut");
                notifyMakoInterstitialFailedToLoad();
                notifyMakoInterstitialClosed();
            }
        }, seconds * 1000);
    }

	private static void releaseMakoInterstitialTimer() {
		if (makoTimeoutHandler != null)
			makoTimeoutHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Stores the display listener so that open and close notifications reach it. A loaded ad must
	 * exist; an empty response-info string skips show and reports closed.
	 */
	public static void displayMaavaron(Activity activity, IDisplayMaavaronListener listener)
	{
		mDFPDisplayListener = listener;

		if (!publisherInterstitialAd.getResponseInfo().toString().isEmpty())
			publisherInterstitialAd.show(activity);
		else
			notifyDFPIntersitialClosed();
	}

	/**
	 * Unlike the DFP flow, a closed gate here reports failure. The grace period uses
	 * lastMakoInterstitialTime, set by notifyMakoInterstitialClosed.
	 */
	public static boolean loadMakoInterstitial(String code, ILoadingMaavaronListener listener) {
		makoInterstitialFinished = false;
		mMakoInterstitialListener = listener;

		// do not load the interstitial if we had displayed it too recently
		String value = AdsConfiguration.getConfigValue("interstitial_grace_period_seconds");
		if (value == null) {
			notifyMakoInterstitialFailedToLoad();
			return false;
		}

		int graceInSeconds = Integer.parseInt(value);
		long currentTime = new Date().getTime();
		if (graceInSeconds > 0) {
			if ((currentTime - lastMakoInterstitialTime) < (graceInSeconds * 1000)) {
				notifyMakoInterstitialFailedToLoad();
				return false;
			}
		}

		Bundle args = new Bundle();
		String areaKey = parseAdData(code,args, true, false);

		final String dfpSiteId = AdsManager.getAreaFromAdData(areaKey, args);

		if (mCanLoadMaavaron) {
			mMaavaronInfo = getBannerInfo(dfpSiteId, TAG_MAKO_INTERSTITIAL);
			// The timer is armed before the settings are known. If they are missing,
			// notifyMakoInterstitialFailedToLoad releases it again.
			handleMakoInterstitialTimeout(5);
		} else {
			notifyMakoInterstitialFailedToLoad();
			return false;
		}

		if (mMaavaronInfo != null) {
			mCanLoadMaavaron = false;

			// message codes from MakoAdView: 1 - loaded, 0 - failed
			Handler h = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
						case 1:
							notifyMakoInterstitialLoaded();
							mCanLoadMaavaron = true;

							break;
						case 0:
							notifyMakoInterstitialFailedToLoad();
							mCanLoadMaavaron = true;

							break;
						default:
							notifyMakoInterstitialFailedToLoad();
							break;
					}
				}
			};

			// The view is kept in a static field so that it outlives this call.
			mMaavaronAdView = new MakoAdView(mMaavaronInfo, inst.mContext, h,false,AdsManager.mNumerator);


			return true;
		} else {
			notifyMakoInterstitialFailedToLoad();
		}
		return false;
	}

	public static void displayMakoInterstitial(String code, final Activity activity, IDisplayMaavaronListener listener) {
		mDisplayInterstitialListener = listener;

		Bundle args = new Bundle();
		// The ad data is parsed again only to derive the area name passed to MaavaronActivity.
		String areaKey = parseAdData(code,args, true, false);

		final String dfpSiteId = AdsManager.getAreaFromAdData(areaKey, args);

		Intent intent = new Intent(activity, MaavaronActivity.class);

		// We add this flag to prevent an animation of the close
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

		intent.putExtra("area", dfpSiteId);
		intent.putExtra("is-maavaron-loaded", true);

		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}


	/**
	 * Only the first result per load is reported. The loading listener is called without a null
	 * check, and the pending timeout is then cancelled.
	 */
	public static void notifyDFPInterstitialLoaded()
	{
		if (dfpInterstitialFinished)
		{
			return;
		}
		dfpInterstitialFinished = true;
		mCanLoadMaavaron = true;
		Log.i("maavaronLifeCycle", "maavaron - doneLoadingMaavaron true");
		mDFPInterstitialListener.doneLoadingMaavaron(true);
		releaseDFPInterstitialTimer();
	}

	public static void notifyDFPInterstitialFailedToLoad()
	{
		if (dfpInterstitialFinished)
		{
			return;
		}
		dfpInterstitialFinished = true;
		mCanLoadMaavaron = true;
		Log.i("maavaronLifeCycle", "maavaron - doneLoadingMaavaron false");
		mDFPInterstitialListener.doneLoadingMaavaron(false);
		// A failure also reports close, so a waiting display listener is told the flow is
		// finished.
		notifyDFPIntersitialClosed();
	}

	public static void notifyDFPIntersitialClosed()
	{
		// Has no finished-flag guard, so it can run more than once per load; each run reopens the
		// gate and cancels the timer.
		mCanLoadMaavaron = true;
		if (mDFPDisplayListener != null)
		{
			Log.i("maavaronLifeCycle", "maavaron - closed");
			mDFPDisplayListener.MaavaronAsFinished();
		}
		releaseDFPInterstitialTimer();
	}

	public static void notifyDFPIntersitialOpened()
	{
		// Reopens the gate as soon as the ad is shown.
		mCanLoadMaavaron = true;
		if (mDFPDisplayListener != null) {
			Log.i("maavaronLifeCycle", "maavaron - opened");
			mDFPDisplayListener.MaavaronAsOpened();
		}
	}

    public static void notifyMakoInterstitialLoaded() {
        // Has no early return, but setting the flag makes a later failure notice return early; the
        // released timer cannot fire afterward.
        makoInterstitialFinished = true;
        mCanLoadMaavaron = true;
        Log.i("maavaronLifeCycle", "interstitial - doneLoadingMaavaron true");
        mMakoInterstitialListener.doneLoadingMaavaron(true);
        releaseMakoInterstitialTimer();
    }

    public static void notifyMakoInterstitialFailedToLoad() {
		if (makoInterstitialFinished)
			return;
        makoInterstitialFinished = true;
        mCanLoadMaavaron = true;
        if (mMakoInterstitialListener != null) {
			Log.i("maavaronLifeCycle", "interstitial - doneLoadingMaavaron false");
			mMakoInterstitialListener.doneLoadingMaavaron(false);
		}
        releaseMakoInterstitialTimer();
    }
    public static void notifyMakoInterstitialClosed() {
        makoInterstitialFinished = true;
        // Records the close time for the next grace-period check; the timer is not released here.
        lastMakoInterstitialTime = new Date().getTime();
        mCanLoadMaavaron = true;
        if (mDisplayInterstitialListener != null) {
            Log.i("maavaronLifeCycle", "interstitial - closed");
            mDisplayInterstitialListener.MaavaronAsFinished();
        }
    }

	/**
	 * Forwards to every poller of the configuration; does nothing before initInstance or after
	 * destroy.
	 */
	public static void handlePageLoad() {
		if (AdsManager.inst == null)
			return;
		if (AdsManager.inst.mAdConfiguration == null)
			return;
		for (ServerVariablesPoller pollerLooper: AdsManager.inst.mAdConfiguration.serverVarsPollers) {
			pollerLooper.handlePageLoad();
		}
	}

	public static void handleOnPageStop() {
		if (AdsManager.inst == null)
			return;
		if (AdsManager.inst.mAdConfiguration == null)
			return;
		for (ServerVariablesPoller pollerLooper: AdsManager.inst.mAdConfiguration.serverVarsPollers) {
			pollerLooper.handleOnPageStop();
		}
	}

	public static IMAHelper getImaInstance() {
		// Returns null before initInstance.
		if (AdsManager.inst != null)
			return AdsManager.inst.imaHelper;
		return null;
	}

	/**
	 * @return true if the ads configuration has banner areas, false otherwise
	 */
	public static boolean checkApplication() {
		// Used as a readiness check: false until a configuration with at least one banner area is
		// held.
		if (AdsManager.inst == null)
			return false;
		if (AdsManager.inst.mAdConfiguration == null)
			return false;
		if(AdsManager.inst.mAdConfiguration.hBannerAreas == null)
			return false;
		if(inst.mAdConfiguration.hBannerAreas.size()== 0)
			return false;

		return true;

	}




    /**
     * Returns at once while a preload is held. areaKey is used as given, with no tree or
     * force_replace_iu rewrite, and "name" comes from the last interstitial lookup. Any exception,
     * including missing settings, is dropped, and a failed load leaves preload null so a later
     * call tries again.
     */
    public void loadPreload(Bundle args, String areaKey) {
	    try {

			    if (preload != null)
				    return;


		    AdManagerAdRequest.Builder requestBuilder = new AdManagerAdRequest.Builder();
		    AnalyticsAPI.getInstance(AdsManager.inst.mContext.getApplicationContext());

		    requestBuilder.setContentUrl(Uri.parse("https://www.news-portal.example").toString());
		    Utils.setDfpCustParams(requestBuilder, args);

		    String enabled = ConfigDataMakoMobile.getTagInGroup("defaults", inst.mContext.getResources().getString(R.string.idx_enable));

		    // if cutomTargeting disabled from server or config file its sending adManagerAdRequest without permutive client id (requestBuilder.build())
		    AdManagerAdRequest request = (enabled != null && enabled.length() > 0 && Boolean.parseBoolean(enabled)) ? AdManagerAdRequestUtils.buildWithPermutiveTargeting(requestBuilder,inst.mPermutive) : requestBuilder.build();


		    AdManagerInterstitialAd.load(AdsManager.inst.mContext, areaKey + mMaavaronInfo.getString("name"), request, new InterstitialAdLoadCallback() {
			    @Override
			    public void onAdLoaded(InterstitialAd interstitialAd) {
				    Log.i("mInterstitialAd", "onAdLoaded");
				    interstitialAd.setFullScreenContentCallback(AdsManager.this);
				    preload = interstitialAd;
			    }

			    @Override
			    public void onAdFailedToLoad(LoadAdError loadAdError) {
				    Log.d("mInterstitialAd", loadAdError.toString());
			    }
		    });


	    } catch (Exception e) {
	    }
    }


	@Override
	public void onAdDismissedFullScreenContent() {
		super.onAdDismissedFullScreenContent();
		lastMaavaronTime = new Date().getTime();
		notifyDFPIntersitialClosed();

	}

	@Override
	public void onAdFailedToShowFullScreenContent(AdError adError) {
		super.onAdFailedToShowFullScreenContent(adError);
		notifyDFPIntersitialClosed();
	}

	/**
	 * Showing is not forwarded; display listeners learn of it only through
	 * notifyDFPIntersitialOpened.
	 */
	@Override
	public void onAdShowedFullScreenContent() {

	}

}
