package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;

import com.belvevex.network.R;

/**
 * Picks the channel scan period, 10 to 60 seconds in steps of 10. The ok button hands the
 * seconds on as text, e.g. "30".
 */
public class PeriodDialog extends Dialog {

    public interface OnPeriodSelectedListener {
        void onPeriodSelected(String period);
    }

    private static final int STEP_SECONDS = 10;

    private final NumberPicker picker;
    private OnPeriodSelectedListener listener;

    public PeriodDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_period);
        picker = findViewById(R.id.dialog_period_picker);
        picker.setMinValue(0);
        picker.setMaxValue(5);
        picker.setDisplayedValues(new String[]{"10秒", "20秒", "30秒", "40秒", "50秒", "60秒"});
        picker.setWrapSelectorWheel(false);
        findViewById(R.id.dialog_period_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPeriodSelected(String.valueOf((picker.getValue() + 1) * STEP_SECONDS));
                }
                dismiss();
            }
        });
    }

    /**
     * Shows the current period; values off the 10 s steps show the step below (NumberPicker keeps
     * the index within 10..60 s).
     */
    public void setPeriod(long ms) {
        picker.setValue((int) (ms / 1000 / STEP_SECONDS) - 1);
    }

    public void setOnPeriodSelectedListener(OnPeriodSelectedListener listener) {
        this.listener = listener;
    }
}
