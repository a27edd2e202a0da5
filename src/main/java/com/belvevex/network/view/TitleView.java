/*
 * Inflates view_title into itself and wires the back arrow once, in the constructor. The arrow's
 * handler reads leftClickedListener on each click, so the listener can be set or replaced later,
 * and with no listener set the arrow does nothing. AppScreenActivity sets the title and makes the
 * arrow close the screen.
 */
package com.belvevex.network.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvevex.network.R;

/**
 * Title bar of a screen: a back arrow on the left and the title in the middle.
 */
public class TitleView extends FrameLayout {

    private final TextView titleTv;
    private OnLeftClickedListener leftClickedListener;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_title, this, true);
        titleTv = findViewById(R.id.view_title_text);
        findViewById(R.id.view_title_back).setOnClickListener(v -> {
            if (leftClickedListener != null) {
                leftClickedListener.onLeftClicked();
            }
        });
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    public void setLeftClickedListener(OnLeftClickedListener listener) {
        leftClickedListener = listener;
    }

    public interface OnLeftClickedListener {
        void onLeftClicked();
    }
}
