/*
 * Function screen from AppScreenActivity, titled with the app_tag1_s2 string resource.
 */
package com.belvevex.network.activity.apps;

import com.belvevex.network.R;

public class NetworkAutoOptimizationActivity extends AppScreenActivity {

    @Override
    protected int getTitleId() {
        return R.string.app_tag1_s2;
    }
}
