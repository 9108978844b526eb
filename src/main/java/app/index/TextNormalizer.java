package app.index;

/**
 * 문자열의 각 문자를 변환해 이어 붙인 뒤 소문자로 반환한다.
 */
public class TextNormalizer {

	/**
	 * Each character is mapped before lowercasing the whole result.
	 */
	public static String normalize(String str) {
		StringBuilder sb = new StringBuilder();

		char[] ca = str.toCharArray();
		for (char c : ca) {
			sb.append(app.util.pinyin.lookup.PinyinLookup.pinyinOf(c));
		}

		return sb.toString().toLowerCase();
	}
}
