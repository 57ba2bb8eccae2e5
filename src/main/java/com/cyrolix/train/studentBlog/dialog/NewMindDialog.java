/*
 * Shows the editor's guide dialog in the given theme; the only way it closes by a touch is its
 * button.
 */
package com.cyrolix.train.studentBlog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.cyrolix.train.R;

/**
 * First-run guide of the blog editor: tells how paragraphs, cover, title and class are edited.
 * "我知道了" closes it.
 */
public class NewMindDialog extends Dialog {

    public NewMindDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_new_mind);
        // Touches outside do not close it; the Back key still follows Dialog's default cancel
        // behaviour.
        setCanceledOnTouchOutside(false);
        TextView txtKnow = (TextView) findViewById(R.id.txt_new_mind_know);
        txtKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
