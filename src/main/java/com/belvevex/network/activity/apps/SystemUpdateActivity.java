/*
 * Function screen from AppScreenActivity whose only own part is its title, app_tag5_s2.
 */
package com.belvevex.network.activity.apps;

import com.belvevex.network.R;

public class SystemUpdateActivity extends AppScreenActivity {

    @Override
    protected int getTitleId() {
        return R.string.app_tag5_s2;
    }
}
