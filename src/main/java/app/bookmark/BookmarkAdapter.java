/*
 * Binds bookmarks to the rows of the edit-bookmarks dialog. Each row shows the bookmark's name and
 * a delete button. Rows are recycled through a view holder kept in the view's tag. Every bind
 * gives the title and the delete button a fresh click listener carrying the row's current
 * position.
 */
package app.bookmark;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;

import app.base.LoadingActivity;

import com.mirorex.shakespeare.R;

import model.Bookmark;

import java.util.ArrayList;
import java.util.List;

public final class BookmarkAdapter extends ArrayAdapter<Bookmark> {

    /**
     * This is the same list object the adapter was built with. ArrayAdapter also uses it as its
     * backing data, so remove() on the adapter shrinks this list and the caller's list too.
     */
    public final List<Bookmark> items;

    /**
     * Set by the caller after construction. Click handlers cast it to BookmarkManager and do
     * nothing while it is null.
     */
    public BookmarkListener listener;
    public final Context context;

    public interface BookmarkListener {

    }

    public BookmarkAdapter(LoadingActivity context, ArrayList<Bookmark> objects) {
        super(context, R.layout.item_edit_bookmark, objects);
        this.context = context;
        items = objects;
    }

    @Override
    @NonNull
    public final View getView(final int position, View v, @NonNull ViewGroup parent) {
        if (v == null) {
            LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
            v = layoutInflater.inflate(R.layout.item_edit_bookmark, parent, false);
            BookmarkViewHolder holder = new BookmarkViewHolder(v);
            v.setTag(holder);
        }
        BookmarkViewHolder holder = (BookmarkViewHolder) v.getTag();
        holder.title.setText(getItem(position).name);
        View.OnClickListener clickListener = new BookmarkItemClickListener(this, position);
        holder.title.setOnClickListener(clickListener);
        clickListener = new BookmarkItemClickListener(this, position);
        holder.deleteButton.setOnClickListener(clickListener);
        return v;
    }
    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final Bookmark getItem(final int position) {
        return super.getItem(position);
    }
}
