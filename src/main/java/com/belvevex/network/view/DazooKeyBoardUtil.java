/*
 * Drives an on-screen KeyboardView in place of the system keyboard for one EditText at a time. The
 * constructor and changeEdit load the keyboard layout from XML, set the field's input type to
 * TYPE_NULL to keep the system keyboard away, and attach one shared action listener. changeEdit
 * also switches the target field and shows the keyboard. Key presses edit the current field at the
 * cursor, and the done key hides the keyboard. Visibility is toggled on the parent view when one
 * was given, otherwise on the keyboard view itself.
 */
package com.belvevex.network.view;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.belvevex.network.R;

public class DazooKeyBoardUtil {

    /**
     * When non-null, every show and hide acts on this container instead of keyboardView.
     */
    private View keyboardParentView;
    private DazooKeyboard keyboardView;
    private Keyboard keyboard;

    /**
     * The field that key presses edit; changeEdit replaces it.
     */
    private EditText editText;
    private OnKeyCodeDelClickedListener clickedListener;
    private OnKeyCodeInputClickedListener inputClickedListener;
    private OnVisibilityChangedListener onVisibilityChangedListener;


    public DazooKeyBoardUtil(View keyboardParentView,DazooKeyboard keyboardView, EditText editText) {
        this.keyboardParentView = keyboardParentView;
        this.keyboardView = keyboardView;
        this.editText = editText;

        // listener is a field initializer, which Java runs before the constructor body, so it is
        // already set when attached below.
        keyboard = new Keyboard(editText.getContext(), R.xml.customer_key_board);
        this.editText.setInputType(InputType.TYPE_NULL);
        this.keyboardView.setOnKeyboardActionListener(listener);
        this.keyboardView.setKeyboard(keyboard);
        this.keyboardView.setEnabled(true);
        this.keyboardView.setPreviewEnabled(false);
    }

    /**
     * Unlike the constructor, this also shows the cursor and then the keyboard, which notifies the
     * visibility listener.
     */
    public void changeEdit(EditText editText){
        this.editText = editText;
        keyboard = new Keyboard(editText.getContext(), R.xml.customer_key_board);
        this.editText.setInputType(InputType.TYPE_NULL);
        this.editText.setCursorVisible(true);
        keyboardView.setOnKeyboardActionListener(listener);
        keyboardView.setKeyboard(keyboard);
        keyboardView.setEnabled(true);
        keyboardView.setPreviewEnabled(false);
        showKeyboard();
    }

    private KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onPress(int primaryCode) {

        }

        @Override
        public void onRelease(int primaryCode) {

        }

        @Override
        public void onKey(int primaryCode,int[] keyCodes) {
            // start is the cursor position, or the selection start when text is selected. A
            // selection is not replaced: typed input goes in at its start.
            Editable editable = editText.getText();
            int start = editText.getSelectionStart();

            switch (primaryCode) {
                case Keyboard.KEYCODE_DELETE:
                    // 删除光标前的一个字符
                    if (editable != null && editable.length() > 0) {
                        // With text present and the cursor at 0, the delete key changes nothing
                        // and does not call the listener.
                        if (start > 0)
                            editable.delete(start - 1, start);
                    } else {
                        // 输入框内容可能不存在
                        if (clickedListener != null)
                            clickedListener.onKeyCodeDelClickedListener();
                    }
                    break;
                case Keyboard.KEYCODE_DONE: // hide
                    // Done hides the keyboard and always notifies the visibility listener, even if
                    // the keyboard was already hidden.
                    if (keyboardParentView != null) {
                        keyboardParentView.setVisibility(View.GONE);
                    } else {
                        keyboardView.setVisibility(View.GONE);
                    }
                    if (onVisibilityChangedListener != null) {
                        onVisibilityChangedListener.OnVisibilityChanged();
                    }
                    break;
                default:
                    // The check uses the length before insertion, so the fifth character (length
                    // 4) and every later one is reported to the listener. The character is still
                    // inserted afterwards. Each primary code is cast straight to a char, so the
                    // XML key codes must be character codes.
                    if (editable.length() >= 4) {
                        if (inputClickedListener != null) {
                            inputClickedListener.onKeyCodeDelClickedListener(Character.toString((char) primaryCode));
                        }
                    }
                    editable.insert(start, Character.toString((char) primaryCode));
                    break;
            }
        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void swipeLeft() {

        }

        @Override
        public void swipeRight() {

        }

        @Override
        public void swipeDown() {

        }

        @Override
        public void swipeUp() {

        }
    };

    /**
     * Returns View.GONE when neither view is set.
     */
    public int getKeyboardVisibility(){
        int visibility = View.GONE;
        if (keyboardParentView != null){
            visibility = keyboardParentView.getVisibility();
        }else {
            if (keyboardView != null){
                visibility = keyboardView.getVisibility();
            }
        }
        return visibility;
    }

    /**
     * Unlike the done key, hiding here does not call the visibility listener.
     */
    public void hideKeyboard() {
        if (keyboardParentView != null) {
            if (keyboardParentView.getVisibility() == View.VISIBLE)
                keyboardParentView.setVisibility(View.GONE);
        } else {
            if (keyboardView == null) return;
            if (keyboardView.getVisibility() == View.VISIBLE) {
                keyboardView.setVisibility(View.GONE);
            }
        }
    }

    public void setOnKeyCodeDelClickedListener(OnKeyCodeDelClickedListener listener) {
        clickedListener = listener;
    }

    public void setOnKeyCodeInputClickedListener(OnKeyCodeInputClickedListener listener) {
        inputClickedListener = listener;
    }

    public void setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        onVisibilityChangedListener = listener;
    }

    /**
     * Called when delete is pressed on an empty or null field.
     */
    public interface OnKeyCodeDelClickedListener {
        void onKeyCodeDelClickedListener();
    }

    /**
     * Receives each typed character once the field already holds four or more.
     */
    public interface OnKeyCodeInputClickedListener {
        void onKeyCodeDelClickedListener(String string);
    }

    public interface OnVisibilityChangedListener {
        void OnVisibilityChanged();
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (keyboardParentView != null) {
                if (keyboardParentView.getVisibility() == View.VISIBLE)
                    keyboardParentView.setVisibility(View.GONE);
            } else {
                if (keyboardView != null) {
                    if (keyboardView.getVisibility() == View.VISIBLE) {
                        keyboardView.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    /**
     * Only a GONE or INVISIBLE view is made visible, but the listener is notified on every call
     * that gets past the checks, including when the keyboard was already visible. With neither
     * view set, it returns early without notifying.
     */
    public void showKeyboard() {
        if (keyboardParentView != null) {
            int visibility = keyboardParentView.getVisibility();
            if (visibility == View.GONE || visibility == View.INVISIBLE) {
                keyboardParentView.setVisibility(View.VISIBLE);
            }
        } else {
            if (keyboardView == null) return;
            int visibility = keyboardView.getVisibility();
            if (visibility == View.GONE || visibility == View.INVISIBLE) {
                keyboardView.setVisibility(View.VISIBLE);
            }
        }
        if (onVisibilityChangedListener != null) {
            onVisibilityChangedListener.OnVisibilityChanged();
        }
    }
}
