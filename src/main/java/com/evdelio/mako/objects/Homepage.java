/*
 * Holds the home page as an ordered list of categories that starts empty.
 */
package com.evdelio.mako.objects;

import java.util.ArrayList;

public class Homepage {
	public ArrayList<HPCategory> mCategories = new ArrayList<HPCategory>();
}
