/*
 * Shows a seven-column day picker above a list of finance calendar entries for the chosen date.
 * setupViews fills the picker from CalendarData, marks the last day as selected and shows its
 * month. Tapping a day stores its date in selectedDate, moves the selection and calls
 * loadCalendar. loadCalendar sends selectedDate with the session token and puts the reply into
 * financeItems. On the first reply that list becomes the adapter's list; later replies refill it
 * in place. Loads also run when the fragment is shown and on a true refresh event while it is
 * visible.
 */
package com.talrivex.magnifier.fragment.news;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.adapter.FinanceAdapter;
import com.talrivex.magnifier.adapter.MonthAdapter;
import com.talrivex.magnifier.fragment.BaseFragment;
import com.talrivex.magnifier.model.newmodel.Response;
import com.talrivex.magnifier.model.news.FinanceInfo;
import com.talrivex.magnifier.model.news.MonthInfo;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import unnamed.ApiUrls;
import unnamed.UserSession;
import unnamed.RequestBuilder;
import unnamed.ErrorHandler;
import unnamed.DateFormatter;
import unnamed.CalendarData;

public class CalenarFragment extends BaseFragment {
    @BindView(R.id.head_calendar)
    RecyclerView headCalendar;
    @BindView(R.id.calendar_content)
    RecyclerView calendarContent;
    @BindView(R.id.calendar_month)
    TextView calendarMonth;
    Unbinder unbinder;
    private FinanceAdapter financeAdapter;
    private List<FinanceInfo.DataBean.NewsBean.NewsDataBean> financeItems;
    private List<MonthInfo> months;
    private MonthAdapter monthAdapter;
    /**
     * Date sent with each request; it starts as today's date in onCreateView and is replaced by
     * the tapped day.
     */
    private String selectedDate;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Reset to today whenever the view is recreated, even if another day was chosen before.
        selectedDate = DateFormatter.today();
        setupViews();
        initPlaceholder();
        return view;
    }

    private void setupViews() {
        calendarContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        months = CalendarData.getDays();
        // getDays must return at least one day; the last entry starts as selected and gives the
        // initial month label.
        months.get(months.size() - 1).setSelected(true);
        monthAdapter = new MonthAdapter(R.layout.item_calendar_week, months);
        // Seven columns place seven days on each row of the picker.
        headCalendar.setLayoutManager(new GridLayoutManager(getActivity(), 7));
        headCalendar.setAdapter(monthAdapter);
        // strip a leading zero from the month
        calendarMonth.setText(months.get(months.size() - 1).getMonth().substring(0, 1).equals("0") ? months.get(months.size() - 1).getMonth().substring(1) + "月" : months.get(months.size() - 1).getMonth() + "月");
        monthAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                selectedDate = months.get(position).getDay();
                // Follows the same month rule as the initial label: "03" shows 3月 and "12" shows
                // 12月. getMonth must not be empty, or substring throws.
                calendarMonth.setText(months.get(position).getMonth().substring(0, 1).equals("0") ? months.get(position).getMonth().substring(1) + "月" : months.get(position).getMonth() + "月");
                // Exactly one day stays selected: the tapped one is set and every other index is
                // cleared, then the whole grid is redrawn.
                months.get(position).setSelected(true);
                for (int i = 0; i < months.size(); i++) {
                    if (i != position) {
                        months.get(i).setSelected(false);
                    }
                }
                monthAdapter.notifyDataSetChanged();
                // Runs after selectedDate is updated, so the request uses the tapped day.
                loadCalendar();
            }
        });
    }

    private void initPlaceholder() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads each time the fragment is shown; onResume starts no load.
        if (!hidden) {
            loadCalendar();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(boolean isRefresh) {
        // Delivered on the main thread; only a true value while the fragment is visible reloads.
        if (isRefresh) {
            if (isVisible()) {
                loadCalendar();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadCalendar() {
        // Both listeners call hideLoading, so the indicator ends on success and on error.
        showLoading();
        new RequestBuilder()
                .url(ApiUrls.buildUrl("/lt-interface/api/config/calendar"))
                .param("date", selectedDate)
                .param("token", UserSession.getInstance().getToken())
                .type(new TypeToken<Response<FinanceInfo.DataBean>>() {
                }.getType())
                .listener(new Listener<Response<FinanceInfo.DataBean>>() {
                    @Override
                    public void onResponse(Response<FinanceInfo.DataBean> response) {
                        hideLoading();
                        // A failed reply or one without data leaves the current list on screen and
                        // shows no message.
                        if (response.isSuccess()) {
                            if (response.hasData()) {
                                if (financeAdapter == null) {
                                    // The first response's list (or the adapter's own empty one
                                    // when it has none) becomes the adapter's backing list. Later
                                    // responses clear and refill this same list.
                                    financeItems = response.getData().getNews().getNewsData();
                                    financeAdapter = new FinanceAdapter(R.layout.item_calendar_layout, financeItems);
                                    financeItems = financeAdapter.getData();
                                    calendarContent.setAdapter(financeAdapter);
                                    financeAdapter.setEmptyView(createEmptyView());
                                } else {
                                    // A null or empty list for the new date clears the old rows,
                                    // so the adapter's empty view shows.
                                    if (response.getData().getNews().getNewsData() == null || response.getData().getNews().getNewsData().size() == 0) {
                                        financeItems.clear();
                                        financeAdapter.notifyDataSetChanged();
                                    } else {
                                        financeItems.clear();
                                        financeItems.addAll(response.getData().getNews().getNewsData());
                                        financeAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }
                }).errorListener(new ErrorHandler(false) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Ends the indicator before the shared error handling in super.
                hideLoading();
                super.onErrorResponse(volleyError);
            }
        }).build().send(getRequestTag());
    }

    private View createEmptyView() {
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
        // Sets the three bound view fields back to null.
        unbinder.unbind();
    }
}
