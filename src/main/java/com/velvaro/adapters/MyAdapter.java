/*
 * Shows HouseUnit names as chips and paints a chip as selected when its unit name is in
 * selectedIds or equals selectedItem. Each setter swaps in the new selection and calls
 * notifyDataSetChanged, so every chip rebinds and picks up the change.
 */
package com.velvaro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvaro.R;
import com.velvaro.model.HouseUnit;

import java.util.ArrayList;
import java.util.List;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ThisViewHolder> {

    /**
     * Holds unit names, not ids, because onBindViewHolder compares it with getUnit_name. It starts
     * empty, so no chip is highlighted from it until setSelectedIds runs.
     */
    private List<String> selectedIds = new ArrayList<>();
    private ArrayList<HouseUnit> list;
    private Context context;
    private int selectedPosition;
    private String selectedItem;

    public class ThisViewHolder extends RecyclerView.ViewHolder {
        public TextView titleTextView;
        public ThisViewHolder(View view) {
            super(view);
            titleTextView = view.findViewById(R.id.chip_text);
        }
    }

    public MyAdapter(ArrayList<HouseUnit> list, Context context) {
        this.list = list;
        this.context =context;
    }

    @Override
    public ThisViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.simple_chip_layout, parent, false);
        return new ThisViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ThisViewHolder holder, final int position) {
        holder.titleTextView.setText(list.get(position).getUnit_name());
        // The background is set on every bind, so a recycled chip drops a highlight it had for an
        // earlier row.
        holder.titleTextView.setBackgroundResource(selectedIds.contains(list.get(position).getUnit_name())
                ? R.drawable.bg_chip_selected : R.drawable.shape_chip_simple_drawable);
        // A chip is also highlighted when selectedItem equals its unit name. A null selectedItem
        // leaves the highlight that selectedIds gave.
        if (selectedItem!=null&&selectedItem.equals(list.get(position).getUnit_name()))
            holder.titleTextView.setBackgroundResource(R.drawable.bg_chip_selected);


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Reads straight from the list, so a position outside 0..size-1 throws
     * IndexOutOfBoundsException.
     */
    public HouseUnit getUnit(int position){
        return list.get(position);
    }

    public void setSelectedIds(List<String> selectedIds) {
        // Stores the caller's list itself. For example, after setSelectedIds with ["A1"], only
        // chips named A1 get the selected background, unless selectedItem names another unit.
        this.selectedIds = selectedIds;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void setSelectedItem(String selectedItem) {
        this.selectedItem = selectedItem;
        notifyDataSetChanged();
    }
}
