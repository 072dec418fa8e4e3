package com.evdelio.mako.api;

import android.util.Xml;

import com.evdelio.mako.Logger;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

/**
 * A call whose document is XML: it is read with a pull parser that parseXML gets at the start of
 * the document.
 */
public abstract class APIXMLMethod extends APIMethod {

	protected abstract boolean parseXML(XmlPullParser xpp);

	protected String preHandleDoc(String doc) {
		return doc;
	}

	@Override
	protected void parse(String doc, String searchFileName) {
		try {
			XmlPullParser xpp = Xml.newPullParser();
			xpp.setInput(new StringReader(preHandleDoc(doc)));
			parseXML(xpp);
		} catch (Exception e) {
			Logger.l(e);
		}
	}
}
