/*
 * Hosts the birth-plan wizard. On creation it passes the tag "toolbox-birthplan" to Track's screen
 * and event calls, builds a BirthPlanWizardModel, restores that model after re-creation and
 * registers itself for model change callbacks.
 */
package com.quaviria.android.fragments.wizardpager.birthplan;

import android.os.Bundle;

import com.quaviria.android.fragments.wizardpager.BaseWizardPagerFragment;
import com.quaviria.android.utils.Track;

public class BirthPlanFragment extends BaseWizardPagerFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Track.trackScreen(getActivity().getBaseContext(), "toolbox-birthplan");
        Track.logAppboyEvent(getActivity().getBaseContext(), "toolbox-birthplan");

        mWizardModel = new BirthPlanWizardModel(getActivity().getBaseContext());
        // Only a re-created fragment gets a saved bundle, so a first launch starts from an empty
        // model.
        if (savedInstanceState != null) {
            mWizardModel.load(savedInstanceState.getBundle("model"));
        }
        mWizardModel.registerListener(this);
    }
}
