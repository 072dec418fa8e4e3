package com.evdelio.mako.banners;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Hashtable;

/**
 * Singleton manager that manages mako ads
 */
public class AdsManager {
	private static AdsManager sManager;

	public static final String TAG_BOTTOM = "bottom";
	public static final String TAG_MAAVARON = "maavaron";
	public static final String TAG_MAAVARON_V = "maavaron_v";
	
	private BottomBanner bottomBanner;
	
	public Runnable mOnMaavaronDone;

	public Context mContext;
	
	private AdsConfiguration mAds;
	
	public static void initInstance(Context context, String sServiceURL, Runnable onConfigLoaded)
	{
		sManager = new AdsManager(context, sServiceURL, onConfigLoaded);
	}
	
	public static AdsManager getInstance()
	{
		return sManager;
	}
		
	private AdsManager(Context context, String sURL, Runnable OnBannersLoaded) {
		mContext = context;
		mAds = new AdsConfiguration(sURL, OnBannersLoaded);
	}
	
	public void clearBottomBanner()
	{
		if(bottomBanner != null)
		{
			bottomBanner.stopAd();
		}
	}
	
	public static int convertDipToPixels(Context conext, int SizeInDip) 
	{
        float scale = conext.getResources().getDisplayMetrics().density;
        int dip_in_px = (int) (SizeInDip * scale + 0.5f);
        return dip_in_px;
	}
	
	/**
	 * load an ad to the view adContainer. the view v should give room for this ad, 
	 * unless it's automatically shrinking to the size of its content.
	 * the parameter v does this service - when an ad is loaded the padding of v at the bottom
	 * will be shrinked in the size of a banner. the padding will be shrinked automatically too if 
	 * there's no banner at the moment.
	 * @param area - the area in XML, should be the same as lower case of the "Channel" section category in firstChannels ads flag
	 * @param adContainer - a container for the ad, needs to hold just one element
	 * @param v - the view to fill space for the ad
	 */
	public void loadBottomBannerAndUpdatePaddingInView(String area, final LinearLayout adContainer, final View v)
	{
		final int viewPaddingBottom = v.getPaddingBottom();
		final int bannerDipHeight = convertDipToPixels(mContext, BottomBanner.HEIGHT);
		
		int newSuccessPadding;
		
		if (adContainer.getVisibility() == View.VISIBLE) {
			newSuccessPadding = viewPaddingBottom;
		} else {
			newSuccessPadding = viewPaddingBottom +  bannerDipHeight;
		}
		
		final int finalSuccessPadding = newSuccessPadding;
		final int newFailurePadding = adContainer.getVisibility() == View.VISIBLE ? 
				viewPaddingBottom - bannerDipHeight : 
					viewPaddingBottom;
		
		// load banner
		loadBottomBanner(area, adContainer, new Runnable() {
	
			@Override
			public void run() {
				
				v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), newFailurePadding);
				
				
			}
		}, new Runnable() {
			
			@Override
			public void run() {
				
				v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(),finalSuccessPadding);
			}
		});
	}
	
	/**
	 * load an ad to the container. the container should give room for this ad, use it with convertDipToPixels(50)

	 * @param adContainer - a container for the ad, needs to hold just one element
	 */
	public void loadBottomBanner(String area, ViewGroup adContainer, Runnable onNoAd, Runnable onAdReady) {
		
		if (mAds == null)
			return;
		
		if (!mAds.isReady()) {
			BannerLogger.l("ads configuration not loaded yet");
			return;
		}
		
		AdsConfiguration.BannerInfo bi = getBannerInfo(area, TAG_BOTTOM);
		
		if (bi == null) {
			return;
		}
		
			if (bi != null) {
				
				if(bottomBanner != null)
				{
					bottomBanner.stopAd();
					bottomBanner = null;
				}
				
				bottomBanner = new BottomBanner(mContext, adContainer, bi, onNoAd, onAdReady, true);
				bottomBanner.loadAd();
			}
	}

	public void loadMaavaron(String area, Runnable onMaavaronDone) {
		
		if (mAds == null)
			return;
		
		if (!mAds.isReady()) {
			BannerLogger.l("ads configuration not loaded yet");
			return;
		}
		
		AdsConfiguration.BannerInfo bi = getBannerInfo(area, TAG_MAAVARON);
		
		if (bi == null) {
			BannerLogger.l("cant load bottom banner for area: " + area + ", 'maavaron' tag doesn't exist");
		} else {
			if (bi != null) {
				
				Intent i = new Intent(mContext, MaavaronActivity.class);
				i.putExtra("banner_info", bi.getAsBundle());
				mOnMaavaronDone = onMaavaronDone;
				mContext.startActivity(i);
			}
		}
	}
	
	/**
	 * get the banner information for this tag and area
	 * @param sArea - the area in XML, should be the same as lower case of the "Channel" section category in firstChannels ads flag
	 * @param sTag - the banner tag name
	 * @return the information above
	 */
	public AdsConfiguration.BannerInfo getBannerInfo(String sArea, String sTag) {
		
		AdsConfiguration.BannerInfo info = null;
		
		if (mAds.hBannerAreas != null) {
			if (sArea == null) {
				BannerLogger.l("cant get banner info for area: " + sArea + ", area doesn't exist");
			} else {
				String s = sArea.toLowerCase();
				@SuppressWarnings("unchecked")
				Hashtable<String, Object> hAreaBanners = (Hashtable<String, Object>)mAds.hBannerAreas.get(s);
				
				if (hAreaBanners == null) {
					BannerLogger.l("cant load bottom banner for area: " + s + ", no banners are targeted");
					return null;
				} else {
					info = (AdsConfiguration.BannerInfo) hAreaBanners.get(sTag);
				}
			}
		}
		return info;
	}
	
	public void destroy() {
		bottomBanner = null;
		mAds = null;
		mContext = null;
	}
}
