/*
 * Shows a horizontal ruler in a RecyclerView whose items snap to the centre, and reports the
 * centred item to a listener. Items are appended by addData to one list that the inner adapter
 * reads; the adapter builds every item as a fixed-width column, a mark hanging in a box as tall as
 * the longest mark with a text below it, and sets the mark's height by the item's type on bind. A
 * position passed to selectItem is kept in pendingPosition: onSizeChanged pads both sides and
 * scrolls to it again, and onLayout reports it once its view is laid out. Otherwise the snap
 * helper's view is reported each time scrolling goes idle.
 */
package w.briretro.weightpicker;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import w.briretro.weightpicker.model.LargeLabel;

/**
 * A horizontal ruler. Each item is a vertical mark with a text under it: a {@link LargeLabel}
 * gives a long mark with its text, a String a middle mark with its text, any other item (an
 * Integer) a short mark without text. Items come to rest in the centre, and the centred item is
 * reported when scrolling stops.
 */
public class HorizontalPicker extends RecyclerView {

    /**
     * Gets the centred item's view and its adapter position; notifyScrollStop never calls it with
     * NO_POSITION.
     */
    public interface OnScrollStopListener {
        void onScrollStop(View view, int position);
    }

    /**
     * Sizes in dp, turned into pixels by dp(); the item width also sets the side padding in
     * onSizeChanged.
     */
    private static final int ITEM_WIDTH_DP = 30;
    private static final int LONG_MARK_DP = 40;
    private static final int MIDDLE_MARK_DP = 28;
    private static final int SHORT_MARK_DP = 16;

    /**
     * Read by the adapter for counts and binding; it only grows, through addData.
     */
    private final List<Object> items = new ArrayList<>();
    private final LinearLayoutManager layoutManager;
    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    private OnScrollStopListener onScrollStopListener;
    /**
     * NO_POSITION means no selection is waiting; selectItem sets it and onLayout clears it once
     * the item has been reported.
     */
    private int pendingPosition = NO_POSITION;

    public HorizontalPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);
        // Items must draw inside the side padding, or the first and last ones would be cut off
        // while centred.
        setClipToPadding(false);
        setAdapter(new RulerAdapter());
        // The helper settles drags and flings with the closest item's centre on the view's centre,
        // and findSnapView later names that item.
        snapHelper.attachToRecyclerView(this);
    }

    public void setOnScrollStopListener(OnScrollStopListener listener) {
        onScrollStopListener = listener;
    }

    /**
     * Only the new range is notified, so views of earlier items stay; with 10 items, adding 5
     * notifies positions 10 to 14, and an empty list notifies a range of 0.
     */
    public void addData(List<?> data) {
        int start = items.size();
        items.addAll(data);
        getAdapter().notifyItemRangeInserted(start, data.size());
    }

    /**
     * Puts the item at the given position in the centre; once it is laid out there, the listener
     * reports it.
     */
    public void selectItem(int position) {
        // Offset 0 puts the item's start at the padded start edge, which the side padding makes
        // the centre slot.
        pendingPosition = position;
        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Side padding lets the first and the last item reach the centre.
        int side = Math.max(0, (w - dp(ITEM_WIDTH_DP)) / 2);
        // Example: width 1080 px at density 3 gives an item of 90 px and padding (1080 - 90) / 2 =
        // 495 on each side, so the item spans 495 to 585 and its centre is 540. Math.max keeps the
        // padding at 0 when the view is narrower than one item.
        setPadding(side, getPaddingTop(), side, getPaddingBottom());
        // The earlier scroll was made with the old padding or no size at all, so a pending
        // selection is scrolled again to land centred.
        if (pendingPosition != NO_POSITION) {
            layoutManager.scrollToPositionWithOffset(pendingPosition, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // With zero width the item can't be centred yet; if its view is not laid out,
        // findViewByPosition gives null and the selection waits for a later layout.
        if (pendingPosition != NO_POSITION && getWidth() > 0) {
            final View child = layoutManager.findViewByPosition(pendingPosition);
            if (child != null) {
                final int position = pendingPosition;
                // Cleared before posting, so later layout passes do not report the same selection
                // again.
                pendingPosition = NO_POSITION;
                // Posted so the listener runs after this layout pass has finished.
                post(() -> notifyScrollStop(child, position));
            }
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Only the idle state reports, so dragging and settling steps do not reach the listener.
        if (state == SCROLL_STATE_IDLE) {
            View child = snapHelper.findSnapView(layoutManager);
            if (child != null) {
                // The position can be NO_POSITION, for instance for a view that is being removed;
                // notifyScrollStop drops that case.
                notifyScrollStop(child, getChildAdapterPosition(child));
            }
        }
    }

    private void notifyScrollStop(View child, int position) {
        if (onScrollStopListener != null && position != NO_POSITION) {
            onScrollStopListener.onScrollStop(child, position);
        }
    }

    private int dp(int value) {
        // Example: 30 dp at density 3 gives 90 px; the cast drops any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private static class RulerHolder extends ViewHolder {
        final View mark;
        final TextView text;

        RulerHolder(View itemView, View mark, TextView text) {
            super(itemView);
            this.mark = mark;
            this.text = text;
        }
    }

    private class RulerAdapter extends Adapter<RulerHolder> {

        /**
         * One view type serves all items; the differences between items are applied in
         * onBindViewHolder.
         */
        @NonNull
        @Override
        public RulerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            // The width must agree with the padding sum in onSizeChanged, or the selected item
            // drifts off centre.
            item.setLayoutParams(new RecyclerView.LayoutParams(dp(ITEM_WIDTH_DP), ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView text = new TextView(context);
            text.setGravity(Gravity.CENTER);
            text.setSingleLine(true);
            // The mark takes the text's default colour, so marks and texts match.
            int color = text.getCurrentTextColor();

            // The marks hang from a common top line, so the texts line up below the longest one.
            FrameLayout markBox = new FrameLayout(context);
            View mark = new View(context);
            mark.setBackgroundColor(color);
            // The mark is 2 dp wide and starts short; each bind sets its real height.
            markBox.addView(mark, new FrameLayout.LayoutParams(dp(2), dp(SHORT_MARK_DP), Gravity.TOP | Gravity.CENTER_HORIZONTAL));
            // The box is always LONG_MARK_DP tall, so every text sits at the same height whatever
            // its mark.
            item.addView(markBox, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(LONG_MARK_DP)));
            item.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RulerHolder(item, mark, text);
        }

        @Override
        public void onBindViewHolder(@NonNull RulerHolder holder, int position) {
            // LargeLabel is checked first; any item that is neither LargeLabel nor String gets a
            // short mark and its text cleared, since a recycled holder may still show an earlier
            // item's text.
            Object value = items.get(position);
            int markHeight;
            if (value instanceof LargeLabel) {
                markHeight = LONG_MARK_DP;
                holder.text.setText(((LargeLabel) value).getText());
                holder.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            } else if (value instanceof String) {
                markHeight = MIDDLE_MARK_DP;
                holder.text.setText((String) value);
                holder.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            } else {
                markHeight = SHORT_MARK_DP;
                holder.text.setText("");
            }
            // The existing params are changed in place so the width and gravity set in
            // onCreateViewHolder stay, and setLayoutParams makes the new height take effect.
            ViewGroup.LayoutParams params = holder.mark.getLayoutParams();
            params.height = dp(markHeight);
            holder.mark.setLayoutParams(params);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
