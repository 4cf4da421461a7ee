package com.callanor.android.util;

import android.content.Context;

public class StringHelper {

	/**
	 * Each argument is a string resource id. It is resolved first, then fills the next %s of the
	 * format resource.
	 */
	public static String format(Context context, int formatResId, int... argResIds) {
		Object[] args = new Object[argResIds.length];
		for (int i = 0; i < argResIds.length; i++) {
			args[i] = context.getString(argResIds[i]);
		}
		return context.getString(formatResId, args);
	}

	/**
	 * Plain text of a note's HTML for the notification: br and p tags become line breaks, other
	 * tags are dropped and entities unescaped. null gives "".
	 */
	public static String convertHTMLTagsForNotification(String html) {
		if (html == null)
			return "";
		String text = html.replaceAll("(?i)<br\\s*/?>|</?p(\\s[^>]*)?>", "\n");
		text = text.replaceAll("<[^>]*>", "");
		text = EscapeUtils.unescapeHtml(text);
		return text == null ? "" : text.trim();
	}

}
