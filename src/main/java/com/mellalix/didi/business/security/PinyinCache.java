package com.mellalix.didi.business.security;

import java.util.HashMap;
import java.util.Map;

/** PinyinUtils.toPinyin that remembers each text it has converted (for repeated searches). */
public class PinyinCache {

	private final Map<String, String> cache = new HashMap<String, String>();

	public String toPinyin(String text) {
		String pinyin = cache.get(text);
		if (pinyin == null) {
			pinyin = PinyinUtils.toPinyin(text);
			cache.put(text, pinyin);
		}
		return pinyin;
	}
}
