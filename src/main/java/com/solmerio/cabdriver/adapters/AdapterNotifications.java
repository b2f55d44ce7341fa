/*
 * Lists messages in a RecyclerView with their title, content and date. Tapping a card passes that
 * Message to the LMessage callback set through onItemClick. setItems copies the given messages
 * into the adapter's own list. Until a callback is set, taps do nothing.
 */
package com.solmerio.cabdriver.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solmerio.cabdriver.R;
import com.solmerio.cabdriver.listeners.LMessage;
import com.solmerio.cabdriver.models.Message;

import java.util.ArrayList;
import java.util.List;

public class AdapterNotifications extends RecyclerView.Adapter<AdapterNotifications.ViewHolder> {
  private Context ctx;
  private List<Message> mItems;
  /**
   * Stays null until onItemClick is called; a later call replaces the earlier callback.
   */
  private LMessage mCallback;

  public static class ViewHolder extends RecyclerView.ViewHolder {
    protected View card;
    protected TextView title;
    protected TextView content;
    protected TextView date;

    public ViewHolder(View v) {
      super(v);

      card = v.findViewById(R.id.card);
      title = v.findViewById(R.id.title);
      content = v.findViewById(R.id.content);
      date = v.findViewById(R.id.date);
    }
  }

  public AdapterNotifications(Context ctx) {
    this.ctx = ctx;
    mItems = new ArrayList<>();
  }

  public void setItems(List<Message> items) {
    mItems.clear();
    // Copies the messages, so later changes to the caller's list do not reach the rows until
    // setItems is called again.
    mItems.addAll(items);
    notifyDataSetChanged();
  }

  public void onItemClick(LMessage callback) {
    mCallback = callback;
  }

  @Override
  public int getItemCount() {
    return mItems.size();
  }

  @Override
  public void onBindViewHolder(ViewHolder vh, final int position) {
    final Message item = mItems.get(position);

    vh.title.setText(item.getTitle());
    vh.content.setText(item.getContent());
    vh.date.setText(item.getDate());

    // Set on every bind, so a recycled card reports the message it now shows.
    vh.card.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // With no callback set, taps are ignored.
        if (mCallback != null) {
          mCallback.onMessage(item);
        }
      }
    });
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    View appAdapterView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_notifications, viewGroup, false);
    return new ViewHolder(appAdapterView);
  }
}
