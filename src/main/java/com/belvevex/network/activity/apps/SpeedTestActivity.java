/*
 * Function screen from AppScreenActivity whose only own part is its title, app_tag2_s3.
 */
package com.belvevex.network.activity.apps;

import com.belvevex.network.R;

public class SpeedTestActivity extends AppScreenActivity {

    @Override
    protected int getTitleId() {
        return R.string.app_tag2_s3;
    }
}
