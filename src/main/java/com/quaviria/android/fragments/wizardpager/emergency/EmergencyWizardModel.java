/*
 * Defines the emergency-contact wizard as seven pages in a fixed order, with Family first. The
 * wizard title comes from string resources, while the page titles here are literal strings.
 */
package com.quaviria.android.fragments.wizardpager.emergency;

import android.content.Context;

import com.example.android.wizardpager.wizard.model.AbstractWizardModel;
import com.example.android.wizardpager.wizard.model.PageList;
import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;

public class EmergencyWizardModel extends AbstractWizardModel {
    public EmergencyWizardModel (Context context){
        super(context);
    }

    @Override
    public String getTitle() {
        return WeeksApp.getContext().getString(R.string.emergency_contact_title);
    }

    @Override
    protected PageList onNewRootPageList() {
        // Only FamilyPage is marked required. The other six pages keep the library default of not
        // required.
        return new PageList(
                new FamilyPage(this, "Family").setRequired(true),
                new MedicalPage(this, "Medical Information"),
                new HospitalPage(this, "Preferred Hospital:"),
                new InsurancePage(this, "Insurance Information"),
                new ChildCarePage(this, "Child Care"),
                new AdditionalInformationPage(this, "Additional Information"),
                new OtherPage(this, "Other:"));
    }


}
