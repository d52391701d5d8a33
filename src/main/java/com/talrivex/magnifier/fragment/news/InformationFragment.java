package com.talrivex.magnifier.fragment.news;

/**
 * The article list: the strategy/news articles page.
 */
public class InformationFragment extends InfoPolicyFragment {
}
