/*
 * Function screen from AppScreenActivity whose only own part is its title, ai_tag1_s3.
 */
package com.belvevex.network.activity.apps;

import com.belvevex.network.R;

public class AiQosActivity extends AppScreenActivity {

    @Override
    protected int getTitleId() {
        return R.string.ai_tag1_s3;
    }
}
