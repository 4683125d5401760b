package com.ixsara.util.bxml;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.Stack;

/**
 * Parses an XML string into a tree of BXmlElement with a pull parser.
 */
public class BXmlDriver {

	/**
	 * Returns a document element whose only child is the root element of xml. Entities and CDATA
	 * come back as plain text. Malformed XML throws an IllegalArgumentException.
	 */
	public static BXmlElement loadXML(String xml) {
		BXmlElement document = new BXmlElement();
		Stack<BXmlElement> stack = new Stack<BXmlElement>();
		stack.push(document);
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			int type = parser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				if (type == XmlPullParser.START_TAG) {
					BXmlElement element = new BXmlElement();
					element.mName = parser.getName();
					for (int i = 0; i < parser.getAttributeCount(); i++) {
						element.mAttributes.put(parser.getAttributeName(i),
								parser.getAttributeValue(i));
					}
					stack.peek().mChildren.add(element);
					stack.push(element);
				} else if (type == XmlPullParser.END_TAG) {
					stack.pop();
				} else if (type == XmlPullParser.TEXT) {
					// next() merges text, CDATA and entity references into one TEXT event
					stack.peek().mContents.append(parser.getText());
				}
				type = parser.next();
			}
		} catch (Exception ex) {
			throw new IllegalArgumentException("bad xml: " + ex.getMessage(), ex);
		}
		return document;
	}
}
