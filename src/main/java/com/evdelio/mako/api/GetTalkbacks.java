/*
 * Fetches the talkbacks page for one article and scrapes its HTML into Talkback objects. getURL
 * appends the article's id to a fixed page address and passes it through App.serverUrl. parse
 * walks the returned document one block at a time, where each block runs from one bold-styled div
 * marker to the next, and reads the number, header, text, date and name out of it by marker
 * strings. Results pile up in the list the constructor creates and getTalkbacks returns, so
 * parsing twice on one instance appends to it.
 */
package com.evdelio.mako.api;

import android.text.TextUtils;

import com.evdelio.mako.App;
import com.evdelio.mako.net.SearchString;
import com.evdelio.mako.objects.Article;
import com.evdelio.mako.objects.Talkback;

import java.util.ArrayList;

public class GetTalkbacks extends APIMethod {

	private ArrayList<Talkback> mTalkbacks;
	
	private Article mArticle;

	/**
	 * Creates a Talkbacks search
	 * 
	 * @param article
	 *           An article, the talkbacks related to.
	 */
	public GetTalkbacks(Article article) {
		mArticle = article; 
		mTalkbacks = new ArrayList<Talkback>();
	}

	/**
	 * Returns the Talkbacks returned from the parser.
	 */
	public ArrayList<Talkback> getTalkbacks() {
		return mTalkbacks;
	}
	
	@Override
	protected String getURL() {
		return App.serverUrl("http://www.mako.co.il/nTalkbacksPage/vgnextchannel=ba3cb2eb226bb110VgnVCM100000290c10acRCRD&page=1&vgnextoid=" + mArticle.mId);
	}
	
	@Override
	protected void parse(String doc, String searchFileName) {
		SearchString str = new SearchString(doc), periodic, ss;
		Talkback talkback;
		int textEnd;

		// find the first talkback block after the talkbacks title
		periodic = str.findString("<div style=\"font-weight:bold;\">", "<div style=\"font-weight:bold;\">",
				str.findString("תגובות", "<span>", "</span>", 0).getEndIndex());
		// A search that finds no further block reports an end index of -1, which ends the loop.
		while (periodic.getEndIndex() != -1) {
			talkback = new Talkback();
			
			// get talkback number
			ss = periodic.findString("'font-weight:bold;'>", "<", 0);
			talkback.mNumber = ss.toString().trim();
			talkback.mNumber = talkback.mNumber.replace(".", "");
			// Example: " 3." is trimmed to "3.", loses its dot, then becomes ".3".
			talkback.mNumber = "." + talkback.mNumber;
			
			// get talkback header
			ss = periodic.findString("<span>", "</span>", ss.getEndIndex());
			talkback.mHeader = ss.toString().trim();
			
			// get talkback text
			ss = periodic.findString("right'>", "</div", ss.getEndIndex());
			talkback.mText = ss.toString().trim();
			// The date and the name are both searched from the end of the text, not from each
			// other, so a missing date does not shift where the name search starts.
			textEnd = ss.getEndIndex();
			
			// get talkback date
			ss = periodic.findString("<span>&nbsp;&nbsp;", "</span>", textEnd);
			talkback.mDate = ss.toString().trim();
			
			// get talkback mName
			ss = periodic.findString(">*&nbsp;", "</span>", textEnd);
			talkback.mName = ss.toString().trim();

			// Blocks with an empty or missing header are dropped.
			if (!TextUtils.isEmpty(talkback.mHeader))
				mTalkbacks.add(talkback);

			// The next block search starts at the end of the current block.
			periodic = str.findString("<div style=\"font-weight:bold;\">", "<div style=\"font-weight:bold;\">",
					periodic.getEndIndex());
		}
	}
	
}
