package com.mellalix.didi.business.security;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of Chinese text for the A-Z indexes and searches: the whole pinyin, or the index letter
 * of a name. Characters that are not Chinese stay as they are.
 */
public class PinyinUtils {

	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	/** Lowercase pinyin without tones, e.g. "中国银行" gives "zhongguoyinhang". */
	public static String toPinyin(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			sb.append(charPinyin(text.charAt(i)));
		}
		return sb.toString();
	}

	/**
	 * Index letter of a name: the upper-case first letter of its first character's pinyin, the
	 * letter itself for a Latin letter, "#" for anything else.
	 */
	public static String getFirstLetter(String text) {
		if (text == null || text.length() == 0) {
			return "#";
		}
		String pinyin = charPinyin(text.charAt(0));
		char c = pinyin.length() > 0 ? pinyin.charAt(0) : '#';
		if (c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z') {
			return String.valueOf(Character.toUpperCase(c));
		}
		return "#";
	}

	/** The index letter a name is filed under, as getFirstLetter. */
	public static String getPinyin(String text) {
		return getFirstLetter(text);
	}

	private static String charPinyin(char c) {
		if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
			try {
				String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
				if (readings != null && readings.length > 0) {
					return readings[0];
				}
			} catch (BadHanyuPinyinOutputFormatCombination e) {
			}
		}
		return String.valueOf(c);
	}
}
