/*
 * Base for list screens built on ListView. The subclass supplies request() with url, params and
 * result type, and rowText to turn an item into two lines. On every onResume, load adds the token
 * and sends the request under the activity's tag. On success it replaces items and redraws; a
 * server failure toasts its message and keeps the old rows.
 */
package com.talrivex.magnifier.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.model.newmodel.ListResponse;
import com.talrivex.magnifier.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import unnamed.ErrorHandler;
import unnamed.RequestBuilder;
import unnamed.ToastUtils;
import unnamed.UserSession;

/**
 * A titled list of two-line rows, loaded on every resume from the subclass's request (url,
 * params and the ListResponse type of the rows; the token is added).
 */
public abstract class BaseListActivity<T> extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Backing list read directly by the adapter. It is changed in place and never reassigned, so
     * the adapter's reference stays valid.
     */
    protected final List<T> items = new ArrayList<>();
    protected TitleBar titleBar;
    protected TextView header;
    private final BaseAdapter adapter = new BaseAdapter() {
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
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                // Rows use the platform's two-line layout. A recycled view is reused and only its
                // two texts are replaced.
                view = getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            // rowText must return at least two strings; only the first two are shown.
            String[] text = rowText(items.get(position));
            ((TextView) view.findViewById(android.R.id.text1)).setText(text[0]);
            ((TextView) view.findViewById(android.R.id.text2)).setText(text[1]);
            return view;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // h7_list must contain title_bar, h7_header, listView and empty, which initViews below
        // looks up.
        initViews(R.layout.h7_list);
    }

    @Override
    public void initViews(View view) {
        titleBar = view.findViewById(R.id.title_bar);
        header = view.findViewById(R.id.h7_header);
        ListView list = view.findViewById(R.id.listView);
        // The empty view shows while items is empty, including before the first answer arrives.
        list.setEmptyView(view.findViewById(R.id.empty));
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading on each resume means changes made on another screen show when the user comes
        // back.
        load();
    }

    protected abstract RequestBuilder request();

    /**
     * The two lines of a row.
     */
    protected abstract String[] rowText(T item);

    /**
     * Does nothing here; a subclass overrides it to react to row taps.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    protected void setItems(List<T> list) {
        items.clear();
        // A null list clears the rows rather than failing.
        if (list != null) {
            items.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    protected void load() {
        request().param("token", UserSession.getInstance().getToken()).listener(new Response.Listener<ListResponse<T>>() {
            @Override
            public void onResponse(ListResponse<T> response) {
                // A successful answer with no data gives an empty list, while a failed one keeps
                // the current rows.
                if (response.isSuccess()) {
                    setItems(response.getData());
                } else {
                    ToastUtils.show(response.getMsg());
                }
            }
        }).errorListener(new ErrorHandler()).build().send(getRequestTag());
    }
}
