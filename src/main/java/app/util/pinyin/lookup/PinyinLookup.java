/*
 * Maps a CJK character to its pinyin through the pinyinhelper tables. pinyinIndex picks one of
 * three code tables by the offset from U+4E00, and readCode rebuilds a 9-bit index from a code
 * byte and a flag bit. pinyinOf looks that index up in PINYIN_TABLE. Characters that are not Hanzi
 * come back unchanged as text.
 */
package app.util.pinyin.lookup;

import com.github.promeg.pinyinhelper.PinyinTables.PinyinCode1;
import com.github.promeg.pinyinhelper.PinyinTables.PinyinCode2;
import com.github.promeg.pinyinhelper.PinyinTables.PinyinCode3;
import com.github.promeg.pinyinhelper.PinyinTables.PinyinData;

/**
 * @see PinyinData
 */
public final class PinyinLookup {
    // Low eight bits come from codes, the ninth bit from the packed flag bits.
    public static short readCode(byte[] flags, byte[] codes, int codePoint) {
        // Eight codes share one flag byte, so code point 20 reads flags[2] with BIT_MASKS[4];
        // results span 0..511.
        int index = codePoint / 8;
        int bit = codePoint % 8;
        // Masking with 0xff turns the signed byte into 0..255 before the ninth bit is added.
        short bits = (short) (codes[codePoint] & 0xff);
        return (flags[index] & PinyinData.BIT_MASKS[bit]) != 0 ? (short) (bits | 0x100) : bits;
    }

    public static boolean isHanzi(char ch) {
        // && binds tighter than ||, so U+3007 passes without a lookup; index 0 means not Hanzi.
        return '\u4E00' <= ch && ch <= '\u9FA5' && pinyinIndex(ch) > 0 || '\u3007' == ch;
    }

    // The lookup data is split into three tables of 7000 characters each.
    public static int pinyinIndex(char ch) {
        int cp = ch - '\u4E00';
        if (0 <= cp && cp < 7_000) {
            return readCode(PinyinCode1.PINYIN_CODE_PADDING, PinyinCode1.PINYIN_CODE, cp);
        } else if (7_000 <= cp && cp < 14_000) {
            // Offsets are table-relative: cp 7001 reads entry 1 here.
            return readCode(PinyinCode2.PINYIN_CODE_PADDING, PinyinCode2.PINYIN_CODE, cp - 7_000);
        } else {
            // When reached through isHanzi, ch is at most U+9FA5, so cp is at most 20901 and this
            // table is read at offsets 0..6901.
            return readCode(PinyinCode3.PINYIN_CODE_PADDING, PinyinCode3.PINYIN_CODE, cp - 14_000);
        }
    }

    public static String pinyinOf(char ch) {
        if (isHanzi(ch)) {
            // U+3007 lies below U+4E00, outside the tables' range, so it is answered before any
            // lookup.
            if (ch == '\u3007') {
                return "LING";
            }
            return PinyinData.PINYIN_TABLE[pinyinIndex(ch)];
        } else {
            return String.valueOf(ch);
        }
    }
}
