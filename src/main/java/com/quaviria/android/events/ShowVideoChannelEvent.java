/*
 * Pairs a WeeksApp video channel with a week number, both set once in the constructor and read
 * back through the getters.
 */
package com.quaviria.android.events;

import com.quaviria.android.WeeksApp;

public class ShowVideoChannelEvent {

    private WeeksApp.VideoChannelEnum mChannel;
    private int mWeek;

    public ShowVideoChannelEvent(WeeksApp.VideoChannelEnum channel, int week) {
        super();
        mChannel = channel;
        mWeek = week;
    }

    public WeeksApp.VideoChannelEnum getChannel(){
        return mChannel;
    }

    public int getWeek(){
        return mWeek;
    }
}
