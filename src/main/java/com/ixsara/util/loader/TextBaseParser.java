package com.ixsara.util.loader;

/**
 * Receives the text NetLoader fetched, on the main thread.
 */
public abstract class TextBaseParser {

	/**
	 * isNetdata is true for a fresh download, false when the text came from the cache.
	 */
	public abstract void parsetTextData(String url, String text, String tag, boolean isNetdata);
}
