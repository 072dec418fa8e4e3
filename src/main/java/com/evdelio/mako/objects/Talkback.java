/*
 * Plain data holder for one talkback entry, with every field kept as a string.
 */
package com.evdelio.mako.objects;

public class Talkback {
	public String mId;
	public String mNumber;
	public String mName;
	public String mHeader;
	public String mText;
	public String mDate;	
}
