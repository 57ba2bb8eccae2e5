package com.cyrolix.train.lord;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Text watcher for one text answer row. After every edit it hands the row's position and the
 * current text to the interface.
 */
public class EditInputCallBack implements TextWatcher {

    private int position;
    private EditWatcherInterface mInterface;

    public EditInputCallBack(int position, EditWatcherInterface mInterface) {
        this.position = position;
        this.mInterface = mInterface;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mInterface != null) {
            mInterface.editWatcherCallBack(position, s != null ? s.toString() : "");
        }
    }
}
