/*
 * Feeds address suggestions to an autocomplete field and turns a tapped suggestion into a point
 * with coordinates. The filter fetches the autocomplete endpoint on Filter's worker thread and
 * parses the JSON array into predictions. publishResults then swaps that list into resultList on
 * the UI thread, and getCount and getView read from it. Tapping a row posts that prediction's
 * reference to the address-details endpoint and builds a Point from the reply. The Point goes to
 * the listener set through onSelected; with no listener set, the request is still sent but its
 * reply is ignored.
 */
package com.solmerio.cabdriver.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solmerio.cabdriver.R;
import com.solmerio.cabdriver.controllers.Api;
import com.solmerio.cabdriver.models.Point;
import com.solmerio.cabdriver.models.Prediction;
import com.solmerio.cabdriver.utils.Post;

import java.util.ArrayList;
import java.util.List;

public class AdapterAutocomplete extends BaseAdapter implements Filterable {
  private static final String TAG = "ACS";
  private Context ctx;
  /**
   * Replaced as a whole by publishResults rather than changed in place, so rows always come from
   * the last published list.
   */
  private List<Prediction> resultList = new ArrayList<>();
  private Gson gson;
  private OnSelectedListener mOnSelectedListener;
  private LayoutInflater mInflater;
  private ItemFilter mFilter = new ItemFilter();

  public AdapterAutocomplete(Context context) {
    ctx = context;
    gson = new Gson();
    mInflater = LayoutInflater.from(context);
  }

  public interface OnSelectedListener {
    void onSelected(Point p);
  }

  /**
   * Keeps a single listener; a later call replaces the earlier one.
   */
  public void onSelected(OnSelectedListener onSelected) {
    mOnSelectedListener = onSelected;
  }

  @Override
  public int getCount() {
    return resultList.size();
  }

  @Override
  public String getItem(int index) {
    // Hands back the prediction's string form, not the Prediction object.
    return resultList.get(index).toString();
  }

  @Override
  public long getItemId(int position) {
    // Every row reports id 0, so ids cannot tell rows apart.
    return 0;
  }

  @Override
  public View getView(int position, View v, ViewGroup parent) {
    if (v == null) {
      // A new row is inflated only when there is no view to recycle; with a null parent the
      // layout's root parameters are not applied.
      v = mInflater.inflate(R.layout.row_autocomplete, null);
    }

    final Prediction p = resultList.get(position);

    TextView text = v.findViewById(R.id.text);
    text.setText(p.getContent());

    // The click listener is set again on every call, so a recycled row posts the reference of the
    // prediction it now shows, captured as p.
    v.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Post post = new Post(ctx);
        post.setUrl(Api.ADDRESS_DETAILS);
        post.addParam("ref", p.getReference());
        post.onSuccess(new Post.OnSuccess() {
          @Override
          public void success(String result) {
            if (mOnSelectedListener != null) {
              // Only lat and lng come from the details reply; the address is the tapped row's own
              // text.
              Prediction details = gson.fromJson(result, Prediction.class);
              Point pp = new Point();
              pp.setLat(details.getLat());
              pp.setLng(details.getLng());
              pp.setAddress(p.getContent());
              mOnSelectedListener.onSelected(pp);
            }
          }
        });
        post.send();
      }
    });

    return v;
  }

  @Override
  public Filter getFilter() {
    return mFilter;
  }

  private class ItemFilter extends Filter {
    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
      FilterResults filterResults = new FilterResults();
      // A null constraint leaves values null and count 0, so publishResults keeps the old list but
      // invalidates the view.
      if (constraint != null) {
        // This blocking fetch is allowed here because performFiltering runs off the UI thread; the
        // typed text is encoded before it is appended to the URL.
        String result = Post.getUrlContent(Api.AUTOCOMPLETE_ADDRESS + Post.paramEncode(constraint.toString()));
        // Built on the worker thread; publishResults puts it in the shared list on the UI thread.
        List<Prediction> list = gson.fromJson(result, new TypeToken<List<Prediction>>(){}.getType());
        filterResults.values = list;
        filterResults.count = list.size();
      }
      return filterResults;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
      // Any non-null list replaces the shown one, including an empty list.
      if (results != null && results.values != null) resultList = (List<Prediction>) results.values;
      // Rows found refresh the list; a count of 0 invalidates it, so an empty reply clears the
      // suggestions.
      if (results != null && results.count > 0) {
        notifyDataSetChanged();
      } else {
        notifyDataSetInvalidated();
      }
    }
  }
}
