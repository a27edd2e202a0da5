/*
 * A quantity picker built from an inflated layout holding a minus button, a count text field and a
 * plus button. Clicks and typing all go through setCount, which stores the number, hides the minus
 * button and field at zero or below, and reports the number to the listener. Typed text reaches
 * setCount only while the field has focus, because the text watcher is attached and removed by the
 * focus listener.
 */
package com.belvevex.enterprise.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvevex.network.R;

public class DazooChooseCountView extends FrameLayout {
    //    输入框文字变化时同步购买数量
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                DazooChooseCountView.this.count = Integer.parseInt(s.toString());
                setCount(DazooChooseCountView.this.count);
            } else {
                DazooChooseCountView.this.count = 0;
                setCount(DazooChooseCountView.this.count);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    //    购买数量
    private int count;
    //    加号减号
    private View remove;
    private View add;
    //   购买数量显示
    private TextView countEv;
    private OnCountChangedListener listener;

    public DazooChooseCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.view_enterprise_choose_count, DazooChooseCountView.this, true);

        remove = findViewById(R.id.view_choose_count_remove);
        // Pre-decrement hands the new value to setCount. Going from 1 to 0 hides the minus button,
        // so it cannot be clicked again at zero.
        remove.setOnClickListener(v -> setCount(--count));

        countEv = view.findViewById(R.id.view_choose_count_count);
        // The watcher is attached only while the field has focus; setCount leaves text that already
        // shows the count alone, so typing does not re-enter it. Losing focus reports the typed
        // value to the listener once more.
        countEv.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                countEv.addTextChangedListener(textWatcher);
            } else {
                countEv.removeTextChangedListener(textWatcher);
                //输入框失去焦点，通知输入值改变
                if (listener != null) {
                    listener.onCountChanged(count);
                }
            }
        });

        add = findViewById(R.id.view_choose_count_add);
        // Pre-increment, so going from 0 to 1 shows the minus button and the field again.
        add.setOnClickListener(v -> setCount(++count));
    }

    //设置数量，将根据数量显示或隐藏减号和数量
    public void setCount(int count) {
        this.count = count;
        // At zero or below the text is not cleared, so the hidden field keeps its old text. For
        // example, 1 becomes 0 with "1" still in the field, and a later plus back to 1 finds
        // matching text and skips setText.
        if (count <= 0) {
            //数量小于等于0，隐藏减号和数量
            remove.setVisibility(GONE);
            countEv.setVisibility(GONE);
        } else {
            remove.setVisibility(VISIBLE);
            countEv.setVisibility(VISIBLE);
            if (!countEv.getText().toString().equals(count + "")) countEv.setText(count + "");
        }
        // Fires on every call, including each keystroke while focused and each call made by
        // outside code.
        if (listener != null) {
            listener.onCountChanged(count);
        }
    }

    public void setOnCountChangedListener(OnCountChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the last value passed to setCount, which may be a typed value not yet reported on
     * focus loss.
     */
    public int getCount() {
        return count;
    }

    //    数量回调
    public interface OnCountChangedListener {
        void onCountChanged(int count);
    }
}
