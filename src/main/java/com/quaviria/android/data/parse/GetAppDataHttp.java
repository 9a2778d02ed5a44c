/*
 * Copies the facebook_page, shop_link and shop_cart_link settings from the Parse appAdmin table
 * into columns of the local App row, writing a column only when its stored value differs. Each
 * setting is the value field of the first row whose control field equals its key. Any error is
 * printed and the run ends quietly.
 */
package com.quaviria.android.data.parse;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.quaviria.android.data.Contract;
import com.quaviria.android.data.parse.ParseDotComService.ParseServiceException;

import java.util.List;

public class GetAppDataHttp implements ParseDotComService.Action {

	private static final String TABLE = "appAdmin";
	private static final String COLUMN_DATA = "control";
	private static final String COLUMN_VALUE = "value";

	@Override
	public void run(ContentResolver resolver) throws ParseServiceException {
		Cursor locaAppData=null;
		try{
			locaAppData = getAppAdminFromDB(resolver);
			ParseObject facebookPage = getDataFromParse("facebook_page");
			ParseObject shoppingEstore = getDataFromParse("shop_link");
			ParseObject shopping_cart_url = getDataFromParse("shop_cart_link");
			putDBColumns(locaAppData, facebookPage, resolver,"facebook");
			putDBColumns(locaAppData, shoppingEstore, resolver,"shop_url");
			putDBColumns(locaAppData, shopping_cart_url, resolver,"shop_cart_url");
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if (locaAppData!=null)
				locaAppData.close();
		}
	}
	/**
	 * Positions the cursor on the first row so isChanged can read columns directly; an empty table
	 * leaves it unpositioned.
	 */
	private Cursor getAppAdminFromDB(ContentResolver db){
		Cursor c=db.query(Contract.App.CONTENT_URI, null, null, null, null);
		if (c!=null){
			c.moveToFirst();
		}
		return c;
	}
	
	/**
	 * Errors are printed and give null, which putDBColumns skips.
	 */
	private ParseObject getDataFromParse(String data){
		ParseObject ans=null;
		try{
			ParseQuery pq=new ParseQuery(TABLE).whereEqualTo(COLUMN_DATA, data);
			List<ParseObject> match=pq.find();
			if (match.size()>0){
				ans=match.get(0);
			}
		}catch(ParseException ex){
			ex.printStackTrace();
		}
		return ans;
	}
	private void putDBColumns(Cursor appCursor,ParseObject appObject,ContentResolver resolver,String url){
		boolean isChanged=isChanged(appCursor,appObject,url);
		//need to update
		if (isChanged && appObject!=null){
			String val=appObject.getString(COLUMN_VALUE);
			ContentValues result=new ContentValues();
			if (val!=null)
				result.put(url,val);
		    // No selection, so every App row is updated; a null server value gives an update with
		    // no columns.
		    resolver.update(Contract.App.CONTENT_URI, result, null, null);
		}
		
	}
	/**
	 * Counts as changed unless the local value is non-null and equal to the server value; any
	 * exception, such as a missing column or an unpositioned cursor, also counts as changed.
	 */
	private boolean isChanged(Cursor appCursor,ParseObject appObject,String url){
		//if column is null then do the change.
		boolean ans=true;
		try{
			String localValue = appCursor.getString(appCursor.getColumnIndex(url));
			if (localValue!=null && localValue.equals(appObject.getString(COLUMN_VALUE)))//string local not changed.
				ans=false;
		}catch(Exception e){}
		return ans;
	}
	@Override
	public void postMethod() {

	}

}
