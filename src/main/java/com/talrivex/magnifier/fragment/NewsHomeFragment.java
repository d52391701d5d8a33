/*
 * News tab. It puts the information list (INFOFragment) into its container once and opens a
 * selected article in WebActivity with the article's page and a share option.
 */
package com.talrivex.magnifier.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.web.WebActivity;
import com.talrivex.magnifier.fragment.news.INFOFragment;
import com.talrivex.magnifier.model.newmodel.information.Article;

import unnamed.ApiUrls;

/**
 * The news tab: holds the information pages (INFOFragment) and opens an article they pass up.
 */
public class NewsHomeFragment extends BaseMainFragment {

    public static NewsHomeFragment newInstance() {
        return new NewsHomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After the fragment is recreated, the child manager restores the previous INFOFragment,
        // so a second one is added only when none is present.
        if (getChildFragmentManager().findFragmentById(R.id.container_fragment_main) == null) {
            getChildFragmentManager().beginTransaction().add(R.id.container_fragment_main, new INFOFragment()).commit();
        }
    }

    /**
     * The article's page, with a share button for the article.
     */
    public void openArticleDetail(Fragment from, Article article) {
        // The page address is built from the article id; the title, the article itself and the
        // share flag travel as extras for WebActivity.
        startActivity(new Intent(getActivity(), WebActivity.class)
                .putExtra("url", ApiUrls.buildUrl("/w/news_detail?id=" + article.getId()))
                .putExtra("title", article.getTitle())
                .putExtra("article", article)
                .putExtra("has_share_article", true));
    }
}
