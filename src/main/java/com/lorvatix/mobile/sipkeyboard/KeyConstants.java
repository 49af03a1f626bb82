/*
 * Maps integer key ids to the text a key shows, and names the image resources and function-key ids
 * the keyboards use. Digits use ids 991 to 1000, the three letter rows 1001 to 1026 in QWERTY
 * order, and the four symbol rows start at 1027, 1037, 1046 and 1055. getKeyLabel finds the band a
 * code falls in and indexes the matching char array by the code minus that band's start, returning
 * an empty string for codes outside every band.
 */
package com.lorvatix.mobile.sipkeyboard;

import java.util.Locale;

/**
 * 放一些key的id编号，每个id几乎都是大于1000以上的
 */
final class KeyConstants {
    // 0 - 9 现实的是0,1,2,3,4,5,6,7,8,9
    private static int KEY_DIGIT_0 = 0 + 991;
    private static int KEY_DIGIT_9 = 9 + 991;
    /**
     * One below KEY_DIGIT_0, so it falls in no band and getKeyLabel returns an empty string for
     * it.
     */
    private static int KEY_INVALID = 990;

    // 上面一排QWERTYUIOP,id是1001-1010
    // q是1001, m是1001 + 25,(26个)
    private static int KEY_TOP_ROW_1 = 1001;
    private static int KEY_TOP_ROW_2 = 1002;
    private static int KEY_TOP_ROW_3 = 1003;
    private static int KEY_TOP_ROW_4 = 1004;
    private static int KEY_TOP_ROW_5 = 1005;
    private static int KEY_TOP_ROW_6 = 1006;
    private static int KEY_TOP_ROW_7 = 1007;
    private static int KEY_TOP_ROW_8 = 1008;
    private static int KEY_TOP_ROW_9 = 1009;
    private static int KEY_TOP_ROW_10 = 1010;

    private static int KEY_MID_ROW_1 = 1011;
    private static int KEY_MID_ROW_2 = 1012;
    private static int KEY_MID_ROW_3 = 1013;
    private static int KEY_MID_ROW_4 = 10014;
    private static int KEY_MID_ROW_5 = 1015;
    private static int KEY_MID_ROW_6 = 1016;
    private static int KEY_MID_ROW_7 = 1017;
    private static int KEY_MID_ROW_8 = 1018;
    private static int KEY_MID_ROW_9 = 1019;

    private static int KEY_BOTTOM_ROW_1 = 1020;
    private static int KEY_BOTTOM_ROW_2 = 1021;
    private static int KEY_BOTTOM_ROW_3 = 1022;
    private static int KEY_BOTTOM_ROW_4 = 1023;
    private static int KEY_BOTTOM_ROW_5 = 1024;
    private static int KEY_BOTTOM_ROW_6 = 1025;
    private static int KEY_BOTTOM_ROW_7 = 1026;

    // 1001 - 1026

    private static String IMAGE_SHIFT_FN = "image_shift_fn";
    private static String IMAGE_SHIFT_FA = "image_shift_fa";
    private static String IMAGE_SHIFT_SY = "image_shift_sy";
    private static String IMAGE_KEY_CANCEL = "image_key_cancel";
    private static String IMAGE_KEY_CANCEL_PRESSED = "image_key_cancel_pressed";
    private static String BG_TOP_BAR = "backgroud_topBar";
    // 特殊符号按键,如!@#$%
    private static int SYMBOL_ROW_1_START = 1027;
    // 编号范围[1037, 1037+9)
    private static int SYMBOL_ROW_2_START = 1037;
    // 编号范围[1046,1046+8)
    private static int SYMBOL_ROW_3_START = 1046;
    // 编号范围[1055,1055+5)
    private static int SYMBOL_ROW_4_START = 1055;

    // 功能按键的id，如删除、完成、取消
    private static int KEY_ID_DELETE = 100;
    private static int KEY_ID_DONE = 101;
    private static int KEY_ID_CANCEL = 102;
    private static int KEY_ID_EXTRA_1 = 105;
    private static int KEY_ID_EXTRA_2 = 106;
    private static int KEY_ID_EXTRA_3 = 106;

    /**
     * 各个组件的背景图
     */
    private static String PICTURE_DIR = "/picture/";
    private static String PNG_SUFFIX = ".png";

    /**
     * Names of background images; the keyboards pass the same strings as literals to the drawable
     * lookup.
     */
    private static String BG_KEYBOARD = "backgroud_keyboard";

    private static String BG_KEY_LETTER = "backgroud_key_letter";
    private static String BG_KEY_LETTER_PRESSED = "backgroud_key_letter_pressed";

    // number,background
    private static String BG_KEY_NUM = "backgroud_key_num";
    private static String BG_KEY_NUM_PRESSED = "backgroud_key_num_pressed";

    // part of landscape keyboard
    private static String BG_KEY_LETTER_PRESSED_HORIZONTAL =
            "backgroud_key_letter_pressed_horizonal";
    private static String BG_KEY_LETTER_HORIZONTAL = "backgroud_key_letter_horizonal";

    private static String BG_KEY_POP = "backgroud_key_pop";

    // delete key
    private static String BG_KEY_DEL = "backgroud_key_del";
    private static String BG_KEY_DEL_PRESSED = "backgroud_key_del_pressed";
    private static String IMAGE_KEY_DEL = "image_key_del";

    // done key
    private static String BG_KEY_DONE = "backgroud_key_done";
    private static String BG_KEY_DONE_PRESSED = "backgroud_key_done_pressed";


    // 一些关于按键的布局
    public static final char[] ROW_QWERTY = {
        'q', 'w', 'e', 'r', 't', 'y', 'u', 'i', 'o', 'p'
    };
    /**
     * Second letter row, indexed from id 1011.
     */
    public static final char[] ROW_ASDF = {
        'a', 's', 'd', 'f', 'g', 'h', 'j', 'k', 'l'
    };
    /**
     * Third letter row, ids 1020 to 1026.
     */
    public static final char[] ROW_ZXCV = {
        'z', 'x', 'c', 'v', 'b', 'n', 'm'
    };
    /**
     * Symbol rows, in the order their id bands start at 1027, 1037, 1046 and 1055.
     */
    public static final char[] SYMBOLS_ROW_1 = {
        '!', '@', '#', '$', '%', '^', '&', '*', '(', ')'
    };
    public static final char[] SYMBOLS_ROW_2 = {
        '-', '_', '+', '{', '}', '[', ']', '<', '>'
    };
    public static final char[] SYMBOLS_ROW_3 = {
        ':', ';', '"', '\'', ',', '.', '?', '='
    };
    public static final char[] SYMBOLS_ROW_4 = {
        '/', '\\', '|', '~', '`'
    };
    /**
     * Upper bound of the symbol band: the outer test includes 1060 but the fourth-row test
     * excludes it, so 1060 yields an empty string.
     */
    public static final int KEY_CODE_LIMIT = 1060;

    /**
     * Checks the digit, letter and symbol bands in turn; only letters honour uppercase.
     */
    public static String getKeyLabel(int code, boolean uppercase) {

        String strLabel = "";

        if (code >= KEY_DIGIT_0 && code <= KEY_DIGIT_9) {
            // Digit ids map by offset from 991: code 995 gives '0' + 4, the label "4".
            strLabel = String.valueOf((char) ('0' + code - KEY_DIGIT_0));
        } else if (code >= KEY_TOP_ROW_1 && code <= KEY_BOTTOM_ROW_7) {
            if (code >= KEY_TOP_ROW_1 && code <= KEY_TOP_ROW_10) {
                // Each letter row is indexed from its own first id; for example 1013 is
                // ROW_ASDF[2], "d", or "D" when uppercase.
                strLabel = String.valueOf(ROW_QWERTY[code - KEY_TOP_ROW_1]);
            } else if (code >= KEY_MID_ROW_1 && code <= KEY_MID_ROW_9) {
                strLabel = String.valueOf(ROW_ASDF[code - KEY_MID_ROW_1]);
            } else if (code >= KEY_BOTTOM_ROW_1 && code <= KEY_BOTTOM_ROW_7) {
                strLabel = String.valueOf(ROW_ZXCV[code - KEY_BOTTOM_ROW_1]);
            }

            if (uppercase) {
                // Case mapping follows the device's default locale.
                strLabel = strLabel.toUpperCase(Locale.getDefault());
            }
        } else if (code >= SYMBOL_ROW_1_START && code <= KEY_CODE_LIMIT) {

            if (code >= SYMBOL_ROW_1_START && code < SYMBOL_ROW_2_START) {
                // Symbol rows use half-open ranges up to the next row's start: 1027 gives '!' and
                // 1040 gives SYMBOLS_ROW_2[3], '{'.
                strLabel = String.valueOf(SYMBOLS_ROW_1[code - SYMBOL_ROW_1_START]);
            } else if (code >= SYMBOL_ROW_2_START && code < SYMBOL_ROW_3_START) {
                strLabel = String.valueOf(SYMBOLS_ROW_2[code - SYMBOL_ROW_2_START]);
            } else if (code >= SYMBOL_ROW_3_START && code < SYMBOL_ROW_4_START) {
                strLabel = String.valueOf(SYMBOLS_ROW_3[code - SYMBOL_ROW_3_START]);
            } else if (code >= SYMBOL_ROW_4_START && code < KEY_CODE_LIMIT) {
                // The fourth row covers 1055 to 1059, matching the five chars of SYMBOLS_ROW_4.
                strLabel = String.valueOf(SYMBOLS_ROW_4[code - SYMBOL_ROW_4_START]);
            }
        }

        // Empty for any code that matched no band.
        return strLabel;
    }
}
