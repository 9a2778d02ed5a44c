/*
 * Syncs video blog rows from Parse into local files, using the local videos on the VLOG channel as
 * the working set. run loads those videos into mVideoObjectList, then initializeTable fetches the
 * Parse rows; only when the shared sVideoChanges flag is set does it hand each row, with the
 * videos whose sub-channel matches its vlogger id, to handleFiles through a VideoBlogProcessor.
 * itemHasChanged always reports a change, so every handled row is treated as new.
 */
package com.quaviria.android.data.parse;

import android.content.ContentResolver;
import android.database.Cursor;

import com.parse.ParseObject;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.data.Contract;
import com.quaviria.android.data.VideoObject;
import com.quaviria.android.interfaces.VideoQuery;

import java.util.ArrayList;
import java.util.List;

public class VideoBlogHttp extends BaseFileHttp implements ParseDotComService.Action{

	
	public static final String TABLE = "videoblogs";
	
	private static final String COLUMN_VIDEOBLOGS_OBJECT_ID = "objectId";
	/**
	 * Shared by all instances; while it is false, initializeTable fetches the rows but handles
	 * none of them.
	 */
	public static boolean sVideoChanges=false;
	private static final String COLUMN_VIDEOBLOGS_VLOGGER_ID = "vloggerID";
	private static final String COLUMN_VIDEOBLOGS_VLOG_THUMBNAIL = "vlogThumbnail";
	private ArrayList<VideoObject> mVideoObjectList;

	/**
	 * Only the thumbnail column is passed to the base class as a file column.
	 */
	protected static final String[] FILES_COLUMNS = { COLUMN_VIDEOBLOGS_VLOG_THUMBNAIL };

	public VideoBlogHttp(){
		super(VideoBlogHttp.class, TABLE, COLUMN_VIDEOBLOGS_OBJECT_ID, FILES_COLUMNS);
		mVideoObjectList = new ArrayList<VideoObject>();

	}
	@Override
	public void run(ContentResolver resolver) throws ParseDotComService.ParseServiceException {
    	Cursor localData = null;
		// Taken before initializeTable clears the flag, so the catch knows whether this run had
		// pending changes.
		boolean hadChanges = sVideoChanges;
		try {
			getVideoContent(resolver);
			// Both branches reach initializeTable, so the same work runs whether or not any VLOG
			// videos were found.
			if (mVideoObjectList.size() > 0) {
				updateDB(resolver);
			}else
				initializeTable(resolver);
		} catch (Exception e) {
			if (hadChanges) {
				sVideoChanges = true;
			}
			e.printStackTrace();
		} finally {
			if (localData != null) {
				localData.close();
			}
		}	
	}
	
	private List<ParseObject> initializeTable(ContentResolver resolver){
		List<ParseObject> lst = getDataFromParse();
		if(sVideoChanges){
			// Cleared before the loop; run sets it again when handling the rows fails, so they
			// are retried on the next run.
			sVideoChanges=false;
			for(int i = 0 ; i < lst.size() ; i++){
				ParseObject po = lst.get(i);
				updateRelevantColumns(resolver, po);
			}
		}
		return lst;
	}
	private void updateDB(ContentResolver resolver){
		initializeTable(resolver);
	}
	
	private void updateRelevantColumns(ContentResolver resolver, ParseObject parseTable) {
		// Rows without a vlogger id have no videos to match and are skipped.
		if(parseTable.getString(COLUMN_VIDEOBLOGS_VLOGGER_ID)!=null){
			String vloggerId = parseTable.getString(COLUMN_VIDEOBLOGS_VLOGGER_ID);
			ArrayList<VideoObject> lst = new ArrayList<VideoObject>();
			for(int i = 0 ; i < mVideoObjectList.size() ; i++){
				// Matching ignores case, so a vlogger id "abc" picks up videos with sub-channel
				// "ABC".
				if(mVideoObjectList.get(i).getSubChannel().equalsIgnoreCase(vloggerId)){
					lst.add(mVideoObjectList.get(i));
				}
			}
			// A vlogger with no local videos gets no file handling.
			if(lst.size() > 0){
					handleFiles(resolver, null, parseTable, new VideoBlogProcessor(lst,vloggerId));
			}
		}	
	}

	private ParseObject getObjectFromList(
			List<ParseObject> lst, String objectId) {
		ParseObject ans = null;
		for(int i = 0 ; i < lst.size() ; i++){
			if(lst.get(i).getObjectId().equals(objectId)){
				ans = lst.get(i);
				break;
			}
		}
		return ans;
	}

	@Override
	public void postMethod() {
		
	}
	
	/**
	 * Appends each local video on the VLOG channel to mVideoObjectList; rows with a null or
	 * different channel are skipped.
	 */
	private void getVideoContent(ContentResolver db) {
		Cursor c = db.query(Contract.Video.CONTENT_URI,
				VideoQuery.PROJECTION, null, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				boolean loop = true;
				while (loop) {
					// column indexes follow VideoQuery.PROJECTION
					String channel = c.getString(3);
					if (channel != null && channel.equals(WeeksApp.VideoChannelEnum.stringValueOf(WeeksApp.VideoChannelEnum.VLOG))) {
						String title = c.getString(2);
						int week = c.getInt(1);
						long id = c.getLong(0);
						String subChannel = c.getString(4);
						String vloggerThumbnail = c.getString(5);
						VideoObject video = new VideoObject(id, week, title,
								channel, subChannel, vloggerThumbnail);
						mVideoObjectList.add(video);
					}
					loop = c.moveToNext();
				}
			}
			c.close();
		}
	}
	@Override
	protected boolean itemHasChanged(ParseObject o, ContentResolver db) {
		return true;
	}
}
