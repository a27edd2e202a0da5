/*
 * Function screen from AppScreenActivity whose only own part is its title, app_tag6_s1.
 */
package com.belvevex.network.activity.apps;

import com.belvevex.network.R;

public class DDNSActivity extends AppScreenActivity {

    @Override
    protected int getTitleId() {
        return R.string.app_tag6_s1;
    }
}
