/*
 * Backs a list where items holds both letter headers and words, and sectionPositions names the
 * indices that are headers. Those indices pick the row layout and disable taps. Through
 * getSectionForPosition they also give the text of the pinned header, which onScroll refreshes for
 * the first visible row. Filtering is handed to a WordFilter that is created once on the activity.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.mirorex.shakespeare.R;
import com.mirorex.shakespeare.glossary.PinnedHeaderListView;
import com.mirorex.shakespeare.ui.glossary.GlossaryActivity2;

import java.util.ArrayList;

/**
 * The glossary word list: letter headers at the positions in sectionPositions and words in
 * between. It keeps the pinned header in step while scrolling and filters through the
 * activity's WordFilter.
 */
public final class SectionAdapter extends BaseAdapter implements AbsListView.OnScrollListener, Filterable {
    public final GlossaryActivity2 activity;
    public final ArrayList<String> items;
    public final ArrayList<Integer> sectionPositions;
    public Filter filter;

    public SectionAdapter(GlossaryActivity2 activity, ArrayList<String> items, ArrayList<Integer> sectionPositions) {
        this.activity = activity;
        this.items = items;
        this.sectionPositions = sectionPositions;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types let the list recycle header rows only as headers and word rows only as
        // words, so getView can reuse convertView without checking its layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return sectionPositions.contains(position) ? 1 : 0;
    }

    @Override
    public boolean isEnabled(int position) {
        // Letter headers open nothing.
        return !sectionPositions.contains(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            // Both layouts are cast to TextView when filled, so the root of section_row_view must
            // be a TextView.
            row = getItemViewType(position) == 1
                    ? inflater.inflate(R.layout.section_row_view, parent, false)
                    : inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) row).setText(items.get(position));
        return row;
    }

    /**
     * The list position of the header of the section that holds position.
     */
    public int getSectionForPosition(int position) {
        // Keeps the last header position that is not beyond position: with ascending
        // sectionPositions [0, 5, 12], position 7 gives 5. It stays -1 when no header precedes
        // position, as with an empty list.
        int section = -1;
        for (Integer sectionPosition : sectionPositions) {
            if (sectionPosition <= position) {
                section = sectionPosition;
            }
        }
        return section;
    }

    public void configurePinnedHeader(View header, int position) {
        int section = getSectionForPosition(position);
        // A result of -1 leaves the header text as it was.
        if (section >= 0) {
            ((TextView) header).setText(items.get(section));
        }
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            // WordFilter is an inner class, so it is built on the activity instance and then
            // reused by later calls.
            filter = activity.new WordFilter();
        }
        return filter;
    }

    /**
     * The cast means this listener may only be attached to a PinnedHeaderListView.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
