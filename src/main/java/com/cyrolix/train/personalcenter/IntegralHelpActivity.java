/*
 * Shows the static score rules layout below the toolbar that ToolBarRetrunActivity provides, and
 * sets the title text.
 */
package com.cyrolix.train.personalcenter;

import android.os.Bundle;

import com.cyrolix.train.R;
import com.cyrolix.train.common.theme.ToolBarRetrunActivity;

public class IntegralHelpActivity extends ToolBarRetrunActivity  {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_help);
        mTxtTitle.setText("积分规则");
    }
}
