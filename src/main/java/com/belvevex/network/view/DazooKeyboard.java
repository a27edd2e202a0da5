package com.belvevex.network.view;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * The on-screen keyboard view that DazooKeyBoardUtil binds to a field.
 */
public class DazooKeyboard extends KeyboardView {

    public DazooKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
