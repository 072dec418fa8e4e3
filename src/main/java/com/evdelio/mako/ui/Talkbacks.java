package com.evdelio.mako.ui;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.evdelio.mako.App;
import com.evdelio.mako.R;
import com.evdelio.mako.objects.Talkback;

import java.util.ArrayList;

/**
 * Lists the talkbacks held by App, shows how many there are, and opens AddTalkback.
 */
public class Talkbacks extends ListActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (App.getInstance() == null) {
			finish();
			return;
		}

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.talkback_list);

		initTalkbacks();

		App.getInstance().setLiveNewsButton(this);
		App.getInstance().trackPage("talkbacks");
	}

	private void initTalkbacks() {

		// The list must not be null, because isEmpty is called here before the adapter's own null
		// check.
		ArrayList<Talkback> talkbacks = App.getInstance().getTalkbacks();

		// An empty list still gets an adapter and a count of "0". The toast is the only extra
		// signal.
		if (talkbacks.isEmpty()) {
			Toast.makeText(this, "לא נמצאו תגובות לכתבה",
					Toast.LENGTH_LONG).show();
		}

		TalkbackListAdapter adapter = new TalkbackListAdapter(this, talkbacks);
		setListAdapter(adapter);
		TextView count = (TextView) findViewById(R.id.talkbacks_count);

		// Concatenating with "" passes a String. An int passed to setText would be read as a
		// resource id.
		count.setText("" + App.getInstance().getTalkbacks().size());

		findViewById(R.id.add_talkback).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View view) {
						Intent intent = new Intent(Talkbacks.this,
								AddTalkback.class);
						startActivity(intent);
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// When the app is returning home, this screen finishes itself on resume.
		if (App.getInstance().isReturningHome()) {
			finish();
			return;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		App.getInstance().onCreateOptionsMenu(menu, -1);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		App.getInstance().onMenuItemSelected(this, featureId, item);
		return super.onMenuItemSelected(featureId, item);
	}

	public class TalkbackListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private ArrayList<Talkback> mTalkbacks;
		private final static int cDescMaxLen = 70;

		public TalkbackListAdapter(Context context,
				ArrayList<Talkback> talkbacks) {
			mInflater = LayoutInflater.from(context);
			mTalkbacks = talkbacks;
		}

		@Override
		public int getCount() {
			// A null list shows as empty instead of throwing.
			return mTalkbacks != null ? mTalkbacks.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mTalkbacks.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids shift whenever the list changes.
			return position;
		}

		/**
		 * Make a view to hold each row.
		 * 
		 * @see android.widget.ListAdapter#getView(int, android.view.View,
		 *      android.view.ViewGroup)
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			// A ViewHolder keeps references to children views to avoid
			// unnecessary calls
			// to findViewById() on each row.
			ViewHolder holder;
			// When convertView is not null, we can reuse it directly, there is
			// no need
			// to reinflate it. We only inflate a new View when the convertView
			// supplied
			// by ListView is null.
			if (convertView == null) {
				// Inflating with a null parent means the row root's layout_ attributes are not
				// applied.
				convertView = mInflater.inflate(R.layout.talkback_list_group,
						null);
				// Creates a ViewHolder and stores references to the children
				// views we want to bind data to.
				holder = new ViewHolder();
				holder.number = (TextView) convertView.findViewById(R.id.number);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.date = (TextView) convertView.findViewById(R.id.date);
				// The holder rides on the view's tag, so recycled rows skip findViewById.
				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextViews.
				holder = (ViewHolder) convertView.getTag();
			}

			Talkback item = mTalkbacks.get(position);
			holder.number.setText(item.mNumber);
			holder.title.setText(item.mHeader);
			holder.text.setText(item.mText);
			holder.name.setText(item.mName);
			holder.date.setText(item.mDate);

			return convertView;
		}

		class ViewHolder {
			TextView number;
			TextView title;
			TextView text;
			TextView name;
			TextView date;
		}

	}
}
