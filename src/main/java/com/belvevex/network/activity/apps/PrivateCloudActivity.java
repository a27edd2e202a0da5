/*
 * Function screen from AppScreenActivity whose only own part is its title, app_tag3_s4.
 */
package com.belvevex.network.activity.apps;

import com.belvevex.network.R;

public class PrivateCloudActivity extends AppScreenActivity {

    @Override
    protected int getTitleId() {
        return R.string.app_tag3_s4;
    }
}
