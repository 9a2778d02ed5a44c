/*
 * Names one requested UI action from ActionType, whose only value opens the personalize dialog.
 */
package com.quaviria.android.events;

public class PerformActionEvent {

    public enum ActionType {
        OPEN_PERSONALIZE_DIALOG
    }

    private ActionType mAction;

    public PerformActionEvent(ActionType action){
        mAction = action;
    }

    public ActionType getAction(){
        return mAction;
    }


}
