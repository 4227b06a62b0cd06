/*
 * Draws a vertical strip of section titles over a PinnedHeaderListView and turns touches on it
 * into jumps through the list. setData must run before the bar is drawn or touched, because it
 * supplies the titles, the header positions and the paint. sectionIndices holds positions into
 * sectionTitles, so each label is the list item found at a section's header position. A touch
 * picks a slot by dividing the padded height into equal slots. The list then scrolls to that
 * section, the preview shows its title, and touchY is copied to the list so it can place the
 * preview.
 */
package com.mirorex.shakespeare.glossary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mirorex.shakespeare.R;

import java.util.ArrayList;

public class IndexBarView extends View {
   public final Context context;
   public PinnedHeaderListView listView;
   public Paint paint;
   public ArrayList<Integer> sectionIndices;
   public ArrayList<String> sectionTitles;
   public boolean tracking = false;
   public float touchY;
   /**
    * -1 means no section is chosen; it is reset when a drag ends or leaves the bar.
    */
   public int selectedIndex = -1;
   /**
    * Nothing in this class assigns it, so it stays 0 unless set from outside; it trims both ends
    * of the slot area.
    */
   public float verticalPadding;

   public IndexBarView(final Context context, final AttributeSet attrs) {
      super(context, attrs);
      this.context = context;
   }

   /**
    * Gives the bar the list items, the positions of their section headers and the list it moves.
    */
   public final void setData(final ArrayList<String> listItems, final ArrayList<Integer> listSections, final PinnedHeaderListView listView) {
      this.sectionTitles = listItems;
      this.sectionIndices = listSections;
      this.listView = listView;
      paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      paint.setColor(getResources().getColor(R.color.index_bar_text));
      paint.setTextSize(getResources().getDimension(R.dimen.index_bar_view_text_size));
   }

   /**
    * Only the left edge and the vertical span are tested, so a touch to the right of the bar still
    * counts. The bounds come from getLeft and getTop, so the coordinates must be in the parent
    * list's space, which is what the list passes when it forwards its own events.
    */
   public final boolean isTouchInside(final float xPos, final float yPos) {
      if (xPos < getLeft() || yPos < getTop() || yPos > getTop() + getMeasuredHeight()) {
         return false;
      }
      return true;
   }

   public final void selectSectionAt(final float yPos) {
      // update y coordinate of touch
      touchY = yPos;
      // calculate index
      selectedIndex = (int) ((yPos - getTop() - verticalPadding) / ((getMeasuredHeight() - verticalPadding * 2) / sectionIndices.size()));
      if (selectedIndex >= 0 && selectedIndex < sectionIndices.size()) {
         final int position = sectionIndices.get(selectedIndex);
         // The title is looked up by list position, not by section index.
         final String title = sectionTitles.get(position);
         // move the preview to the touch and show the section title in it
         listView.touchY = touchY;
         final View previewView = listView.previewView;
         if (previewView instanceof TextView) {
            ((TextView) previewView).setText(title);
         }
         listView.setSelection(position);
      }
   }

   @Override
   public final void onDraw(final Canvas canvas) {
      // With one section or none the bar stays blank.
      if (sectionIndices != null && sectionIndices.size() > 1) {
         final float sectionHeight = (getMeasuredHeight() - verticalPadding * 2) / sectionIndices.size();
         // This splits the spare slot height evenly above and below the text. A 30 px slot with 20
         // px of text gives 5. The baseline goes at the slot top plus this gap plus the descent.
         final float paddingTop = (sectionHeight - (paint.descent() - paint.ascent())) / 2;
         for (int i = 0; i < sectionIndices.size(); i++) {
            final float paddingLeft = (getMeasuredWidth() - paint.measureText(sectionTitles.get(sectionIndices.get(i)))) / 2;
            canvas.drawText(sectionTitles.get(sectionIndices.get(i)),
                  paddingLeft,
                  i * sectionHeight + verticalPadding + paddingTop + paint.descent(),
                  paint);
         }
      }

      super.onDraw(canvas);
   }

   @Override
   public final boolean onTouchEvent(final MotionEvent event) {

      // Returning true from DOWN or MOVE tells the list the bar took the event, and the list then
      // shows the preview. The false from UP makes the list hide it and hand the release to
      // ListView.
      switch (event.getAction()) {
         case MotionEvent.ACTION_DOWN:
            if (!isTouchInside(event.getX(), event.getY())) {
               selectedIndex = -1;
               return false;
            }
            tracking = true;
            selectSectionAt(event.getY());
            return true;
         case MotionEvent.ACTION_UP:
            if (tracking) {
               tracking = false;
               selectedIndex = -1;
            }
            return false;
         case MotionEvent.ACTION_MOVE:
            // A move counts only after a DOWN that landed inside the bar.
            if (!tracking) {
               return false;
            }
            if (!isTouchInside(event.getX(), event.getY())) {
               selectedIndex = -1;
               return false;
            }
            selectSectionAt(event.getY());
            return true;
         default:
            return false;
      }

   }
}
