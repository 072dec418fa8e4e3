/*
 * A portrait list screen that shows the channels held by App and hands a tapped channel to App for
 * loading. Each row shows the channel name and an icon, taken from a bundled resource when one
 * exists and otherwise fetched by URL. On every resume the screen hides and empties the overlay
 * container, reloads the "channels" bottom banner and forces the rows to redraw. The screen closes
 * at once if App has no instance at creation, or if App reports it is returning home.
 */
package com.evdelio.mako.ui;

import android.app.ListActivity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdelio.mako.App;
import com.evdelio.mako.Logger;
import com.evdelio.mako.R;
import com.evdelio.mako.banners.AdsManager;
import com.evdelio.mako.objects.Channel;

import infra.Utils;

import java.util.ArrayList;

public class ChannelList extends ListActivity {

	/**
	 * The last channel chosen from the list. The skip button and the delayed overlay runnable
	 * reload this channel, and it stays null until a row is tapped.
	 */
	private Channel mChannelToLoad;

	private LinearLayout mMaavaron;

	private FrameLayout mMaavaronContainer;

	private Handler mHandler;

	private boolean mMavvaronSkipped;

	private boolean mMaavaronIsReady;

	private ChannelListAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without an App instance the activity closes before building any views, because every
		// later step in onCreate calls App.getInstance().
		if (App.getInstance() == null) {
			finish();
		} else {

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			// The layout must be set before initList and initMaavaron, because both look up views
			// inside it.
			setContentView(com.evdelio.mako.R.layout.channel_list);

			initList();
			initMaavaron();

			App.getInstance().setLiveNewsButton(this);

			App.getInstance().trackPage("categories");
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (App.getInstance().isReturningHome()) {
			finish();
		} else {
			// Hides the overlay, removes its child views and clears the skip flag, so a return
			// from a loaded channel shows the plain list.
			showMaavaron(false);

			LinearLayout ad = (LinearLayout) findViewById(R.id.ad);
			// Passes the list view along with the ad container, so the banner code can adjust the
			// list as well as fill the container.
			AdsManager.getInstance().loadBottomBannerAndUpdatePaddingInView(
					"channels", ad, getListView());
			
			if (mAdapter != null) {
				// Invalidating makes every visible row rebind through getView, which reloads names
				// and icons.
				mAdapter.notifyDataSetInvalidated();
			}

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		App.getInstance().onCreateOptionsMenu(menu, 3);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		App.getInstance().onMenuItemSelected(this, featureId, item);
		return super.onMenuItemSelected(featureId, item);
	}

	private void initList() {
		mAdapter = new ChannelListAdapter(this);
		setListAdapter(mAdapter);
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
				// This uses the row id as a position, which works because getItemId returns the
				// position. For example, tapping the third row gives id 2, and
				// getItemAtPosition(2) returns that row's channel.
				Channel channel = (com.evdelio.mako.objects.Channel) adapter.getItemAtPosition((int) id);
				loadChannel(channel);
			}
		});
	}

	private void loadChannel(Channel c) {
		mChannelToLoad = c;

		// The channel is stored in App before App loads it, so App already holds the current
		// channel while loading.
		App.getInstance().setChannel(c);

		App.getInstance().loadChannel(this, c);
	}

	private void initMaavaron() {
		mHandler = new Handler();
		mMaavaronContainer = (FrameLayout) findViewById(R.id.maavaron_container);
		mMaavaron = (LinearLayout) findViewById(R.id.maavaron);

		findViewById(R.id.skip).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting the flag turns any pending delayed load from startMavvaronShow into a
				// no-op, so the channel loads only once.
				mMavvaronSkipped = true;
				loadChannel(mChannelToLoad);
			}
		});

	}

	private void showMaavaron(boolean show) {
		if (!show) {
			mMaavaronContainer.setVisibility(View.GONE);
			mMaavaron.removeAllViews();
			mMavvaronSkipped = false;
			mMavvaronSkipped = false;
		} else {
			mMaavaronContainer.setVisibility(View.VISIBLE);
		}
	}

	private void startMavvaronShow() {
		Logger.l("start mavvaron show");
		showMaavaron(true);
		// Loads the channel after 3000 ms unless skip was pressed meanwhile, because the skip
		// button loads it itself.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!mMavvaronSkipped) {
					loadChannel(mChannelToLoad);
				}
			}
		}, 3000);
	}

	public class ChannelListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		private ArrayList<Channel> mChannels;

		public ChannelListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			// Reads the channel list from App once, when the adapter is built.
			mChannels = App.getInstance().getChannels();

			for (int i = 0; i < mChannels.size(); i++) {
				Channel c = mChannels.get(i);
			}
		}

		@Override
		public int getCount() {
			// A null list gives an empty list view rather than an exception.
			return mChannels != null ? mChannels.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mChannels.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// The row and its ViewHolder are built once and then reused, so findViewById runs only
			// when the list has no recycled view to hand over.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.channel_list_item, null);

				holder = new ViewHolder();
				holder.title = (TextView) convertView
						.findViewById(com.evdelio.mako.R.id.title);
				holder.image = (RemoteImageView) convertView
						.findViewById(com.evdelio.mako.R.id.image);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Channel c = mChannels.get(position);

			holder.title.setText(c.mName);
			Utils.fixGravity(holder.title);

			// A bundled icon matching the icon URL is used first. Only a null result falls back to
			// fetching the image remotely from that URL.
			Bitmap bm = Channel.loadResourceIcon(mInflater.getContext(), c.mIconUrl);
			if (bm!=null){
				holder.image.setImageBitmap(bm);
			} else {
				holder.image.setImageUrl(c.mIconUrl);
			}

			return convertView;

		}

		class ViewHolder {
			TextView title;
			RemoteImageView image;
		}
	}

}
