/*
 * Same screen as LanSettingActivity, also titled app_tag4_s2 through AppScreenActivity.
 */
package com.belvevex.network.activity.apps;

import com.belvevex.network.R;

public class LanSettingActivity2 extends AppScreenActivity {

    @Override
    protected int getTitleId() {
        return R.string.app_tag4_s2;
    }
}
