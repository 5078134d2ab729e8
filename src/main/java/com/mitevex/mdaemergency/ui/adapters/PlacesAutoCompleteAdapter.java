/*
 * Gives autocomplete suggestions for typed text by asking PlaceAPI.autocomplete. The Filter does
 * the lookup in performFiltering, which runs off the UI thread, then replaces resultList in
 * publishResults on the UI thread after reporting the result count to callBack. getCount, getItem
 * and getView read whichever list the latest publish with non-null values stored. callBack must be
 * set before any results are published.
 */
package com.mitevex.mdaemergency.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.async.PlaceAPI;

import java.util.ArrayList;

public class PlacesAutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {
    public PlacesAutoCompleteAdapterCallBack callBack;

    PlaceAPI mPlaceAPI = new PlaceAPI();
    /**
     * This list is replaced as a whole by publishResults and is never changed in place.
     */
    ArrayList<String> resultList;

    Context mContext;
    int mResource;

    public PlacesAutoCompleteAdapter(Context context, int resource) {
        super(context, resource);
        mContext = context;
        mResource = resource;

    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public String getItem(int position) {
        return resultList.get(position);
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();

                // if constraint is null, nothing will be shown from auto complete suggestion list
                if (constraint != null) {

                    // make the api call to auto complete place
                    // kept local: the shared list is replaced on the UI thread, in publishResults
                    ArrayList<String> resultList = mPlaceAPI.autocomplete(constraint.toString());

                    // assign the data to filterResults
                    filterResults.values = resultList;

                    // handle the size of resultList to return the size in notifyDataSetChanged
                    filterResults.count = resultList.size();
                }

                // For a null constraint, values stays null and count stays 0.
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The count is reported before the null check, so callBack also receives 0 for
                // empty results.
                callBack.onPublishResultsLengh(results.count);
                // When values is null, the previous list stays in place. Example: a null
                // constraint gives count 0, so the old list is kept and the adapter is
                // invalidated.
                if (results.values != null)
                    resultList = (ArrayList<String>) results.values;
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };

        return filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // The row is inflated with no parent, so the layout's root layout parameters are not
            // applied.
            LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.autocomplete_list_item, null);
        }

        TextView tv = (TextView) convertView.findViewById(R.id.autocompleteText);
        // A position past the end of the list leaves the recycled row's old text in place.
        if (resultList.size() > position)
        {
            String s = resultList.get(position);
            tv.setText(s);
        }
        return convertView;
    }


    /**
     * Receives the result count of each publish.
     */
    public interface PlacesAutoCompleteAdapterCallBack {
        void onPublishResultsLengh(int len);
    }

}
