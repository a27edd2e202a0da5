package dialog;

import android.content.Context;

/**
 * Picks the roam test's target: index 0 is the gateway, 1 is www.baidu.com.
 */
public class PingPickerDialog extends PickerDialog {

    public interface OnSelectListener extends PickerDialog.OnSelectListener {
    }

    public PingPickerDialog(Context context) {
        super(context, "Ping目标", new String[]{"网关", "www.baidu.com"});
    }

    /**
     * Shows the gateway's address next to its item; null (not known yet) shows the item alone.
     */
    public void setGateway(String gateway) {
        items[0] = gateway == null ? "网关" : "网关  " + gateway;
        adapter.notifyDataSetChanged();
    }
}
