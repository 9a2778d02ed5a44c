/*
 * Column names for a video cursor projection, plus a loader ID; each index constant below is that
 * column's position in PROJECTION, so they must change together.
 */
package com.quaviria.android.interfaces;

public interface VideoQuery {
    int _LOADER_ID = 0x3966;

    String[] PROJECTION = {
            "_id",
            "week",
            "video_title",
            "video_channel",
            "video_sub_channel",
            "video_vlogger_thumbnail"
    };
    
    int VIDEO_ID = 0;
    int WEEK = 1;
    int TITLE = 2;
    int CHANNEL = 3;
    int VIDEO_SUB_CHANNEL = 4;
    int VIDEO_VLOGGER_THUMBNAIL = 5;
}
