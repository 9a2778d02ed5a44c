/*
 * Converts between JSON strings and the app's model objects with Gson, creating a new Gson on
 * every call so that no state is shared. parseHttpJson and parse each pick a parser from an API
 * enum and return Object, which the caller must cast to the type for that API; they return null
 * for an enum value without a case. Most list parsers start from an empty list, catch any
 * exception, report it to Mint and return that empty list. Gson's own null result, for empty
 * input, passes through unchanged.
 */
package com.quaviria.android.data;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.splunk.mint.Mint;
import com.quaviria.android.data.entity.CheckLists;
import com.quaviria.android.data.entity.SlangTerm;
import com.quaviria.android.http.HttpManager;
import com.quaviria.android.network.ServerCommunication;
import com.quaviria.android.network.response.GetArticleDetailsResponse;
import com.quaviria.android.network.response.GetArticlesResponse;
import com.quaviria.android.network.response.GetBlogPostsResponse;
import com.quaviria.android.network.response.GetBrandsInfoResponse;
import com.quaviria.android.network.response.GetCheckListsResponse;
import com.quaviria.android.network.response.GetMomSlangRespone;
import com.quaviria.android.network.response.GetPlaceCategoriesResponse;
import com.quaviria.android.network.response.GetPlacesResponse;
import com.quaviria.android.network.response.LocationResponse;
import com.quaviria.android.response.NewTicketResponse;
import com.quaviria.android.response.ValidateEmailResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class JsonHandler {

	/**
	 * Serialises with Gson's default settings, which leave out null fields.
	 */
	public static String fromObjectToJson(Object req) {
		Gson gson = new Gson();
		return gson.toJson(req);
	}
	
	/**
	 * Only NewTicket and ValidateEmail have parsers, and every other type returns null. Neither of
	 * those two parsers catches JsonSyntaxException, so malformed JSON propagates to the caller.
	 */
	public static Object parseHttpJson(String res, HttpManager.HttpApiType api) {
		Object ans = null;
		switch (api) {
			case NewTicket:
				ans = parseNewTicketResponse(res);
				break;
			case ValidateEmail:
				ans = parseValidateEmailResponse(res); 
				break;
			default:
				break;
		}
		return ans;
	}
	
	public static NewTicketResponse parseNewTicketResponse(String res) {
		Gson gson = new Gson();
		return gson.fromJson(res, NewTicketResponse.class);
	}
	
	public static ValidateEmailResponse parseValidateEmailResponse(String res) {
		Gson gson = new Gson();
		return gson.fromJson(res, ValidateEmailResponse.class);
	}
	
	/**
	 * The result type depends on api. Categories, places, slang words, articles, article details,
	 * checklists and brand produce a response object. Blog posts, locations, expert questions,
	 * classes, edu classes, videos, daily tips and weekly pushes produce a List. GetGeoLocation
	 * returns the input string, and values without a case return null.
	 */
	public static Object parse(String res, ServerCommunication.ApiTypes api) {
		Object ans = null;
		switch (api) {
			case GetPlaceCategories:
				ans = parseGetPlaceCategoriesResponse(res);
				break;
			case GetPlaces:
				ans = parseGetPlacesResponse(res);
				break;
			case GetSlangWords:
				ans = parseGetWordsResponse(res);
				break;
			case GetBlogPosts:
				ans = parseGetBlogPostsResponse(res);
				break;
			case GetArticles:
				ans = parseGetArticlesResponse(res);
				break;
			case GetArticleDetails:
				ans = parseGetArticleDetailsResponse(res);
				break;	
			case GetCheckLists:
				ans = parseCheckListResponse(res);
				break;	
			case GetBrand:
				ans = parseGetBrandResponse(res);
				break;
			case GetLocation:
				ans = parseGetLocationResponse(res);
				break;
			case GetExpertQuestions:
				ans = parseGetExpertQuestionsResponse(res);
				break;
			case GetClasses:
				ans = parseGetClassesResponse(res);
				break;
			case GetEduClasses:
				ans = parseGetEduClassesResponse(res);
				break;
			case GetVideos:
				ans = parseGetVideosResponse(res);
				break;
			case GetGeoLocation:
				// The geolocation body is returned unparsed.
				ans = res;
				break;
				
			case GetDailyTips:
				ans = parseGetDailyTipResponse(res);
				break;
			case GetWeeklyPush:
				ans = parseGetWeeklyPushResponse(res);
				break;
			default:
				break;
		}
		return ans;
	}

	/**
	 * Only JsonSyntaxException is caught, so malformed JSON is printed and yields null instead of
	 * throwing.
	 */
	private static GetBrandsInfoResponse parseGetBrandResponse(String res) {
		Gson gson = new Gson();
		GetBrandsInfoResponse response = null;
		try {
			response = gson.fromJson(res, GetBrandsInfoResponse.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return response;
	}
	
	/**
	 * Expects a bare JSON array and wraps it with 0 and an empty string as the first two
	 * arguments. Nothing is caught, so malformed JSON throws out of parse; parseGetWordsResponse
	 * and parseGetPlaceCategoriesResponse below behave the same way.
	 */
	private static GetCheckListsResponse parseCheckListResponse(String res) {
		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the element type List<CheckLists> at run time,
		// which Gson needs because generics are erased.
		Type listType = new TypeToken<List<CheckLists>>() {}.getType();
		List<CheckLists> response = gson.fromJson(res, listType);
		GetCheckListsResponse ret = new GetCheckListsResponse(0, "", response);
		return ret;
	}		
	
	private static GetMomSlangRespone parseGetWordsResponse(String res) {
		Gson gson = new Gson();
		Type listType = new TypeToken<List<SlangTerm>>() {}.getType();
		List<SlangTerm> response = gson.fromJson(res, listType);
		GetMomSlangRespone ret = new GetMomSlangRespone(0, "", response);
		return ret;
	}	

	private static GetPlaceCategoriesResponse parseGetPlaceCategoriesResponse(String res) {
		Gson gson = new Gson();
		Type listType = new TypeToken<List<PlaceCategoryObject>>() {}.getType();
		List<PlaceCategoryObject> response = gson.fromJson(res, listType);
		return new GetPlaceCategoriesResponse(0,"",response);
	}
	
	/**
	 * Maps an object body directly onto GetPlacesResponse instead of a list; any failure is sent
	 * to Mint and returns null.
	 */
	private static GetPlacesResponse parseGetPlacesResponse(String res) {
		GetPlacesResponse response= null;
		Gson gson = new Gson();
		try {
			response = gson.fromJson(res, GetPlacesResponse.class);
		} catch (Exception e) {
			Mint.logException(e);
		}
		return response;
	}
	
	/**
	 * Starts from null rather than an empty list, so a parse failure returns null.
	 */
	private static List<LocationResponse> parseGetLocationResponse(String res) {
		List<LocationResponse> response= null;
		Gson gson = new Gson();
		try {
			Type listType = new TypeToken<List<LocationResponse>>() {}.getType();
			response = gson.fromJson(res, listType);
		} catch (Exception e) {
			Mint.logException(e);
		}
		return response;
	}
	
	
	/**
	 * A failure leaves the initial empty list, while empty input replaces it with Gson's null.
	 */
	private static List<GetBlogPostsResponse> parseGetBlogPostsResponse(String res) {
		List<GetBlogPostsResponse> response= new ArrayList<GetBlogPostsResponse>();
		Gson gson = new Gson();
		try {
			Type listType = new TypeToken<List<GetBlogPostsResponse>>() {}.getType();
			response = gson.fromJson(res, listType);
		} catch (Exception e) {
			Mint.logException(e);
		}
		return response;
	}

	/**
	 * Always returns a wrapper, even when parsing fails; the wrapped list is then empty, or null
	 * for empty input.
	 */
	private static GetArticlesResponse parseGetArticlesResponse(String res) {
		List<WeekInfoObject> responseList= new ArrayList<WeekInfoObject>();
		Gson gson = new Gson();
		try {
			Type listType = new TypeToken<List<WeekInfoObject>>() {}.getType();
			responseList = gson.fromJson(res, listType);
		} catch (Exception e) {
			Mint.logException(e);
		}
		return new GetArticlesResponse(responseList);
	}
	
	/**
	 * Gson builds an ArrayList for a List type, so the cast the compiler inserts for the ArrayList
	 * variable succeeds. Any exception, including a failed cast, is caught and leaves the empty
	 * list.
	 */
	private static ArrayList<ExpertQAndAObject> parseGetExpertQuestionsResponse(String res) {
		ArrayList<ExpertQAndAObject> responseList= new ArrayList<ExpertQAndAObject>();
		Gson gson = new Gson();
		try {
			Type listType = new TypeToken<List<ExpertQAndAObject>>() {}.getType();
			responseList = gson.fromJson(res, listType);
		} catch (Exception e) {
			Mint.logException(e);
		}
		return responseList;
	}
	
	/**
	 * No JSON is parsed here; the raw string goes to the response constructor.
	 */
	private static GetArticleDetailsResponse parseGetArticleDetailsResponse(String res) {
		return new GetArticleDetailsResponse(res);
	}
	
	/**
	 * Same catch-and-report pattern as the expert question parser, and the same ArrayList cast
	 * applies.
	 */
	private static ArrayList<ClassObjectNew> parseGetClassesResponse(String res) {
		ArrayList<ClassObjectNew> responseList= new ArrayList<ClassObjectNew>();
		Gson gson = new Gson();
		try {
			Type listType = new TypeToken<List<ClassObjectNew>>() {}.getType();
			responseList = gson.fromJson(res, listType);
		} catch (Exception e) {
			Mint.logException(e);
		}
		return responseList;
	}
	
	/**
	 * Same pattern; the edu class list comes back empty on failure.
	 */
	private static ArrayList<EduClassObject> parseGetEduClassesResponse(String res) {
		ArrayList<EduClassObject> responseList= new ArrayList<EduClassObject>();
		Gson gson = new Gson();
		try {
			Type listType = new TypeToken<List<EduClassObject>>() {}.getType();
			responseList = gson.fromJson(res, listType);
		} catch (Exception e) {
			Mint.logException(e);
		}
		return responseList;
	}
	
	/**
	 * Same pattern; the video list comes back empty on failure.
	 */
	private static ArrayList<VideoObjectNew> parseGetVideosResponse(String res) {
		ArrayList<VideoObjectNew> responseList = new ArrayList<VideoObjectNew>();
		Gson gson = new Gson();
		try {
			Type listType = new TypeToken<List<VideoObjectNew>>() {}.getType();
			responseList = gson.fromJson(res, listType);
		} catch (Exception e) {
			Mint.logException(e);
		}
		return responseList;
	}
	
	/**
	 * Public, unlike the other list parsers, so it can be called directly as well as through
	 * parse; a failure returns an empty list.
	 */
	public static ArrayList<DailyTip> parseGetDailyTipResponse(String res) {
		ArrayList<DailyTip> responseList = new ArrayList<DailyTip>();
		Gson gson = new Gson();
		try {
			Type listType = new TypeToken<List<DailyTip>>() {}.getType();
			responseList = gson.fromJson(res, listType);
		} catch (Exception e) {
			Mint.logException(e);
		}
		return responseList;
	}
	
	/**
	 * Public, like parseGetDailyTipResponse, with the same result rules: an empty list on failure
	 * and null for empty input.
	 */
	public static ArrayList<WeeklyPush> parseGetWeeklyPushResponse(String res) {
		ArrayList<WeeklyPush> responseList = new ArrayList<WeeklyPush>();
		Gson gson = new Gson();
		try {
			Type listType = new TypeToken<List<WeeklyPush>>() {}.getType();
			responseList = gson.fromJson(res, listType);
		} catch (Exception e) {
			Mint.logException(e);
		}
		return responseList;
	}
}
