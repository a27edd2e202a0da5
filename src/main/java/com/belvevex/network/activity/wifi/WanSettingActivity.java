/*
 * Function screen from AppScreenActivity, titled with app_tag4_s1. Its back arrow closes it.
 */
package com.belvevex.network.activity.wifi;

import com.belvevex.network.R;
import com.belvevex.network.activity.apps.AppScreenActivity;

public class WanSettingActivity extends AppScreenActivity {

    @Override
    protected int getTitleId() {
        return R.string.app_tag4_s1;
    }
}
