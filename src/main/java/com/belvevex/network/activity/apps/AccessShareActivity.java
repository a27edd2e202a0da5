/*
 * Function screen from AppScreenActivity, titled with the fra_app_share string resource.
 */
package com.belvevex.network.activity.apps;

import com.belvevex.network.R;

public class AccessShareActivity extends AppScreenActivity {

    @Override
    protected int getTitleId() {
        return R.string.fra_app_share;
    }
}
