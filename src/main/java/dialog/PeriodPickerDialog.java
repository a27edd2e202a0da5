package dialog;

import android.content.Context;

/**
 * Picks the roam test's ping period; index 0..4 is 1..5 seconds.
 */
public class PeriodPickerDialog extends PickerDialog {

    public interface OnSelectListener extends PickerDialog.OnSelectListener {
    }

    public PeriodPickerDialog(Context context) {
        super(context, "测试周期", new String[]{"1秒", "2秒", "3秒", "4秒", "5秒"});
    }
}
