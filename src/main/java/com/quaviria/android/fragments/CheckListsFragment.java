/*
 * Shows checklists fetched from the server, overlays the ticks saved on the device, and lets the
 * user open a checklist or share one. onCreateView registers on EventBus and queues the request.
 * The success event hands the list to SetCheckListsListView, which merges saved ticks through
 * ReadCheckedFromDevice and then binds a tablet or phone adapter. On a tablet the chosen
 * checklist's items show beside the list and can be shared as an HTML file. On a phone a row click
 * opens the checklist screen. The mSelected flags in mCheckListsList are the state shared by these
 * paths, and onDestroy writes the whole list back to preferences.
 */
package com.quaviria.android.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galrino.Logger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.adapters.CheckListAdapter;
import com.quaviria.android.adapters.CheckListsAdapter;
import com.quaviria.android.adapters.CheckListsTabletAdapter;
import com.quaviria.android.data.entity.CheckLists;
import com.quaviria.android.events.onNetworkErrorEvent;
import com.quaviria.android.events.onNetworkSuccessResponseEvent;
import com.quaviria.android.network.ServerCommunication;
import com.quaviria.android.network.request.GetCheckListsRequest;
import com.quaviria.android.network.response.GetCheckListsResponse;
import com.quaviria.android.utils.Track;
import com.quaviria.android.utils.Utils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class CheckListsFragment extends BaseFragment implements ServerCommunication.IOnNetworkResultListener, View.OnClickListener {

	/**
	 * Starts empty and is replaced by the server's list; onDestroy checks for emptiness to know
	 * whether anything was fetched.
	 */
	private ArrayList<CheckLists> mCheckListsList = new ArrayList<CheckLists>();
	private View mRootView;
	private SharedPreferences sharedPreferences;
	/**
	 * Preference key for the JSON of the whole checklist list; written in onDestroy and read back
	 * in ReadCheckedFromDevice.
	 */
	private final String DEVICE_LIST_KEY = "DEVICE_LIST_KEY";

	/**
	 * Assigned only for the phone layout, so it stays null on a tablet; both event handlers
	 * null-check it.
	 */
	ProgressBar progressBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Registered before the request is queued so its response event reaches onEvent;
		// unregistered after a phone row click or when the view goes.
		EventBus.getDefault().register(this);
		// ReadCheckedFromDevice, run when the response is handled, needs sharedPreferences, which
		// is assigned only further down in this method.
		ServerCommunication.getInstance(getActivity().getApplicationContext()).addToRequestQueue(new GetCheckListsRequest(), this);
		if(WeeksApp.isTablet()){
			mRootView = inflater.inflate(R.layout.fragment_check_lists_tablet, container, false);
			mRootView.findViewById(R.id.fragment_check_list_btn).setOnClickListener(this);
		}else{
			mRootView = inflater.inflate(R.layout.fragment_check_lists, container, false);
			progressBar = (ProgressBar)mRootView.findViewById(R.id.progress_bar);
			progressBar.setVisibility(View.VISIBLE);
		}
		// Activity-scoped preferences; onDestroy writes to the same file through
		// getActivity().getPreferences.
		sharedPreferences = getActivity().getPreferences(Context.MODE_PRIVATE);
		return  mRootView;
	}


	@Override
	public void onEvent(onNetworkSuccessResponseEvent event) {
		// The bus delivers success events for every API type, so any event not for GetCheckLists
		// is ignored.
		if (event.getApiType() != ServerCommunication.ApiTypes.GetCheckLists) {
			return;
		}
		if(progressBar!=null){
			progressBar.setVisibility(View.GONE);
		}
		GetCheckListsResponse getCheckListsResponse = (GetCheckListsResponse)event.getResponse();
		// The cast assumes the response's list really is an ArrayList of CheckLists.
		ArrayList<CheckLists> checkLists = (ArrayList<CheckLists>)getCheckListsResponse.getmCheckListItems();
		SetCheckListsListView(checkLists);


	}

	@Override
	public void onEvent(onNetworkErrorEvent event) {
		if (event.getApiType() != ServerCommunication.ApiTypes.GetCheckLists) {
			return;
		}
		Logger.d("totally_pregnant", "failed to call server api: "+event.getApiType().name());
		if(progressBar!=null){
			progressBar.setVisibility(View.GONE);
		}
	}
	
	private void SetCheckListsListView(ArrayList<CheckLists> checkLists) {
		// The adapters below are given this same list object, so the merged ticks and the
		// mSelected flags set later are what they display.
		mCheckListsList = checkLists;
		ReadCheckedFromDevice();
		final ListView checkListsListView = (ListView)mRootView.findViewById(R.id.check_lists);
		if(WeeksApp.isTablet()){
			final CheckListsTabletAdapter checkListsTabletAdapter = new CheckListsTabletAdapter(getActivity().getApplicationContext(),mCheckListsList);
			checkListsListView.setAdapter(checkListsTabletAdapter);
			// SetSelectedRow reads row 0, so it runs only when there is at least one checklist.
			if (!mCheckListsList.isEmpty()) {
				SetSelectedRow(0,checkListsTabletAdapter,checkListsListView);
			}

			// Each tablet click re-selects a row and rebuilds the items pane; it does not
			// unregister from the bus, unlike the phone path.
			checkListsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					SetSelectedRow(position,checkListsTabletAdapter,checkListsListView);
				}
			});
		}else{
			CheckListsAdapter phoneCheckListsAdapter = new CheckListsAdapter(getActivity().getApplicationContext(),mCheckListsList);
			checkListsListView.setAdapter(phoneCheckListsAdapter);

			checkListsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Sets mSelected true only on the clicked row. For example, clicking row 1 of
					// 3 leaves rows 0 and 2 false, which lets openCheckList find the right title.
					for (int pos = 0; pos < mCheckListsList.size(); pos++) {
						CheckLists checkListItem = mCheckListsList.get(pos);
						checkListItem.mSelected = pos == position;
					}
					openCheckList();
					// Unregister since we dont longer need the event in the fragment.
					clearEvent();
				}
			});
		}
	}


	/**
	 * Takes the title of the first selected checklist, or "" if none is selected, for logging and
	 * tracking. It then posts the whole list as a sticky event, so a subscriber that registers
	 * later still receives it.
	 */
	private void openCheckList() {
		String selectedTitle = "";
		for (CheckLists checkLists : mCheckListsList) {
			if (checkLists.mSelected) {
				selectedTitle = checkLists.title;
				break;
			}
		}
		Logger.i("totally_pregnant", "Checklist open: " + selectedTitle);
		HashMap<String, Object> props = new HashMap<String, Object>();
		props.put("checklist", selectedTitle);
		Track.trackMixPanelEvent(getActivity().getBaseContext(), "checklist-selected", props);
		
		EventBus.getDefault().postSticky(mCheckListsList);
		openInContent("check-list", "check-lists", true);
	}

	/**
	 * Marks only the given row selected and shows its title. It redraws the list so the highlight
	 * moves, scrolls that row to the top, and fills the items pane with that checklist's items.
	 * position must be below the list size, or the get calls throw.
	 */
	private void SetSelectedRow(int position, CheckListsTabletAdapter checkListsTabletAdapter, ListView checkListsListView) {
		for (int pos = 0; pos < mCheckListsList.size(); pos++) {
			CheckLists checkListItem = mCheckListsList.get(pos);
			checkListItem.mSelected = pos == position;
		}
		TextView mTextView = (TextView) mRootView.findViewById(R.id.check_lists_list_title);
		mTextView.setText(mCheckListsList.get(position).title);
		checkListsTabletAdapter.notifyDataSetChanged();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			checkListsListView.smoothScrollToPositionFromTop(position, 0);
		} else {
			// smoothScrollToPositionFromTop is not available before API 11.
			checkListsListView.setSelection(position);
		}

		ListView checkListListView = (ListView) mRootView.findViewById(R.id.check_list);
		// The raw ArrayList cast passes the checklist's items list straight to the items adapter.
		CheckListAdapter checkListAdapter = new CheckListAdapter(getActivity().getApplicationContext(), (ArrayList) mCheckListsList.get(position).items);
		checkListListView.setAdapter(checkListAdapter);
	}

	@Override
	protected int getLoaderId() {
		// Returns -1, and the loader callbacks below do nothing; this fragment's data comes from
		// the network event, not from a Cursor.
		return -1;
	}

	@Override
	public void populateUIFromData(Cursor newData) {

	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return null;
	}

	/**
	 * Unregisters this fragment from the default bus; onDestroyView checks isRegistered first
	 * because a phone row click may already have done this.
	 */
	private void clearEvent(){
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (EventBus.getDefault().isRegistered(this)) {
			clearEvent();
		}
	}

	/**
	 * Copies only the chaked flag from the saved list into the fetched one, pairing entries by
	 * index and only when the ids at that index match. For example, with saved [A, B] and fetched
	 * [A, C, B], index 0 merges and index 1 is skipped because B is not C. Index 2 is never
	 * reached because the saved list has only two entries, so B's ticks are lost when the order
	 * changes.
	 */
	private void ReadCheckedFromDevice() {
		Gson gson = new Gson();
		// Null until a checklist screen has saved once; then nothing is merged.
		String deviceGson = sharedPreferences.getString(DEVICE_LIST_KEY,null);
		System.out.println("READ");
		if(deviceGson!=null){
			Type type  = new TypeToken<ArrayList<CheckLists>> (){}.getType();
			ArrayList<CheckLists> deviceCheckListses = gson.fromJson(deviceGson,type);
			for (int i = 0; i < deviceCheckListses.size() && i < mCheckListsList.size(); i++) {
				if(deviceCheckListses.get(i).id.equals(mCheckListsList.get(i).id)){
					for (int j = 0; j < deviceCheckListses.get(i).items.size() && j < mCheckListsList.get(i).items.size(); j++) {
						if(deviceCheckListses.get(i).items.get(j).id.equals(mCheckListsList.get(i).items.get(j).id)){
							mCheckListsList.get(i).items.get(j).chaked = deviceCheckListses.get(i).items.get(j).chaked;
						}
					}
				}
			}
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Nothing was fetched, so the saved ticks are kept as they are.
		if (mCheckListsList.isEmpty()) {
			return;
		}
		Gson gson = new Gson();
		SharedPreferences sharedPref = getActivity().getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		// commit writes synchronously, before onDestroy returns.
		editor.putString(DEVICE_LIST_KEY,gson.toJson(mCheckListsList)).commit();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.fragment_check_list_btn:
				share();
				break;
			default:
				break;
		}
	}

	/**
	 * Builds a checked-box HTML line for each ticked item of the first selected checklist only. If
	 * nothing is ticked or nothing is selected, the HTML is empty and nothing is shared, though
	 * the tracking event is still sent.
	 */
	private void share() {
		StringBuilder SB = new StringBuilder();
		String title = "";
		for (CheckLists checkLists : mCheckListsList) {
			if(checkLists.mSelected){
				for (CheckLists.items i : checkLists.items) {
					if(i.chaked){
						SB.append("<input type=\"checkbox\" checked=\"true\">");
						SB.append(i.title);
						SB.append("<br>");
					}
				}
				title = checkLists.title;
				break;
			}
		}
		HashMap<String, Object> props = new HashMap<String, Object>();
		props.put("checklist", title);
		Track.trackMixPanelEvent(getActivity().getBaseContext(), "checklist-shared", props);
		String html = SB.toString();
		if (!TextUtils.isEmpty(html)) {
			// The raw template is filled by plain text replacement of the $TITLE$, $CHECKLIST$ and
			// $BRANDLOGO$ markers.
			String template = Utils.readRawTextFile(getActivity(), R.raw.checklist_table).replace("$TITLE$", title);
			template = template.replace("$CHECKLIST$", html);
			String brandLogo = "http://cdn.example/assets/logo.png";
			WeeksApp app = (WeeksApp) WeeksApp.getContext();
			// Falls back to the default logo address when the app's brand logo URL is blank after
			// trimming.
			if(app.getBrandLogoUrl().trim().isEmpty()) {
			template = template.replace("$BRANDLOGO$", brandLogo);
			}else {
				template = template.replace("$BRANDLOGO$", app.getBrandLogoUrl().trim());
			}
			Intent sendToMail = new Intent(Intent.ACTION_SEND);
			// The file name includes the checklist title, so a title such as "/../../x" would
			// resolve outside the storage root; the check below returns without sharing in that
			// case.
			String filename = "Checklist_"+title+".html";
			File baseDir = Environment.getExternalStorageDirectory();
			File file = new File(baseDir, filename);
			if (!isInsideFolder(baseDir, file)) {
				return;
			}
			// If writing fails, nothing is shared.
			try {
				file.createNewFile();
				// FileOutputStream replaces any existing file of the same name; getBytes uses the
				// platform default charset.
				OutputStream fo  = new FileOutputStream(file);
				try {
					fo.write(template.getBytes());
				} finally {
					fo.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			sendToMail.setType("text/html");
			sendToMail.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
			sendToMail.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			getActivity().startActivity(sendToMail);
			}
	}

	/**
	 * Compares canonical paths, which resolve ".." and symbolic links. The appended separator
	 * stops "/sdcard" from matching "/sdcard2/x". Any IOException counts as outside.
	 */
	private static boolean isInsideFolder(File folder, File file) {
		try {
			String base = folder.getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
}
