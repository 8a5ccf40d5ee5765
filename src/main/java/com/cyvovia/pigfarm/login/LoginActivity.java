package com.cyvovia.pigfarm.login;

import com.ihs.app.framework.activity.HSAppCompatActivity;

/** Its content is not part of this code. */
public class LoginActivity extends HSAppCompatActivity {
}
