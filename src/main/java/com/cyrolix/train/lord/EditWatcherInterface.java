/*
 * Callback that reports edited text content with an integer type tag.
 */
package com.cyrolix.train.lord;

public interface EditWatcherInterface {

    void editWatcherCallBack(int type, String content);
}
