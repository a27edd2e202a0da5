package com.belvevex.network.activity.apps;

import com.belvevex.network.R;

/**
 * Opened with extra "index": 0 restarts the router, 1 boosts the Wi-Fi signal.
 */
public class SystemRestartActivity extends AppScreenActivity {

    @Override
    protected int getTitleId() {
        return getIntent().getIntExtra("index", 0) == 1 ? R.string.app_tag5_s1 : R.string.app_tag6_s3;
    }
}
