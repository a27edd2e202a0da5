package dialog;

import android.content.Context;

/**
 * Picks the roam test's packet size; index 0..3 is 16, 32, 64 and 128 bytes.
 */
public class SizePickerDialog extends PickerDialog {

    public interface OnSelectListener extends PickerDialog.OnSelectListener {
    }

    public SizePickerDialog(Context context) {
        super(context, "数据包大小", new String[]{"16字节", "32字节", "64字节", "128字节"});
    }
}
