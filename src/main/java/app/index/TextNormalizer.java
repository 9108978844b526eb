package app.index;

/**
 * Joins the converted characters of a string and returns the result in lower case.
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
