/*
 * The nested classes carry the library's class names and expose its tables as public static
 * fields, so code outside this package can read them. Each field holds a reference to the
 * library's array, not a copy, so a change made through one is seen through the other. A holder's
 * fields are set when that holder is first used, and reading them also initializes the library
 * class they come from.
 */
package com.github.promeg.pinyinhelper;

/**
 * Hands TinyPinyin's tables, package-private in com.github.promeg.pinyinhelper, on to the app's
 * pinyin lookup (app.util.pinyin.lookup.PinyinLookup) under the library's own names:
 * PINYIN_CODE_PADDING holds the ninth bits and PINYIN_CODE the low eight bits of the codes.
 */
public final class PinyinTables {
    /**
     * Private: the class is only a container for the nested holders.
     */
    private PinyinTables() {
    }

    public static final class PinyinData {
        public static final String[] PINYIN_TABLE = com.github.promeg.pinyinhelper.PinyinData.PINYIN_TABLE;
        public static final int[] BIT_MASKS = com.github.promeg.pinyinhelper.PinyinData.BIT_MASKS;
    }

    public static final class PinyinCode1 {
        public static final byte[] PINYIN_CODE_PADDING = com.github.promeg.pinyinhelper.PinyinCode1.PINYIN_CODE_PADDING;
        public static final byte[] PINYIN_CODE = com.github.promeg.pinyinhelper.PinyinCode1.PINYIN_CODE;
    }

    public static final class PinyinCode2 {
        public static final byte[] PINYIN_CODE_PADDING = com.github.promeg.pinyinhelper.PinyinCode2.PINYIN_CODE_PADDING;
        public static final byte[] PINYIN_CODE = com.github.promeg.pinyinhelper.PinyinCode2.PINYIN_CODE;
    }

    public static final class PinyinCode3 {
        public static final byte[] PINYIN_CODE_PADDING = com.github.promeg.pinyinhelper.PinyinCode3.PINYIN_CODE_PADDING;
        public static final byte[] PINYIN_CODE = com.github.promeg.pinyinhelper.PinyinCode3.PINYIN_CODE;
    }
}
