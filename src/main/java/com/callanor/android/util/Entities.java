package com.callanor.android.util;

import java.io.IOException;
import java.io.Writer;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * HTML 4.0 entity unescaping, handed on to commons-lang, whose own Entities class is not public.
 */
public class Entities {

	public static final Entities HTML40 = new Entities();

	/**
	 * Named and numeric entities become their characters; unknown entities and tags are left as
	 * they are.
	 */
	public void unescape(Writer writer, String str) throws IOException {
		StringEscapeUtils.unescapeHtml(writer, str);
	}

}
