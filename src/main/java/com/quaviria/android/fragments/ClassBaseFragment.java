package com.quaviria.android.fragments;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;

import com.galrino.Logger;
import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.activites.VideoPlayerActivity;
import com.quaviria.android.adapters.ClassViewAdapter;
import com.quaviria.android.billing.BillingActivity;
import com.quaviria.android.billing.BillingHelper;
import com.quaviria.android.data.Chapter;
import com.quaviria.android.data.ClassObject;
import com.quaviria.android.data.ClassObjectNew;
import com.quaviria.android.data.Contract;
import com.quaviria.android.data.IAPObject;
import com.quaviria.android.data.PremiumObject;
import com.quaviria.android.data.parse.UserTableV25;
import com.quaviria.android.dialogs.PremiumOnlyDialog;
import com.quaviria.android.dialogs.StandardDialog;
import com.quaviria.android.events.onNetworkErrorEvent;
import com.quaviria.android.events.onNetworkSuccessResponseEvent;
import com.quaviria.android.interfaces.IClassButtonListener;
import com.quaviria.android.interfaces.IClassListItem;
import com.quaviria.android.network.ServerCommunication;
import com.quaviria.android.network.request.GetClassesRequest;
import com.quaviria.android.utils.Track;
import com.quaviria.android.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Semaphore;

/**
 * Base for the class list screens. Rows come from the classes content provider through a loader
 * and are grouped into bundles by bundle ID; watch, preview and purchase clicks are handled here.
 * Subclasses redraw through updateUI and updateView.
 */
public abstract class ClassBaseFragment extends IntestitialFragment  implements
		IClassButtonListener, PremiumOnlyDialog.IPremiumOnlyDialogListener,
		ClassViewAdapter.IClassBundleHandler, ServerCommunication.IOnNetworkResultListener {


	private boolean mShowPreview;
	/**
	 * List items to display on this fragment
	 */
	protected ArrayList<IClassListItem> mItemList;

	private ClassObject mCurrentClassToPlay;

	private Chapter mCurrentClassToPlayNew;

	/**
	 * Static, so both lists are shared by every instance and outlive a recreated fragment;
	 * onCreate only allocates them while they are null.
	 */
	protected static List<ClassObjectNew> mClassesList;
	protected static List<Chapter> mChaptersList;



	/**
	 * List of the classes that the user purchased
	 */
	private ArrayList<String> mJoinedClassesIds;

	/**
	 * Variable to store the current class the user decided to play
	 */
	private ClassObject mCurrentClass;

	private HashMap<String, ArrayList<ClassObject>> mClassBundles;

	/**
	 * Mutex to sync the access to the classes bundles hash map
	 */
	private Semaphore mClassBundlesMutex;

	private Chapter mCurrentChapter;

	/**
	 * Mandatory empty constructor for the fragment manager to instantiate the
	 * fragment (e.g. upon screen orientation changes).
	 */
	public ClassBaseFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// A semaphore with one permit guards mClassBundles between populateUIFromData and
		// getClassBundleList. These fields are all set before super.onCreate runs.
		mClassBundlesMutex = new Semaphore(1);

		if(mClassBundles == null) {
			mClassBundles = new HashMap<>();
		}

		if(mItemList == null) {
			mItemList = new ArrayList<>();
		}

		if(mJoinedClassesIds == null) {
			mJoinedClassesIds = new ArrayList<>();
		}

		if(mClassesList == null) {
			mClassesList = new ArrayList<>();
		}

		if(mChaptersList == null) {
			mChaptersList = new ArrayList<>();
		}


		super.onCreate(savedInstanceState);


	}

	/**
	 * Will send a request to the server and add a listener
	 */
	protected void getClassesList() {
		// The request is sent only while the shared list is empty, so once a response has filled
		// it, later fragments skip the network.
		if(mClassesList.size() == 0) {
			GetClassesRequest request = new GetClassesRequest();
			ServerCommunication.getInstance(getActivity().getBaseContext()).addToRequestQueue(request, this);
		}
	}

	@Override
	public void onEvent(onNetworkSuccessResponseEvent event) {
		// Responses for other API types are ignored here.
		if (event.getApiType() == ServerCommunication.ApiTypes.GetClasses) {

			mClassesList = (List<ClassObjectNew>) event.getResponse();
			//For easier handling we need to flatten the classes to chapters
			for (ClassObjectNew obj : mClassesList) {

				// Each chapter gets its zero-based position, the total count and its class name; a
				// class with 3 chapters yields indexes 0, 1, 2, each with count 3.
				for (int i = 0; i < obj.getChapters().size(); i++) {
					obj.getChapters().get(i).setChapterIndex(i);
					obj.getChapters().get(i).setChaptersCount(obj.getChapters().size());
					obj.getChapters().get(i).setClassName(obj.getName());

					mChaptersList.add(obj.getChapters().get(i));
				}
			}


			updateView();
		}
	}
	@Override
	public void onEvent(onNetworkErrorEvent event) {
		Logger.d("totally_pregnant", "failed to call server api: " + event.getApiType().name());
		// Only a failed GetClasses call shows the dialog; other failures are only logged.
		if (event.getApiType() == ServerCommunication.ApiTypes.GetClasses) {
			showNoInternetDialog();
		}
	}

	protected void showNoInternetDialog() {
		// A failure may arrive while the screen is stopped, after its state was saved
		getChildFragmentManager().beginTransaction().add(StandardDialog.getInstance(null,
				getString(R.string.near_me_enter_error_title),
				getString(R.string.near_me_enter_error),
				getString(R.string.near_me_enter_error_btn)), null).commitAllowingStateLoss();
	}

	/**
	 * Return the list of the classes the user purchased
	 * @return ArrayList<String>
     */
	protected ArrayList<String> getJoinedClassList() {

		if(mJoinedClassesIds == null) {
			mJoinedClassesIds = new ArrayList<>();
		}

		return mJoinedClassesIds;
	}

	/**
	 * Check if the user purchased the class by checking the ID
	 * @param classId
     * @return boolean
     */
	protected boolean didPurchaseClass(String classId ){

		// Exact, case-sensitive match against the IDs loaded by updateJoinedClasses.
		return  mJoinedClassesIds.contains(classId);

	}

	/**
	 * Prepare the video to play - do some checks and save the class to play
	 * @param classObject the class object
	 * @param showPreview a flag to indicate if the user wants to watch the class or a preview
     */
	private void prePlayVideo(ClassObject classObject, boolean showPreview) {
		// Kept in fields because showVideo takes no arguments and reads them when it runs.
		mCurrentClassToPlay = classObject;
		mShowPreview = showPreview;

		//Display an ad if available
		PremiumObject po = ((WeeksApp)getActivity().getApplication()).getPremiumObject();
		boolean isBranded = false;
		if (isIntestitialReady()  && po != null && po.isDisplayVideoAds() && isBranded) {
			showIntestitial();
		}
		else {
			showVideo();
		}

	}

	private void prePlayVideo(Chapter classObject, boolean showPreview) {
		mCurrentClassToPlayNew = classObject;
		mShowPreview = showPreview;

		//Display an ad if available
		PremiumObject po = ((WeeksApp)getActivity().getApplication()).getPremiumObject();
		boolean isBranded = false;
		if (isIntestitialReady()  && po != null && po.isDisplayVideoAds() && isBranded) {
			showIntestitial();
		}
		else {
			showVideo();
		}

	}

	@Override
	protected void showVideo() {

		WeeksApp context = (WeeksApp) WeeksApp.getContext();

		Intent playIntent = new Intent (getActivity(), VideoPlayerActivity.class);

		String playUrl;
		// A chapter from the chapter list is stored apart from a class and played by its own links
		boolean chapter = mCurrentClassToPlay == null;
		String name = chapter ? mCurrentClassToPlayNew.getClassName() : mCurrentClassToPlay.getDisplayName();
		int index = chapter ? mCurrentClassToPlayNew.getChapterIndex() : mCurrentClassToPlay.getChapterIndex();
		//Check if to play the preview video or the class video
		if(mShowPreview){
			playUrl = chapter ? mCurrentClassToPlayNew.getVideoPreviewUrl() : mCurrentClassToPlay.getPreviewUrl();

			Track.trackEvent(getActivity().getBaseContext(), "classes","preview","",-1L);
			HashMap<String,Object> props = new HashMap<>();
			// The label is display name and chapter index, e.g. "Yoga-2".
			props.put("class", name+"-"+index);
			Track.trackMixPanelEvent(getActivity().getBaseContext(), "classes-preview", props);
		}else{
			playUrl = chapter ? mCurrentClassToPlayNew.getVideoUrl() : mCurrentClassToPlay.getVodURL();

			Track.trackEvent(getActivity().getBaseContext(), "classes","watch","",-1L);
			HashMap<String,Object> props = new HashMap<>();
			props.put("class", name+"-"+index);
			Track.trackMixPanelEvent(getActivity().getBaseContext(), "classes-watch", props);
		}

		playIntent.putExtra("video_uri", playUrl);
		playIntent.putExtra("week", (int)Utils.getWeekNumber(getActivity()));
		playIntent.putExtra("video_title", name);

		// Cleared once the intent is built so a later call does not reuse the preview flag, the
		// class or the chapter.
		mShowPreview = false;
		mCurrentClassToPlay = null;
		mCurrentClassToPlayNew = null;

		startActivity(playIntent);
	}

	@Override
	public void onWatchClicked(ClassObject classObj) {
		Log.i("totally_pregnant", "user clicked watch button");

		// All three class types share the same rule: play if owned, otherwise offer purchase. Any
		// other type does nothing.
		IClassListItem.ClassListItemType type = classObj.getType();

		//Check if the user already purchased the class
        boolean userHasClass = didPurchaseClass(classObj.getClassId());

		//If class is a LIVE class
		if(type == IClassListItem.ClassListItemType.CLASS_NOW) {

			if(userHasClass) {
				prePlayVideo(classObj, false);
			}
			else {
				//Define open buy class dialog
				openPurchaseClassDialog(classObj);
			}
		}
		//Else if this is a class from the past
		else if(type == IClassListItem.ClassListItemType.CLASS_PAST){

			if(userHasClass) {
				prePlayVideo(classObj, false);
			}
			else {
				//Define open buy class dialog
				openPurchaseClassDialog(classObj);
			}
		}
		//If this is a FUTURE class
		else if(type == IClassListItem.ClassListItemType.CLASS_FUTURE){

			if(userHasClass) {
				prePlayVideo(classObj, false);
			}
			else {
				//Define open buy class dialog
				openPurchaseClassDialog(classObj);
			}
		}
	}

	@Override
	public void onPreviewClickedNew(Chapter classObj) {
		prePlayVideo(classObj, true);
	}

	@Override
	public void onMoreInfoClickedNew(Chapter classObj) {
		HashMap<String,Object> props = new HashMap<>();
		props.put("class", classObj.getTitle()+"-"+classObj.getNumber());
		Track.trackMixPanelEvent(getActivity().getBaseContext(), "classes-description", props);
		//Pass the chapter to the info screen through a sticky event
		EventBus.getDefault().postSticky(classObj);
		openInContent("class_info", "classes", true);
	}

	@Override
	public void onWatchClickedNew(Chapter classObj) {

		// The parent class is turned into a string so it compares with the stored string IDs.
		boolean userHasClass = didPurchaseClass(""+classObj.getParentClass());

		if (userHasClass) {
			prePlayVideo(classObj, false);
		}
		else {
			openPurchaseClassDialog(classObj);
		}
	}

	@Override
	public void onForumClickedNew(Chapter classObj) {
	}


	@Override
	public void onPreviewClicked(ClassObject classObject) {
		prePlayVideo(classObject, true);
	}


	@Override
	public void onForumClicked(ClassObject classObj) {
		// The discussion URL travels on the host activity's intent under "moot_url" before the
		// chat screen opens.
		getActivity().getIntent().putExtra("moot_url", classObj.getDiscussionURL());
		openInContent("chat","classes", true);
	}

	/**
	 * Click listener for the more info button of a class
	 * @param classObj the class object that has been clicked
     */
	@Override
	public void onMoreInfoClicked(ClassObject classObj) {
		HashMap<String,Object> props = new HashMap<>();
		props.put("class", classObj.getDisplayName()+"-"+classObj.getChapterIndex());

		Track.trackMixPanelEvent(getActivity().getBaseContext(), "classes-description", props );
		//Pass the class object to the info screen through a sticky event
		EventBus.getDefault().postSticky(classObj);
		openInContent("class_info","classes", true);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new CursorLoader(getActivity(), Contract.Classes.URI, ClassesQuery.PROJECTION, null, null, null);
	}

	@Override
	protected int getLoaderId() {
		return ClassesQuery._LOADER_ID;
	}


	protected interface ClassesQuery {

		int _LOADER_ID = 20;

		/**
		 * The order of these names must match the index constants below; for example "objectId" is
		 * sixth from zero and objectId is 6. A new column must be appended, or both lists
		 * renumbered together.
		 */
		String[] PROJECTION = {
				"classDisplayName",
				"classLanguage",
				"discussionURL",
				"schedule",
				"vodURL",
				"webStreamURL",
				"objectId",
				"endClass",
				"classFullDescription",
				"classThumbnail",
				"classPreviewURL",
				"parse_modified_date",
				"googleChapterIAP",
				"googleBundleIAP",
				"googlePremiumChapterIAP",
				"googlePremiumBundleIAP",
				"chapterName",
				"chapterNumber",
				"bundleID",
				"classDuration",
				"description"
		};

		int classDisplayName = 0;
		int classLanguage = 1;
		int discussionUrl = 2;
		int schedule = 3;
		int vodUrl = 4;
		int classWebStreamUrl = 5;
		int objectId = 6;
		int endClass = 7;
		int fullDescription = 8;
		int thumbnail = 9;
		int previewUrl = 10;

		int modified = 11;

		//IAP
		int classIAPChapterId = 12;
		int classIAPBundleId = 13;
		int classIAPChapterPremiumId = 14;
		int classIAPBundlePremiumId = 15;
		int classChapterName = 16;
		int classChapterIndex = 17;
		int classBundleID = 18;
		int classDuration = 19;
		int description = 20;

	}


	/**
	 * Update the UI with the new classes list
	 * @param newData the new data to update with
	 */
	@Override
	public void populateUIFromData(Cursor newData) {


		updateJoinedClasses();

		ArrayList<ClassObject> lst = new ArrayList<ClassObject>();

		//Create a tmp bundle of bundles to inject into the adapter
		HashMap<String, ArrayList<ClassObject>> map = new HashMap<>();

		// moveToFirst is false on an empty cursor, so the loop never runs and the bundles and item
		// list both end up empty.
		boolean moreRows = newData.moveToFirst();
		for(;moreRows; moreRows = newData.moveToNext())
		{
			String classId = newData.getString(ClassesQuery.objectId);
			String displayName = newData.getString(ClassesQuery.classDisplayName);
			String discussionURL = newData.getString(ClassesQuery.discussionUrl);
			String webStreamURL = newData.getString(ClassesQuery.classWebStreamUrl);
			String vodURL = newData.getString(ClassesQuery.vodUrl);
			String classLanguage =  newData.getString(ClassesQuery.classLanguage);
			String fullDescription =  newData.getString(ClassesQuery.fullDescription);
			String previewUrl = newData.getString(ClassesQuery.previewUrl);
			String imageUrl =  newData.getString(ClassesQuery.thumbnail);


			//IAP purchases
			String bundleID = newData.getString(ClassesQuery.classBundleID);
			String classChapterIAP = newData.getString(ClassesQuery.classIAPChapterId);
			String classBundleIAP = newData.getString(ClassesQuery.classIAPBundleId);
			String classChapterPremiumIAP = newData.getString(ClassesQuery.classIAPChapterPremiumId);
			String classBundlePremiumIAP = newData.getString(ClassesQuery.classIAPBundlePremiumId);
			String classChapterName = newData.getString(ClassesQuery.classChapterName);
			int classChapterNumber = newData.getInt(ClassesQuery.classChapterIndex);
			String classDuration = newData.getString(ClassesQuery.classDuration);
			String description = newData.getString(ClassesQuery.description);
			//Convert date objects
			Date modified = null;
			Date date = null;
			Date endDate = null;
			// Dates are stored as epoch milliseconds in text. They are parsed in the order
			// modified, schedule, end, so a bad value leaves it and every later date of that row
			// null; the row is still added.
			try {
				// Looked up by name; this is the same column as the modified index 11.
				String dateVal = newData.getString(newData.getColumnIndex("parse_modified_date"));
				if(!TextUtils.isEmpty(dateVal)) {
					modified = new Date(Long.parseLong(dateVal));
				}
				dateVal = newData.getString(ClassesQuery.schedule);
				if(!TextUtils.isEmpty(dateVal)) {
					date = new Date(Long.parseLong(dateVal));
				}
				dateVal = newData.getString(ClassesQuery.endClass);
				if(!TextUtils.isEmpty(dateVal)) {
					endDate = new Date(Long.parseLong(dateVal));
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}

			String purchaseID = "";

			ClassObject classObj = new ClassObject(classId, displayName, discussionURL,
					webStreamURL, vodURL, classLanguage, date, endDate,
					imageUrl, fullDescription,description, previewUrl, modified, classChapterName, bundleID,
					classChapterNumber, new IAPObject(purchaseID, classChapterIAP,
					classBundleIAP, classChapterPremiumIAP, classBundlePremiumIAP), classDuration);

			lst.add(classObj);

			// Rows are grouped by bundle ID; a null ID is a valid HashMap key, so such rows form
			// one group.
			if(!map.containsKey(bundleID)) {
				map.put(bundleID, new ArrayList<ClassObject>());
			}

			map.get(bundleID).add(classObj);
		}

		//Sort the bundles by indexes
		for(String key : map.keySet()){
			// Sorts with ClassObject's own natural ordering.
			Collections.sort(map.get(key));
		}

		//Will guarantee atomic operation on the model
		try {
			mClassBundlesMutex.acquire();
		}
		catch(InterruptedException e) {
			e.printStackTrace();
		}

		mClassBundles.clear();
		mClassBundles.putAll(map);

		mClassBundlesMutex.release();


		// Always cleared, so an empty cursor empties the list.
		mItemList.clear();
		//Add only if we have items to display
		if(lst.size() > 0) {
			// Orders by bundle ID, then by chapter index within a bundle.
			Collections.sort(lst, new ClassObjectComparer());

			mItemList.addAll(lst);
		}
	}

	protected void updateJoinedClasses(){
		mJoinedClassesIds.clear();
		Cursor cursor = getActivity().getContentResolver().query(
				Contract.User.CONTENT_URI, new String[]{"classesIDs"},
				null, null, null);
		if(cursor != null){
			boolean moreData = cursor.moveToFirst();
			if(moreData){
				// Only the first row is read. The value is comma separated, e.g. "a1,b2" gives
				// ["a1","b2"]; an empty or null value leaves the list empty.
				String classesIds = cursor.getString(0);
				if(!TextUtils.isEmpty(classesIds)){
					String[] allClasses = classesIds.split(",");
					mJoinedClassesIds.addAll(Arrays.asList(allClasses));
				}
			}
			cursor.close();
		}

	}

	/**
	 * Builds "a1,b2," and then drops the last comma, giving "a1,b2", the same format
	 * updateJoinedClasses splits.
	 */
	private String getClassesArrayStr(){
		String ans = "";
		for (int i=0; i<mJoinedClassesIds.size(); i++){
			ans += mJoinedClassesIds.get(i) + ",";
		}
		return ans.substring(0,ans.length()-1);
	}

	//Return the class bundle matching the ID
	@Override
	public ArrayList<ClassObject> getClassBundleList(String bundleID) {
		try {
			mClassBundlesMutex.acquire();
		}
		catch(InterruptedException e) {
			e.printStackTrace();
		}

		//Synchronize the access for the model
		ArrayList<ClassObject> ans = mClassBundles.get(bundleID);

		mClassBundlesMutex.release();

		// Never returns null; an unknown bundle gives an empty list, so callers see size 0.
		if(ans == null) {
			ans = new ArrayList<>();
		}


		return ans;
	}

	protected ClassObject getClassByName(String className) {

		ClassObject ans = null;

		//iterate on the items, skipping categories
		for(IClassListItem item : mItemList) {
			if(item.getType() == IClassListItem.ClassListItemType.CATEGORY){
				continue;
			}
			// Case-insensitive name match, limited to chapter index 1.
			if (((ClassObject) item).getDisplayName().equalsIgnoreCase(className)
					&& ((ClassObject)item).getChapterIndex() == 1) {

				ans = (ClassObject) item;
				break;
			}
		}

		return ans;
	}

//-------------------- IN APP PURCHASE METHOD----------------------

	protected void openPurchaseClassDialog(Chapter classObject) {

		try {
			Track.trackScreen(getActivity().getBaseContext(), "class-popup");

			mCurrentChapter = classObject;

			BillingHelper.MemberPlanEnum plan_chapter = BillingHelper.MemberPlanEnum.CLASSES_CHAPTER_PURCHASE;
			BillingHelper.MemberPlanEnum plan_bundle = BillingHelper.MemberPlanEnum.CLASSES_BUNDLE_PURCHASE;

			BillingActivity act = (BillingActivity)getActivity();
			plan_chapter.setVal(classObject.getRelatedInAppPurchase().getGoogleProductId());
			plan_bundle.setVal(classObject.getRelatedInAppPurchase().getGoogleProductId());

			String price_chapter = act.getPurchaseItemPrice(plan_chapter);
			String price_bundle = act.getPurchaseItemPrice(plan_bundle);

			int bundleSize = classObject.getChaptersCount();
			// The bundle offer appears only when there is more than one chapter; otherwise only
			// the single chapter is offered.
			if(bundleSize > 1) {
				PremiumOnlyDialog.getInstance(this, classObject.getTitle() + " chapter " + classObject.getNumber() + " of " + bundleSize,
						classObject.getClassName() + " all " + bundleSize + " chapters " + getString(R.string.classes_premium_discount),
						price_chapter,
						price_bundle,
						null,
						null,
						getString(R.string.dialog_premium_only_c_content),
						plan_chapter,
						plan_bundle,
						null,
						getString(R.string.dialog_premium_only_header_classes)).show(getChildFragmentManager(), null);
			}
			else {
				PremiumOnlyDialog.getInstance(this, classObject.getTitle(), price_chapter, null, null,
						getString(R.string.dialog_premium_only_c_content), plan_chapter, null, getString(R.string.dialog_premium_only_header_classes)).show(getChildFragmentManager(), null);
			}


		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Show the dialog to purchase this class
	 * @param classObject
     */
	protected void openPurchaseClassDialog(ClassObject classObject) {


		Track.trackScreen(getActivity().getBaseContext(),"class-popup");

		// Saved because handleBuyRequest reads it when the purchase completes.
		mCurrentClass = classObject;

		// These are shared enum constants; setVal must run before getPurchaseItemPrice, which
		// reads the product ID just set.
		BillingHelper.MemberPlanEnum plan_chapter = BillingHelper.MemberPlanEnum.CLASSES_CHAPTER_PURCHASE;
		BillingHelper.MemberPlanEnum plan_bundle = BillingHelper.MemberPlanEnum.CLASSES_BUNDLE_PURCHASE;

		BillingActivity act = (BillingActivity)getActivity();
		plan_chapter.setVal(classObject.getIAPObject().getClassChapterIAP());
		plan_bundle.setVal(classObject.getIAPObject().getClassBundleIAP());

		String price_chapter = act.getPurchaseItemPrice(plan_chapter);
		String price_bundle = act.getPurchaseItemPrice(plan_bundle);

		// An unknown bundle gives size 0, which takes the single-chapter dialog.
		int bundleSize = getClassBundleList(classObject.getBundleID()).size();
		if(bundleSize > 1 ) {
			PremiumOnlyDialog.getInstance(this, classObject.getDisplayName() + " chapter " + classObject.getChapterIndex() + " of " + bundleSize,
					classObject.getDisplayName() + " all " + bundleSize + " chapters " + getString(R.string.classes_premium_discount),
					price_chapter,
					price_bundle,
					null,
					null,
					getString(R.string.dialog_premium_only_c_content),
					plan_chapter,
					plan_bundle,
					null,
					getString(R.string.dialog_premium_only_header_classes)).show(getChildFragmentManager(), null);
		}
		else {
			PremiumOnlyDialog.getInstance(this,classObject.getDisplayName(),price_chapter,null,null,
					getString(R.string.dialog_premium_only_c_content),plan_chapter,null, getString(R.string.dialog_premium_only_header_classes)).show(getChildFragmentManager(), null);
		}
	}


	@Override
	public void handleGoPremium() {

	}

	@Override
	public void handleBuyRequest(BillingHelper.MemberPlanEnum plan) {

		WeeksApp context = (WeeksApp) WeeksApp.getContext();
		Track.trackScreen(getActivity().getBaseContext(),"class-popup-bought");

		// The label is lowercased with spaces turned to dashes; "Birth Prep" chapter 2 gives
		// "birth-prep-2".
		Track.trackEvent(getActivity().getBaseContext(), "classes","buy",
				mCurrentClass.getDisplayName().toLowerCase(Locale.getDefault()).replace(" "
						,"-")+"-"+mCurrentClass.getChapterIndex(), -1L);
		Track.trackPurchace(getActivity().getBaseContext(), plan);
		HashMap<String,Object> props = new HashMap<>();
		props.put("class", mCurrentClass.getDisplayName()+"-"+mCurrentClass.getChapterIndex());
		Track.trackMixPanelEvent(getActivity().getBaseContext(), "classes-buy" , props);

		ContentValues cv = new ContentValues();

		// A chapter purchase adds one class ID; a bundle purchase adds the ID of every class in
		// the current class's bundle.
		if(plan == BillingHelper.MemberPlanEnum.CLASSES_CHAPTER_PURCHASE){
			Logger.i("totally_pregnant", "handling buy chapter request complete in ");
			mJoinedClassesIds.add(mCurrentClass.getClassId());
		}
		else if(plan == BillingHelper.MemberPlanEnum.CLASSES_BUNDLE_PURCHASE){
			Logger.i("totally_pregnant", "handling buy bundle request complete in ");
			ArrayList<ClassObject> bundleList = getClassBundleList(mCurrentClass.getBundleID());
			for(int i =0 ; i < bundleList.size(); i++) {
				mJoinedClassesIds.add(bundleList.get(i).getClassId());
			}
		}

		// Saved in the same comma format that updateJoinedClasses reads back, so ownership
		// survives a reload. This happens before the item is consumed.
		String classIdArrayStr = getClassesArrayStr();
		cv.put("classesIDs", classIdArrayStr);
		getActivity().getContentResolver().update(
				Contract.User.CONTENT_URI, cv, null, null);

		//Consume the purchased item
		Logger.i("totally_pregnant", "consuming item");
		((BillingActivity)getActivity()).consumeLastItem();

		//Propagate this update to the UI
		updateUI();
		//Set the class flag in the installation object
		UserTableV25.setClassChannelInInstallation();

	}

	/**
	 * Called when the user cancels the premium dialog
     */
	@Override
	public void handleClose() {

	}

	@Override
	public void purchaseError() {
	}

	/**
	 * Called while the items list has been updated
     */
	abstract protected void updateUI();

	/**
	 * Called when a new list of item has been received for the adapter
     */
	abstract protected void updateView();

	/**
	 * The following code will be used to compare class objects and return the order
	 * by which to sort
	 */
	protected class ClassObjectComparer implements Comparator<ClassObject> {

		@Override
		public int compare(ClassObject x, ClassObject y) {
			int ans = 1;


			try {
				//Compare bundles
				String xb = x.getBundleID();
				String yb = y.getBundleID();
				ans = xb == null ? (yb == null ? 0 : -1) : (yb == null ? 1 : xb.compareTo(yb));
				if( ans == 0 )
				{
					//Compare indexes
					ans = x.getChapterIndex() - y.getChapterIndex();
				}
			}
			catch (Exception e) {

			}

			return ans;
		}
	}

}
