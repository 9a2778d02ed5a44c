/*
 * Startup gate that settles whether the app runs as a branded or generic build and then hands off
 * to SplashActivity. Once the network location provider is enabled, init either goes straight to
 * the brand check or shows a progress dialog until an EventBus LoadingComplete or
 * ContentLoadedEvent arrives. The brand check asks for or confirms a zip code in a ZipCodeDialog
 * and sends a GetBrandDetailsRequest. A branded response stores brand settings in WeeksApp; a
 * generic response, a network error or closing the dialog stores the generic type and a default
 * tool list. The branded, generic, error and dialog-close outcomes end in moveToNextScreen, which
 * forwards extras and any link URI and finishes this activity.
 */
package com.quaviria.android.activites;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import bolts.AppLinks;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.galrino.Logger;
import com.facebook.Settings;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.dialogs.ZipCodeDialog;
import com.quaviria.android.events.ContentLoadedEvent;
import com.quaviria.android.events.LoadingComplete;
import com.quaviria.android.events.onNetworkErrorEvent;
import com.quaviria.android.events.onNetworkSuccessResponseEvent;
import com.quaviria.android.network.ServerCommunication;
import com.quaviria.android.network.request.GetBrandDetailsRequest;
import com.quaviria.android.network.response.BrandImage;
import com.quaviria.android.network.response.GetBrandsInfoResponse;
import com.quaviria.android.network.response.Tool;
import com.quaviria.android.utils.BrandImageUtils;
import com.quaviria.android.utils.Track;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChooseCountryActivity extends SherlockFragmentActivity implements ServerCommunication.IOnNetworkResultListener{

	/**
	 * Taken from the "reload_data" extra only on the waiting path of init; ContentLoadedEvent
	 * clears it, and otherwise both branches of that handler behave the same.
	 */
	private boolean mReloadData;
	/**
	 * setProgressDialog shows or dismisses the dialog only while this is true, so calls that
	 * arrive while the activity is paused change nothing.
	 */
	private boolean mActivityInFront;
	private ProgressDialog mProgress;
	
	/**
	 * Static, so it is shared across instances; moveToNextScreen sets it so that event runnables
	 * queued earlier do not reopen the zip dialog after the handoff.
	 */
	private static boolean mFinished;
	/**
	 * App Links target URL, forwarded to SplashActivity as the intent data.
	 */
	private Uri mAppLinkTarget;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivityInFront = true;
		// Reset here because a previous instance may have left the static flag true.
		mFinished = false;
		mReloadData = false;

		if(WeeksApp.isTablet())
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		WeeksApp app = ((WeeksApp)getApplication());
		app.initParseServices(getIntent());
		
		// Paired with the unregister in onDestroy; from here on the onEvent and onEventAsync
		// methods receive events.
		EventBus.getDefault().register(this);
		
		Settings.sdkInitialize(getBaseContext());

		// Null when the launching intent carries no App Links data, which skips the tracking
		// block.
		Uri targetUrl = AppLinks.getTargetUrlFromInboundIntent(getBaseContext(), getIntent());
		if(targetUrl != null) {
			Logger.i("totally_pregnant", "ChooseCountryActivity - App Link Target URL: " + targetUrl.toString());
			mAppLinkTarget = targetUrl;

			// Kept if the lookup below throws, for example when there is no referer bundle, so the
			// event is then tracked as "from_app_name".
			String refererAppName = "app_name";
			try {
				refererAppName = AppLinks.getAppLinkData(getIntent()).getBundle("referer_app_link").getString("app_name");
			} catch (Exception e) {e.printStackTrace();}

			String fromAppStr = "from_" + refererAppName;
			Track.trackEvent(getBaseContext(), "applinks", "navigate", fromAppStr, -1L);
			HashMap<String, Object> props = new HashMap<String, Object>();
			props.put("applinks", refererAppName);
			Track.trackMixPanelEvent(getBaseContext(), "applinks", props);
		}

		setContentView(R.layout.activity_choose_country);
	}
	
	
	/**
	 * Called from onResume until init has run. When the network provider is off, init is not
	 * reached; the dialog only opens the location settings, and the next onResume after the user
	 * returns checks again.
	 */
	void checkLocationService(){
		LocationManager service = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		boolean enabled = service.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if(!enabled){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Location Services Not Active");
			builder.setMessage("To get the best Totally Pregnant experience. Please enable Location Services.");
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					//Launch settings, allowing user to make a change
					Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivity(intent);
				}
			});
			Dialog alertDialog = builder.create();
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.show();
		}else{
			init();
		}
	}
	/**
	 * Set once by init so that later resumes do not repeat the location check or build a new
	 * progress dialog.
	 */
	boolean isInit = false;
	void init(){
		isInit = true;
		
		WeeksApp app = ((WeeksApp)getApplication());
		
		// Created before any use by setProgressDialog, but shown only on the waiting path below or
		// once a brand lookup starts.
		mProgress = new ProgressDialog(this);
		mProgress.setTitle(getString(R.string.loading));
		mProgress.setCanceledOnTouchOutside(false);
		
		boolean reload = false;
		Bundle b = getIntent().getExtras();
		if(b != null){
			reload = b.getBoolean("reload_data", false);
		}
		
		// With a country already set and no reload requested, the brand check runs at once;
		// otherwise the progress dialog stays up until LoadingComplete or ContentLoadedEvent calls
		// getBrandInfo.
		if(app.getCountry() != null && !reload){
			getBrandInfo();
		}else{
			setProgressDialog(true);
			mReloadData = reload;
		}
	}
	
	/**
	 * Reentry guard: while true, getBrandInfo does nothing, so repeated events cannot stack
	 * dialogs. Button handlers that dismiss the dialog clear it again.
	 */
	boolean isPostalDialogVisible=false;
	ZipCodeDialog zipCodeDialog;
	void getBrandInfo(){
		if(!isPostalDialogVisible){
			isPostalDialogVisible = true;
			final WeeksApp app = ((WeeksApp)getApplication());
			
			int brandId = app.getBrandId();
			String appType=app.getAppType();
			

			// The zip dialog appears only when no brand id is stored and the app type is still
			// "none"; any other state goes straight to the next screen.
			if(brandId == -1 &&  appType.equalsIgnoreCase("none")){
				final String zipcode = app.getZipCode();
				// No stored zip opens the dialog with an input field; a stored zip opens a confirm
				// dialog that shows it.
				if(zipcode == null || zipcode.isEmpty()){
					// A previous dialog still on screen is dismissed before being replaced.
					if(zipCodeDialog!=null&&zipCodeDialog.isVisible()){
						zipCodeDialog.dismiss();
						isPostalDialogVisible=false;
						
					}
					zipCodeDialog = new ZipCodeDialog(ChooseCountryActivity.this);
					zipCodeDialog.setMessage(getString(R.string.zip_code_enter_msg));
					// Closing the dialog skips the brand lookup and settles on the generic build
					// with the default tool list.
					zipCodeDialog.setOnCloseLintener(new ZipCodeDialog.OnClickListener() {
						
						@Override
						public void onClicked(ZipCodeDialog dialog, EditText editText) {
							dialog.dismiss();
							isPostalDialogVisible=false;
							moveToNextScreen();
							((WeeksApp)getApplication()).syncParse();
							WeeksApp app = ((WeeksApp)getApplication());
							app.setAppType("Generic");
							setDefaultToolsList();
							Track.trackEvent(getBaseContext(), "Zip-To-Brand", "Generic", app.getZipCode(), 0);
						}
					}).setOnPositiveLintener(new ZipCodeDialog.OnClickListener() {
						
						@Override
						public void onClicked(ZipCodeDialog dialog, EditText editText) {
							// Blank input is ignored and the dialog stays open. Otherwise the
							// trimmed zip is stored and sent as a brand lookup with this activity
							// as listener, so the answer reaches
							// onEvent(onNetworkSuccessResponseEvent) or
							// onEvent(onNetworkErrorEvent).
							if(!editText.getText().toString().trim().isEmpty()){
								dialog.dismiss();
								app.setZipCode(editText.getText().toString().trim());
								isPostalDialogVisible=false;
								if(mProgress != null)
									mProgress.setTitle(R.string.loading_brand);
								setProgressDialog(true);
								GetBrandDetailsRequest request = new GetBrandDetailsRequest(editText.getText().toString().trim());
								ServerCommunication.getInstance(ChooseCountryActivity.this).addToRequestQueue(request, ChooseCountryActivity.this);
							}
						}
					}).show();
				} else {
					if(zipCodeDialog!=null&&zipCodeDialog.isVisible()){
						zipCodeDialog.dismiss();
						isPostalDialogVisible=false;
					}
					zipCodeDialog = new ZipCodeDialog(ChooseCountryActivity.this);
					zipCodeDialog.setMessage(getString(R.string.zip_code_confirm_msg)
							+"\n\nZip Code : "+zipcode);
					// Confirm mode: the input is hidden and the OK button accepts the stored zip.
					zipCodeDialog.setEdiTextVisivility(View.GONE);
					zipCodeDialog.setOkButtonText(getString(R.string.ok));
					zipCodeDialog.setZipText(zipcode);
					zipCodeDialog.setOnCloseLintener(new ZipCodeDialog.OnClickListener() {
						
						@Override
						public void onClicked(ZipCodeDialog dialog, EditText editText) {
							dialog.dismiss();
							isPostalDialogVisible=false;
							moveToNextScreen();
							((WeeksApp)getApplication()).syncParse();
							WeeksApp app = ((WeeksApp)getApplication());
							app.setAppType("Generic");
							setDefaultToolsList();
							Track.trackEvent(getBaseContext(), "Zip-To-Brand", "Generic", app.getZipCode(), 0);
						}
					}).setOnNegativeLintener(new ZipCodeDialog.OnClickListener() {
						
						// The edit button keeps the dialog open, reveals the input, relabels OK as
						// submit and hides itself.
						@Override
						public void onClicked(ZipCodeDialog dialog, EditText editText) {
							editText.setVisibility(View.VISIBLE);
							zipCodeDialog.setOkButtonText(getString(R.string.submit));	
							zipCodeDialog.setEditButtonVisivility(View.GONE);
						}
					}).setOnPositiveLintener(
							new ZipCodeDialog.OnClickListener() {
								
								@Override
								public void onClicked(ZipCodeDialog dialog, EditText editText) {
									// Same as the input-mode positive button: only non-blank edit
									// text is stored and sent as a brand lookup.
									if(!editText.getText().toString().trim().isEmpty()){
										dialog.dismiss();
										app.setZipCode(editText.getText().toString().trim());
										isPostalDialogVisible=false;
										if(mProgress != null)
											mProgress.setTitle(R.string.loading_brand);
										setProgressDialog(true);
										GetBrandDetailsRequest request = new GetBrandDetailsRequest(editText.getText().toString().trim());
										ServerCommunication.getInstance(ChooseCountryActivity.this).addToRequestQueue(request, ChooseCountryActivity.this);
									}
							}
							
							}).show();
				}
			}else{
				// A known brand id, or an app type other than "none", needs no zip and moves on
				// directly.
				moveToNextScreen();
				((WeeksApp)getApplication()).syncParse();
			}
		}
	}
	
	
	
	public void moveToNextScreen(){
		Logger.i("totally_pregnant", "ChooseCountryActivity.moveToNextScreen");
		// Set before leaving so queued getBrandInfo runnables see it and return.
		mFinished = true;
		setProgressDialog(false);
		
		Intent intent = new Intent(this, SplashActivity.class);
		if(getIntent().getExtras() != null){
			intent.putExtras(getIntent().getExtras());
		}
		// An App Links target takes precedence over the raw intent data.
		if(mAppLinkTarget != null){
			intent.setData(mAppLinkTarget);
		} else if(getIntent().getData() != null){
			// a plain deep link (no App Links data) is passed on as it came
			intent.setData(getIntent().getData());
		}
		startActivity(intent);
		finish();
	}

	/**
	 * Back is swallowed, so the user cannot leave this gate without choosing.
	 */
	@Override
	public void onBackPressed() {
		// Cancel backpress
	}

	@Override
	protected void onDestroy() {
		// Dismissed before the window goes away so the dialog is not left attached to a destroyed
		// activity.
		if(mProgress != null)
			mProgress.dismiss();
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * EventBus delivers onEventAsync on a background thread, so getBrandInfo is posted to the UI
	 * thread; nothing happens unless the loading is done.
	 */
	public void onEventAsync(LoadingComplete loading){
		setProgressDialog(false);
		if(loading.isDone()){
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(!mFinished)
							getBrandInfo();
					}
				});
		}
	}

	/**
	 * Both branches dismiss the progress dialog and post getBrandInfo to the UI thread unless the
	 * handoff has happened; the reload branch also clears mReloadData.
	 */
	public void onEvent(ContentLoadedEvent event){
		if(mReloadData){
			mReloadData = false;
			setProgressDialog(false);
			
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if(!mFinished)
						getBrandInfo();
				}
			});
		}else{
			setProgressDialog(false);
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(!mFinished)
						getBrandInfo();
				}
			});
		}
	}
	
	@Override
	protected void onPause() {
		mActivityInFront = false;
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		// Runs the location check on each resume until init has run once.
		if(!isInit)
			checkLocationService();
		mActivityInFront = true;
		super.onResume();
	}
	
	/**
	 * Does nothing while paused or before init has created the dialog.
	 */
	public void setProgressDialog(boolean show){
		if(mActivityInFront && mProgress != null){
			if(show)
				mProgress.show();
			else
				mProgress.dismiss();
		}
	}
	
	@Override
	public void onEvent(onNetworkSuccessResponseEvent event) {
		// Only GetBrand responses are handled; the branded flag is the string "true", compared
		// without case.
		if(event.getApiType() == ServerCommunication.ApiTypes.GetBrand ){
			final GetBrandsInfoResponse res = (GetBrandsInfoResponse) event.getResponse();
			if(res.getIsBranded().equalsIgnoreCase("true"))
			{
				// Images are cached in memory and on disk, and EXIF orientation is applied.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.cacheInMemory(true)
						.cacheOnDisk(true)
						.considerExifParams(true)
						.build();
				// Records whether a "Launch Screen" image exists. When it does, setBrandData runs
				// from that download's complete, failed or cancelled callback, so the handoff
				// waits for the splash image; the icon and default location downloads never hold
				// it up.
				boolean hasImage = false;
				for(BrandImage brandImage : res.getBrand().getImages()){
					if(brandImage.getName().equalsIgnoreCase("Launch Screen")){
						hasImage= true;
						ImageLoader.getInstance().loadImage(brandImage.getUrl(), options,
                                new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingComplete(String imageUri,
                                            View view, Bitmap loadedImage) {
                                        super.onLoadingComplete(imageUri, view,
                                                loadedImage);
                                        BrandImageUtils
                                                .saveToInternalStorage(
                                                        loadedImage,"brand_splash_image.png", ChooseCountryActivity.this);
														setBrandData(res);
                                    }

									@Override
									public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
										super.onLoadingFailed(imageUri, view, failReason);
										setBrandData(res);
									}

									@Override
									public void onLoadingCancelled(String imageUri, View view) {
										super.onLoadingCancelled(imageUri, view);
										setBrandData(res);
									}
								});
					}
					if(brandImage.getName().equalsIgnoreCase("Icon")){
						WeeksApp app = ((WeeksApp)WeeksApp.getContext());
						app.setBrandLogoUrl(brandImage.getUrl());
						ImageLoader.getInstance().loadImage(brandImage.getUrl(), options,
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingComplete(String imageUri,
											View view, Bitmap loadedImage) {
										super.onLoadingComplete(imageUri, view,
												loadedImage);
										BrandImageUtils
												.saveToInternalStorage(
														loadedImage, "brand_logo_image.png", ChooseCountryActivity.this);

									}
								});
					}
					if(brandImage.getName().equalsIgnoreCase("Default Location")){
						ImageLoader.getInstance().loadImage(brandImage.getUrl(), options,
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingComplete(String imageUri,
																  View view, Bitmap loadedImage) {
										super.onLoadingComplete(imageUri, view,
												loadedImage);
										BrandImageUtils
												.saveToInternalStorage(
														loadedImage, "default_location.png", ChooseCountryActivity.this);

									}
								});
					}
				}
				// An empty image list also leaves hasImage false; either way, with no launch
				// screen image the brand is stored right away.
				if(res.getBrand().getImages().size()<=0||!hasImage) {
					setBrandData(res);
				}
				// Tracked right after the downloads start, so it may run before setBrandData.
				Track.trackEvent(getBaseContext(), "Zip-To-Brand", res.getBrand().getName(), res.getPostalCode(), 0);

			}else{
				WeeksApp app = ((WeeksApp)getApplication());
				Track.trackEvent(getBaseContext(), "Zip-To-Brand", "Generic", app.getZipCode(), 0);
				setProgressDialog(false);
				app.setAppType("Generic");
				setDefaultToolsList();
				moveToNextScreen();
				((WeeksApp)getApplication()).syncParse();
			}
		}
	}
    /**
     * Copies brand fields into WeeksApp and marks the type "Branded". A null or empty video title
     * falls back to a string resource, supported weeks are stored only when present, and a null or
     * empty tool list is replaced by the default one.
     */
    void setBrandData(GetBrandsInfoResponse res){
        setProgressDialog(false);
        WeeksApp app = ((WeeksApp)getApplication());

        app.setZipCode(res.getPostalCode());
        app.setSharedPreferencesForBrand(res.getBrand().getId());
        app.setBrandName(res.getBrand().getName());
        app.setAppType("Branded");
        app.setBrandDisclaimer(res.getBrand().getExpertFaqDisclaimer());
        app.setBrandEmail(res.getBrand().getClinicalEmail());
        app.setBrandPhoneNumber(res.getBrand().getEmergencyPhone());
        app.setShowInAppClassesInBrandedVer(res.getBrand().getInAppClasses());
        app.setBrandFbUrl(res.getBrand().getFacebook_url());
        if(res.getBrand().getVideoTitle() != null && !res.getBrand().getVideoTitle().equalsIgnoreCase( "")){
            app.setVideoTitle( res.getBrand().getVideoTitle());

        }else{
            app.setVideoTitle(getString(R.string.channel_hospital_video));
        }
        if(res.getBrand().getSupportedWeeks()!=null) {
            app.setBrandSupportedWeeks(res.getBrand().getSupportedWeeks());
        }
        if(!(res.getBrand().getToolArrayString()==null||res.getBrand().getToolArrayString().size()==0)) {
            app.setToolArrayString(res.getBrand().getToolArrayString());
        }else{
                setDefaultToolsList();
        }
        moveToNextScreen();
        ((WeeksApp)getApplication()).syncParse();
    }
    /**
     * Nine tools: indices 0 to 6 get fixed labels (index 5 is "Slangin'out"), indices 7 and 8 get
     * empty labels, and every URL is empty.
     */
    void setDefaultToolsList(){
			WeeksApp app = ((WeeksApp)getApplication());
			List<Tool> toolList=new ArrayList<>();
			for(int i=0;i<9;i++){
				Tool tool=new Tool();
				switch (i){
					case 0:
						tool.setLinkToolLabel("Birth Plan");
						tool.setLinkToolURL("");
						break;
					case 1:
						tool.setLinkToolLabel("Contraction Counter");
						tool.setLinkToolURL("");
						break;
					case 2:
						tool.setLinkToolLabel("My Album");
						tool.setLinkToolURL("");
						break;
					case 3:
						tool.setLinkToolLabel("Emergency Contact");
						tool.setLinkToolURL("");
						break;
					case 4:
						tool.setLinkToolLabel("Baby Registry");
						tool.setLinkToolURL("");
						break;
					case 5:
						tool.setLinkToolLabel("Slangin'out");
						tool.setLinkToolURL("");
						break;
					case 6:
						tool.setLinkToolLabel("Check List");
						tool.setLinkToolURL("");
						break;
					case 7:
						tool.setLinkToolLabel("");
						tool.setLinkToolURL("");
						 break;
                    case 8:
						tool.setLinkToolLabel("");
						tool.setLinkToolURL("");
                        break;
				}
				toolList.add(tool);
			}
		app.setToolArrayString(toolList);
    }
	@Override
	public void onEvent(onNetworkErrorEvent event) {
		// A failed brand lookup falls back to the generic build exactly as a non-branded response
		// does, but without tracking an event; other API types are ignored.
		if(event.getApiType() == ServerCommunication.ApiTypes.GetBrand )
		{
			event.getMessage();
			final WeeksApp app = ((WeeksApp)getApplication());
			setProgressDialog(false);
			app.setAppType("Generic");
			setDefaultToolsList();
			moveToNextScreen();
			((WeeksApp)getApplication()).syncParse();
		}
	}
}
