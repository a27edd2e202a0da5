package com.belvevex.network.activity.apps;

import android.os.Bundle;

import base.BaseActivity;

import com.belvevex.network.R;

/**
 * A function screen: its title and a back arrow that closes it.
 */
public abstract class AppScreenActivity extends BaseActivity {

    /**
     * String resource of the screen's title.
     */
    protected abstract int getTitleId();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_screen;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView = findViewById(R.id.titleView);
        titleView.setTitle(getString(getTitleId()));
        titleView.setLeftClickedListener(this::finish);
    }
}
