/*
 * Shows the main screen as an expandable list: each homepage category becomes a group of teaser
 * rows, and a news-flash ticker is bound to the view with id news_flashes. onCreate may first show
 * a configured opening message once per version, then initUI builds the channel list, adapter and
 * click handling. A refresh runs update on a worker thread behind a progress dialog. The list is
 * rebuilt through onUpdateDone only when that dialog is dismissed without being canceled. mAdapter
 * and mProgressCanceled are shared between these paths.
 */
package com.evdelio.mako.ui;

import android.app.AlertDialog;
import android.app.ExpandableListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdelio.mako.App;
import com.evdelio.mako.Logger;
import com.evdelio.mako.R;
import com.evdelio.mako.api.ConfigData;
import com.evdelio.mako.api.GetChannel;
import com.evdelio.mako.api.GetHomepage;
import com.evdelio.mako.banners.AdsManager;
import com.evdelio.mako.objects.Channel;
import com.evdelio.mako.objects.HPCategory;
import com.evdelio.mako.objects.Homepage;

import infra.Utils;

import java.util.ArrayList;

public class Main extends ExpandableListActivity {
	/**
	 * Portrait is forced before the layout is set. A failure while reading or parsing the opening
	 * message is printed and ignored, so it never stops initUI from running.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (App.getInstance() == null) {
			finish();
			return;
		}
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.main);
		try {
			checkOpeningMessage();
		} catch (Exception e) {
			e.printStackTrace();
		}
		initUI();
	}
	
	/**
	 * Shows the message only when the configured version is higher than the one stored. A missing
	 * preference reads as 0, so any positive version shows once. For example, stored 2 and
	 * configured "3" stores 3 and shows the dialog, and the next launch sees 3 < 3 false and skips
	 * it. A non-numeric version throws NumberFormatException, which onCreate catches.
	 */
	private void checkOpeningMessage() {
		String sOpeningMessageVersion = ConfigData.getTagInGroup("opening-msg", "version");
		if (sOpeningMessageVersion != null && sOpeningMessageVersion.length() > 0) {
			int msgVersion = Integer.parseInt(sOpeningMessageVersion);
			SharedPreferences sp = getSharedPreferences("opening_message", MODE_PRIVATE);
			int savedOpeningMsgVersion = sp.getInt("version", 0);
			// The new version is committed before the dialog is shown, so the message is not
			// repeated even if the dialog never appears.
			if (savedOpeningMsgVersion < msgVersion) {
				SharedPreferences.Editor e = sp.edit();
				e.putInt("version", msgVersion);
				e.commit();
				showOpeningMessage();
			}
		}
	}
	
	private void showOpeningMessage() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String sMessage = ConfigData.getTagInGroup("opening-msg", "text");
		builder.setMessage(sMessage).setTitle(ConfigData.getTagInGroup("opening-msg", "title")).setPositiveButton("סגור", null).show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.l("------------------------------------------");
		Logger.l("Destory Main");
		Logger.l("------------------------------------------");

		Logger.l("Destroy article list");
		// Both steps share one try, so an exception in recycleImages also skips App cleanup. That
		// exception is logged rather than rethrown.
		try {
			Logger.l("Recycle Images");
			mAdapter.recycleImages();

			Logger.l("Cleanup app");
			App.getInstance().cleanup();
		} catch (Exception e) {
			Logger.l(e);
		}
	}

	public void onPause() {
		super.onPause();
	}

	public void onStop() {
		super.onStop();
	}

	public void onStart() {
		super.onStart();
	}

	/**
	 * Runs on every return to this screen. It reattaches the adapter's image listener, forces the
	 * list to redraw, and rebinds the ticker to the current news flashes.
	 */
	public void onResume() {
		super.onResume();
		App.getInstance().trackPage("main");
		App.getInstance().returnedHome();
		Logger.l("Main resumed");
		if (mAdapter != null) {
			mAdapter.registerImageListener();
			mAdapter.notifyDataSetInvalidated();
		}
		NewsFlashesView newsFlashesView = (NewsFlashesView) findViewById(R.id.news_flashes);
		newsFlashesView.setChannel(App.getInstance().getNewsFlashes());
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		App.getInstance().onCreateOptionsMenu(menu, 4);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		App.getInstance().onMenuItemSelected(this, featureId, item);
		return super.onMenuItemSelected(featureId, item);
	}
	
	/**
	 * Also called from onUpdateDone after a refresh. In that case it replaces the old adapter with
	 * one built from the updated homepage data.
	 */
	private void initUI() {
		mHandler = new Handler();
		
		App.getInstance().setLiveNewsButton(this);
		ArrayList<Channel> channels = null;
		
		if (mAdapter != null) {
			mAdapter.recycleImages();
		}
		channels = createChannelList();
		
		mAdapter = new TeezerListAdapter(this, channels);
		setListAdapter(mAdapter);
		
		
		mAdapter.registerImageListener();
		
		getExpandableListView().setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				Channel.Item item = (Channel.Item) mAdapter.getChild(groupPosition, childPosition);
				// A child whose GUID is "0" is a category's "more" row, and its mCategory holds
				// the category GUID instead of a name. Any other row opens the item, with its
				// group set as the current channel. Returning false leaves default click handling
				// in place.
				if (item.mGUID.equals("0")) {
					mAdapter.loadChannel(item.mCategory);
				} else {
					Channel c = (Channel)mAdapter.getGroup(groupPosition);
					App.getInstance().setChannel(c);
					Logger.l("set channel " + c);
					App.getInstance().loadItem(Main.this, item);
					
					App.getInstance().trackPage("main/" + item.mGUID);
				}
				return false;
			}
		});

		// Every group is expanded up front, so all teasers show without tapping headers.
		int groupCount = channels.size();
		for (int i = 0; i < groupCount; i++)
			getExpandableListView().expandGroup(i);
		
		// No categories, or an empty news-flash channel, ends the activity with a no-network
		// toast. In that case the refresh button and the banner are never set up.
		if (groupCount == 0 || App.getInstance().getNewsFlashes().mItems.isEmpty()) {
			Toast.makeText(this, R.string.no_network, Toast.LENGTH_LONG).show();	
			finish();
		} else {
			findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					onUpdate();
				}
			});
			
			loadBottomBanner();
		}
	}

	private void loadBottomBanner() {
		LinearLayout ad = (LinearLayout) findViewById(R.id.ad);
		AdsManager.getInstance().loadBottomBannerAndUpdatePaddingInView("main",ad,getExpandableListView());
	}

	/**
	 * Each group is one Channel built by createChannelList, and its children are that channel's
	 * items. Ids are plain positions, which the adapter declares stable.
	 */
	private class TeezerListAdapter extends BaseExpandableListAdapter {
		public TeezerListAdapter(Context context, ArrayList<Channel> channels) {
			mInflater = LayoutInflater.from(context);
			mChannels = channels;
		}

		public Object getChild(int groupPosition, int childPosition) {
			return mChannels.get(groupPosition).mItems.get(childPosition);
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public int getChildrenCount(int groupPosition) {
			return mChannels.get(groupPosition).mItems.size();
		}

		/**
		 * Recycles row views through ChildViewHolder, so every bind must set visibility on both
		 * the teaser and the "more" parts. Otherwise a reused row could keep the other layout.
		 */
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ChildViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.teezer, null);
				holder = new ChildViewHolder();
				holder.mTeezer = convertView.findViewById(R.id.teezer);
				holder.mTitle = (TextView) convertView.findViewById(R.id.title);
				holder.mDesc = (TextView) convertView.findViewById(R.id.desc);
				holder.mImage = (RemoteImageView) convertView.findViewById(R.id.image);
				holder.mMore = convertView.findViewById(R.id.more);
				holder.mMoreText = (TextView) convertView.findViewById(R.id.more_text);
				holder.mVideoIcon = (ImageView) convertView.findViewById(R.id.video_indicator);

				convertView.setTag(holder);
			} else {
				holder = (ChildViewHolder) convertView.getTag();
			}
			Channel.Item item = (Channel.Item) getChild(groupPosition, childPosition);
			
			if (item.mGUID.equals("0")) {
				holder.mTeezer.setVisibility(View.GONE);
				holder.mMore.setVisibility(View.VISIBLE);
				holder.mMoreText.setText(item.mTitle);
			} else {
				holder.mMore.setVisibility(View.GONE);
				holder.mTeezer.setVisibility(View.VISIBLE);
				
				holder.mTitle.setText(item.mTitle);
				Utils.fixGravity(holder.mTitle);
				// A missing or empty short description falls back to the full one, which is then
				// cut to about 70 characters.
				String descText = item.mShortDesc;
				if (TextUtils.isEmpty(descText)) {
					descText = item.mDesc;
				}
				holder.mDesc.setText(truncDesc(descText, 70));
				Utils.fixGravity(holder.mDesc);
				holder.mImage.setImageUrl(item.mImageUrl);
				holder.mVideoIcon.setVisibility(item.mIsVideo ? View.VISIBLE : View.GONE);
			}

			return convertView;
		}

		public Object getGroup(int groupPosition) {
			return mChannels.get(groupPosition);
		}

		public int getGroupCount() {
			return mChannels.size();
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			GroupViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.channel_teezer_header, null);
				holder = new GroupViewHolder();
				holder.mTitle = (TextView) convertView.findViewById(R.id.title);

				convertView.setTag(holder);
			} else {
				holder = (GroupViewHolder) convertView.getTag();
			}
			Channel c = mChannels.get(groupPosition);
			holder.mTitle.setText(c.mName);
			
			// The first group's header is hidden, so the top category's teasers appear without a
			// title bar. Visibility is reset both ways because header views are reused.
			if (groupPosition == 0) {
				convertView.setVisibility(View.GONE);
				holder.mTitle.setVisibility(View.GONE);
			} else {
				convertView.setVisibility(View.VISIBLE);
				holder.mTitle.setVisibility(View.VISIBLE);
			}
			Utils.fixGravity(holder.mTitle);

			return convertView;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		public boolean hasStableIds() {
			return true;
		}

		private class ChildViewHolder {
			View mTeezer;
			TextView mTitle;
			TextView mDesc;
			RemoteImageView mImage;
			View mMore;
			TextView mMoreText;
			ImageView mVideoIcon;
		}

		private class GroupViewHolder {
			TextView mTitle;
		}

		private LayoutInflater mInflater;
		private ArrayList<Channel> mChannels;
		public void recycleImages() {
		}

		public void registerImageListener() {
		}

		/**
		 * Looks up the category GUID stored in a "more" row among App's channels. Each match is
		 * set as current and loaded, and no match does nothing.
		 */
		private void loadChannel(String channelGUID) {
			ArrayList<Channel> channels = App.getInstance().getChannels();
			for (int i = 0; i < channels.size(); i++) {
				Channel orgChannel = channels.get(i);
				if (orgChannel.mGUID.equals(channelGUID)) {
					App.getInstance().setChannel(orgChannel);
					App.getInstance().loadChannel(Main.this,orgChannel);
				}
			}
		}

		/**
		 * Appends whole space-separated words until the builder reaches maxLen, then adds "...",
		 * so the result can run past maxLen. For example, words of 9 letters each with maxLen 70
		 * stop after 7 words (70 characters), giving 73 characters. Text of maxLen or fewer
		 * characters, and null, are returned as is.
		 */
		private String truncDesc(String desc, int maxLen) {
			if (desc != null && desc.length() > maxLen) {
				StringBuilder sb = new StringBuilder();
				String[] tokens = desc.split(" ");
				for (int i = 0; sb.length() < maxLen && i < tokens.length; i++) {
					sb.append(tokens[i]);
					sb.append(" ");
				}
				sb.append("...");
				desc = sb.toString();
			}
			return desc;
		}

	}

	private ArrayList<Channel> createChannelList() {
		ArrayList<Channel> retVal = new ArrayList<Channel>();
		
		// Turn every homepage category into a channel, with a "more" item when the category has a GUID
		Homepage homepage = App.getInstance().getMainChannel();
		HPCategory cat = null;
		for (int i = 0; i < homepage.mCategories.size(); i++) {
			cat = homepage.mCategories.get(i);

			// Build truncated channel
			Channel truncChannel = new Channel();
			// The channel gets no GUID, so it is never matched by loadChannel. Only its items
			// carry the data used on click.
			truncChannel.mGUID = null;
			truncChannel.mIconUrl = "";
			truncChannel.mName = cat.mName;
			truncChannel.mOrgName = cat.mName;
			truncChannel.mItems = new ArrayList<Channel.Item>();

			for (HPCategory.Item hpItem : cat.mItems) {
				Channel.Item item = new Channel.Item();
				item.mCategory = cat.mName;
				item.mDesc = hpItem.mSubTitle;
				item.mGUID = hpItem.mGUID;
				item.mImageUrl = hpItem.mImageUrl;
				item.mImageUrl139x80 = hpItem.mImageUrl;
				item.mShortDesc = hpItem.mSubTitle;
				item.mTitle = hpItem.mTitle;
				item.mPubDate = "Sun Sep 04 15:42:00 IDT 2011";
				item.mLink = null;
				item.mIsVideo = hpItem.mIsVideo;
				// Sport items never show the video indicator, whatever the homepage data says.
				if (isSportCategory(cat)) {
					item.mIsVideo = false;
				}

				truncChannel.mItems.add(item);
			}

			// A "more" row is added only for categories that have a GUID, and it is given the
			// reserved GUID "0" that the click handler and getChildView test for.
			if (cat.mGUID != null) {
				Channel.Item moreItem = new Channel.Item();
				moreItem.mGUID = "0";
				moreItem.mTitle = "עוד ב\"" + cat.mName + "\" >>";
				moreItem.mCategory = cat.mGUID;
				truncChannel.mItems.add(moreItem);
			}

			retVal.add(truncChannel);
		}		
		
		return retVal;
	}

	// Matches the sport category by its English or Hebrew name
	private boolean isSportCategory(HPCategory cat) {
		return cat.mName.equalsIgnoreCase("sport") || cat.mName.equalsIgnoreCase("ספורט"); 
	}

	/**
	 * Without a network connection it only shows a toast. Otherwise it resets the cancel flag
	 * before opening the dialog, so an earlier cancel does not suppress this refresh.
	 */
	private void onUpdate() {
		if (!App.getInstance().isNetworkAvail()) {
			Toast.makeText(this, R.string.no_network, Toast.LENGTH_LONG).show();
			return;
		}

		Logger.l("onUpdate");
		mProgressCanceled = false;
		mProgress = ProgressDialog.show(this, "מעדכן", "אנא המתן...", true, true, new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				mProgressCanceled = true;
			}
		});
		mProgress.setIcon(R.drawable.ic_dialog_menu_generic);
		// Dismissal happens both when the worker finishes and after a user cancel. The flag tells
		// these apart, so only a completed refresh rebuilds the UI.
		mProgress.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				if (!mProgressCanceled) {
					onUpdateDone();
				}
			}
		});

		final ProgressDialog progress = mProgress;
		Thread thread = new Thread(new Runnable() {
			public void run() {
				update();
				progress.dismiss();
			}
		});
		thread.start();
	}

	/**
	 * Runs on the worker thread. The flag is checked before each step, so a cancel stops later
	 * fetches, and App's data is replaced only if no cancel happened before the last check.
	 */
	private void update() {
		Homepage hp = new Homepage();
		if (!mProgressCanceled) {
			Logger.l("Load main channel");
			GetHomepage getMainChannel = new GetHomepage(hp, ConfigData.getTagInGroup("sources", "main"));
			getMainChannel.call();
		}
		Channel newsFlashes = new Channel();
		if (!mProgressCanceled) {
			newsFlashes.mName = "מבזקים";
			GetChannel getNewsFlashes = new GetChannel(newsFlashes, ConfigData.getTagInGroup("sources", "news-flashes"));
			getNewsFlashes.call();
		}
		if (!mProgressCanceled) {
			App.getInstance().update(hp, newsFlashes);
		}
	}

	/**
	 * Errors while rebuilding are logged rather than thrown, so a failed rebuild leaves the
	 * activity open.
	 */
	private void onUpdateDone() {
		try {
			initUI();
			NewsFlashesView newsFlashesView = (NewsFlashesView) findViewById(R.id.news_flashes);
			newsFlashesView.setChannel(App.getInstance().getNewsFlashes());
		} catch (Exception e) {
			Logger.l(e);
		}
	}

	private ProgressDialog mProgress;
	/**
	 * Set by the dialog's cancel listener and read by the worker thread and the dismiss listener.
	 */
	private boolean mProgressCanceled;
	private TeezerListAdapter mAdapter;
	private Handler mHandler;
}
