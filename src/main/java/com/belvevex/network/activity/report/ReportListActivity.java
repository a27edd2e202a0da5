/*
 * Function screen from AppScreenActivity, titled with app_tag2_s4. Its back arrow closes it.
 */
package com.belvevex.network.activity.report;

import com.belvevex.network.R;
import com.belvevex.network.activity.apps.AppScreenActivity;

public class ReportListActivity extends AppScreenActivity {

    @Override
    protected int getTitleId() {
        return R.string.app_tag2_s4;
    }
}
