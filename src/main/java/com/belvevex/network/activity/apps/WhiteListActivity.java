/*
 * Function screen from AppScreenActivity, titled with the activity_white_list_title string
 * resource.
 */
package com.belvevex.network.activity.apps;

import com.belvevex.network.R;

public class WhiteListActivity extends AppScreenActivity {

    @Override
    protected int getTitleId() {
        return R.string.activity_white_list_title;
    }
}
