/*
 * String-keyed Hashtable whose getString casts the stored value to String, returning null for
 * missing keys.
 */
package com.evdelio.mako.net;

import java.util.Hashtable;

public class XmlHashtable extends Hashtable<String, Object> {
	private static final long serialVersionUID = -474643402442059671L;

	
	public String getString(String key){
		return (String)get(key);
	}
}
