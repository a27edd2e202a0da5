/*
 * Base of the single-choice pickers. A subclass passes a title and item labels, the caller marks
 * the current choice with setSelected, and the tapped index arrives through OnSelectListener. The
 * items array backs the adapter, so a subclass can change a label in place and then call
 * adapter.notifyDataSetChanged.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvevex.network.R;

/**
 * A title over a list of items with one marked as selected. A tap on an item reports its index
 * and closes the dialog.
 */
public class PickerDialog extends Dialog {

    public interface OnSelectListener {
        void onSelect(int selected);
    }

    protected final String[] items;
    protected final ArrayAdapter<String> adapter;
    private final ListView listView;
    private OnSelectListener listener;

    public PickerDialog(Context context, String title, String[] items) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_picker);
        ((TextView) findViewById(R.id.dialog_picker_title)).setText(title);
        this.items = items;
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, items);
        listView = findViewById(R.id.dialog_picker_list);
        // In single choice mode, setItemChecked clears any earlier mark, and
        // simple_list_item_single_choice draws the radio state.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onSelect(position);
                }
                // The listener runs before dismiss, unlike in ConfirmDialog. The positions it
                // reports match the indexes of the items array.
                dismiss();
            }
        });
    }

    public void setSelected(int selected) {
        listView.setItemChecked(selected, true);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }
}
