/*
 * Defines the birth-plan wizard as seventeen pages in a fixed order: two custom text-entry pages
 * and fifteen multiple-choice pages whose options come from string-array resources. The wizard
 * library asks onNewRootPageList for the root pages, and the PageList order is the order in which
 * they appear. Every title and every choice list is read through WeeksApp.getContext(), not
 * through the Context given to the constructor, which goes only to AbstractWizardModel.
 */
package com.quaviria.android.fragments.wizardpager.birthplan;

import android.content.Context;

import com.example.android.wizardpager.wizard.model.AbstractWizardModel;
import com.example.android.wizardpager.wizard.model.PageList;
import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.fragments.wizardpager.StoreableMultipleFixedChoicePage;

public class BirthPlanWizardModel extends AbstractWizardModel {
    /**
     * The context goes only to the superclass. Titles and choices below are read from the
     * application context instead.
     */
    public BirthPlanWizardModel(Context context) {
        super(context);
    }

    @Override
    public String getTitle() {
        // The wizard title is read from string resources on every call, not cached.
        return WeeksApp.getContext().getString(R.string.birth_plan_title);
    }

    @Override
    protected PageList onNewRootPageList() {
        // Uses the application-wide context rather than the constructor's context for every string
        // and array lookup below.
        Context context = WeeksApp.getContext();

        // Each StoreableMultipleFixedChoicePage takes a title, a third string such as
        // "delivery_type" and its choices from a string array. setChoices returns the page, so it
        // goes straight into the list. Every array name matches that third string except
        // fetal_monitor, which reads fetal_monitor_array. To add a page here, give it a title
        // string and an array resource. The two custom pages sit second and fourth in this order,
        // so moving entries reorders the wizard.
        return new PageList(
             new GeneralInformationPage(this, context.getString(R.string.
                     general_information_title)),
             new StoreableMultipleFixedChoicePage(this, context.getString(R.string.
                     delivery_type_title), "delivery_type")
                     .setChoices(context.getResources().getStringArray(R.array.
                             delivery_type)),
             new PeopleInRoomPage(this, context.getString(R.string.
                     people_in_room_title)),
             new StoreableMultipleFixedChoicePage(this, context.getString(R.string.
                     during_labor_title), "during_labor")
                     .setChoices(context.getResources().getStringArray(R.array.
                             during_labor)),
             new StoreableMultipleFixedChoicePage(this, context.getString(R.string.
                     first_stage_labor_title), "first_stage_labor")
                     .setChoices(context.getResources().getStringArray(R.array.
                             first_stage_labor)),
             new StoreableMultipleFixedChoicePage(this, context.getString(R.string.
                     fetal_monitor_title), "fetal_monitor")
                     .setChoices(context.getResources().getStringArray(R.array.
                             fetal_monitor_array)),
             new StoreableMultipleFixedChoicePage(this, context.getString(R.string.
                     pain_relief_tech_title), "pain_relief_tech")
                     .setChoices(context.getResources().getStringArray(R.array.
                             pain_relief_tech)),
             new StoreableMultipleFixedChoicePage(this, context.getString(R.string.
                     during_delivery_title), "during_delivery")
                     .setChoices(context.getResources().getStringArray(R.array.
                             during_delivery)),
             new StoreableMultipleFixedChoicePage(this, context.getString(R.string.
                     during_pushing_title), "during_pushing")
                     .setChoices(context.getResources().getStringArray(R.array.
                             during_pushing)),
             new StoreableMultipleFixedChoicePage(this, context.getString(R.string.
                     after_delivery_title), "after_delivery")
                     .setChoices(context.getResources().getStringArray(R.array.
                             after_delivery)),
             new StoreableMultipleFixedChoicePage(this, context.getString(R.string.
                     c_section_option_title), "c_section_option")
                     .setChoices(context.getResources().getStringArray(R.array.
                             c_section_option)),
             new StoreableMultipleFixedChoicePage(this, context.getString(R.string.
                     hold_baby_title), "hold_baby")
                     .setChoices(context.getResources().getStringArray(R.array.
                             hold_baby)),
             new StoreableMultipleFixedChoicePage(this, context.getString(R.string.
                     feeding_options_title), "feeding_options")
                     .setChoices(context.getResources().getStringArray(R.array.
                             feeding_options)),
             new StoreableMultipleFixedChoicePage(this, context.getString(R.string.
                     first_bath_title), "first_bath")
                     .setChoices(context.getResources().getStringArray(R.array.
                             first_bath)),
             new StoreableMultipleFixedChoicePage(this, context.getString(R.string.
                     baby_in_room_title), "baby_in_room")
                     .setChoices(context.getResources().getStringArray(R.array.
                             baby_in_room)),
             new StoreableMultipleFixedChoicePage(this, context.getString(R.string.
                     if_boy_title), "if_boy")
                     .setChoices(context.getResources().getStringArray(R.array.
                             if_boy)),
             new StoreableMultipleFixedChoicePage(this, context.getString(R.string.
                     after_birth_title), "after_birth")
                     .setChoices(context.getResources().getStringArray(R.array.
                             after_birth)));
    }
}
