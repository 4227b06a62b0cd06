/*
 * Builds the rows of the navigation drawer list from the drawer_list string array. Row 0 is a
 * header and row 7 is a divider, and both are inflated fresh each time. Every other row is a list
 * item showing its string and an icon. The icon switches to its active variant when the row
 * matches the host DrawerActivity's selectedItem. The context must be an Activity, because every
 * row is inflated through its layout inflater.
 */
package app.prefs;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.drawer.DrawerActivity;

import com.mirorex.shakespeare.R;

public final class DrawerAdapter extends BaseAdapter {
    public final Context context;
    public final String[] drawerItems;
    public final Typeface typeface;

    /**
     * Loads the typeface once and reads the item strings once; the array's length sets the row
     * count.
     */
    public DrawerAdapter(Context context) {
        this.context = context;
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Inter-Light.otf"); // Font path
        Resources r = context.getResources();
        drawerItems = r.getStringArray(R.array.drawer_list);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCount() {
        // The header and divider positions count as rows, so drawer_list needs an entry at
        // positions 0 and 7 as well.
        return drawerItems.length;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // this will be shown at top of drawer
        if (position == 0) {
            return ((Activity) context).getLayoutInflater().inflate(R.layout.component_drawer_header, parent, false);
        }
        // divider row
        if (position == 7) {
            return ((Activity) context).getLayoutInflater().inflate(R.layout.componenet_divider, parent, false);
        }

        // A recycled view may be a header or divider row, which has no drawer_item_text view; such
        // views are replaced by a fresh list item.
        if (view == null || view.findViewById(R.id.drawer_item_text) == null) {
            view = ((Activity) context).getLayoutInflater().inflate(R.layout.component_drawer_list_item, parent, false);
        }



        TextView drawerItem = (TextView) view.findViewById(R.id.drawer_item_text);
        ImageView drawerIcon = (ImageView) view.findViewById(R.id.drawer_item_icon);

        drawerItem.setText(drawerItems[position]);

        if (position == 0) {
            View header = ((Activity) context).getLayoutInflater().inflate(R.layout.component_drawer_header, parent, false);
            TextView headerTitle = ((TextView) header.findViewById(R.id.tvTitle_header));
            headerTitle.setTypeface(typeface);
        }

        // Stays -1 when the host is not a DrawerActivity, so no row matches and every row shows
        // its plain icon.
        int selectedItem = -1;
        if (context instanceof DrawerActivity) {
            selectedItem = ((DrawerActivity) context).selectedItem;
        }
        Integer imageResourceID = null;
        // Worked example: with selectedItem 3, row 3 gets the active glossary icon and rows 1, 2,
        // 4, 5 and 6 get plain icons.
        if (selectedItem == position) {
            switch (position) {
                case 1:
                    imageResourceID = R.drawable.icon_section_works_active;
                    break;
                case 2:
                    imageResourceID = R.drawable.icon_section_search_active;
                    break;
                case 3:
                    imageResourceID = R.drawable.icon_section_glossary_active;
                    break;
                case 4:
                    imageResourceID = R.drawable.icon_section_study_active;
                    break;
                case 5:
                    imageResourceID = R.drawable.icon_section_passport_active;
                    break;
                case 6:
                    imageResourceID = R.drawable.icon_section_about_active;
                    break;
            }
        } else {
            switch (position) {
                case 1:
                    imageResourceID = R.drawable.icon_section_works;
                    break;
                case 2:
                    imageResourceID = R.drawable.icon_section_search;
                    break;
                case 3:
                    imageResourceID = R.drawable.icon_section_glossary;
                    break;
                case 4:
                    imageResourceID = R.drawable.icon_section_study;
                    break;
                case 5:
                    imageResourceID = R.drawable.icon_section_passport;
                    break;
                case 6:
                    imageResourceID = R.drawable.icon_section_about;
                    break;
            }
        }
        // Only positions 1 to 6 have icons, so rows from 8 onward hide the icon view.
        if (imageResourceID == null) {
            drawerIcon.setVisibility(View.GONE);
        } else {
            drawerIcon.setImageResource(imageResourceID);
        }

        return view;

    }
}
