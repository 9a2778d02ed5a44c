package com.quaviria.android.events;

/**
 * Carries only the class name; null is stored as given.
 */
public class ShowClassInfoEvent {

    private String mClassName;

    /**
     * Create an event to show the class info
     * @param className class name
     */
    public ShowClassInfoEvent(String className){
        mClassName = className;
    }

    /**
     * get the class name
     * @return name of the class
     */
    public String getClassName(){
        return mClassName;
    }
}
