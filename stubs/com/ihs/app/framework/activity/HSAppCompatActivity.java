package com.ihs.app.framework.activity;

import android.support.v4.app.FragmentActivity;

/** Stand-in for the app framework's base activity: the support library's FragmentActivity. */
public class HSAppCompatActivity extends FragmentActivity {
}
