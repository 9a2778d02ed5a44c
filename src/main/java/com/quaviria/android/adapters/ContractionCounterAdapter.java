/*
 * Shows contraction timing rows in a list, one row layout per ContractionCounterFragment.Row, with
 * number, start, stop, length and frequency columns. It reuses recycled row views and caches their
 * text views in a ViewHolder stored as the view's tag.
 */
package com.quaviria.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quaviria.android.R;
import com.quaviria.android.fragments.ContractionCounterFragment;

public class ContractionCounterAdapter extends ArrayAdapter<ContractionCounterFragment.Row> {

    /**
     * Kept as fields but only used inside getView, where they hold the inflater and the row being
     * built.
     */
    LayoutInflater layoutInflater;
    View root;
    TextView fragment_contraction_counter_listview_line;
    static class ViewHolder {
        TextView lineNumber;
        TextView startTime;
        TextView stopTime;
        TextView length;
        TextView frequency;
    }

    public ContractionCounterAdapter(Context context, ContractionCounterFragment.Row[] contractionCounterRowsList) {
        super(context, R.layout.item_contraction_counter_listview_line, contractionCounterRowsList);

    }

    /**
     * A new row is inflated only when no recycled view is given; otherwise the holder saved in its
     * tag supplies the five text views.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        root = convertView;

        if(root == null){
            layoutInflater = LayoutInflater.from(getContext());
            // Passing the parent with attach false keeps the layout's own parameters without
            // adding the row to the list.
            root = layoutInflater.inflate(R.layout.item_contraction_counter_listview_line, parent, false);

            holder=new ViewHolder();

            holder.lineNumber = (TextView) root.findViewById(R.id.fragment_contraction_counter_listview_line_number_of_line_tv);
            holder.startTime = (TextView) root.findViewById(R.id.fragment_contraction_counter_listview_line_start_time_tv);
            holder.stopTime = (TextView) root.findViewById(R.id.fragment_contraction_counter_listview_line_stop_time_tv);
            holder.length = (TextView) root.findViewById(R.id.fragment_contraction_counter_listview_line_length_tv);
            holder.frequency = (TextView) root.findViewById(R.id.fragment_contraction_counter_listview_line_frequency_tv);
            root.setTag(holder);
        }
        else{
            holder=(ViewHolder)root.getTag();
        }

        // A null item leaves whatever text this recycled view showed before.
        if(getItem(position)!=null){
            holder.lineNumber.setText(getItem(position).getNumberOfRow());
            holder.startTime.setText(getItem(position).getStartTime());
            holder.stopTime.setText(getItem(position).getStopTime());
            holder.length.setText(getItem(position).getLength());
            holder.frequency.setText(getItem(position).getFrequency());

        }

        return root;
    }
}
