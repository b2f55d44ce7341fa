/*
 * Shows a history of dot entries in a RecyclerView. Each row gives a reason label, how long ago
 * the entry happened and the dot count followed by a bullet. The count is colored black when the
 * entry is a sum and pink when it is not. The reason labels are loaded once from a string-array
 * resource, and each entry's reason is an index into that array.
 */
package com.solmerio.cabdriver.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solmerio.cabdriver.R;
import com.solmerio.cabdriver.models.Dot;

import java.util.ArrayList;
import java.util.List;

public class AdapterDots extends RecyclerView.Adapter<AdapterDots.ViewHolder> {
    private Context ctx;
    private List<Dot> mItems = new ArrayList<>();
    /**
     * Indexed by Dot.getReason, so each reason must lie between 0 and the array length minus 1, or
     * binding throws.
     */
    private String reasons[];

    public static class ViewHolder extends RecyclerView.ViewHolder {
        protected View card;
        protected TextView title;
        protected TextView subtitle;
        protected TextView dots;

        public ViewHolder(View v) {
            super(v);

            card = v.findViewById(R.id.card);
            title = v.findViewById(R.id.title);
            subtitle = v.findViewById(R.id.subtitle);
            dots = v.findViewById(R.id.dots);
        }
    }

    public AdapterDots(Context ctx) {
        this.ctx = ctx;
        this.reasons = ctx.getResources().getStringArray(R.array.dots_reason);
    }

    public void setItems(List<Dot> items) {
        // Keeps the caller's list itself, so changes made to it later show only after another
        // notify.
        mItems = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder vh, int index) {
        final Dot item = mItems.get(index);

        vh.title.setText(reasons[item.getReason()]);
        // The time is taken as epoch milliseconds and shown relative to now, such as "5 minutes
        // ago".
        vh.subtitle.setText(DateUtils.getRelativeTimeSpanString(item.getTime()));
        // A count of 12 shows as "12 •".
        vh.dots.setText(String.format("%s •", item.getDots()));
        // Sums are drawn in black_80 and other entries in pink.
        vh.dots.setTextColor(ContextCompat.getColor(ctx, item.isSum() ? R.color.black_80 : R.color.pink));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View appAdapterView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_dots, viewGroup, false);
        return new ViewHolder(appAdapterView);
    }
}
