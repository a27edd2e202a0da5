/*
 * Keeps a typed reference to the hosting activity for subclasses, set on attach; a host that is
 * not MainActivity fails the cast.
 */
package com.belvevex.network.fragment;

import android.content.Context;
import androidx.fragment.app.Fragment;

import com.belvevex.network.MainActivity;

public class BaseFragment extends Fragment {
    protected MainActivity mainActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mainActivity = (MainActivity) context;
    }
}
