/*
 * Extends ListView to paint three extra views over its rows: a pinned section header, the index
 * bar at the right edge and a preview text beside the bar. These views are not added as children.
 * This class measures them in onMeasure, places them in onLayout and draws them in dispatchDraw
 * after the rows, so they sit on top. A touch goes to the index bar first: if the bar takes it,
 * the preview is shown, and otherwise the list scrolls as usual. The adapter must be a
 * SectionAdapter. Its sectionPositions and configurePinnedHeader decide which header is pinned and
 * how the next section pushes it up.
 */
package com.mirorex.shakespeare.glossary;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.mirorex.shakespeare.R;

import adapters.SectionAdapter;

public class PinnedHeaderListView extends ListView {
   public final Context context;
   public View pinnedHeaderView;
   public View indexBarView;
   public View previewView;

   public int pinnedHeaderWidth;
   public int pinnedHeaderHeight;
   public int indexBarWidth;
   public int indexBarMargin;
   public int previewWidth;
   public int previewHeight;
   /**
    * Written by IndexBarView.selectSectionAt and used in onLayout to centre the preview on the
    * finger.
    */
   public float touchY;

   /**
    * configureHeaderView recalculates it on every layout; onTouchEvent switches previewVisible
    * through setPreviewTextVisibility.
    */
   public boolean pinnedHeaderVisible = false;
   public boolean previewVisible = false;
   public boolean indexBarVisible = true;

   public SectionAdapter sectionAdapter;

   private void setPreviewTextVisibility(final Boolean visibility) {
      previewVisible = visibility;
   }

   public PinnedHeaderListView(final Context context, final AttributeSet attrs) {
      super(context, attrs);
      this.context = context;
   }

   @Override
   public final void dispatchDraw(final Canvas canvas) {
      // Rows are drawn first so the overlays appear above them.
      super.dispatchDraw(canvas);
      // if enabled, draw pinned header
      if (null != pinnedHeaderView && pinnedHeaderVisible) {

         drawChild(canvas, pinnedHeaderView, getDrawingTime());
      }

      // if enabled, draw index bar
      if (null != indexBarView && indexBarVisible) {
         drawChild(canvas, indexBarView, getDrawingTime());
      }

      // if enabled, draw preview text
      if (null != previewView && previewVisible) {
         drawChild(canvas, previewView, getDrawingTime());
      }
   }

   @Override
   public final void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {

      super.onLayout(changed, left, top, right, bottom);

      // relayout pinned header if it exists
      if (null != pinnedHeaderView) {
         // The header is put back at the top on every layout, and configureHeaderView may then
         // move or hide it for the first visible row.
         pinnedHeaderView.layout(0, 0, pinnedHeaderWidth, pinnedHeaderHeight);
         configureHeaderView(getFirstVisiblePosition());
      }

      // relayout index bar if it exists
      if (null != indexBarView && indexBarVisible) {
         // The bar fills the right edge, inset by the margin at the top, right and bottom. With a
         // width of 1080, a margin of 16 and a bar 40 px wide, it spans x 1024 to 1064.
         indexBarView.layout(getMeasuredWidth() - indexBarMargin - indexBarWidth, indexBarMargin, getMeasuredWidth() - indexBarMargin, getMeasuredHeight() - indexBarMargin);
      }

      // relayout preview text if it exists
      if (null != previewView && previewVisible) {
         // The preview sits just left of the bar, centred on touchY. With touchY at 500 and a
         // height of 100, it spans y 450 to 550.
         previewView.layout(indexBarView.getLeft() - previewWidth, (int) touchY - previewHeight / 2, indexBarView.getLeft(), (int) (touchY - previewHeight / 2) + previewHeight);
      }
   }

   @Override
   public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);

      // measure pinned header
      if (null != pinnedHeaderView) {
         // Overlays are measured with the list's own specs, and their sizes are kept for onLayout.
         measureChild(pinnedHeaderView, widthMeasureSpec, heightMeasureSpec);
         pinnedHeaderWidth = pinnedHeaderView.getMeasuredWidth();
         pinnedHeaderHeight = pinnedHeaderView.getMeasuredHeight();
      }

      // measure index bar
      if (null != indexBarView && indexBarVisible) {
         measureChild(indexBarView, widthMeasureSpec, heightMeasureSpec);
         indexBarWidth = indexBarView.getMeasuredWidth();
         indexBarView.getMeasuredHeight();
      }

      // measure preview text
      if (null != previewView && previewVisible) {
         measureChild(previewView, widthMeasureSpec, heightMeasureSpec);
         previewWidth = previewView.getMeasuredWidth();
         previewHeight = previewView.getMeasuredHeight();
      }
   }

   @Override
   public final boolean onTouchEvent(final MotionEvent event) {
      // pass event to index bar. if event was handled by index bar - swallow it
      if (null != indexBarView && ((IndexBarView) indexBarView).onTouchEvent(event)) {
         setPreviewTextVisibility(true);
         return true;
      }
      // Any event the bar declines hides the preview, including the UP that ends a drag.
      setPreviewTextVisibility(false);
      // if event was not handled by index bar - pass it to the list view
      return super.onTouchEvent(event);
   }

   @Override
   public void setAdapter(final ListAdapter adapter) {
      // The cast fails for any adapter that is not a SectionAdapter; configureHeaderView relies on
      // this field.
      sectionAdapter = (SectionAdapter) adapter;
      super.setAdapter(adapter);
   }

   /**
    * sets the view to use as pinned header.
    *
    * @param value header view
    */
   public void setPinnedHeaderView(final View value) {

      // set new pinned header
      pinnedHeaderView = value;

      if (null != pinnedHeaderView) {
         // disable the fading edge while a pinned header is set
         setFadingEdgeLength(0);
      }
   }

   /**
    * sets the index bar view
    *
    * @param value index bar view
    */
   public void setIndexBarView(final View value) {
      // The margin is read here, so setting the bar is also what sets the inset onLayout uses.
      indexBarMargin = (int) context.getResources().getDimension(R.dimen.index_bar_view_margin);
      indexBarView = value;
   }

   public void setIndexBarVisibility(final Boolean visibility) {
      indexBarVisible = visibility;
   }

   /**
    * sets the preview text view
    *
    * @param value preview view
    */
   public void setPreviewView(final View value) {
      previewView = value;
   }

   /**
    * Uses the first visible position to choose whether the header is hidden, pinned at the top or
    * slid up by the next section, and records the choice in pinnedHeaderVisible.
    */
   public final void configureHeaderView(final int position) {
      if (null == pinnedHeaderView) {
         return;
      }
      // 0: header gone, 1: header visible, 2: header pushed up by the next section
      int state = 0;
      if (sectionAdapter.getCount() != 0 && position >= 0) {
         // When the first visible row is itself a section header, the floating header is hidden
         // because that row already shows it.
         if (sectionAdapter.sectionPositions.indexOf(position) != -1) {
            state = 0;
         } else {
            final int section = sectionAdapter.sectionPositions.indexOf(sectionAdapter.getSectionForPosition(position));
            // In the last section there is no next start, so this falls back to the section's own
            // start. That position is above the current row, so state 2 cannot arise there.
            final int nextSectionPos = (Integer) (section + 1 < sectionAdapter.sectionPositions.size() ? sectionAdapter.sectionPositions.get(section + 1)
                  : sectionAdapter.sectionPositions.get(section));
            // The first visible row is the last one before the next header.
            if (nextSectionPos != -1 && position == nextSectionPos - 1) {
               state = 2;
            } else {
               state = 1;
            }
         }
      }

      if (state == 0) {
         pinnedHeaderVisible = false;

      } else {

         switch (state) {
            case 1:
               if (pinnedHeaderView.getTop() != 0) {
                  pinnedHeaderView.layout(0, 0, pinnedHeaderWidth, pinnedHeaderHeight);
               }

               break;
            case 2:
               final View firstView = getChildAt(0);
               final int bottom = firstView.getBottom();

               final int headerHeight = pinnedHeaderView.getHeight();
               final int y;
               // With a header 60 px tall and the first row's bottom at 25, y becomes -35, so the
               // header slides up as the next header reaches it.
               if (bottom < headerHeight) {
                  y = bottom - headerHeight;
               } else {
                  y = 0;
               }
               if (pinnedHeaderView.getTop() != y) {
                  pinnedHeaderView.layout(0, y, pinnedHeaderWidth, pinnedHeaderHeight + y);
               }

               break;
         }
         // The adapter fills the header's content for this position before it is shown.
         sectionAdapter.configurePinnedHeader(pinnedHeaderView, position);
         pinnedHeaderVisible = true;
      }
   }
}
