/*
 * Shows one week-info article's HTML in a WebView, fetching it once per article id into a static
 * map shared by all instances. The article comes from setArticle or, at creation, from a sticky
 * ShowWeekinfoArticleEvent. Cached HTML is shown at once; otherwise a details request goes out,
 * and the EventBus success handler stores the reply and shows it if that article is still current.
 * HTML is loaded under a fixed base URL, which the WebView client and back handling use to tell
 * the article from outside pages. The fragment listens on the EventBus from onCreate to onDestroy
 * and handles back presses from onStart to onStop.
 */
package com.quaviria.android.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galrino.Logger;
import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.activites.BaseActivity;
import com.quaviria.android.data.WeekInfoObject;
import com.quaviria.android.dialogs.StandardDialog;
import com.quaviria.android.dialogs.TermsDialog;
import com.quaviria.android.events.ShowWeekinfoArticleEvent;
import com.quaviria.android.events.onNetworkErrorEvent;
import com.quaviria.android.events.onNetworkSuccessResponseEvent;
import com.quaviria.android.network.ServerCommunication;
import com.quaviria.android.network.request.GetArticleDetailsRequest;
import com.quaviria.android.network.response.GetArticleDetailsResponse;
import com.quaviria.android.utils.Track;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class WeekInfoArticleInContent extends BaseFragment implements BaseActivity.IBackPressListener, ServerCommunication.IOnNetworkResultListener, View.OnClickListener {
	
	/**
	 * Base URL given to loadDataWithBaseURL; any URL starting with it counts as the article itself
	 * rather than an outside link.
	 */
	private static final String BASE_URL = "http://weekinfo.example";
	
	/**
	 * Article HTML keyed by article id. It is static, so another instance or a re-created view
	 * reuses HTML fetched earlier without another request.
	 */
	private static HashMap<Long, String> sArticleDetailsMap = new HashMap<Long, String>();
		
	/**
	 * Does nothing for null or for the article already set, so repeated calls with the same id
	 * neither reload the page nor send a duplicate request. Before the view exists, showArticle
	 * returns without effect, and onCreateView shows the cached article later.
	 */
	public void setArticle(WeekInfoObject weekinfo) {
		if(weekinfo != null && (mArticleObj == null || mArticleObj.getId() != weekinfo.getId())) {
			mArticleObj = weekinfo;
			if(sArticleDetailsMap.containsKey(mArticleObj.getId())) {
				showArticle(sArticleDetailsMap.get(mArticleObj.getId()));
			} else {
				// Call server to get details
				getArticleDetails();
			}
		}
	}
	
	/**
	 * Filled once in initView; mHolder stays null until onCreateView runs, which is why several
	 * methods check it first.
	 */
	private class ViewHolder {
		WebView mWebView;
		ProgressBar mProgressBar;
		TextView mDisclaimer;
		View mChatButton;
	}
	
	private ViewHolder mHolder;
	
	/**
	 * True while the WebView loads the HTML passed to loadDataWithBaseURL; onPageFinished uses it
	 * to tell that load's completion apart from any other page finishing under the base URL.
	 */
	private boolean mLoadingWithData;
	private WeekInfoObject mArticleObj;
	// Id of the article whose details request is outstanding, or null.
	private Long mPendingArticleId;
	
	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Verify whether I was invoked by an activity which was triggered by an event
		EventBus.getDefault().register(this);
		// Removing the sticky event after reading it means the article is taken once, and a later
		// instance does not pick up the same event. Only a missing article is requested here; a
		// cached one is shown by onCreateView.
		ShowWeekinfoArticleEvent evt = EventBus.getDefault().getStickyEvent(ShowWeekinfoArticleEvent.class);
		if(evt != null) {
			// Remove event from list of sticky events
			EventBus.getDefault().removeStickyEvent(evt);
			mArticleObj = evt.getWeekInfoObject();
			if(!sArticleDetailsMap.containsKey(mArticleObj.getId())) {
				// Ask the server for the article details
				getArticleDetails();
			}
		}
	}	
	
	@Override
	public void onDestroy () {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_weekinfo_article_content, container, false);
		initView(view);
		// initView hides the chat button; only phones show it and wire it to onClick.
		if (WeeksApp.isTablet()) {
			mHolder.mChatButton.setVisibility(View.GONE);
		} else {
			mHolder.mChatButton.setVisibility(View.VISIBLE);
			mHolder.mChatButton.setOnClickListener(this);
		}
		initWebView();
		// The spinner stays until onPageFinished or a network error hides it.
		mHolder.mProgressBar.setVisibility(View.VISIBLE);
		if(mArticleObj != null && sArticleDetailsMap.containsKey(mArticleObj.getId())) {
			showArticle(sArticleDetailsMap.get(mArticleObj.getId()));
		}
		return view;
	}

	private void initView(View view) {
		mHolder = new ViewHolder();
		mHolder.mWebView = (WebView)view.findViewById(R.id.myweek_article_webview);
		mHolder.mProgressBar = (ProgressBar) view.findViewById(R.id.myweek_article_progress);		
		mHolder.mChatButton = view.findViewById(R.id.myweek_article_chat_btn);
		mHolder.mChatButton.setVisibility(View.GONE);
	}

	private void initWebView() {

		// Returning true consumes long presses, so the WebView's default long-press handling does
		// not run.
		mHolder.mWebView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		
		mHolder.mWebView.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Logger.d("totally_pregnant", "Weekinfo Article - onReceivedError: errorCode=%d, description=%s, failingUrl=%s", errorCode, description, failingUrl);
			}
			
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
				Logger.d("totally_pregnant", "Weekinfo Article - onReceivedSslError");
			}	
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mHolder.mProgressBar.setVisibility(View.GONE);
				try {
					// Only pages under the base URL matter here. After the data load, the flag is
					// reset and history cleared so back cannot return to an earlier page. Any
					// other page finishing under the base URL gets the current article's cached
					// HTML loaded in its place, with the flag set so the next finish takes the
					// first branch.
					if(url.startsWith(BASE_URL)) {
						if(mLoadingWithData) {
							mLoadingWithData = false;
							// Page has finished loading!
							view.clearHistory();
						} else {
							// Reload the cached article content
							mLoadingWithData = true;
							String data = sArticleDetailsMap.get(mArticleObj.getId());
							view.loadDataWithBaseURL(BASE_URL, data, "text/html", "UTF-8", null);
						}				
					} 
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					// Only links leaving the base URL are tracked; returning the default result
					// lets the WebView load every URL itself, inside this fragment.
					if(!url.startsWith(BASE_URL)) {
						Track.trackEventWithWeekNumber(getActivity().getBaseContext(), "myweek-browser", "open-link", url);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("myweek-browser", url);
						Track.trackMixPanelEvent(getActivity().getBaseContext(), "myweek-article-link-clicked", map);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
	}
	
	void showFaqDisclaimer() {
	}
	
	/**
	 * Builds the disclaimer text with clickable spans and puts it on textView. A non-empty brand
	 * disclaimer replaces the resource string, gets the phone and email sentences appended, and
	 * only then makes the view visible.
	 */
	private SpannableString updateDisclaimer(TextView textView) {
		String disclaimer = getString(R.string.disclaimer);

		final WeeksApp app = (WeeksApp)getSherlockActivity().getApplication();
		String phone = " FOR MEDICAL EMERGENCY CALL ON YOUR LOCAL EMERGENCY NUMBER";
		
		if(!app.getBrandPhoneNumber().isEmpty()) {
			phone = " FOR MEDICAL EMERGENCY CALL ON " + app.getBrandPhoneNumber();
		}
		
		String email = "";
		if(!app.getBrandEmail().isEmpty()) {
			email = " OR WRITE US ON " + app.getBrandEmail();
		}
		
		if(!app.getBrandDisclaimer().isEmpty()) {
			disclaimer = app.getBrandDisclaimer() + phone + email + ". \nSee our Terms & Conditions for more information.";
			textView.setVisibility(View.VISIBLE);
		}
		
		SpannableString ss = new SpannableString(disclaimer);

		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(View textView) {
				if (!WeeksApp.isTablet()) {
					Intent showTerms = ((WeeksApp)getActivity().getApplication()).termsAndConditionIntent(getActivity());
					startActivity(showTerms);
				} else {
					TermsDialog td = TermsDialog.getInstance();
					td.show(getActivity().getSupportFragmentManager(), null);
				}
			}

			@Override
			public void updateDrawState(TextPaint ds) {// override updateDrawState
				super.updateDrawState(ds);
				ds.setUnderlineText(false); // set to false to remove underline
				ds.setTypeface(Typeface.create(ds.getTypeface(), Typeface.BOLD));
				ds.setColor(getResources().getColor(R.color.text_color_btn_link));
			}
		};

		ClickableSpan clickableSpanPhone = new ClickableSpan() {
			@Override
			public void onClick(View textView) {
				try {
					// ACTION_CALL places the call directly rather than opening the dialer; a
					// failure to start it is caught and printed.
					Intent callIntent = new Intent(Intent.ACTION_CALL);
					callIntent.setData(Uri.parse("tel:" + app.getBrandPhoneNumber()));
					startActivity(callIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void updateDrawState(TextPaint ds) {// override updateDrawState
				super.updateDrawState(ds);
				ds.setUnderlineText(false); // set to false to remove underline
				ds.setTypeface(Typeface.create(ds.getTypeface(), Typeface.BOLD));
				ds.setColor(getResources().getColor(R.color.text_color_btn_link));
			}
		};

		ClickableSpan clickableSpanEmail = new ClickableSpan() {
			@Override
			public void onClick(View textView) {
				try {
					Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", app.getBrandEmail(), null));
					startActivity(Intent.createChooser(emailIntent, "Write us via"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void updateDrawState(TextPaint ds) {// override updateDrawState
				super.updateDrawState(ds);
				ds.setUnderlineText(false); // set to false to remove underline
				ds.setTypeface(Typeface.create(ds.getTypeface(), Typeface.BOLD));
				ds.setColor(getResources().getColor(R.color.text_color_btn_link));
			}
		};
		
		// Each span starts at the first occurrence of its text. The Terms span always covers the
		// 18 characters of "Terms & Conditions" from the first "Terms"; with brand phone "123",
		// the phone span covers the three characters where "123" first appears.
		int idx = disclaimer.indexOf("Terms");
		int len = "Terms & Conditions".length();
		ss.setSpan(clickableSpan, idx, idx + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		idx = disclaimer.indexOf(app.getBrandPhoneNumber());
		len = app.getBrandPhoneNumber().length();
		ss.setSpan(clickableSpanPhone, idx, idx + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		idx = disclaimer.indexOf(app.getBrandEmail());
		len = app.getBrandEmail().length();
		ss.setSpan(clickableSpanEmail, idx, idx + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(ss);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		return ss;
	}
	
	/**
	 * Skips the load when the view doesn't exist yet or the HTML is empty. mLoadingWithData is set
	 * before loading so onPageFinished treats this completion as the article finishing. The
	 * tracked screen name is the title lowercased with spaces turned to hyphens, e.g. "Week
	 * Twelve" gives "myweek-week-twelve".
	 */
	private void showArticle(String data) {
		try {
			if(mHolder != null && !TextUtils.isEmpty(data)) {
				// Got article!! display it
				Track.trackScreen(getActivity().getBaseContext(), "myweek-" + mArticleObj.getTitle().toLowerCase().replace(' ', '-'));
				mHolder.mProgressBar.setVisibility(View.VISIBLE);
				mLoadingWithData = true;
				mHolder.mWebView.clearHistory();
				mHolder.mWebView.loadDataWithBaseURL(BASE_URL, data, "text/html", "UTF-8", null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows the spinner even when the request is skipped, because the reply to the outstanding
	 * request leads to the current article being requested. mArticleObj must be set before this is
	 * called.
	 */
	private void getArticleDetails() {
		if(mHolder != null) {
			mHolder.mProgressBar.setVisibility(View.VISIBLE);
		}
		// Only one request is outstanding at a time; when it answers, the current article is requested if still missing.
		if(mPendingArticleId != null) {
			return;
		}
		mPendingArticleId = mArticleObj.getId();
		GetArticleDetailsRequest request = new GetArticleDetailsRequest(mArticleObj.getId());
		ServerCommunication.getInstance(getActivity().getBaseContext()).addToRequestQueue(request, this);		
	}
	
	@Override
	public void onEvent(onNetworkSuccessResponseEvent event) {
		// A GetArticleDetails response is stored under the id of the outstanding request.
		// The id is not read from the response.
		if(event.getApiType() == ServerCommunication.ApiTypes.GetArticleDetails) {
			Logger.d("totally_pregnant", "Got myweek article details from the server");
			final GetArticleDetailsResponse res = (GetArticleDetailsResponse)event.getResponse();
			// The HTML is cached and shown on the UI thread.
			getActivity().runOnUiThread(new Runnable(){
				
				@Override
				public void run() {
					// Example: a request for article 5 is outstanding and setArticle switches to
					// 7, whose request is skipped. The reply is stored under 5; since 5 differs
					// from 7 and 7 isn't cached, a request for 7 goes out. A null requestedId
					// means nothing is pending, for instance after an error cleared it, so the
					// reply is dropped.
					Long requestedId = mPendingArticleId;
					mPendingArticleId = null;
					if(requestedId == null) {
						return;
					}
					if(res != null) {
						// Keep the article in the map
						sArticleDetailsMap.put(requestedId, res.getHtml());
					}
					if(requestedId.equals(mArticleObj.getId())) {
						if(res != null) {
							showArticle(res.getHtml());
						}
					} else if(!sArticleDetailsMap.containsKey(mArticleObj.getId())) {
						getArticleDetails();
					}
				}
			});
		}
	}

	@Override
	public void onEvent(onNetworkErrorEvent event) {
		if(event.getApiType() == ServerCommunication.ApiTypes.GetArticleDetails) {
			// Clearing the pending id lets the next getArticleDetails call send a request again;
			// the dialog and spinner change happen only once the view exists.
			mPendingArticleId = null;
		}
		if(event.getApiType() == ServerCommunication.ApiTypes.GetArticleDetails && mHolder != null) {
			Logger.d("totally_pregnant", "failed to call server api: " + event.getApiType().name());
			showNoInternetDialog();
			mHolder.mProgressBar.setVisibility(View.GONE);
		}
	}	

	protected void showNoInternetDialog() {
		StandardDialog dlg = StandardDialog.getInstance(null, 
				getString(R.string.near_me_enter_error_title),
				getString(R.string.near_me_enter_error),
				getString(R.string.near_me_enter_error_btn)); 
		dlg.show(getChildFragmentManager(), null);
	}
	
	@Override
	public void onStart() {
		// The activity calls onBackPress only while this fragment is started; clearing the
		// listener in onStop keeps it from calling into a stopped fragment.
		super.onStart();
		((BaseActivity)getActivity()).setBackPressListener(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		((BaseActivity)getActivity()).setBackPressListener(null);
	}

	@Override
	public boolean onBackPress() {
		// Consumes back only when the WebView has history and shows an outside page; on the
		// article itself it returns false so the activity handles back as usual.
		boolean ans = false;
		if(mHolder != null && mHolder.mWebView.canGoBack() && !mHolder.mWebView.getUrl().startsWith(BASE_URL)) {
			// The webview has history!! go back and that's it
			ans = true;
			mHolder.mWebView.goBack();
		}
		return ans;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Reachable only on phones, where onCreateView registers this listener on the chat button.
		case R.id.myweek_article_chat_btn:
			openInContent("chat", "myweek_article", true);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected int getLoaderId() {
		return 0;
	}

	@Override
	public void populateUIFromData(Cursor newData) {
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return null;
	}
}
