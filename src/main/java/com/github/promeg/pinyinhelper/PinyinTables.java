package com.github.promeg.pinyinhelper;

/**
 * Hands TinyPinyin's tables, package-private in com.github.promeg.pinyinhelper, on to the app's
 * pinyin lookup (app.util.pinyin.lookup.BillMonthFragment) under the names it reads: PinyinData
 * as PermissionDialog, PinyinCode1, PinyinCode2 and PinyinCode3 as BillListItem, PinyinCodesMid
 * and PinyinCodesHigh (HIGH_BITS = the ninth bits, LOW_BYTES = the low eight bits of the codes).
 */
public final class PinyinTables {
    private PinyinTables() {
    }

    public static final class PermissionDialog {
        public static final String[] PINYIN = PinyinData.PINYIN_TABLE;
        public static final int[] BIT_MASKS = PinyinData.BIT_MASKS;
    }

    public static final class BillListItem {
        public static final byte[] HIGH_BITS = PinyinCode1.PINYIN_CODE_PADDING;
        public static final byte[] LOW_BYTES = PinyinCode1.PINYIN_CODE;
    }

    public static final class PinyinCodesMid {
        public static final byte[] HIGH_BITS = PinyinCode2.PINYIN_CODE_PADDING;
        public static final byte[] LOW_BYTES = PinyinCode2.PINYIN_CODE;
    }

    public static final class PinyinCodesHigh {
        public static final byte[] HIGH_BITS = PinyinCode3.PINYIN_CODE_PADDING;
        public static final byte[] LOW_BYTES = PinyinCode3.PINYIN_CODE;
    }
}
