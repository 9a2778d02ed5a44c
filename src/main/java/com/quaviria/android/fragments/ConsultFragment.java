/*
 * Lets a user send a question, with an email and a due date, as a new ticket, using a cursor over
 * the user content URI. onCreateView builds either the form, when a network is active, or an
 * offline panel, and keeps the root hidden until populateUIFromData fills in the email, due date,
 * week, username and last question week from the loader. The ask button checks the input, then
 * consult writes the due date and email back to the user row, starts a forced sync, shows a
 * progress dialog and sends the ticket; handleHttpResponse or onError closes that dialog. A stored
 * question week of zero or more on the first load shows a premium-only dialog, and a buy request
 * clears those question fields. onCreate fetches the store country on a background thread and
 * keeps it in mAppCountry for the ticket.
 */
package com.quaviria.android.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrino.Logger;
import com.quaviria.android.DueDateHelper;
import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.activites.ContentActivity;
import com.quaviria.android.billing.BillingActivity;
import com.quaviria.android.billing.BillingHelper;
import com.quaviria.android.billing.BillingHelper.MemberPlanEnum;
import com.quaviria.android.data.Contract;
import com.quaviria.android.data.parse.ParseDotComService;
import com.quaviria.android.data.parse.SplashLogoHttp;
import com.quaviria.android.data.parse.SplashLogoHttp.IHandleParseResponse;
import com.quaviria.android.dialogs.LimitedRangeDatePickerDialog;
import com.quaviria.android.dialogs.PremiumOnlyDialog;
import com.quaviria.android.dialogs.PremiumOnlyDialog.IPremiumOnlyDialogListener;
import com.quaviria.android.dialogs.TermsDialog;
import com.quaviria.android.http.HttpManagerHelper;
import com.quaviria.android.http.IHttpResponseHandler;
import com.quaviria.android.response.NewTicketResponse;
import com.quaviria.android.utils.Track;
import com.quaviria.android.utils.Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * The host activity is cast to ContentActivity in the view and state code and to BillingActivity
 * in the popup and purchase code, so it must be both whenever those paths run.
 */
public class ConsultFragment extends BaseFragment implements IHttpResponseHandler, IHandleParseResponse,
		IPremiumOnlyDialogListener {

	public static final String PREF_EXPERT_ASK_COUNTER = "expert_ask_counter";

	private EditText mEmailTV, mQuestionTV;
	private Button mAskButton;
	private ProgressDialog mProgress;
	private CheckBox mCheckBoxTerms;
	private LinearLayout mTerms;
	private TextView mAlertText;
	private TextView mResponseAnswer;
	/**
	 * Last result text, held by the fragment so that onCreateView can put it back into
	 * mResponseAnswer when the view is rebuilt.
	 */
	private String mCurrentTextResponse;
	/**
	 * Set on each onCreateView; when false the form views are never looked up, so
	 * populateUIFromData skips all field work.
	 */
	private boolean isConnected;
	private View mView;

	/**
	 * -1 when the user row has no question_week; any value of 0 or more means a question was
	 * already sent.
	 */
	private int mLastQuestionWeek;
	/**
	 * Capped at 40; set from the stored due date on load and again from the edited due date just
	 * before sending.
	 */
	private int mCurrentWeek;
	private String mAppCountry;
	/**
	 * Set by handleResponse once the country lookup answers; null before that, and consult sends
	 * whatever it holds.
	 */
	private String mUsername;
	private TextView mViewDueDate;
	private DateFormat mDueDateFormat;
	/**
	 * Reset in onStart and set after every load, so the previous-question check runs only on the
	 * first cursor after each start.
	 */
	private boolean mAlreadyLoaded;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Track.logAppboyEventWithScreen(getActivity().getBaseContext(), "consult", "enter");
		getAppCountry();
	}

	@Override
	public void onStart() {
		// Cleared here so the first cursor delivered after each start runs the previous-question
		// check again.
		mAlreadyLoaded = false;
		super.onStart();
	}
	
	@Override
	public void onDestroy() {
		Track.logAppboyEventWithScreen(getActivity().getBaseContext(), "consult", "exit");
		super.onDestroy();
	}

	/*
	 * get the app store country
	 */
	private void getAppCountry() {
		// The country lookup runs off the main thread, and its result comes back through
		// handleResponse.
		new Thread(new Runnable() {
			public void run() {
				SplashLogoHttp.getAppCOuntry(ConsultFragment.this);
			}
		}).start();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_consult, container, false);
		mDueDateFormat = android.text.format.DateFormat.getLongDateFormat(getActivity());
		// The display and the parsing of the due date both use this default-zone long format, so
		// text written by the picker or by populateUIFromData parses back in
		// updateUserDataAccordingToGivenValues.
		mDueDateFormat.setTimeZone(TimeZone.getDefault());
		
		View offline = mView.findViewById(R.id.offline_layout);
		TextView offlineTextView = (TextView) offline.findViewById(R.id.offline_main_text);
		offlineTextView.setText(R.string.consult_error_no_internet_connection_main_text_video);

		ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Activity.CONNECTIVITY_SERVICE);

		NetworkInfo connection = cm.getActiveNetworkInfo();
		// With no active network, or one that is not connected, the offline branch runs: the form
		// fields stay null and the reload button reopens this screen in the content area.
		if (connection != null && connection.isConnected()) {
			isConnected = true;
			mAlertText = (TextView) mView.findViewById(R.id.consult_text_alert);
			mCheckBoxTerms = (CheckBox) mView.findViewById(R.id.consult_text_smallprint);
			mAskButton = (Button) mView.findViewById(R.id.consult_btn_send);
			mTerms = (LinearLayout) mView.findViewById(R.id.consult_linear_of_terms);
			mResponseAnswer = (TextView) mView.findViewById(R.id.consult_response_answer);
			// Restores the last ticket result if one was already received.
			if (!TextUtils.isEmpty(mCurrentTextResponse)) {
				mResponseAnswer.setText(mCurrentTextResponse);
			}
			mEmailTV = (EditText) mView.findViewById(R.id.consult_edit_email);
			mQuestionTV = (EditText) mView.findViewById(R.id.consult_edit_question);
			mViewDueDate = (TextView) mView.findViewById(R.id.consult_duedate);
			setListeners();
		} else {
			isConnected = false;
			offline.setVisibility(View.VISIBLE);
			mView.findViewById(R.id.fragment_consult_container).setVisibility(View.GONE);

			mView.findViewById(R.id.offline_reload_button).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((ContentActivity) getActivity()).openInContent("consult", false);
				}
			});

			((ContentActivity) getActivity()).handlePromotions("consult", false);
		}

		// hide the view till ready
		mView.setVisibility(View.GONE);

		return mView;
	}
	
	protected OnClickListener getDueDateClickListner() {
		return new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// Clears any earlier error marker before a new pick.
				mViewDueDate.setError(null);
				
				String currentValue = mViewDueDate.getText().toString();
				Calendar dialogOpenDate = Calendar.getInstance();

				// Empty text, or text that fails to parse with mDueDateFormat, opens the picker at
				// DueDateHelper.maxDueDate(); otherwise it opens at the date shown.
				if ((currentValue == null) || (currentValue.isEmpty())) {
					dialogOpenDate.setTimeInMillis(DueDateHelper.maxDueDate());
				} else {
					try {
						dialogOpenDate.setTime(mDueDateFormat.parse(currentValue));
					} catch (ParseException e) {
						dialogOpenDate.setTimeInMillis(DueDateHelper.maxDueDate());
					}
				}
				
				OnDateSetListener  listener = new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						Calendar dialogResultDate = Calendar.getInstance(); 
						// monthOfYear is zero-based like Calendar.MONTH, so it passes straight
						// through; the time of day stays at now, but only the date is formatted.
						dialogResultDate.set(year, monthOfYear, dayOfMonth);
						
						mViewDueDate.setText(mDueDateFormat.format(dialogResultDate.getTime()));
					}
				};

				// The picker limits the choice to the range from minDueDate to maxDueDate.
				LimitedRangeDatePickerDialog pickerDialog = 
					new LimitedRangeDatePickerDialog(getActivity(), listener, dialogOpenDate.get(Calendar.YEAR), 
							dialogOpenDate.get(Calendar.MONTH), dialogOpenDate.get(Calendar.DAY_OF_MONTH),
							DueDateHelper.minDueDate(), DueDateHelper.maxDueDate());
				pickerDialog.show();
			}
		};
	}
	
	private void setListeners() {
		mAskButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Checks run in order: terms box, non-empty question, valid email, non-empty due
				// date. The first that fails shows its message and stops, and an unchecked terms
				// box only reveals the inline alert.
				if (mCheckBoxTerms.isChecked()) {
					if (TextUtils.isEmpty(mQuestionTV.getText())) {
						alertMsg(getResources().getString(R.string.consult_text_is_empty_alert));
					} else if (!Utils.isValidEmailAddress(mEmailTV.getText().toString())) {
						alertMsg(getResources().getString(R.string.consult_email_is_empty_alert));
					} else if (TextUtils.isEmpty(mViewDueDate.getText().toString())) {
						alertMsg(getResources().getString(R.string.consult_due_date_is_empty_alert));
					} else {
						consult();
					}
				} else {
					mAlertText.setVisibility(View.VISIBLE);
				}
			}
		});

		TextView termsLink = (TextView) mView.findViewById(R.id.consult_terms);
		termsLink.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Phones open the terms intent; tablets show TermsDialog in place.
				if (!WeeksApp.isTablet()) {
					Intent termsIntent = ((WeeksApp) getActivity().getApplication())
							.termsAndConditionIntent(getActivity());
					startActivity(termsIntent);
				} else {
					// tablet
					TermsDialog td = TermsDialog.getInstance();
					td.show(getChildFragmentManager(), null);
				}
			}
		});
	}

	private void consult() {
		// Runs first so that mCurrentWeek reflects the due date just entered before it is sent
		// with the ticket.
		updateUserDataAccordingToGivenValues();
		
		mAlertText.setVisibility(View.GONE);
		// Indeterminate progress; handleHttpResponse or onError closes it.
		mProgress = ProgressDialog.show(getActivity(), getString(R.string.sending), "", true);

		HttpManagerHelper.sendNewTicketRequest(getActivity().getBaseContext(), 
				mEmailTV.getText().toString(),
				mQuestionTV.getText().toString(),
				mCurrentWeek,
				mUsername,
				mAppCountry, 
				Utils.getDeviceID(getActivity()),
				this);
	}

	private void updateUserDataAccordingToGivenValues() {
 		ContentValues cv = new ContentValues();
 		String dueDate = mViewDueDate.getText().toString();
		try {
			// If the text does not parse, user_duedate is left out and mCurrentWeek keeps its
			// loaded value, but the email is still saved and the sync still starts.
			Date date = mDueDateFormat.parse(dueDate);
			Calendar c = Calendar.getInstance(TimeZone.getDefault());
			// Calendar.HOUR_OF_DAY is the 24-hour field (0–23), so the current hour is copied as is.
			date.setHours(c.get(Calendar.HOUR_OF_DAY));
			date.setMinutes(c.get(Calendar.MINUTE));
			
			// Stored as epoch milliseconds, as the personalize dialog stores it.
			cv.put("user_duedate", date.getTime());
			// Example: if the helper's first element is 43, the week sent is 40; 12 stays 12.
			mCurrentWeek = Math.min(DueDateHelper.calculateCurrentDayWeek(cv.getAsLong("user_duedate"))[0], 40);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		cv.put("user_email", mEmailTV.getText().toString());
		// Writes the new due date and email to the user row, then asks the sync service for a
		// forced sync.
		getActivity().getContentResolver().update(Contract.User.CONTENT_URI, cv, null, null);
		
		Intent parseService = new Intent(getActivity(), ParseDotComService.class);
		parseService.putExtra("com.quaviria.android.KEY_FORCE_SYNC", true);
		parseService.setAction("com.quaviria.android.ACTION_SYNC");
		getActivity().startService(parseService);
	}

	@Override
	public void handleHttpResponse(Object res) {
		NewTicketResponse newTicketRes = (NewTicketResponse) res;

		mProgress.dismiss();

		// The form is hidden whether the ticket succeeded or failed; only the response text stays.
		moveToOtherState();
		// Only a successful send stores question_date and question_week, which makes later loads
		// show the premium-only dialog.
		if (newTicketRes.isSuccess()) {
			// a successfully sent question counts as an asked question
			Track.trackScreen(getActivity().getBaseContext(), "question-sent");
			mResponseAnswer.setText(R.string.consult_message_successfuly_sent);
			mCurrentTextResponse = getString(R.string.consult_message_successfuly_sent);
			
			// add info to parse users
			updateParseMembers();
			Logger.i(getTag(), "Send question week to parse");
		} else {
			mResponseAnswer.setText(newTicketRes.getMessage());
			mCurrentTextResponse = newTicketRes.getMessage();
		}

		mResponseAnswer.setVisibility(View.VISIBLE);
	}

	/**
	 * Fields set to GONE give up their layout space, while INVISIBLE ones keep it.
	 */
	private void moveToOtherState() {
		mQuestionTV.setVisibility(View.GONE);
		mEmailTV.setVisibility(View.INVISIBLE);
		mAskButton.setVisibility(View.INVISIBLE);
		mTerms.setVisibility(View.INVISIBLE);
		mAlertText.setVisibility(View.INVISIBLE);
		mViewDueDate.setVisibility(View.GONE);

		((ContentActivity) getActivity()).handlePromotions("consult", true);
	}

	/**
	 * populate the current question date and week and update on parse
	 */
	private void updateParseMembers() {
		ContentValues data = dataForSave();

		if (data != null) {
			getActivity().getContentResolver().update(Contract.User.CONTENT_URI, data, null, null);
			Intent parseService = new Intent(getActivity(), ParseDotComService.class);
			parseService.setAction("com.quaviria.android.ACTION_SYNC");
			parseService.putExtra("com.quaviria.android.KEY_FORCE_SYNC", true);
			getActivity().startService(parseService);
			// Marks the host activity's result as OK after the question is recorded.
			getActivity().setResult(Activity.RESULT_OK);
		}
	}

	/**
	 * question_date is the send time in epoch milliseconds, and question_week is the capped week
	 * used for the ticket.
	 */
	private ContentValues dataForSave() {
		ContentValues result = new ContentValues();
		long currentTime = new Date().getTime();
		result.put("question_date", currentTime);
		result.put("question_week", mCurrentWeek);

		return result;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// The column order here must match the ConsultQuery index constants.
		return new CursorLoader(getActivity(), Contract.User.CONTENT_URI, ConsultQuery.PROJECTION, null, null, null);
	}

	@Override
	protected int getLoaderId() {
		return ConsultQuery._LOADER_ID;
	}

	@Override
	public void populateUIFromData(Cursor newData) {
		final int maxWeek = 40;
		long date = 0;
		// Without a connection the cursor is never read; the view is only made visible.
		if (isConnected) {
			// Reads only the first row of the user cursor.
			newData.moveToFirst();
			mEmailTV.setText(newData.getString(ConsultQuery.EMAIL));
			date = newData.getLong(ConsultQuery.DUE_DATE);
			// A non-zero stored due date is shown read-only and focus moves to the question; with
			// none, tapping the field opens the picker.
			if (date != 0) {
				mViewDueDate.setText(mDueDateFormat.format(new Date(date)));
				mViewDueDate.setOnClickListener(null);
				mViewDueDate.setFocusable(false);
				mQuestionTV.requestFocus();
			} else {
				mViewDueDate.setOnClickListener(getDueDateClickListner());
				mViewDueDate.requestFocus();
			}
			// Computed even when date is 0; the next line caps it, so 41 becomes 40.
			mCurrentWeek = DueDateHelper.calculateCurrentDayWeek(date)[0];
			mCurrentWeek = (mCurrentWeek <= maxWeek ? mCurrentWeek : maxWeek);
			mUsername = newData.getString(ConsultQuery.USER_NAME);
			// A NULL question_week becomes -1 so that the check below ignores it.
			mLastQuestionWeek = newData.isNull(ConsultQuery.QUESTION_WEEK) ? -1 : newData.getInt(ConsultQuery.QUESTION_WEEK);

			// Example: a stored week of 0 or more on the first load after a start shows the
			// dialog; a later cursor in the same start, or a stored -1, does not.
			if ((mAlreadyLoaded == false) && (mLastQuestionWeek >= 0)) {
				Track.trackScreen(getActivity().getBaseContext(), "question-exceeded");
				
				showBecomeAMemberPopUp();
			}
		}
		// show the view
		mView.setVisibility(View.VISIBLE);
		mAlreadyLoaded = true;
	}

	/**
	 * OK only dismisses the dialog; used for validation messages.
	 */
	private void alertMsg(String msg) {
		new AlertDialog.Builder(getActivity())
		.setMessage(msg).setTitle("").setPositiveButton("OK", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}
	
	/**
	 * Show become a member popup
	 */
	private void showBecomeAMemberPopUp() {
		Logger.i("totally_pregnant", "show become a member popup");
    	// Needs the host to be a BillingActivity to look up the ask-question price.
    	BillingActivity act = (BillingActivity) getActivity();
    	String price = act.getPurchaseItemPrice(BillingHelper.MemberPlanEnum.ASK_QUESTION);

		PremiumOnlyDialog.getInstance(this, 
				getString(R.string.dialog_premium_only_q_txt), 
				price, "", "", getString(R.string.dialog_premium_only_q_content), BillingHelper.MemberPlanEnum.ASK_QUESTION,
				null, getString(R.string.dialog_premium_only_header))
				.show(getChildFragmentManager(), null);
	}

	/**
	 * Unlike alertMsg, OK here finishes the host activity.
	 */
	private void showMsg(String msg) {
		new AlertDialog.Builder(getActivity()).setMessage(msg).setTitle("")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						getActivity().finish();
					}
				}).show();
	}

	@Override
	public void onError() {
		// On an HTTP error the progress closes and the message's OK leaves the screen.
		mProgress.dismiss();
		showMsg(getString(R.string.http_error));
	}

	/*
	 * Receives the app store country
	 */
	@Override
	public void handleResponse(String response) {
		// A null answer is stored as an empty string.
		mAppCountry = response == null ? "" : response;
	}

	@Override
	public void handleGoPremium() {
	}

	@Override
	public void handleBuyRequest(MemberPlanEnum plan) {
		Logger.i("totally_pregnant", "reseting question info");
    	BillingActivity activity = (BillingActivity) getActivity();
    	
    	// update question_date and question_week
    	ContentValues values = new ContentValues();
		// Writing week -1 makes populateUIFromData treat the user as having no previous question,
		// so the dialog stays hidden until the next successful send.
		values.put("question_date", 0);
		values.put("question_week", - 1);
    	activity.getContentResolver().update(Contract.User.CONTENT_URI, values, null, null);
    	
		Logger.i("totally_pregnant", "consuming item");
    	// The purchased item is consumed only after the question fields are reset.
    	activity.consumeLastItem();
	}

	@Override
	public void handleClose() {
		// Closing the dialog or a failed purchase both leave the screen.
		getActivity().finish();
	}
	
	@Override
	public void purchaseError() {
		getActivity().finish();
	}

	/**
	 * The index constants are positions in PROJECTION, and _LOADER_ID is the value getLoaderId
	 * returns.
	 */
	protected interface ConsultQuery {
		int _LOADER_ID = 0x11;

		int EMAIL = 0;
		int DUE_DATE = 1;
		int USER_NAME = 2;
		int QUESTION_WEEK = 3;

		String[] PROJECTION = { "user_email", "user_duedate", "user_firstname", "question_week" };
	}
}
