/*
 * Each cell is built once in code and then recycled; binding sets only the text and unchecks it.
 * The check therefore lives in the views rather than in the adapter's data, and is lost whenever
 * cells are rebound.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.talrivex.magnifier.R;

import java.util.List;

/**
 * Preset amounts of an order row. Each cell is a LinearLayout whose child 0 is a CheckedTextView;
 * the row checks the tapped cell itself, and every (re)bound cell starts unchecked.
 */
public class FinancingAdapter extends BaseListAdapter<String> {

    public FinancingAdapter(Context context, List<String> items) {
        super(context, items);
    }

    /**
     * Rebinds every cell, which clears the check.
     */
    public void reset() {
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is always a cell built below, so this cast and getChildAt(0) hold while this
        // adapter alone supplies the row's views.
        LinearLayout cell = (LinearLayout) convertView;
        if (cell == null) {
            cell = new LinearLayout(context);
            CheckedTextView textView = new CheckedTextView(context);
            int padding = (int) DisplayUtils.dpToPx(8);
            textView.setPadding(0, padding, 0, padding);
            textView.setGravity(Gravity.CENTER);
            // Checked text shows quotation_orange and every other state titlecolor; the empty
            // state set matches anything, so it must stay last.
            textView.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}},
                    new int[]{ContextCompat.getColor(context, R.color.quotation_orange), ContextCompat.getColor(context, R.color.titlecolor)}));
            // Full width, so the centered gravity centers the text across the whole cell.
            cell.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        CheckedTextView textView = (CheckedTextView) cell.getChildAt(0);
        textView.setText(items.get(position));
        // Unchecking on every bind keeps a recycled cell from carrying over the check of the item
        // it showed before.
        textView.setChecked(false);
        return cell;
    }
}
