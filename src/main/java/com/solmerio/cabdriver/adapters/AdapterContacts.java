/*
 * Lists contacts with a checkbox image and lets the user tick them, narrow the list by text and
 * collect the ticked ones. mItems holds every contact, and mItemsFiltered holds the ones shown.
 * filter rebuilds the shown list from the full one, while getSelected scans the full list. A
 * ticked contact hidden by the filter is therefore still returned. The checked flag lives on the
 * Contact objects shared by both lists, so it survives refiltering.
 */
package com.solmerio.cabdriver.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmerio.cabdriver.R;
import com.solmerio.cabdriver.models.Contact;

import java.util.ArrayList;
import java.util.List;

public class AdapterContacts extends RecyclerView.Adapter<AdapterContacts.ViewHolder> {
  private Context ctx;
  /**
   * The rows on screen; right after setItems this is the same list object as mItems.
   */
  private List<Contact> mItemsFiltered = new ArrayList<>();
  private List<Contact> mItems = new ArrayList<>();

  public static class ViewHolder extends RecyclerView.ViewHolder {
    protected View root;
    protected ImageView radio;
    protected TextView title;

    public ViewHolder(View v) {
      super(v);

      root = v.findViewById(R.id.root);
      radio = v.findViewById(R.id.radio);
      title = v.findViewById(R.id.title);
    }
  }

  public AdapterContacts(Context ctx) {
    this.ctx = ctx;
  }

  public void setItems(List<Contact> items) {
    mItems = items;
    // Both fields alias the caller's list instead of copying it.
    mItemsFiltered = mItems;
    notifyDataSetChanged();
  }

  /**
   * Reads the full list, not the filtered one, so the result ignores the current filter.
   */
  public List<Contact> getSelected() {
    List<Contact> items = new ArrayList<>();

    for (Contact item : mItems) {
      if (item.isChecked()) {
        items.add(item);
      }
    }

    return items;
  }

  public void filter(String filter) {
    // Null or empty text shows a copy of every contact.
    if (filter == null || filter.equals("")) {
      mItemsFiltered = new ArrayList<>(mItems);
    } else {
      List<Contact> filteredItems = new ArrayList<>();

      for (Contact i : mItems) {
        // Name and number are joined and lowercased, so a query matches either field or a span
        // across the join. For example, name "Ana" and number "555" give "ana555", which matches
        // "a5".
        String content = i.getName().toLowerCase() + i.getNumber().toLowerCase();

        if (content.contains(filter.toLowerCase())) {
          filteredItems.add(i);
        }
      }

      mItemsFiltered = filteredItems;
    }

    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return mItemsFiltered.size();
  }

  @Override
  public void onBindViewHolder(final ViewHolder vh, int index) {
    final Contact item = mItemsFiltered.get(index);

    // Set on every bind, because a recycled holder still shows the previous contact's image.
    vh.radio.setImageResource(item.isChecked() ? R.drawable.ic_checkbox_on : R.drawable.ic_checkbox_off);
    vh.title.setText(item.getName());

    vh.root.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Toggles the model and updates the image directly, so no notify call is needed.
        item.setChecked(!item.isChecked());
        vh.radio.setImageResource(item.isChecked() ? R.drawable.ic_checkbox_on : R.drawable.ic_checkbox_off);
      }
    });
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    View appAdapterView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_contacts, viewGroup, false);
    return new ViewHolder(appAdapterView);
  }
}
