package com.talrivex.magnifier.fragment.news;

/**
 * The flash-news feed ("金十" records): the 7×24 broadcast page.
 */
public class GoldTenFragment extends BroadCastFragment {
}
