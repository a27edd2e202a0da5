/*
 * Builds a dialog from dialog_confirm without a title and sends both buttons through
 * onButtonClick: true for ensure, false for cancel. The message and button texts are set after
 * construction, and the listener is optional.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.belvevex.network.R;

/**
 * A message with an ensure and a cancel button; either button closes the dialog and tells the
 * listener which one was pressed.
 */
public class ConfirmDialog extends Dialog {

    private final TextView messageTv;
    private final TextView ensureTv;
    private final TextView cancelTv;
    private OnDialogClickListener listener;

    public ConfirmDialog(Context context) {
        super(context);
        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        messageTv = findViewById(R.id.dialog_confirm_message);
        ensureTv = findViewById(R.id.dialog_confirm_ensure);
        cancelTv = findViewById(R.id.dialog_confirm_cancel);
        ensureTv.setOnClickListener(v -> onButtonClick(true));
        cancelTv.setOnClickListener(v -> onButtonClick(false));
    }

    private void onButtonClick(boolean isClickEnsure) {
        // Dismisses before notifying, so the listener may open another dialog. A back press or an
        // outside tap closes the dialog without calling the listener.
        dismiss();
        if (listener != null) {
            listener.onClick(isClickEnsure);
        }
    }

    public void setMessage(String message) {
        messageTv.setText(message);
    }

    public void setEnsureText(String text) {
        ensureTv.setText(text);
    }

    public void setCancelText(String text) {
        cancelTv.setText(text);
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    public interface OnDialogClickListener {
        void onClick(boolean isClickEnsure);
    }
}
