/*
 * Holds the context and item list for a ListView adapter and answers count, item and id, leaving
 * getView to subclasses. The list is kept by reference, so changing it and then calling
 * notifyDataSetChanged updates the rows.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView adapter over items, which may be null (no rows).
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> items;

    public BaseListAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    public List<T> getData() {
        return items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Gives null when the list is null; otherwise an out-of-range position throws, as List.get
        // does.
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids change when items move.
        return position;
    }

    protected View inflate(@LayoutRes int layoutId, ViewGroup parent) {
        // The parent supplies the layout parameters, while attachToRoot false leaves adding the
        // row to the ListView.
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }
}
