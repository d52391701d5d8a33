/*
 * Shows a pageable list of news flashes fetched from the expressList endpoint. Paging uses maxId:
 * "0" asks for the first page, and each non-empty reply sets maxId from its last item so the next
 * load-more continues below it. Showing the fragment, pull-to-refresh, or a true refresh event
 * while visible resets maxId and sets isRefreshing, so the reply replaces the list. Load-more
 * clears isRefreshing, so its reply is appended. The adapter is created on the first non-empty
 * reply and kept across view recreation, with items as its backing list.
 */
package com.talrivex.magnifier.fragment.news;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ajguan.library.EasyRefreshLayout;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.adapter.NewsBroadCastAdapter;
import com.talrivex.magnifier.fragment.BaseFragment;
import com.talrivex.magnifier.model.newmodel.Response;
import com.talrivex.magnifier.model.news.AdvisoryInfo;
import com.talrivex.magnifier.model.news.MultipleInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import unnamed.ApiUrls;
import unnamed.UserSession;
import unnamed.RequestBuilder;
import unnamed.ErrorHandler;
import unnamed.DateFormatter;

public class BroadCastFragment extends BaseFragment {
    @BindView(R.id.news_content)
    RecyclerView newsContent;
    @BindView(R.id.easyrefresh_layout)
    EasyRefreshLayout easyrefreshLayout;
    Unbinder unbinder;
    /**
     * Created from the first non-empty reply and kept after onDestroyView, so a recreated view
     * reattaches it.
     */
    private NewsBroadCastAdapter adapter;
    /**
     * The adapter's backing list; replies clear or extend it in place and then notify the adapter.
     */
    private List<MultipleInfo> items;
    /**
     * Paging cursor sent with each request; "0" means start from the top.
     */
    private String maxId = "0";
    /**
     * Set before each load: true makes the reply replace items, false appends to them.
     */
    private boolean isRefreshing = false;

    List<String> newsIds;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, matching the unregister in onDestroy, so
        // events also arrive while the view is gone; Event then checks isVisible.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_broadcasting, container, false);
        unbinder = ButterKnife.bind(this, view);
        newsContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Only a new fragment gets a new list; an existing adapter still draws from the old list,
        // so that list must be kept.
        if (adapter == null) {
            items = new ArrayList<>();
        } else {
            newsContent.setAdapter(adapter);
        }
        setupRefresh();
        return view;
    }

    private void setupRefresh() {
        easyrefreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {
                // Leaves maxId as the last reply set it, so the request fetches the page after it.
                isRefreshing = false;
                loadNews();
            }

            @Override
            public void onRefreshing() {
                maxId = "0";
                isRefreshing = true;
                loadNews();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the paging state, so load-more continues below what is shown. Loading is started
        // by onHiddenChanged, pull-to-refresh, load-more or a refresh event.
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only showing the fragment starts a load, always from the top; hiding does nothing.
        if (!hidden) {
            maxId = "0";
            isRefreshing = true;
            loadNews();
        }
    }

    private void loadNews() {
        new RequestBuilder()
                .url(ApiUrls.buildUrl("/lt-interface/api/config/expressList"))
                .param("maxId", maxId)
                .param("token", UserSession.getInstance().getToken())
                .type(new TypeToken<Response<AdvisoryInfo.DataBean>>() {
                }.getType())
                .listener(new Listener<Response<AdvisoryInfo.DataBean>>() {
                    @Override
                    public void onResponse(Response<AdvisoryInfo.DataBean> response) {
                        // The indicator ends with the answer; a screen already left has none.
                        if (easyrefreshLayout != null) {
                            easyrefreshLayout.refreshComplete();
                            easyrefreshLayout.loadMoreComplete();
                        }
                        if (response.isSuccess()) {
                            if (response.hasData()) {
                                List<MultipleInfo> newItems = new ArrayList<>();
                                // An empty newsList leaves items, adapter and maxId unchanged,
                                // even on a refresh.
                                if (response.getData().getNewsList().size() != 0) {
                                    for (String item : response.getData().getNewsList()) {
                                        MultipleInfo multipleItem;
                                        // Each item is a '#'-separated string and needs at least
                                        // three fields, or the index throws. DateFormatter.check
                                        // on the third field picks view type 1; otherwise the item
                                        // gets type 2.
                                        if (DateFormatter.check(item.split("#")[2])) {
                                            multipleItem = new MultipleInfo(1);
                                            multipleItem.setData(item);
                                        } else {
                                            multipleItem = new MultipleInfo(2);
                                            multipleItem.setData(item);
                                        }

                                        newItems.add(multipleItem);
                                    }
                                    // the paging id sits in a different field depending on the item type
                                    if (newItems.get(newItems.size() - 1).getItemType() == 1) {
                                        String tempId = newItems.get(newItems.size() - 1).getData();
                                        // The -1 limit keeps trailing empty fields, so counting
                                        // from the end stays stable. For example, a type 1 item
                                        // x#y#z#7 gives maxId 7, and a type 2 item x#y#z#7#w also
                                        // gives 7.
                                        String[] tempIds = tempId.split("#", -1);
                                        maxId = tempIds[tempIds.length - 1];
                                    } else {
                                        String tempId = newItems.get(newItems.size() - 1).getData();
                                        String[] tempIds = tempId.split("#", -1);
                                        maxId = tempIds[tempIds.length - 2];
                                    }

                                    // On the first non-empty reply this fills items, creates the
                                    // adapter and sets its empty view; items is cleared here
                                    // whatever isRefreshing says.
                                    if (adapter == null) {
                                        items.clear();
                                        items.addAll(newItems);
                                        adapter = new NewsBroadCastAdapter(items);
                                        newsContent.setAdapter(adapter);
                                        adapter.setEmptyView(createEmptyView());
                                    } else {
                                        // A refresh replaces the rows, while a load-more appends
                                        // the new rows below them.
                                        if (isRefreshing) {
                                            items.clear();
                                        }
                                        items.addAll(newItems);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }
                }).errorListener(new ErrorHandler(false) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Ends the indicators as the success path does, then runs the shared error
                // handling in super.
                if (easyrefreshLayout != null) {
                    easyrefreshLayout.refreshComplete();
                    easyrefreshLayout.loadMoreComplete();
                }
                super.onErrorResponse(volleyError);
            }
        }).build().send(getRequestTag());
    }

    /**
     * Delivered on the main thread; it reloads from the top only for true and only while the
     * fragment is visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(boolean isRefresh) {
        if (isRefresh) {
            if (isVisible()) {
                maxId = "0";
                isRefreshing = true;
                loadNews();
            }
        }
    }

    private View createEmptyView() {
        // Inflated with no parent, so the layout parameters of the XML root are not applied.
        return LayoutInflater.from(getActivity()).inflate(R.layout.news_empty_layout, null, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets newsContent and easyrefreshLayout to null, which is why the reply listeners check
        // easyrefreshLayout before using it.
        unbinder.unbind();
    }
}
