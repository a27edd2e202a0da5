/*
 * Launcher screen. BaseActivity sets activity_main as the layout, then ApplicationFragment is
 * placed into main_container.
 */
package com.belvevex.network;

import android.os.Bundle;

import base.BaseActivity;

import com.belvevex.network.fragment.main.ApplicationFragment;

/**
 * Start of the router app: shows the function launcher page.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds the fragment only on a fresh start. After recreation the fragment manager restores
        // it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_container, new ApplicationFragment())
                    .commit();
        }
    }
}
