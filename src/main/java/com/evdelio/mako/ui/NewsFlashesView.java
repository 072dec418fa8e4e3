/*
 * Draws the news-flash titles as one line of text that scrolls to the right, restarting after the
 * last title has passed the right edge. setChannel measures each title. Each onDraw lays the
 * titles out leftward from mX, records where each was drawn for touch testing, advances mX by
 * elapsed time and schedules the next frame.
 */
package com.evdelio.mako.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;

import com.evdelio.mako.Logger;
import com.evdelio.mako.objects.Channel;

public class NewsFlashesView extends View {
	public NewsFlashesView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Text size scales with screen height against a 480-pixel base. For example, an 800-pixel
		// display gives a ratio of about 1.67 and text of about 21.7. If the asset font cannot be
		// loaded, the plain sans-serif face is used.
		if (!isInEditMode()) {
			mTextSize = DEF_TEXT_SIZE;
			Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
			int height = display.getHeight();
			mRatio = (float)height / 480.0f;
			mTextSize = DEF_TEXT_SIZE * mRatio;
			AssetManager assets = context.getAssets();
			try {
				mTypeFace = Typeface.createFromAsset(assets, "AriVuRegular.otf");
			} catch (Exception e) {
				mTypeFace = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
				e.printStackTrace();
			}

			mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mPaint.setTextSize(mTextSize);
			mPaint.setColor(0xFF000000);
			mPaint.setTypeface(mTypeFace);
		}
	}

	/**
	 * The channel must hold at least one item, since the start offset is read from mItems[0]. That
	 * start puts the first title one width-plus-margin off the left edge.
	 */
	public void setChannel(Channel c) {
		String text;
		int itemsCount = c.mItems.size();
		mItems = new TextItem[itemsCount];
		for (int i = 0; i < mItems.length; i++) {
			text = c.mItems.get(i).mTitle;
			mItems[i] = new TextItem();
			mItems[i].mItem = c.mItems.get(i);
			mItems[i].mText = text; 
			mItems[i].mWidth = mPaint.measureText(text);
			mItems[i].mCurrX = 0.0f;
		}
		mX = -(mItems[0].mWidth + MARGIN);
	}

	/**
	 * Consumes a touch only when its x falls within a title's span from the last draw. It does not
	 * act on the item itself.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		for (int i = 0; i < mItems.length; i++) {
			if (x >= mItems[i].mCurrX && x <= mItems[i].mCurrX + mItems[i].mWidth) {
				return true;
			}
		}
		return false;
	}
	
	protected void onDraw(Canvas canvas) {
		if (!isInEditMode()) {
			super.onDraw(canvas);
			float x = mX;
			mItems[0].mCurrX = x;
			canvas.drawText(mItems[0].mText, x, (getTop() + getBottom()) / 2 + mTextSize / 2.0f - mRatio * 1.0f, mPaint);
			// Each later title goes to the left of the one before, one width plus the 40-pixel
			// margin further. Afterwards x is the left edge of the last title.
			for (int i = 1; i < mItems.length; i++) {
				x -= mItems[i].mWidth + MARGIN;
				mItems[i].mCurrX = x;
				canvas.drawText(mItems[i].mText, x, (getTop() + getBottom()) / 2 + mTextSize / 2.0f - mRatio * 1.0f, mPaint);
			}

			// The first frame gets a zero delta. After that, movement is 50 pixels per second, so
			// a 20 ms frame moves the line by 1 pixel.
			if( 0 == mLastDrawTime){
				mLastDrawTime = System.currentTimeMillis();
			}
			long now = System.currentTimeMillis();
			float delta = (float)(now - mLastDrawTime) / 1000.0f;
			mLastDrawTime = now;

			// scroll by elapsed time, restart once the last item passes the view's width
			mX += SPEED * delta;
			if (x > getWidth()) {
				Logger.l("restart news flashes");
				mX = -(mItems[0].mWidth + MARGIN);
			}

			// Requesting a redraw from onDraw itself keeps the ticker animating continuously.
			invalidate();
		}
	}
	
	private float mRatio;
	private float mTextSize;
	private long mLastDrawTime;
	private TextItem[] mItems;
	private float mX;
	private Typeface mTypeFace;
	private Paint mPaint;

	private static final float SPEED = 50.0f;
	private static final int MARGIN = 40;
	private static final int DEF_TEXT_SIZE = 13;

	private class TextItem {
		public String mText;
		public Channel.Item mItem;
		public float mWidth;
		public float mCurrX;
	}
}
