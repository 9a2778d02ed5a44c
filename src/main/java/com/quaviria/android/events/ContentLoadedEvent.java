package com.quaviria.android.events;

/**
 * Event carrying one loading flag; the flag can be changed after the event is created, so
 * receivers read it when they handle the event.
 */
public class ContentLoadedEvent {

    //whether the content is done loading or not
    private boolean mDone;


    /**
     * Constructor for Content Loaded event
     * @param isDone whether the loading is done or not
     */
    public ContentLoadedEvent(boolean isDone){
        mDone = isDone;
    }

    /**
     * whether the content is done loading or not
     * @return currently if it's done loading or not
     */
    public boolean isDone(){
        return mDone;
    }

    /**
     * set the state of done loading
     * @param mIsDone whether the content is done loading
     */
    public void setDone(boolean mIsDone) {
        this.mDone = mIsDone;
    }
}
