/*
 * Function screen from AppScreenActivity, titled with the activity_lab_si_title string resource.
 */
package com.belvevex.network.activity.apps;

import com.belvevex.network.R;

public class LabSiActivity extends AppScreenActivity {

    @Override
    protected int getTitleId() {
        return R.string.activity_lab_si_title;
    }
}
