/*
 * Shows a home preview of the current week's expert answers. On tablets it lists the questions,
 * and a tap opens ContentActivity on the FAQ screen with the tapped position. On phones it shows
 * only the first question and its answer. The question list is requested in onCreate, and
 * updateView fills the views from the shared week map on creation and on each week change. The
 * all-answers button does nothing until the spinner is gone.
 */
package com.quaviria.android.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.activites.ContentActivity;
import com.quaviria.android.adapters.FaqAdapterNew;
import com.quaviria.android.data.ExpertQAndAObject;
import com.quaviria.android.utils.Track;
import com.quaviria.android.utils.Utils;

import java.util.ArrayList;

public class FaqInPreview extends FaqBaseFragment implements View.OnClickListener {
	private ListView mList;
	/**
	 * Visible until updateView finds questions; while it shows, the all-answers button is ignored.
	 */
	private ProgressBar progressBar;

	/**
	 * Phone only; these stay null on tablets.
	 */
	private TextView mTextQuestion;
	private TextView mTextAnswer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Track.trackEventWithWeekNumber(getActivity().getBaseContext(), "home_experts","navigate", "experts", true);
		Track.trackMixPanelEvent(getActivity().getBaseContext(),"home_experts-navigate", null);
		// Requested before any views exist, unlike FaqInContent, which asks in onCreateView.
		getExpertQuestionsList();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_faq_preview,
				container, false);

		rootView.findViewById(R.id.faq_preview_btn_allanswers).setOnClickListener(this);
		progressBar = (ProgressBar) rootView.findViewById(R.id.weekinfo_preview_progress);
		progressBar.setVisibility(View.VISIBLE);
		if (displayAskButton())
			rootView.findViewById(R.id.faq_preview_btn_contactdoctor).setOnClickListener(this);
		else
			rootView.findViewById(R.id.faq_preview_btn_contactdoctor).setVisibility(View.GONE);
		if(WeeksApp.isTablet()){
			mList = (ListView)rootView.findViewById(R.id.faq_preview_list);
			FaqAdapterNew adapter = new FaqAdapterNew(getActivity(), new ArrayList<ExpertQAndAObject>());
			mList.setAdapter(adapter);
			mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The screen name goes inside a Bundle stored as EXTRA_INTENT, and the
						// position goes as "selectedQuestion", which FaqInContent.onCreate reads
						// to open that question.
						Intent openContentActivity = new Intent(getActivity(), ContentActivity.class);

						Bundle args = new Bundle();
						args.putString("itemToShow", "faqs");
						openContentActivity.putExtra(Intent.EXTRA_INTENT, args);
						openContentActivity.putExtra("selectedQuestion", position);
						startActivity(openContentActivity);
					}
				});	
			}else{
			mTextQuestion = (TextView) rootView.findViewById(R.id.faq_preview_question);
			mTextAnswer = (TextView) rootView.findViewById(R.id.faq_preview_answer);
			}
			// Fills the views at once from whatever the map holds.
			updateView();
		return rootView;
	}

	@Override
	protected void updateView() {
		int currentWeek = (int) Utils.getWeekNumber(getActivity().getBaseContext());
		updateView(currentWeek);
	}

	@Override
	protected void onWeekChanged(int newWeek) {
		updateView(newWeek);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.faq_preview_btn_allanswers:
			// Navigates only once questions have loaded and the spinner is hidden or invisible.
			if(progressBar.getVisibility()==View.GONE || progressBar.getVisibility()==View.INVISIBLE){
				Track.trackEventWithWeekNumber(getActivity().getBaseContext(), "home_experts","navigate-more", "experts", true);			
				Track.logAppboyEvent(getActivity().getBaseContext(), "home-expert-answers");
				Track.trackMixPanelEvent(getActivity().getBaseContext(),"home_experts-navigate-more", null);
				openInContent("faqs", "preview", false);
			}
			break;
		case R.id.faq_preview_btn_contactdoctor:
			Track.trackEventWithWeekNumber(getActivity().getBaseContext(), "home_experts","select-askexpert", "experts", true);	
			Track.logAppboyEvent(getActivity().getBaseContext(), "home-expert-ask");
			openInContent("consult", "faqs", true);
			break;

		default:
			break;
		}

	}

	/**
	 * Returns a new list copied from the week's map entry, or an empty list when the week has
	 * none.
	 */
	protected ArrayList<ExpertQAndAObject> getExpertQuestions(int week) {
		ArrayList<ExpertQAndAObject> ans = new ArrayList<ExpertQAndAObject>();
		if (sWeekToQuestionsMap.get(week) != null) {
			ans.addAll(sWeekToQuestionsMap.get(week));			
		}
		return ans;
	}

	void updateView(int week) {
		ArrayList<ExpertQAndAObject> list = getExpertQuestions(week);
		if(WeeksApp.isTablet()) {
			((FaqAdapterNew)mList.getAdapter()).setExpertQuestionList(list);
			((FaqAdapterNew)mList.getAdapter()).notifyDataSetChanged();
			// On tablets the spinner stays when the week is empty.
			if (list.size() > 0)
				progressBar.setVisibility(View.GONE);
		}else{
			String questionValue, answerValue;

			// Only the first question is previewed; e.g. a week with three questions shows element
			// 0. "No Data" is the text used when there is none.
			if (list != null && list.size() > 0 && list.get(0) != null) {
				questionValue = list.get(0).getQuestion();
				answerValue = list.get(0).getAnswer();
			} else {
				questionValue = "No Data";
				answerValue = "No Data";
			}

			// An empty week hides both text views and leaves the spinner up; any question shows
			// them and hides the spinner.
			if (list != null && list.size() <= 0) {
				mTextQuestion.setVisibility(View.GONE);
				mTextAnswer.setVisibility(View.GONE);

			} else {
				mTextQuestion.setVisibility(View.VISIBLE);
				mTextAnswer.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
			}

			mTextQuestion.setText(questionValue);
			mTextAnswer.setText(answerValue);
		}

	}

	/**
	 * Empty here; the views are filled by updateView instead.
	 */
	@Override
	public void populateUIFromData(Cursor newData) {
	}
}
