/*
 * Shows the expert questions and answers for the current week in one of two layouts. On phones the
 * list adapter is wrapped so each row expands in place, with a sponsor header above and a spinner
 * until questions appear. On tablets a tap shows the answer in a side panel, and an intent extra
 * can open one question automatically. Both layouts fill the same adapter from the shared
 * week-to-questions map through updateView, which runs again on each week change. A disclaimer
 * with tappable terms, phone and email parts is built for the open answer.
 */
package com.quaviria.android.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tjerkw.slideexpandable.library.AbstractSlideExpandableListAdapter;
import com.tjerkw.slideexpandable.library.SlideExpandableListAdapter;
import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.adapters.FaqAdapterNew;
import com.quaviria.android.data.Contract;
import com.quaviria.android.data.ExpertQAndAObject;
import com.quaviria.android.data.SponsorObject;
import com.quaviria.android.dialogs.TermsDialog;
import com.quaviria.android.ui.BigFillBlueButton;
import com.quaviria.android.ui.TextViewHeader;
import com.quaviria.android.utils.Track;
import com.quaviria.android.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class FaqInContent extends FaqBaseFragment implements View.OnClickListener {
	
	/**
	 * Set once in onCreate; every later method branches on it between the expandable phone list
	 * and the tablet list with an answer panel.
	 */
	private boolean mIsTablet;
	private View mRootView;
	private ListView mList;
	private FaqAdapterNew mFaqAdapter;
	/**
	 * Tablet only: the list position whose answer is in the side panel, or -1 when the panel is
	 * hidden.
	 */
	private int mSelectedPosition;
	/**
	 * Position to open once the tablet list is filled, taken from the "selectedQuestion" extra; -1
	 * means none, and updateView resets it to -1 after use so it fires only once.
	 */
	private int mInitialPosition;
	/**
	 * Triangle icons swapped on a phone row's indicator as it expands and collapses.
	 */
	private Drawable mItemOpen;
	private Drawable mItemClosed;
	/**
	 * Assigned only in the tablet branch of onCreateView, so they stay null on phones and
	 * displaySelectedAnswer is reached only through the tablet item listener.
	 */
	private ScrollView mAnswerContainer;
	private TextView mAnswerView;
	private ProgressBar progressBar;
	private BigFillBlueButton mOurServicesButton;
	private ImageView mSponsorLogo;
	private ImageView mSponsorImage;
	private TextViewHeader mSponsorHeader;
	/**
	 * First row of the sponsors provider, or null when there is none; loaded on phones only.
	 */
	private SponsorObject mSponsorsObject;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Track.trackScreen(getActivity().getBaseContext(), "myexperts");

		Track.logAppboyEventWithScreen(getActivity().getBaseContext(), "faqs", "enter");
		HashMap<String, Object> props = new HashMap<String, Object>();
		props.put("screen name", Track.getMixPanelScreenName("faqs"));
		Track.trackMixPanelEvent(getActivity().getBaseContext(),"enter-screen", props);

		mIsTablet = WeeksApp.isTablet();
		mItemOpen = getResources().getDrawable(R.drawable.triangle_inverted);
		mItemClosed = getResources().getDrawable(R.drawable.triangle);
		// Tablets open the first question by default (position 0); phones open none (-1).
		int defaultInitPos = mIsTablet ? 0 : -1;

		// FaqInPreview's tablet list puts the tapped position under "selectedQuestion" on the
		// intent that opens the content screen.
		Bundle b = getActivity().getIntent().getExtras();
		if (b != null)
			mInitialPosition = b.getInt("selectedQuestion", defaultInitPos);
		else
			mInitialPosition = defaultInitPos;

		mSelectedPosition = -1;

	}
	
	@Override 
	public void onDestroy()
	{
		super.onDestroy();
		// Mirrors the enter events logged in onCreate.
		Track.logAppboyEventWithScreen(getActivity().getBaseContext(), "faqs", "exit");
		HashMap<String, Object> props = new HashMap<String, Object>();
		props.put("screen name", Track.getMixPanelScreenName("faqs"));
		Track.trackMixPanelEvent(getActivity().getBaseContext(),"exit-screen", props);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_faq_content, container, false);
		mList = (ListView) mRootView.findViewById(R.id.faq_content_list);
		// The adapter starts empty; rows arrive through updateView.
		mFaqAdapter = new FaqAdapterNew(getActivity(), new ArrayList<ExpertQAndAObject>());
		
		if (!mIsTablet) {
			progressBar = (ProgressBar) mRootView
					.findViewById(R.id.weekinfo_preview_progress);
			// The wrapper makes the faq_item_container view of each row slide its faq_item_answer
			// view open and shut.
			SlideExpandableListAdapter adapter = new SlideExpandableListAdapter(
					mFaqAdapter, R.id.faq_item_container, R.id.faq_item_answer);
			adapter.setOnItemExpandedListener(new AbstractSlideExpandableListAdapter.OnItemExpandedListener() {
				@Override
				public void itemChanged(int position, boolean expanded) {
					Track.trackScreen(getActivity().getBaseContext(), "myexperts-answer");
					// position is an adapter index, so subtracting the first visible position
					// gives the on-screen child; e.g. position 7 with 5 first visible is child 2.
					// getChildAt returns null for a row scrolled off screen, and then nothing is
					// updated.
					View itemRow = mList.getChildAt(position - mList.getFirstVisiblePosition());

					if (itemRow != null) {
						TextView disclaimer = (TextView) itemRow.findViewById(R.id.faq_item_disclaimer);
						ImageView image = (ImageView)itemRow.findViewById(R.id.faq_item_open_indication);
						if (expanded) {
							String questionValue = ((TextView) itemRow.findViewById(R.id.faq_item_question)).getText().toString();
							mFaqAdapter.setSelectedItem(questionValue);
							image.setImageDrawable(mItemOpen);
							disclaimer.setVisibility(View.VISIBLE);
							// The disclaimer is rebuilt each time a row opens because each row has
							// its own disclaimer view.
							updateDisclaimer(itemRow);
							// smoothScrollToPositionFromTop exists only from API 11, so older
							// devices jump to the row instead.
							if (android.os.Build.VERSION.SDK_INT >= 11) {
								mList.smoothScrollToPositionFromTop(position, 0);
							} else {
								mList.setSelectionFromTop(position, 0);
							}
						} else {
							String questionValue = ((TextView) itemRow.findViewById(R.id.faq_item_question)).getText().toString();
							// Collapsing calls toggleItem with the question text rather than
							// clearing the selection.
							mFaqAdapter.toggleItem(questionValue);
							image.setImageDrawable(mItemClosed);
							disclaimer.setVisibility(View.GONE);
						}
					}
				}
			});
			mList.setAdapter(adapter);
			// The spinner stays up until updateView finds at least one question for the week.
			progressBar.setVisibility(View.VISIBLE);
			setUpViews();
			// Fills the list from whatever the shared map already holds.
			updateView();
		} else {
			// The ask button is wired only when displayAskButton allows it and is removed from the
			// layout otherwise.
			if (displayAskButton()) {
				(mRootView.findViewById(R.id.faq_content_ask_btn)).setOnClickListener(this);
			}else{
				(mRootView.findViewById(R.id.faq_content_ask_btn)).setVisibility(View.GONE);
			}
			mAnswerContainer = (ScrollView) mRootView.findViewById(R.id.faq_content_answer_container);
			mAnswerView = (TextView) mRootView.findViewById(R.id.faq_content_answer_tablet);
			// Tablets have one disclaimer in the root layout, so it is built once here.
			updateDisclaimer(mRootView);
			mList.setAdapter(mFaqAdapter);

			mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					displaySelectedAnswer(view, position);
				}
			});
		}
		// Runs in both layouts, after the adapter and views exist.
		getExpertQuestionsList();	
		return mRootView;
	}

	@SuppressLint("NewApi")
	private void displaySelectedAnswer(View view, int position) {
		// Each tap resets the panel's scroll, so a new answer starts at its top.
		mAnswerContainer.scrollTo(0, 0);
		// A new row copies that row's answer text into the panel and slides it in. Tapping the
		// shown row again hides the panel and clears the selection, so tapping row 2 twice leaves
		// mSelectedPosition at -1.
		if (mSelectedPosition != position) {
			Track.trackScreen(getActivity().getBaseContext(), "myexperts-answer");
			String questionValue = ((TextView) view.findViewById(R.id.faq_item_question)).getText().toString();
			mFaqAdapter.setSelectedItem(questionValue);
			mSelectedPosition = position;

			String answerValue = ((TextView) view.findViewById(R.id.faq_item_answer)).getText().toString();
			mAnswerView.setText(answerValue);
			mAnswerContainer.setVisibility(View.VISIBLE);
			Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.faq_content_answer_slide_right);
			mAnswerView.startAnimation(anim);
		} else {
			mFaqAdapter.setSelectedItem(FaqAdapterNew.NO_POSITION_SELECTED);
			mAnswerContainer.setVisibility(View.INVISIBLE);
			mSelectedPosition = -1;
		}
	}

	
	@Override
	protected void updateView() {
		// The week number from Utils is cast to int before use.
		int currentWeek = (int) Utils.getWeekNumber(getActivity().getBaseContext());
		updateView(currentWeek);
	}
	
	@Override
	protected void onWeekChanged(int newWeek) {
		updateView(newWeek);
	}

	protected void updateView(int currentWeek) {
		
		if (!mIsTablet) {
			((SlideExpandableListAdapter) mList.getAdapter())
					.collapseLastOpen();
			ArrayList<ExpertQAndAObject> list = getExpertQuestions(currentWeek);
			mFaqAdapter.setExpertQuestionList(list);
			mFaqAdapter.notifyDataSetChanged();
			// An empty week keeps the spinner visible; any question hides it.
			if (list != null && list.size() > 0) {
				progressBar.setVisibility(View.GONE);
			} else {
				progressBar.setVisibility(View.VISIBLE);
			}
		} else {
	
			ArrayList<ExpertQAndAObject> list = getExpertQuestions(currentWeek);
			mFaqAdapter.setExpertQuestionList(list);
			mFaqAdapter.notifyDataSetChanged();

			// The adapter calls onViewReady once it has built the row at getViewPosition. The
			// click is then posted 200 ms later on a Handler tied to the current thread's looper,
			// and performItemClick runs the same listener as a user tap.
			if (mInitialPosition >= 0) {
				final int requestedPosition = mInitialPosition;
				mFaqAdapter.setViewListener(new FaqAdapterNew.IViewListener() {
					@Override
					public void onViewReady(final View view) {
						Handler h = new Handler();
						h.postDelayed(new Runnable() {
							@Override
							public void run() {
								mList.performItemClick(view, requestedPosition,requestedPosition);
							}
						}, 200);
					}

					@Override
					public int getViewPosition() {
						return requestedPosition;
					}
				});
				// Cleared so later week changes do not reopen the question.
				mInitialPosition = -1;
			} else {
				// With nothing requested, the panel and selection are cleared, because the list
				// may now hold another week's questions.
				mAnswerContainer.setVisibility(View.INVISIBLE);
				mFaqAdapter.setSelectedItem(FaqAdapterNew.NO_POSITION_SELECTED);
				mSelectedPosition = -1;
			}
		}
	}

	/**
	 * Returns a new list copied from the map entry for the week, or an empty list when the week
	 * has none, so callers can change it without touching the map.
	 */
	protected ArrayList<ExpertQAndAObject> getExpertQuestions(int week) {
		ArrayList<ExpertQAndAObject> ans = new ArrayList<ExpertQAndAObject>();
		if (sWeekToQuestionsMap.get(week) != null) {
			ans.addAll(sWeekToQuestionsMap.get(week));
		}
		return ans;
	}
	
	private void updateDisclaimer(View answerView) {
		String disclaimer = getString(R.string.disclaimer);
		String emergency = "FOR MEDICAL EMERGENCY GO TO THE EMERGENCY ROOM OF A LOCAL HOSPITAL ";		
		final WeeksApp app = (WeeksApp) getSherlockActivity().getApplication();
		final String phoneNumber, phone;
		// A non-empty brand phone is used; otherwise the built-in number. Either way phoneNumber
		// is in the text, which is where the phone span is later searched for.
		if (!app.getBrandPhoneNumber().isEmpty()) {
			phoneNumber = app.getBrandPhoneNumber();
			phone = "\n\n" + emergency
					+ "OR DIAL " + app.getBrandPhoneNumber();
		} else {
			phoneNumber = "911";
			phone = "\n\n" + emergency + "OR DIAL " + phoneNumber;
		}
		String email = "";

		// The email clause is added only when a brand email is set.
		if (!app.getBrandEmail().isEmpty()) {
			email = " OR EMAIL " + app.getBrandEmail();
		}

		// A brand disclaimer replaces the string resource. For example, brand text "D", phone
		// "555" and no email give "D\n\nFOR MEDICAL EMERGENCY GO TO THE EMERGENCY ROOM OF A LOCAL
		// HOSPITAL OR DIAL 555. See our Terms & Conditions for more information."
		if (!app.getBrandDisclaimer().isEmpty()) {
			disclaimer = app.getBrandDisclaimer()+ phone + email+". See our Terms & Conditions for more information.";
		} else {
			disclaimer = disclaimer+ phone+ email+". See our Terms & Conditions for more information.";

		}

		SpannableString ss = new SpannableString(disclaimer);
		// Opens the terms as an activity on phones and as a dialog on tablets.
		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(View textView) {
				if (!WeeksApp.isTablet()) {
					Intent termsIntent = ((WeeksApp) getActivity().getApplication())
							.termsAndConditionIntent(getActivity());
					startActivity(termsIntent);
				} else {
					TermsDialog td = TermsDialog.getInstance();
					td.show(getActivity().getSupportFragmentManager(), null);
				}
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
				ds.setTypeface(Typeface.create(ds.getTypeface(),Typeface.BOLD));
				ds.setColor(getResources().getColor(R.color.text_color_btn_link));
			}
		};

		ClickableSpan clickableSpanPhone = new ClickableSpan() {
			@Override
			public void onClick(View textView) {
				try {
					// ACTION_CALL places the call directly; any exception from starting it is
					// caught and printed, so a tap cannot crash the screen.
					Intent callIntent = new Intent(Intent.ACTION_CALL);
					callIntent.setData(Uri.parse("tel:" + phoneNumber));
					startActivity(callIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
				ds.setTypeface(Typeface.create(ds.getTypeface(),
						Typeface.BOLD));
				ds.setColor(getResources().getColor(
						R.color.text_color_btn_link));
			}
		};

		ClickableSpan clickableSpanEmail = new ClickableSpan() {
			@Override
			public void onClick(View textView) {
				try {
					// Offers a chooser of apps that can handle a mailto address for the brand
					// email.
					Intent emailIntent = new Intent(
							Intent.ACTION_SENDTO, Uri.fromParts(
									"mailto", app.getBrandEmail(), null));
					startActivity(Intent.createChooser(emailIntent,
							"Write us via"));
				} catch (Exception e) {
					e.printStackTrace();

				}
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
				ds.setTypeface(Typeface.create(ds.getTypeface(),
						Typeface.BOLD));
				ds.setColor(getResources().getColor(
						R.color.text_color_btn_link));
			}
		};

		// Span bounds come from indexOf on the final text: the first "Terms", covering the 18
		// characters of "Terms & Conditions".
		int startIdx = disclaimer.indexOf("Terms");
		int endIdx = startIdx + "Terms & Conditions".length();
		ss.setSpan(clickableSpan, startIdx, endIdx,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// The phone span covers the first place the chosen number appears.
		int startIdxp = disclaimer.indexOf(phoneNumber);
		int endIdxp = startIdxp + phoneNumber.length();
		ss.setSpan(clickableSpanPhone, startIdxp, endIdxp,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// The email span covers the first place the brand email appears.
		int startIdxe = disclaimer.indexOf(app.getBrandEmail());
		int endIdxe = startIdxe + app.getBrandEmail().length();
		ss.setSpan(clickableSpanEmail, startIdxe, endIdxe,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// The given view must contain faq_item_disclaimer; this is either an expanded phone row or
		// the tablet root.
		final TextView textView = (TextView) answerView.findViewById(R.id.faq_item_disclaimer);
		textView.setText(ss);
		// LinkMovementMethod is what lets taps reach the ClickableSpans.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Phone only; the services button and the sponsor frame share this fragment's click handler.
	 */
	private void setUpViews(){
		mSponsorLogo = (ImageView) mRootView.findViewById(R.id.faq_sponsors_title_logo);
		mSponsorImage = (ImageView)mRootView.findViewById(R.id.faq_sponsor_image_iv);
		mOurServicesButton = (BigFillBlueButton)mRootView.findViewById(R.id.faq_sponsor_sercive_btn);
		mOurServicesButton.setOnClickListener(this);
		FrameLayout fl = (FrameLayout)mRootView.findViewById(R.id.faq_sponsor_fl);
		fl.setOnClickListener(this);
		mSponsorHeader = (TextViewHeader) mRootView.findViewById(R.id.faq_main_title);
		mSponsorsObject = getSponsorObject();
		// With a sponsor, its name, logo and image fill the header; without one, the plain title
		// is shown and all sponsor views are removed.
		if (mSponsorsObject != null) {
			loadSponsorTitle();
			loadSponsorLogo();
			loadSponsorImage();
			
		} else {
			mSponsorHeader.setText(R.string.faq_title);
			mSponsorImage.setVisibility(View.GONE);
			mSponsorLogo.setVisibility(View.GONE);
			mOurServicesButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Queries the sponsors provider with no selection or sort order and reads only the first row.
	 * The cursor is closed on every path, and null is returned when the cursor is null or empty.
	 */
	private SponsorObject getSponsorObject()
	{
		SponsorObject ans = null;
		Cursor c = getActivity().getContentResolver().query(Contract.Sponsors.URI, 
				new String[]{
					"objectId", 
					"theme", 
					"onePager",
					"sponsorImageFile",
					"sponsorLogo",
					"sponsorName",
					"sponsorURL",
					"sponsorPriority"},
					null, null, null);

		if (c != null && c.moveToFirst()) {
			String themeId = c.getString(c.getColumnIndex("theme"));
			String objectId = c.getString(c.getColumnIndex("objectId"));
			String onePager = c.getString(c.getColumnIndex("onePager"));
			String sponsorsImageFile = c.getString(c.getColumnIndex("sponsorImageFile"));
			String sponsorsLogo = c.getString(c.getColumnIndex("sponsorLogo"));
			String sponsorsName = c.getString(c.getColumnIndex("sponsorName"));
			int sponsorsPriority = c.getInt(c.getColumnIndex("sponsorPriority"));
			String sponsorsUrl = c.getString(c.getColumnIndex("sponsorURL"));
			ans = new SponsorObject(objectId, themeId, onePager, sponsorsImageFile, sponsorsLogo, sponsorsName, sponsorsPriority, sponsorsUrl);
		}
		if (c != null) {
			c.close();
		}
		return ans;
	}
	
	private void loadSponsorImage(){	
		// The stored file string is used as an image URI; when it is null, the image view is left
		// unchanged.
		if (mSponsorsObject.getSponsorsImageFile()!=null){
			Uri uri = Uri.parse(mSponsorsObject.getSponsorsImageFile());
			mSponsorImage.setImageURI(uri);
		}
	}
	
	private void loadSponsorLogo(){		
		// A placeholder thumbnail is shown when the sponsor has no logo.
		if (mSponsorsObject.getSponsorsLogo()!=null){
			Uri uri = Uri.parse(mSponsorsObject.getSponsorsLogo());
			mSponsorLogo.setImageURI(uri);
		}else{
			mSponsorLogo.setImageDrawable(getResources().getDrawable(R.drawable.ico_no_img_thumb));

		}
	}
	
	private void loadSponsorTitle(){		
		// The sponsor's name is formatted into the faq_title_sponsor string.
		mSponsorHeader.setText(getResources().getString(R.string.faq_title_sponsor, mSponsorsObject.getSponsorsName()));
	}

	/**
	 * Empty here; the views are filled by updateView instead.
	 */
	@Override
	public void populateUIFromData(Cursor newData) {
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		// The ask button logs an event and opens the consult screen.
		case R.id.faq_content_ask_btn:{
			Track.trackEventWithWeekNumber(getActivity().getBaseContext(), "myexpert-ask","select-askexpert", "member");			
			
			openInContent("consult", "faqs", true);
		}break;
		// The services button and the sponsor frame both open the sponsors screen.
		case R.id.faq_sponsor_sercive_btn:
		case R.id.faq_sponsor_fl:{	
			openInContent("sponsors", "faqs", false);
		}break;

		default:
			break;
		}
		
	}
}
