package com.quaviria.android.events;

/**
 * Same shape as ContentLoadedEvent, but a distinct type, so subscribers to one never receive the
 * other.
 */
public class LoadingComplete {

    //whether the content is done loading or not
    private boolean mDone;


    /**
     * Constructor for Loading Complete event
     * @param isDone whether the loading is done or not
     */
    public LoadingComplete(boolean isDone){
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
