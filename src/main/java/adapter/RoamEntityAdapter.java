/*
 * Binds each RoamEntity in the held list to an item_roam row, reusing recycled rows, and writes
 * its fields into three text views. The list is kept by reference, so changes to it show after
 * notifyDataSetChanged.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvevex.network.R;
import com.belvevex.om.entity.RoamEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One row per recorded roam: number, time and roam time, then the access point left and the one
 * joined.
 */
public class RoamEntityAdapter extends BaseAdapter {

    private final Context context;
    private final List<RoamEntity> roams;
    /**
     * Shows the time of day only, on the 24-hour clock, so a roam at 14:05:09 local time shows as
     * 14:05:09 and its date is dropped.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    public RoamEntityAdapter(Context context, List<RoamEntity> roams) {
        this.context = context;
        this.roams = roams;
    }

    @Override
    public int getCount() {
        return roams.size();
    }

    @Override
    public Object getItem(int position) {
        return roams.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_roam, parent, false);
        // time is epoch milliseconds and is wrapped in a Date for the formatter. roamTimeMs and
        // the RSSI strings are printed as stored, with ms and dBm added after them.
        RoamEntity roam = roams.get(position);
        ((TextView) view.findViewById(R.id.item_roam_title)).setText(roam.index + "  "
                + timeFormat.format(new Date(roam.time)) + "  漫游耗时 " + roam.roamTimeMs + "ms");
        ((TextView) view.findViewById(R.id.item_roam_from)).setText("从 " + roam.fromBssid
                + "  信道 " + roam.fromChannel + "  " + roam.fromRssi + "dBm");
        ((TextView) view.findViewById(R.id.item_roam_to)).setText("到 " + roam.toBssid
                + "  信道 " + roam.toChannel + "  " + roam.toRssi + "dBm");
        return view;
    }
}
