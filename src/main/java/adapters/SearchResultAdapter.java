/*
 * Fills a recycled or newly inflated row with the key and text fields of the SearchResult at that
 * position.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mirorex.shakespeare.R;

import java.util.List;

import result.SearchResult;

/**
 * One row per search result: the area and line label over the line with its highlights.
 */
public final class SearchResultAdapter extends ArrayAdapter<SearchResult> {
    public SearchResultAdapter(Context context, List results) {
        // Resource id 0 is passed because getView inflates item_search_result itself, so the base
        // class never inflates a layout.
        super(context, 0, results);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when one is given; every row shares one layout, so any recycled row
        // fits.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.item_search_result, parent, false);
        SearchResult result = getItem(position);
        ((TextView) row.findViewById(R.id.tv_result_key)).setText(result.key);
        ((TextView) row.findViewById(R.id.tv_result_text)).setText(result.text);
        return row;
    }
}
