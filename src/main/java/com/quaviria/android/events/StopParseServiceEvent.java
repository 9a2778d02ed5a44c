package com.quaviria.android.events;

//Event to broadcast that the parse service should stop
public class StopParseServiceEvent {

    /**
     * Carries no data; the event type alone is the signal.
     */
    public StopParseServiceEvent(){
        super();
    }
}
