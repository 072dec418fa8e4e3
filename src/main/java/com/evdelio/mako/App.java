package com.evdelio.mako;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.evdelio.mako.api.APIMethod;
import com.evdelio.mako.api.ConfigData;
import com.evdelio.mako.api.GetArticle;
import com.evdelio.mako.api.GetChannel;
import com.evdelio.mako.api.GetChannels;
import com.evdelio.mako.api.GetHomepage;
import com.evdelio.mako.api.ILoadingListener;
import com.evdelio.mako.banners.AdsManager;
import com.evdelio.mako.banners.HttpConnection;
import com.evdelio.mako.objects.Article;
import com.evdelio.mako.objects.Channel;
import com.evdelio.mako.objects.Homepage;
import com.evdelio.mako.objects.Talkback;
import com.evdelio.mako.ui.ArticleList;
import com.evdelio.mako.ui.ArticleViewer;
import com.evdelio.mako.ui.ChannelList;
import com.evdelio.mako.ui.LoadingProgress;
import com.evdelio.mako.ui.Settings;
import com.evdelio.mako.ui.VideoPlayer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * State of the older screens, created by Splash: the configuration and start data, the current
 * channel, article and talkbacks, and the options menu they share.
 */
public class App {
	private static final String CONFIG_URL = "http://www.news-portal.example/config.xml";

	/**
	 * Options menu entries by index; 1 and 2 are also the names of their channels.
	 */
	private static final String[] MENU = { "הגדרות", "\u05D4\u05DB\u05D9 \u05E0\u05E6\u05E4\u05D9\u05DD", "\u05D5\u05D9\u05D3\u05D0\u05D5", "ערוצים", "ראשי" };

	private static App sInstance;

	private Context mContext;
	private ArrayList<Channel> mChannels = new ArrayList<Channel>();
	private Homepage mMainChannel = new Homepage();
	private Channel mNewsFlashes = new Channel();
	private Channel mChannel;
	private Article mArticle;
	private ArrayList<Talkback> mTalkbacks;
	private boolean mReturningHome;

	private App(Context context) {
		mContext = context.getApplicationContext();
	}

	public static App getInstance() {
		return sInstance;
	}

	public static void initInstance(Context context) {
		sInstance = new App(context);
	}

	/**
	 * With the system property mako.server set (e.g. http://127.0.0.1:8080), the scheme and host
	 * of url are replaced by the older screens' folder on that server, mako.server + "/legacy".
	 */
	public static String serverUrl(String url) {
		return serverUrl(url, "/legacy");
	}

	/**
	 * Like serverUrl, for a form posted to that server: it goes to its store, mako.server +
	 * "/store/legacy".
	 */
	public static String storeUrl(String url) {
		return serverUrl(url, "/store/legacy");
	}

	private static String serverUrl(String url, String folder) {
		String server = System.getProperty("mako.server");
		return server == null ? url : url.replaceFirst("^\\w+://[^/]+", server + folder);
	}

	public static boolean isNetworkAvail() {
		return isNetworkAvail(sInstance.mContext);
	}

	public static boolean isNetworkAvail(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Loads the configuration on a worker thread and answers on the calling (UI) thread.
	 */
	public void load(final ILoadingListener listener) {
		final Handler handler = new Handler();
		new Thread(new Runnable() {
			public void run() {
				final boolean loaded = new ConfigData(serverUrl(CONFIG_URL)).call();
				handler.post(new Runnable() {
					public void run() {
						if (loaded) {
							AdsManager.initInstance(mContext, ConfigData.getTagInGroup("sources", "banners"), null);
							listener.OnLoadingDone();
						} else {
							listener.OnLoadingFailed();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Loads the channels, the homepage and the news flashes; blocks, so it runs off the UI thread.
	 */
	public void init() {
		GetChannels getChannels = new GetChannels();
		getChannels.call();
		mChannels = getChannels.getChannels();

		Homepage homepage = new Homepage();
		new GetHomepage(homepage, ConfigData.getTagInGroup("sources", "main")).call();
		Channel newsFlashes = new Channel();
		newsFlashes.mName = "מבזקים";
		new GetChannel(newsFlashes, ConfigData.getTagInGroup("sources", "news-flashes")).call();
		update(homepage, newsFlashes);
	}

	public void update(Homepage homepage, Channel newsFlashes) {
		mMainChannel = homepage;
		mNewsFlashes = newsFlashes;
	}

	public void cleanup() {
		AdsManager.getInstance().clearBottomBanner();
	}

	public String getAppVersion() {
		return BuildConfig.VERSION_NAME;
	}

	public int getAppVersionCode() {
		return BuildConfig.VERSION_CODE;
	}

	public ArrayList<Channel> getChannels() {
		return mChannels;
	}

	public Homepage getMainChannel() {
		return mMainChannel;
	}

	public Channel getNewsFlashes() {
		return mNewsFlashes;
	}

	public Channel getChannel() {
		return mChannel;
	}

	public void setChannel(Channel channel) {
		mChannel = channel;
	}

	public Article getArticle() {
		return mArticle;
	}

	public ArrayList<Talkback> getTalkbacks() {
		return mTalkbacks;
	}

	public void setTalkbacks(ArrayList<Talkback> talkbacks) {
		mTalkbacks = talkbacks;
	}

	public boolean isReturningHome() {
		return mReturningHome;
	}

	public void returnedHome() {
		mReturningHome = false;
	}

	/**
	 * Fetches the channel's items behind a progress dialog, then opens ArticleList on it.
	 */
	public void loadChannel(Activity activity, Channel c) {
		String url;
		if (c.mName.equals(MENU[1])) {
			url = ConfigData.getTagInGroup("sources", "popular");
		} else if (c.mName.equals(MENU[2])) {
			url = ConfigData.getTagInGroup("sources", "videos");
		} else {
			url = ConfigData.getTagInGroup("sources", "channel-by-guid").replace("%@", c.mGUID);
		}
		load(activity, new GetChannel(c, url), new Intent(activity, ArticleList.class), c.mName);
	}

	/**
	 * Fetches the item's article (sources/article-by-guid, "%@" is its GUID) behind a progress
	 * dialog, then opens ArticleViewer on it.
	 */
	public void loadItem(Activity activity, Channel.Item item) {
		GetArticle getArticle = new GetArticle(ConfigData.getTagInGroup("sources", "article-by-guid").replace("%@", item.mGUID));
		mArticle = getArticle.getArticle();
		load(activity, getArticle, new Intent(activity, ArticleViewer.class), "טוען...");
	}

	private void load(final Activity activity, final APIMethod method, final Intent next, String title) {
		final LoadingProgress progress = new LoadingProgress(activity);
		progress.start(new Runnable() {
			public void run() {
				activity.startActivity(next);
			}
		}, title);
		new Thread(new Runnable() {
			public void run() {
				method.call();
				progress.done();
			}
		}).start();
	}

	/**
	 * Entries: 0 settings, 1 most viewed, 2 video, 3 channels, 4 home; ignoreIndex is the
	 * calling screen's own entry (-1 for none).
	 */
	public void onCreateOptionsMenu(Menu menu, int ignoreIndex) {
		for (int i = 0; i < MENU.length; i++) {
			if (i != ignoreIndex) {
				menu.add(Menu.NONE, i, i, MENU[i]);
			}
		}
	}

	public void onMenuItemSelected(Activity activity, int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			activity.startActivity(new Intent(activity, Settings.class));
			break;
		case 1:
		case 2:
			Channel c = new Channel();
			c.mName = MENU[item.getItemId()];
			c.mOrgName = c.mName;
			setChannel(c);
			loadChannel(activity, c);
			break;
		case 3:
			activity.startActivity(new Intent(activity, ChannelList.class));
			break;
		case 4:
			// every screen above Main finishes itself as it resumes, until Main clears the flag
			mReturningHome = true;
			activity.finish();
			break;
		}
	}

	public String readAsset(String name, String encoding) {
		try {
			InputStream in = mContext.getAssets().open(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString(encoding);
		} catch (Exception e) {
			Logger.l(e);
			return "";
		}
	}

	/**
	 * The screen's live-news button plays live-news/url in VideoPlayer, after live-news/pre-roll
	 * when the configuration has one; without a URL the button is hidden.
	 */
	public void setLiveNewsButton(final Activity activity) {
		final String url = ConfigData.getTagInGroup("live-news", "url");
		View button = activity.findViewById(R.id.live_news);
		button.setVisibility(url == null ? View.GONE : View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(activity, VideoPlayer.class);
				intent.putExtra(VideoPlayer.EXTRA_URL, url);
				intent.putExtra(VideoPlayer.PRE_ROLL_EXTRA_URL, ConfigData.getTagInGroup("live-news", "pre-roll"));
				activity.startActivity(intent);
			}
		});
	}

	/**
	 * Reports a page view to sources/page-view, where "%@" is the page.
	 */
	public void trackPage(String page) {
		String url = ConfigData.getTagInGroup("sources", "page-view");
		if (url != null) {
			new HttpConnection(new Handler()).get(url.replace("%@", Uri.encode(page)));
		}
	}
}
