/*
 * Supplies the shared question-list base with an AddQuestionSuccessAdapter and a result string set
 * through newInstance, while its empty-text and item-click hooks do nothing.
 */
package com.raltevo.baoxian.fragment;

import com.raltevo.baoxian.adapter.AddQuestionSuccessAdapter;
import com.raltevo.baoxian.base.BaseQuestionListFragment;

public class AddQuestionFragment extends BaseQuestionListFragment {
	public static AddQuestionFragment newInstance(String result) {
		AddQuestionFragment newFragment = new AddQuestionFragment();
		newFragment.result = result;
		return newFragment;
	}

	@Override
	public void initAdapter() {
		adapter = new AddQuestionSuccessAdapter(getActivity());
	}

	@Override
	public void setEmptyString() {

	}

	@Override
	public void onItemClick(int position) {

	}

}
