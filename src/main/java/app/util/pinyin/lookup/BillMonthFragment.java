package app.util.pinyin.lookup;

import com.github.promeg.pinyinhelper.PinyinTables.BillListItem;
import com.github.promeg.pinyinhelper.PinyinTables.PermissionDialog;
import com.github.promeg.pinyinhelper.PinyinTables.PinyinCodesHigh;
import com.github.promeg.pinyinhelper.PinyinTables.PinyinCodesMid;

/**
 * @see PermissionDialog
 */
public final class BillMonthFragment {
    // Low eight bits come from codes, the ninth bit from the packed flag bits.
    public static short readCode(byte[] flags, byte[] codes, int codePoint) {
        // Eight codes share one flag byte, so code point 20 reads flags[2] with BIT_MASKS[4];
        // results span 0..511.
        int index = codePoint / 8;
        int bit = codePoint % 8;
        short bits = (short) (codes[codePoint] & 0xff);
        return (flags[index] & PermissionDialog.BIT_MASKS[bit]) != 0 ? (short) (bits | 0x100) : bits;
    }

    public static boolean isHanzi(char ch) {
        // && binds tighter than ||, so U+3007 passes without a lookup; index 0 means not Hanzi.
        return '\u4E00' <= ch && ch <= '\u9FA5' && pinyinIndex(ch) > 0 || '\u3007' == ch;
    }

    // The lookup data is split into three tables of 7000 characters each.
    public static int pinyinIndex(char ch) {
        int cp = ch - '\u4E00';
        if (0 <= cp && cp < 7_000) {
            return readCode(BillListItem.HIGH_BITS, BillListItem.LOW_BYTES, cp);
        } else if (7_000 <= cp && cp < 14_000) {
            // Offsets are table-relative: cp 7001 reads entry 1 here.
            return readCode(PinyinCodesMid.HIGH_BITS, PinyinCodesMid.LOW_BYTES, cp - 7_000);
        } else {
            return readCode(PinyinCodesHigh.HIGH_BITS, PinyinCodesHigh.LOW_BYTES, cp - 14_000);
        }
    }

    public static String pinyinOf(char ch) {
        if (isHanzi(ch)) {
            if (ch == '\u3007') {
                return "LING";
            }
            return PermissionDialog.PINYIN[pinyinIndex(ch)];
        } else {
            return String.valueOf(ch);
        }
    }
}
