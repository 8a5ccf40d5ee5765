package com.cyvovia.pigfarm.profile;

import com.ihs.app.framework.activity.HSAppCompatActivity;

/** Its content is not part of this code. */
public class WalletActivity extends HSAppCompatActivity {
}
