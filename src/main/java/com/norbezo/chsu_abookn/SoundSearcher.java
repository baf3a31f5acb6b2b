/*
 * Tests whether the search text appears anywhere in the value, sliding a window over every start
 * offset. A search consonant matches any complete Hangul syllable whose initial is that consonant;
 * every other pair must be identical. An empty search matches at once, and a search longer than
 * the value never matches.
 */
package com.norbezo.chsu_abookn;

// 한글 초성 검색: 검색어의 자음(ㄱ,ㄴ..)은 값의 초성과, 그 외 글자는 그대로 비교
public class SoundSearcher {
	private static final char HANGUL_BEGIN_UNICODE = 0xAC00; // 가
	private static final char HANGUL_LAST_UNICODE = 0xD7A3; // 힣
	private static final int HANGUL_BASE_UNIT = 588; // 21 * 28
	private static final char[] INITIAL_SOUND = { 'ㄱ', 'ㄲ', 'ㄴ', 'ㄷ', 'ㄸ', 'ㄹ', 'ㅁ', 'ㅂ', 'ㅃ', 'ㅅ', 'ㅆ', 'ㅇ', 'ㅈ', 'ㅉ', 'ㅊ', 'ㅋ', 'ㅌ', 'ㅍ', 'ㅎ' };

	private static boolean isInitialSound(char c) {
		for (char ch : INITIAL_SOUND) {
			if (ch == c) return true;
		}
		return false;
	}

	private static boolean isHangul(char c) {
		return c >= HANGUL_BEGIN_UNICODE && c <= HANGUL_LAST_UNICODE;
	}

	private static char getInitialSound(char c) {
		// 나 is 0xB098; 0xB098 - 0xAC00 = 1176, and 1176 / 588 = 2, which selects 'ㄴ'.
		return INITIAL_SOUND[(c - HANGUL_BEGIN_UNICODE) / HANGUL_BASE_UNIT];
	}

	public static boolean matchString(String value, String search) {
		int slen = search.length();
		// The bound value.length() - slen keeps i + t inside the value.
		for (int i = 0; i <= value.length() - slen; i++) {
			int t = 0;
			while (t < slen) {
				char v = value.charAt(i + t);
				char s = search.charAt(t);
				// The ternary binds looser than &&, so a consonant in the search facing a
				// non-syllable character falls back to an exact comparison.
				if (isInitialSound(s) && isHangul(v) ? getInitialSound(v) == s : v == s) t++;
				else break;
			}
			if (t == slen) return true;
		}
		return false;
	}
}
