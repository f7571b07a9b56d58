// Stand-in for the host: a site's bad words (table ZCBadWord), each with a priority; a smaller number is higher.
package com.fenvoza.wordmanage.bl;

import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.Q;
import com.fenvoza.framework.utility.NumberUtil;

public class BadWordBL {
	/** Replaces the site's words of that priority or higher with replaceWord (null: a star a character); no priority: content unchanged. */
	public static String dealContent(String content, long siteID, String priority, String replaceWord) {
		if (content == null || !NumberUtil.isInt(priority)) {
			return content;
		}
		for (DataRow row : new Q("select Word from ZCBadWord where SiteID=? and Priority<=?", siteID, Integer.parseInt(priority)).fetch()) {
			String word = row.getString("Word");
			content = content.replace(word, replaceWord == null ? "*".repeat(word.length()) : replaceWord);
		}
		return content;
	}

	public static String dealBadWords(String content, long siteID, String level) {
		return dealContent(content, siteID, level, null);
	}

	/** Replaces all the site's words. */
	public static String badwordDeal(String content, long siteID) {
		return dealContent(content, siteID, String.valueOf(Integer.MAX_VALUE), null);
	}
}
