/*
 * Shows a channel's items in a list through BaseAdapter. Count and items are read from
 * mChannel.mItems on every call, so the adapter holds no copy. getView fills a teezer row with
 * title, description, image and video badge for the item at the given position.
 */
package com.evdelio.mako.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdelio.mako.R;
import com.evdelio.mako.objects.Channel;

import infra.Utils;

/**
 * The items of one channel as teaser rows; ids are the positions.
 */
public class ItemListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Channel mChannel;

	public ItemListAdapter(Context context, Channel channel) {
		mInflater = LayoutInflater.from(context);
		mChannel = channel;
	}

	public int getCount() {
		return mChannel.mItems.size();
	}

	public Object getItem(int position) {
		return mChannel.mItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so a new row gets no layout params from the list; a
			// recycled row is reused, and every field below is overwritten.
			convertView = mInflater.inflate(R.layout.teezer, null);
		}
		Channel.Item item = mChannel.mItems.get(position);

		TextView title = (TextView) convertView.findViewById(R.id.title);
		title.setText(item.mTitle);
		Utils.fixGravity(title);
		TextView desc = (TextView) convertView.findViewById(R.id.desc);
		// The short description is shown when it is non-empty; an empty one falls back to mDesc.
		desc.setText(TextUtils.isEmpty(item.mShortDesc) ? item.mDesc : item.mShortDesc);
		Utils.fixGravity(desc);
		((RemoteImageView) convertView.findViewById(R.id.image)).setImageUrl(item.mImageUrl);
		// Set in both directions because a recycled row keeps the previous item's visibility.
		convertView.findViewById(R.id.video_indicator).setVisibility(item.mIsVideo ? View.VISIBLE : View.GONE);

		return convertView;
	}

	public void recycleImages() {
	}
}
