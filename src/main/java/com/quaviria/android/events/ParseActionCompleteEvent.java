package com.quaviria.android.events;

/**
 * Receivers compare getActionClass to tell which action finished.
 */
public class ParseActionCompleteEvent {

    // the class whose action completed
    private Class<?> mActionClass;

    /**
     * Create an event for when a parse action for the given class completes
     */
    public ParseActionCompleteEvent(Class<?> clz){
        // The class is stored as given, including null.
        mActionClass = clz;
    }

    public Class<?> getActionClass(){
        return mActionClass;
    }
}
