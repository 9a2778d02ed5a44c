/*
 * Hosts the emergency-contact wizard. On creation it passes the tag "toolbox-emergency" to Track's
 * screen and event calls, builds an EmergencyWizardModel, restores that model from a saved bundle
 * and registers itself as the model's listener.
 */
package com.quaviria.android.fragments.wizardpager.emergency;

import android.os.Bundle;

import com.quaviria.android.fragments.wizardpager.BaseWizardPagerFragment;
import com.quaviria.android.utils.Track;

public class EmergencyContactFragment extends BaseWizardPagerFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Track.trackScreen(getActivity().getBaseContext(), "toolbox-emergency");
        Track.logAppboyEvent(getActivity().getBaseContext(), "toolbox-emergency");

        mWizardModel = new EmergencyWizardModel(getActivity().getBaseContext());
        // Restores the page data saved under "model". This key must match whatever writes that
        // bundle.
        if (savedInstanceState != null) {
            mWizardModel.load(savedInstanceState.getBundle("model"));
        }
        mWizardModel.registerListener(this);
    }
}
