package com.cyrolix.train.lord.ui;

import com.cyrolix.train.common.html.WebInformationActivity;

/**
 * The web page screen the course, login and settings screens open (user agreement) with the
 * extras TYPE_URL_PATH and TYPE_URL_TITLE; it is WebInformationActivity under this name.
 */
public class CourseWebInformationActivity extends WebInformationActivity {
}
