/*
 * Binds RecordItem options to grid cells, each made of a selectable badge and a label, and
 * recycles cells through an OptionViewHolder kept in the view tag. Each bind reads the option's
 * total for the selected state, its label for the text and its id for the badge's background
 * resource. updateOptions swaps in a new list and triggers a redraw.
 */
package com.mellalix.didi.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.bean.RecordItem;

import java.util.List;

public class OptionAdapter extends BaseAdapter {
    private List options;
    private LayoutInflater inflater;
    private Context context;

    public OptionAdapter(Context context, List options) {
        this.context = context;
        this.options = options;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    public void updateOptions(List options) {
        this.options = options;
        this.notifyDataSetChanged();
    }

    /**
     * Holds the two child views, looked up once when a cell is inflated.
     */
    class OptionViewHolder {
        private TextView checkBox;
        private TextView label;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OptionViewHolder holder;

        View view = null;
        RecordItem option = (RecordItem) options.get(position);
        if (convertView == null) {
            holder = new OptionViewHolder();
            view = inflater.inflate(R.layout.r3_gridview_item, null);

            holder.checkBox = (TextView) view.findViewById(R.id.gridview_checkbox);
            holder.label = (TextView) view.findViewById(R.id.gridview_textview);

            view.setTag(holder);

        } else {
            view = convertView;
            holder = (OptionViewHolder) view.getTag();
        }

        // A total of 1 marks the option as selected. Other values clear a selection left on
        // a recycled row.
        if (option.getTotal() == 1) {
            holder.checkBox.setSelected(true);
        } else {
            holder.checkBox.setSelected(false);
        }

        holder.label.setText(option.getLabel());
        // The option's id is used directly as a drawable resource id, so every RecordItem placed
        // here must carry a valid resource id for the badge.
        holder.checkBox.setBackgroundResource(option.getId());

        return view;
    }

}
