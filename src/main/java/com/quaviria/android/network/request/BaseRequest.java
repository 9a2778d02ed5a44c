/*
 * Base for every API request. Subclasses pass an HTTP method, an ApiTypes value, an optional path
 * argument and a parameter map to getRequestHelper, which returns a Volley Request. getApiUrl
 * chooses the URL. For GET, serializeParams appends the parameters as a query string, and getBody
 * also returns them as JSON. Default parameters come from reflection over non-static,
 * non-transient fields through getParams, serialize and getAllFields. Responses are parsed by
 * JsonHandler and posted on the default EventBus, tagged with the api type held in mApi.
 */
package com.quaviria.android.network.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.galrino.Logger;
import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.data.JsonHandler;
import com.quaviria.android.events.onNetworkSuccessResponseEvent;
import com.quaviria.android.network.ServerCommunication;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseRequest {

	/**
	 * Base64 of "username:password" taken from string resources. It is rebuilt on each
	 * getRequestHelper call and read by getHeaders when Volley sends the request.
	 */
	private String mServerCredentialts;
	/**
	 * Null until the end of getRequestHelper, so getApiType returns null before the first
	 * getRequest. serialize skips this field by its name.
	 */
	private ServerCommunication.ApiTypes mApi;

	/**
	 * Marker interface: a field whose value implements it is serialized as a nested map under the
	 * field's name.
	 */
	protected interface Serializeable {

	}

	protected Request getRequestHelper(int method, ServerCommunication.ApiTypes apiType, final String apiParam, final HashMap<String, String> params, Response.ErrorListener listener, Context ctx) {
		String username = ctx.getString(R.string.server_username);
		String password = ctx.getString(R.string.server_pass);
		// NO_WRAP keeps the encoded value on a single line, as an HTTP header value needs.
		mServerCredentialts = Base64.encodeToString((username + ":" + password).getBytes(), Base64.NO_WRAP);
		// The anonymous methods read mApi and mServerCredentialts when Volley calls them, not when
		// the Request is built, so they see mApi even though it is assigned after construction. A
		// later getRequestHelper call on the same object changes what earlier requests report.
		Request ans = new Request(method, serializeParams(getApiUrl(ctx, apiType, apiParam), params, method), listener) {
			@Override
			protected Response parseNetworkResponse(NetworkResponse response) {
				Response res = null;
				try {
					String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
					// If decoding or parsing throws, an error response carrying the cause is returned.
					res = Response.success(JsonHandler.parse(json, mApi), HttpHeaderParser.parseCacheHeaders(response));
				} catch (Exception e) {
					e.printStackTrace();
					res = Response.error(new ParseError(e));
				}
				return res;
			}

			@Override
			protected VolleyError parseNetworkError(VolleyError volleyError) {
				return super.parseNetworkError(volleyError);
			}

			@Override
			protected void deliverResponse(Object response) {
				// Volley calls this only after parseNetworkResponse returned a success, so
				// response is the object JsonHandler produced.
				EventBus.getDefault().post(new onNetworkSuccessResponseEvent(response, mApi));
			}

			@Override
			public byte[] getBody() throws AuthFailureError {
				return new JSONObject(params).toString().getBytes();
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				// The geocode URL comes from a separate maps base string, so no Authorization
				// header is sent for it.
				if (mApi != ServerCommunication.ApiTypes.GetGeoLocation) {
					headers.put("Authorization", "Basic " + mServerCredentialts);
				}
				return headers;
			}

			@Override
			public String getBodyContentType() {
				return "application/json";
			}
		};
		mApi = apiType;
		return ans;
	}

	public abstract Request getRequest(Response.ErrorListener listener, Context ctx);

	public ServerCommunication.ApiTypes getApiType() {
		return mApi;
	}

	/**
	 * For GET, appends "?k1=v1&k2=v2" and drops the trailing '&'. An empty map leaves the url
	 * unchanged. Order follows HashMap iteration, a null value becomes "null", and values are
	 * URL-encoded. Other methods keep the url as is.
	 */
	private static String serializeParams(String url, HashMap<String, String> map, int method) {
		if (method == Request.Method.GET) {
			String ans = "?";
			for (String key : map.keySet()) {
				// Example: {legacy=1} makes ans "?legacy=1&", and the substring below cuts it to
				// "?legacy=1".
				ans += String.format("%s=%s&", key, ServerCommunication.encodeToUTF(String.valueOf(map.get(key))));
			}
			url += ans.substring(0, ans.length() - 1);
		}
		Logger.d("totally_pregnant", "Constructed url= " + url);
		return url;
	}

	/**
	 * apiParam is used only for GetPlaces, GetBrand and GetArticleDetails; every other type
	 * ignores it. Each enum value has a case, so the empty string is returned only for a value
	 * with no case.
	 */
	protected static String getApiUrl(Context context, ServerCommunication.ApiTypes apiType, final String apiParam) {
		String url = context.getString(R.string.server_base_url);
		String devUrl = context.getString(R.string.dev_server_base_url);
		String finalUrl = "";
		String api;
		WeeksApp app = (WeeksApp) WeeksApp.getContext();
		switch (apiType) {
			case GetPlaceCategories:
				api = context.getString(R.string.api_get_places);
				finalUrl = url + api;
				break;
			case GetPlaces:
				// Example: apiParam "4" gives the base url plus "places/4/". A null apiParam would
				// put "null" into the path.
				api = "places/" + apiParam + "/";
				finalUrl = url + api;
				break;
			case GetSlangWords:
				api = "slang_terms";
				finalUrl = url + api;
				break;
			case GetBlogPosts:
				api = "blogposts";
				finalUrl = url + api;
				break;
			case GetArticles:
				api = "articles/";
				// A branded app with a brand id uses the dev base url. The branded request
				// subclasses test the same condition when they send brandid instead of reflected
				// fields.
				if (app.getAppType().equalsIgnoreCase("Branded") && app.getBrandId() != -1) {
					finalUrl = devUrl + api;
				} else {
					finalUrl = url + api;
				}
				break;
			case GetBrand:
				api = "brand/" + apiParam;
				finalUrl = devUrl + api;
				break;
			case GetArticleDetails:
				api = "articles/" + apiParam + "/";
				if (app.getAppType().equalsIgnoreCase("Branded") && app.getBrandId() != -1) {
					finalUrl = devUrl + api;
				} else {
					finalUrl = url + api;
				}
				break;
			case GetCheckLists:
				api = "checklists";
				finalUrl = url + api;
				break;
			case GetLocation:
				api = "locations/";
				finalUrl = devUrl + api;
				break;
			case GetExpertQuestions:
				api = "expertquestions/";
				finalUrl = devUrl + api;
				break;
			case GetClasses:
				api = "classes/";
				finalUrl = devUrl + api;
				break;
			case GetEduClasses:
				api = "educlasses/";
				finalUrl = devUrl + api;
				break;
			case GetVideos:
				api = "videos/";
				finalUrl = devUrl + api;
				break;
			case GetGeoLocation:
				finalUrl = context.getString(R.string.google_maps_base_url) + "geocode/json";
				break;
			case GetWeeklyPush:
				api = "weeklypushmessages/";
				finalUrl = devUrl + api;
				break;
			case GetDailyTips:
				api = "dailytips/";
				finalUrl = devUrl + api;
				break;
		}
		return finalUrl;
	}

	/**
	 * Collects the fields of the whole class chain, then adds the concrete class's declared fields
	 * a second time. The second pass writes the same keys and values, so the map comes out the
	 * same.
	 */
	protected HashMap<String, String> getParams() {
		HashMap ans = new HashMap<String, String>();
		List<Field> fields = getAllFields(new ArrayList<Field>(), getClass());
		fields.addAll(Arrays.asList(getClass().getDeclaredFields()));
		serialize(ans, fields, this);
		return ans;
	}

	/**
	 * Static, transient, unnamed and mApi fields are skipped, which is why subclasses mark
	 * path-only fields such as urlParam transient. Each field has its own try, so a failing field
	 * is printed and the remaining fields still run.
	 */
	private void serialize(HashMap map, List<Field> fields, Object o) {
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				if (!TextUtils.isEmpty(field.getName()) && !field.getName().equals("mApi") && !Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
					// isAssignableFrom on a primitive class matches only that exact primitive.
					// Short, byte and char fields therefore fall to the object branch, where their
					// boxed values match no test and are skipped.
					if (field.getType().isAssignableFrom(Integer.TYPE)) {
						map.put(field.getName(), String.valueOf(field.getInt(o)));
					} else if (field.getType().isAssignableFrom(Boolean.TYPE)) {
						map.put(field.getName(), String.valueOf(field.getBoolean(o)));
					} else if (field.getType().isAssignableFrom(Float.TYPE)) {
						map.put(field.getName(), String.valueOf(field.getFloat(o)));
					} else if (field.getType().isAssignableFrom(Double.TYPE)) {
						map.put(field.getName(), String.valueOf(field.getDouble(o)));
					} else if (field.getType().isAssignableFrom(Long.TYPE)) {
						map.put(field.getName(), String.valueOf(field.getLong(o)));
					} else {
						// A null reference matches no instanceof test and adds nothing.
						Object object = field.get(o);
						if (object instanceof String) {
							map.put(field.getName(), String.valueOf((String) object));
						} else if (object instanceof List) {
							// Each element's fields go into the same map with no prefix, so a
							// later element overwrites keys set by an earlier one. A null element
							// throws and ends this field's loop.
							for (Object temp : (List) object) {
								List<Field> lst = getAllFields(new ArrayList<Field>(), temp.getClass());
								serialize(map, lst, temp);
							}
						} else if (object instanceof Serializeable) {
							List<Field> subFields = getAllFields(new ArrayList<Field>(), object.getClass());
							subFields.addAll(Arrays.asList(object.getClass().getDeclaredFields()));
							// The nested map is stored as the value; serializeParams later turns
							// it into text with String.valueOf.
							map.put(field.getName(), new HashMap<String, Object>());
							serialize((HashMap) map.get(field.getName()), subFields, object);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Adds the declared fields of type, then of each superclass up to and including Object,
	 * subclass fields first. The list passed in is filled and returned.
	 */
	public static List<Field> getAllFields(List<Field> fields, Class<?> type) {
		for (Field field : type.getDeclaredFields()) {
			fields.add(field);
		}

		if (type.getSuperclass() != null) {
			fields = getAllFields(fields, type.getSuperclass());
		}

		return fields;
	}
}
