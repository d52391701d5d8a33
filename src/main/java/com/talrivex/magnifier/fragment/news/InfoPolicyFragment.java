/*
 * Shows a paged, pull-to-refresh list of strategy articles from the server, with each row under a
 * day header that appears only where the day changes. When the activity is created it shows the
 * articles cached from the last first-page response, then asks for page 1. Pulling down asks for
 * page 1 again and replaces both the list and that cache. Pulling up asks for the next page and
 * appends only articles whose id is not yet in the list. pageNo moves forward only after a
 * successful response with data, and a row tap passes its Article to an INFOFragment parent.
 */
package com.talrivex.magnifier.fragment.news;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.MainActivity;
import com.talrivex.magnifier.fragment.BaseMainFragment;
import com.talrivex.magnifier.model.newmodel.ListResponse;
import com.talrivex.magnifier.model.newmodel.information.Article;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ApiUrls;
import unnamed.CacheManager;
import unnamed.DateFormatter;
import unnamed.ErrorHandler;
import unnamed.ListUtils;
import unnamed.NumberParser;
import unnamed.RequestBuilder;
import unnamed.UserSession;

/**
 * 新闻
 */
public class InfoPolicyFragment extends BaseMainFragment implements View.OnClickListener {

    private ListView listView;
    /**
     * Set only when the host is a MainActivity; the adapter uses it as the context for inflating
     * rows, loading images and formatting counts.
     */
    private MainActivity mainActivity;
    private ArticleAdapter adapter;
    private PullToRefreshListView refreshListView;
    /**
     * The next page to request; 1 means the response replaces the list instead of extending it.
     */
    private int pageNo;
    private static final int PAGE_SIZE = 10;
    private List<Article> articles;
    private String articleIdKey = "ArticleId";
    private String permitCommentStatusKey = "PermitComment_status";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MainActivity) {
            this.mainActivity = (MainActivity) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_info_policy, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // State is reset on each onActivityCreated, so a recreated view starts again from page 1
        // with an empty list.
        pageNo = 1;
        articles = new ArrayList<>();
        // The adapter starts on this same empty list; later data reaches it through updateData.
        adapter = new ArticleAdapter(mainActivity, articles);

        refreshListView = (PullToRefreshListView) getView().findViewById(R.id.information_list);
        listView = refreshListView.getRefreshableView();

        TextView emptyView = (TextView) getView().findViewById(R.id.empty);
        emptyView.setOnClickListener(this);
        // The list shows this view while the adapter has no rows, and a tap on it sends the
        // request again through onClick.
        refreshListView.setEmptyView(emptyView);
        setupListView(refreshListView);

        Drawable drawable = getResources().getDrawable(R.drawable.list_selector_product);
        listView.setSelector(drawable);

        // Cached rows go first so that something is on screen while the page-1 request is in
        // flight.
        loadCachedArticles();
        requestArticles();
    }

    /**
     * Reads the list stored by the last page-1 response and makes it the current list.
     * refreshAdapter passes it on only when ListUtils.isNotEmpty accepts it, so an empty cache
     * leaves the adapter on its earlier list.
     */
    private void loadCachedArticles() {
        Type type = new TypeToken<List<Article>>() {
        }.getType();
        articles = (List<Article>) CacheManager.getInstance().get("article_cache_strategy", type);
        refreshAdapter();
    }

    protected void setupListView(PullToRefreshListView refreshListView) {
        // BOTH turns on pull-down and pull-up together, and these map to the two callbacks below.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 1 before the request makes the response replace the list and the
                // cache.
                pageNo = 1;
                requestArticles();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageNo is left as is: after each successful load it already points one past the
                // last page that arrived.
                requestArticles();
            }
        });
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Article article = (Article) parent.getItemAtPosition(position);
                openArticle(article);
            }
        });
        refreshListView.setAdapter(adapter);
    }


    public void openArticle(Article article) {
        Fragment parent = getParentFragment();
        if (parent instanceof INFOFragment) {
            ((INFOFragment) parent).forwardArticle(article);
        }
    }

    /**
     * Called from network callbacks, which may arrive before the list view has been set.
     */
    private void stopRefresh() {
        if (this.refreshListView != null)
            refreshListView.onRefreshComplete();
    }

    private void requestArticles() {
        // The page is captured when the request is built. The handler checks this copy rather than
        // pageNo, so each response is handled as the page it asked for, even if pageNo changed in
        // the meantime.
        final int page = pageNo;
        new RequestBuilder()
                .url(ApiUrls.buildUrl("/lt-interface/api/news/strategyList"))
                .param("pageNo", pageNo)
                .param("pageSize", PAGE_SIZE)
                .param("token", UserSession.getInstance().getToken())
                .type(new TypeToken<ListResponse<Article>>() {
                }.getType())
                .listener(new Response.Listener<ListResponse<Article>>() {
                    @Override
                    public void onResponse(ListResponse<Article> response) {
                        stopRefresh();
                        // A null response, a failure or a response without data changes nothing,
                        // so pageNo stays the same and that page is requested again on the next
                        // pull.
                        if (response != null) {
                            if (response.isSuccess() && response.hasData()) {
                                if (page == 1) {
                                    CacheManager.getInstance().put("article_cache_strategy", response.getData());
                                    articles = response.getData();
                                } else
                                    appendArticles(response.getData());
                                refreshAdapter();
                                // Counts on from the page that arrived: after page 2 loads, the
                                // next pull-up asks for page 3.
                                pageNo = page + 1;
                            }
                        }
                    }

                }).errorListener(new ErrorHandler(false) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                stopRefresh();
            }
        }).build().send(getRequestTag());
    }

    /**
     * Keeps the order of the new page and drops articles whose id is already listed. With ids 1 to
     * 10 shown and a page bringing 9 to 18, ids 9 and 10 are skipped and 11 to 18 are appended.
     * Only the existing list is checked, so an id repeated inside one page is added each time it
     * appears.
     */
    private void appendArticles(List<Article> data) {
        List<Article> news = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            Article src = data.get(i);
            if (!containsArticle(src))
                news.add(src);
        }
        articles.addAll(news);
    }

    /**
     * Does a linear scan by getId over the current list, stopping at the first match.
     */
    private boolean containsArticle(Article src) {
        boolean exist = false;
        for (int i = 0; i < articles.size(); i++) {
            Article dest = articles.get(i);
            if (src.getId() == dest.getId()) {
                exist = true;
                break;
            }
        }
        return exist;
    }

    private void refreshAdapter() {
        // isAdded skips updates from responses that arrive after the fragment has left its
        // activity.
        if (isAdded() && ListUtils.isNotEmpty(articles)) {
            adapter.updateData(articles);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.empty:
                requestArticles();
                break;
        }
    }

    class ArticleAdapter extends BaseAdapter {

        private List<Article> articles;
        private Context context;
        /**
         * Records whether each position shows its day header; it is refilled in bindView and
         * replaced whenever the data changes.
         */
        HashMap<Integer, Boolean> showDateHeader;

        public ArticleAdapter(Context context, List<Article> articles) {
            this.context = context;
            this.articles = articles;
            showDateHeader = new HashMap<>();
        }

        /**
         * Keeps the caller's list itself, so later appends to the fragment's list become the
         * adapter's rows as well.
         */
        public void updateData(List<Article> articles) {
            this.articles = articles;
            showDateHeader = new HashMap<>();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return articles.size();
        }

        @Override
        public Object getItem(int position) {
            return articles.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, not article ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and then reused; the holder saves the view lookups, and
            // bindView sets each view's text or visibility again on every bind.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.row_information, parent, false);
                holder.createDateView = (TextView) convertView.findViewById(R.id.tv_create_date);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                holder.bannerView = (ImageView) convertView.findViewById(R.id.iv_banner_url);
                holder.summaryView = (TextView) convertView.findViewById(R.id.tv_summary);
                holder.tagsView = (TextView) convertView.findViewById(R.id.tv_tags);
                holder.commentView = (TextView) convertView.findViewById(R.id.tv_comment);
                holder.readCountView = (TextView) convertView.findViewById(R.id.tv_page_view);
                holder.yearDayView = (TextView) convertView.findViewById(R.id.tv_year_day);
                holder.dayHeaderLayout = (LinearLayout) convertView.findViewById(R.id.lr_year_day);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            bindView(holder, position);
            return convertView;
        }

        private void bindView(ViewHolder holder, int position) {

            Article dest = (Article) getItem(position);
            holder.createDateView.setText(DateFormatter.format(dest.getCreateDate(), "HH:mm"));
            holder.yearDayView.setText(DateFormatter.format(dest.getCreateDate(), "yyyy-MM-dd"));
            // Position 0 always gets a header. Any later row gets one only when its yyyy-MM-dd
            // string differs from the row above. For example, rows 3 and 4 from the same day as
            // row 2 hide their headers, and the first row of the next day shows its header again.
            if (position != 0) {
                String thisDate = DateFormatter.format(dest.getCreateDate(), "yyyy-MM-dd");
                String lastDate = DateFormatter.format(((Article) getItem(position - 1)).getCreateDate(), "yyyy-MM-dd");
                if (thisDate.equals(lastDate))
                    showDateHeader.put(position, false);
                else
                    showDateHeader.put(position, true);
            } else
                showDateHeader.put(0, true);

            if (showDateHeader.get(position)) {
                holder.dayHeaderLayout.setVisibility(View.VISIBLE);
            } else
                holder.dayHeaderLayout.setVisibility(View.GONE);
            holder.titleView.setText(dest.getTitle());

            if (!TextUtils.isEmpty(dest.getBannerUrl())) {
                holder.bannerView.setVisibility(View.VISIBLE);
                Glide.with(context).load(dest.getBannerUrl()).into(holder.bannerView);
            } else
                holder.bannerView.setVisibility(View.GONE);
            holder.summaryView.setText(dest.getSummary());
            holder.summaryView.setTextColor(getResources().getColor(R.color.gray3));
            // Without a plate name the tag view is made INVISIBLE, which keeps its space, while
            // the banner and comment views use GONE.
            if (!TextUtils.isEmpty(dest.getPlateName())) {
                holder.tagsView.setVisibility(View.VISIBLE);
                holder.tagsView.setText(joinTags(dest.getPlateName()));
            } else
                holder.tagsView.setVisibility(View.INVISIBLE);
            holder.commentView.setText(NumberParser.formatString(mainActivity, R.string.comment, dest.getCmtCount()));

            if (dest.allowedComment())
                holder.commentView.setVisibility(View.VISIBLE);
            else holder.commentView.setVisibility(View.GONE);

            holder.readCountView.setText(NumberParser.formatString(mainActivity, R.string.page_view, dest.getReadCount()));
        }

        /**
         * Turns the comma-separated plate names into one line joined by two spaces, so "A,B,C"
         * becomes "A  B  C". Empty middle parts stay as extra spaces and split drops trailing
         * commas. A string of only commas splits to an empty array and yields "".
         */
        private String joinTags(String tags) {
            if (!TextUtils.isEmpty(tags)) {
                String[] items = tags.split(",");
                if (items.length > 0) {
                    String group = items[0];
                    for (int i = 1; i < items.length; i++)
                        group += "  " + items[i];
                    return group;
                }
            }
            return "";
        }

        class ViewHolder {
            TextView createDateView;
            TextView titleView;
            ImageView bannerView;
            TextView summaryView;
            TextView tagsView;
            TextView commentView;
            TextView readCountView;
            TextView yearDayView;
            LinearLayout dayHeaderLayout;

            private ViewHolder() {
            }
        }
    }

}
