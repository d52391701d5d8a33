/*
 * Hosts three child screens in one container under a three-tab header, and switches between them
 * by hiding all of them and showing one, never by replacing. onCreateView binds the header views,
 * builds and adds the children, then selects the first tab. switchTab and showCalendarTab both
 * rely on hideFragments, which needs all three children to exist, and switchTab also needs the
 * bound views, so both belong between onCreateView and onDestroyView. Article taps from children
 * come up through forwardArticle, and showExitDialog asks for confirmation before finishing the
 * host activity.
 */
package com.talrivex.magnifier.fragment.news;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.talrivex.magnifier.R;
import com.talrivex.magnifier.dialog.SimpleAlertDialog;
import com.talrivex.magnifier.fragment.BaseMainFragment;
import com.talrivex.magnifier.fragment.NewsHomeFragment;
import com.talrivex.magnifier.model.newmodel.information.Article;

/**
 * 资讯界面
 */
public class INFOFragment extends BaseMainFragment {

    /**
     * These fields are filled by the generated binding when ButterKnife.bind runs in onCreateView,
     * and are set back to null when onDestroyView unbinds.
     */
    @BindView(R.id.finance_broadcasting)
    RelativeLayout financeBroadcasting;
    @BindView(R.id.finance_line1)
    View financeLine1;
    @BindView(R.id.finance_line2)
    View financeLine2;
    @BindView(R.id.finance_calendar)
    RelativeLayout financeCalendar;
    @BindView(R.id.finance_tv1)
    TextView financeTv1;
    @BindView(R.id.finance_tv2)
    TextView financeTv2;
    @BindView(R.id.finance_line3)
    View financeLine3;
    @BindView(R.id.finance_tv3)
    TextView financeTv3;
    @BindView(R.id.layout_fragment_containter)
    FrameLayout layoutFragmentContainter;
    @BindView(R.id.title_bar)
    RelativeLayout titleBar;

    Unbinder unbinder;
    /**
     * Created anew on each onCreateView; hideFragments calls hide on all three, so none may be
     * null when a tab is switched.
     */
    private InformationFragment informationFragment;
    private GoldTenFragment goldTenFragment;
    private BroadCastFragment broadCastFragment;//7*24 播报fragment
    private CalenarFragment calendarFragment;//财经日历

    /**
     * Both tab values are compile-time constants so they can serve as case labels in switchTab.
     * Only 0, 1 and 2 are handled.
     */
    private final int broadcastTab = 0;
    public final int calendarTab = 1;
    private final int strategyTab = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info, container, false);
        unbinder = ButterKnife.bind(this, view);
        setStatusBarPadding(titleBar);

        // The children are rebuilt on every onCreateView and added to one container, in place of
        // any kept or restored ones. Tabs toggle them with hide/show rather than replace, so each
        // child keeps its state while hidden.
        broadCastFragment = new BroadCastFragment();
        calendarFragment = new CalenarFragment();
        informationFragment = new InformationFragment();

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (Fragment old : getChildFragmentManager().getFragments()) {
            transaction.remove(old);
        }
        transaction.add(R.id.layout_fragment_containter, broadCastFragment)
                .add(R.id.layout_fragment_containter, calendarFragment)
                .add(R.id.layout_fragment_containter, informationFragment);
        // Hide every child before showing one, so that only a single child is ever visible.
        hideFragments(transaction);
        transaction.show(broadCastFragment).commit();

        // The broadcast child is already visible from the transaction above; this call brings the
        // header underlines and label selection into line with it, and commits a second
        // transaction that shows the same child.
        switchTab(broadcastTab);
        return view;
    }

    /**
     * The dialog is cancelable. The positive button dismisses it and then finishes whichever
     * activity hosts this fragment at click time; the negative button only dismisses.
     */
    public void showExitDialog() {
        new SimpleAlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setMessage(R.string.exit_confirm)
                .setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getActivity().finish();
                    }
                })
                .setNegativeButton(R.string.negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * Shows the calendar child without touching the header, so unlike switchTab(calendarTab) the
     * underline and selected label stay on whichever tab was chosen before.
     */
    public void showCalendarTab() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        hideFragments(transaction);
        transaction.show(calendarFragment).commit();
    }

    /**
     * Only queues hide operations on the caller's transaction and never commits; each caller adds
     * one show and commits itself.
     */
    private void hideFragments(FragmentTransaction transaction) {
        transaction.hide(broadCastFragment);
        transaction.hide(calendarFragment);
        transaction.hide(informationFragment);
    }

    public void forwardArticle(Article article) {
        // Only a NewsHomeFragment parent receives the article, with this fragment passed along;
        // under any other parent, or none, the call does nothing.
        Fragment parent = getParentFragment();
        if (parent instanceof NewsHomeFragment) {
            ((NewsHomeFragment) parent).openArticleDetail(this, article);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once this runs the view fields are null, so switchTab must not be called after this
        // point.
        unbinder.unbind();
    }

    public void switchTab(int tab) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        hideFragments(transaction);
        financeLine3.setVisibility(View.GONE);
        financeTv3.setSelected(false);
        switch (tab) {
            case broadcastTab://7*24
                financeLine1.setVisibility(View.VISIBLE);
                financeLine2.setVisibility(View.GONE);
                financeTv1.setSelected(true);
                financeTv2.setSelected(false);
                transaction.show(broadCastFragment).commit();
                break;
            case calendarTab://财经日历
                financeLine2.setVisibility(View.VISIBLE);
                financeLine1.setVisibility(View.GONE);
                financeTv2.setSelected(true);
                financeTv1.setSelected(false);
                transaction.show(calendarFragment).commit();
                break;
            case strategyTab://策略
                financeLine1.setVisibility(View.GONE);
                financeLine2.setVisibility(View.GONE);
                financeLine3.setVisibility(View.VISIBLE);
                financeTv1.setSelected(false);
                financeTv2.setSelected(false);
                financeTv3.setSelected(true);
                transaction.show(informationFragment).commit();
                break;
        }
    }

    /**
     * The tab headers route here through the generated binding and are told apart by view id.
     */
    @OnClick({R.id.finance_broadcasting, R.id.finance_calendar, R.id.finance_strategy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.finance_broadcasting:
                switchTab(broadcastTab);
                break;
            case R.id.finance_calendar:
                switchTab(calendarTab);
                break;
            case R.id.finance_strategy:
                switchTab(strategyTab);
                break;
            default:
        }
    }

}
