/*
 * Function screen from AppScreenActivity titled app_tag5_s2, the same title that
 * SystemUpdateActivity uses.
 */
package com.belvevex.network.activity.guide;

import com.belvevex.network.R;
import com.belvevex.network.activity.apps.AppScreenActivity;

public class GuideUpdateActivity extends AppScreenActivity {

    @Override
    protected int getTitleId() {
        return R.string.app_tag5_s2;
    }
}
