/*
 * Inflates an error-tip layout into this frame, lets callers set its text and click handler, and
 * consumes touches.
 */
package com.belvevex.network.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvevex.network.R;

@Deprecated
public class TipView extends FrameLayout {

    private TextView tipTv;

    public TipView(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.tip_net_error, this, true);
        tipTv = findViewById(R.id.tip_net_errorTv);
    }

    /**
     * Sets the click listener on the tip text.
     */
    public void setListener(View.OnClickListener l) {
        if(tipTv != null){
            tipTv.setOnClickListener(l);
        }
    }

    public void setTip(String tip) {
        // Null or empty text is ignored, which leaves the previous text in place.
        if(!TextUtils.isEmpty(tip) && tipTv != null){
            tipTv.setText(tip);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true marks every touch as handled here, so the touch does not fall through to
        // views behind this one.
        return true;
    }
}
