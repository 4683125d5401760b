package com.ixsara.util.bxml;

import java.util.HashMap;
import java.util.Vector;

/**
 * One XML element: name, attributes, child elements and its own text. BXmlDriver builds the tree.
 */
public class BXmlElement {

	String mName = "";
	HashMap<String, String> mAttributes = new HashMap<String, String>();
	Vector<BXmlElement> mChildren = new Vector<BXmlElement>();
	StringBuilder mContents = new StringBuilder();

	public BXmlElement() {
	}

	/**
	 * First child element with this name, or null.
	 */
	public BXmlElement getElement(String name) {
		for (int i = 0; i < mChildren.size(); i++) {
			BXmlElement child = mChildren.elementAt(i);
			if (child.mName.equals(name)) {
				return child;
			}
		}
		return null;
	}

	public Vector<BXmlElement> getChildren() {
		return mChildren;
	}

	public BXmlElement getChildrenElement(int i) {
		return mChildren.elementAt(i);
	}

	/**
	 * The element's own text (text of child elements not included); "" when it has none.
	 */
	public String getChildContents() {
		return mContents.toString();
	}

	public String getAttributeValue(String name) {
		return mAttributes.get(name);
	}
}
