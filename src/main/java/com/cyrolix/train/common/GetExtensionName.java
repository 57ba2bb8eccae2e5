package com.cyrolix.train.common;

import com.cyrolix.train.common.utils.GrowingUtil;

/**
 * Extension of a file name or path, without the dot ("a/b.jpg" gives "jpg").
 * GrowingUtil.getExtensionFile already does this job; this name hands on to it.
 */
public class GetExtensionName {

    public static String getExtensionName(String filename) {
        return GrowingUtil.getExtensionFile(filename);
    }
}
