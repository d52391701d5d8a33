/*
 * Hosts one child fragment in a single container, chosen by fund type: the hall for 0 and
 * simulation practice for 1, and it can stack a QuotationMainFragment over the hall and pop it
 * again. Every child is tagged with its simple class name, and that tag serves both for lookups
 * and as its back-stack entry name. Hidden-state changes are forwarded: the main fragment gets
 * onPageChanged with 100 when shown and 1 when hidden, and the simulation fragment gets
 * onHiddenChanged.
 */
package com.talrivex.magnifier.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrivex.magnifier.R;
import com.talrivex.magnifier.fragment.quotation.QuotationMainFragment;
import com.talrivex.magnifier.model.newmodel.Product;

/**
 * 行情主页面
 * <p>包含的Fragment：
 * com.talrivex.magnifier.fragment.NewHallFragment, com.talrivex.magnifier.fragment.quotation.QuotationMainFragment,
 * com.talrivex.magnifier.fragment.SimulationPracticeFragment
 */


public class QuotationHomeFragment extends BaseFragment {

	/**
	 * Set by showQuotationFragment or recovered by tag in onViewCreated, and cleared by
	 * removeQuotationFragment.
	 */
	private QuotationMainFragment mainFragment;
	private SimulationPracticeFragment simulationFragment;
	private static final String FUND_TYPE_KEY = "fund_type";
	private int fundType = 0;

	public static QuotationHomeFragment newInstance(int fundType) {
		QuotationHomeFragment fragment = new QuotationHomeFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(FUND_TYPE_KEY, fundType);
		fragment.setArguments(bundle);
		return fragment;
	}

	public SimulationPracticeFragment getSimulationFragment() {
		return simulationFragment;
	}

	public QuotationMainFragment getMainFragment() {
		return mainFragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// getInt yields 0 for a missing key, which selects the hall in onViewCreated.
		fundType = getArguments().getInt(FUND_TYPE_KEY);
		return inflater.inflate(R.layout.fragment_home, container, false);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (mainFragment != null) {
			if (!hidden) {
				mainFragment.onPageChanged(100);
			} else {
				mainFragment.onPageChanged(1);
			}
		}
		if (simulationFragment != null) {
			simulationFragment.onHiddenChanged(hidden);
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// fundType 0 shows the hall and 1 shows simulation practice. Any other value adds no
		// child. A child the manager restored is kept, not added again.
		mainFragment = (QuotationMainFragment) getChildFragmentManager().findFragmentByTag(QuotationMainFragment.class.getSimpleName());
		if (fundType == 0) {
			addHallFragment();
		} else if (fundType == 1) {
			addSimulationFragment();
		}
	}

	public NewHallFragment getHallFragment() {
		// Class.cast returns null when no hall fragment is attached under that tag.
		return NewHallFragment.class.cast(getChildFragmentManager().findFragmentByTag(NewHallFragment.class.getSimpleName()));
	}

	private void addHallFragment() {
		String tag = NewHallFragment.class.getSimpleName();
		// A hall fragment already attached under this tag, for example after restore, is not added
		// twice.
		if (getChildFragmentManager().findFragmentByTag(tag) != null) {
			return;
		}
		NewHallFragment hallFragment = new NewHallFragment();
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		transaction.add(R.id.container_fragment_main, hallFragment, tag);
		// commitAllowingStateLoss lets the commit go through after state is saved, at the cost of
		// the transaction being lost if that state is restored.
		transaction.addToBackStack(tag);
		transaction.commitAllowingStateLoss();
	}

	private void addSimulationFragment() {
		String tag = SimulationPracticeFragment.class.getSimpleName();
		simulationFragment = (SimulationPracticeFragment) getChildFragmentManager().findFragmentByTag(tag);
		if (simulationFragment != null) {
			return;
		}
		simulationFragment = SimulationPracticeFragment.newInstance();
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		transaction.add(R.id.container_fragment_main, simulationFragment, tag);
		transaction.addToBackStack(tag);
		transaction.commitAllowingStateLoss();
	}

	public void showQuotationFragment(Fragment hallFm, Product product) {
		String tag = QuotationMainFragment.class.getSimpleName();
		// Each call builds a new main fragment and hides the given hall fragment in the same
		// transaction, so popping this entry shows the hall again.
		mainFragment = QuotationMainFragment.newInstance(product);
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		transaction.add(R.id.container_fragment_main, mainFragment, tag);
		transaction.hide(hallFm);
		transaction.addToBackStack(tag);
		transaction.commitAllowingStateLoss();
	}

	public void removeQuotationFragment() {
		if(mainFragment!=null) {
			// POP_BACK_STACK_INCLUSIVE pops this tag's entry and everything above it, undoing both
			// the add and the hide.
			getChildFragmentManager().popBackStack(QuotationMainFragment.class.getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
			mainFragment = null;
		}
	}
}
