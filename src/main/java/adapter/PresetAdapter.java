/*
 * Backs a grid with one TextView per preset string and reuses recycled rows. Each row's click
 * handler reads the listener field when clicked, so a listener set after the grid is drawn still
 * gets the tap, reported as the row's position.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvevex.network.R;

import java.util.List;

/**
 * Grid of preset labels; a tap on one tells the listener its position.
 */
public class PresetAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private final List<String> presets;
    private OnItemClickListener listener;

    public PresetAdapter(Context context, List<String> presets) {
        this.context = context;
        this.presets = presets;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return presets.size();
    }

    @Override
    public Object getItem(int position) {
        return presets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The result is cast to TextView, so item_preset's root must be a TextView. A recycled row
        // is reused as it is and only its text is replaced.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_preset, parent, false));
        view.setText(presets.get(position));
        // A new handler is set on every bind, so a recycled row reports its current position
        // rather than the position it was first bound for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        return view;
    }
}
