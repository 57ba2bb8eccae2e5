package com.cyrolix.train.common.utils;

import java.util.regex.Pattern;

/**
 * Checks of the identity data a student enters.
 */
public class CommonUtils {
    /** Chinese characters or letters; parts of a name may be joined by a middle dot. */
    private static final Pattern NAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z]+([·•][\\u4e00-\\u9fa5A-Za-z]+)*$");
    /** 18-character ID card number: area code, birth date yyyyMMdd, sequence, check digit or X. */
    private static final Pattern ID_CARD = Pattern.compile(
            "^[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[0-9Xx]$");

    public static boolean isLegalName(String name) {
        return name != null && NAME.matcher(name).matches();
    }

    public static boolean isLegalId(String id) {
        return id != null && ID_CARD.matcher(id).matches();
    }
}
