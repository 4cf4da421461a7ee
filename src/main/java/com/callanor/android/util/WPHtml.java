package com.callanor.android.util;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * Stored note HTML to styled text and back, handed on to android.text.Html.
 */
public class WPHtml {

	/**
	 * null reads as "". Trailing line breaks are cut, so an edit and save does not add blank lines
	 * at the end. context is not needed here.
	 */
	public static Spanned fromHtml(String html, Context context) {
		SpannableStringBuilder text = new SpannableStringBuilder(
				Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY));
		int len = text.length();
		while (len > 0 && text.charAt(len - 1) == '\n') {
			text.delete(len - 1, len);
			len--;
		}
		return text;
	}

	/**
	 * Paragraphs come out as <p>...</p> and single line breaks as <br>, with no text direction and
	 * no newlines between tags. Non-ASCII characters come out as &#NNN; entities.
	 */
	public static String toHtml(Spanned text) {
		String html = Html.toHtml(text, Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE);
		html = html.replace("<p dir=\"ltr\">", "<p>").replace("<p dir=\"rtl\">", "<p>");
		return html.replace("\n", "");
	}

}
