/*
 * Function screen from AppScreenActivity, titled with the act_work_mode_title string resource.
 */
package com.belvevex.network.activity.apps;

import com.belvevex.network.R;

public class WorkModeActivity extends AppScreenActivity {

    @Override
    protected int getTitleId() {
        return R.string.act_work_mode_title;
    }
}
