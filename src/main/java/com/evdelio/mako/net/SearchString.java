package com.evdelio.mako.net;

import android.text.Html;

/**
 * A text to scan for what lies between two markers. A found part is a SearchString of its own,
 * whose end index is the offset of its end marker in the text it was found in (-1 when nothing
 * was found).
 */
public class SearchString {
	private String mText;
	private int mEndIndex = -1;

	public SearchString(String text) {
		mText = text == null ? "" : text;
	}

	public SearchString findString(String start, String end, int from) {
		SearchString found = new SearchString(null);
		int begin = mText.indexOf(start, from);
		if (begin != -1) {
			begin += start.length();
			int stop = mText.indexOf(end, begin);
			if (stop != -1) {
				found.mText = mText.substring(begin, stop);
				found.mEndIndex = stop;
			}
		}
		return found;
	}

	public SearchString findString(String anchor, String start, String end, int from) {
		int at = mText.indexOf(anchor, from);
		return at == -1 ? new SearchString(null) : findString(start, end, at + anchor.length());
	}

	public int getEndIndex() {
		return mEndIndex;
	}

	public String getRawString() {
		return mText;
	}

	/**
	 * The found text as it reads, without tags and with entities decoded.
	 */
	public String toString() {
		return Html.fromHtml(mText).toString();
	}

	/**
	 * Android before its own bidi support showed the digits in Hebrew text reversed; the
	 * platform lays them out itself now, so the text is returned as it is.
	 */
	public static String reverseDigits(String text) {
		return text;
	}
}
