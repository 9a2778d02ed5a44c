package com.quaviria.android.fragments.wizardpager;

import static com.quaviria.android.AppTestSupport.current;
import static com.quaviria.android.AppTestSupport.idle;
import static com.quaviria.android.AppTestSupport.openInContent;
import static com.quaviria.android.AppTestSupport.weeksApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.android.wizardpager.wizard.model.ReviewItem;
import com.example.android.wizardpager.wizard.ui.MultipleChoiceFragment;
import com.example.android.wizardpager.wizard.ui.ReviewFragment;
import com.quaviria.android.AppTestSupport;
import com.quaviria.android.R;
import com.quaviria.android.activites.ContentActivity;
import com.quaviria.android.network.response.Tool;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The birth plan and emergency wizards keep what is entered and review it. */
@RunWith(RobolectricTestRunner.class)
public class WizardPagesTest {

    @After
    public void tearDown() {
        AppTestSupport.tearDown();
    }

    private static <T extends Fragment> T page(ContentActivity activity, Class<T> type) {
        for (Fragment f : current(activity).getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    private static List<String> review(ContentActivity activity) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        idle();
        ListAdapter rows = ((ListView) page(activity, ReviewFragment.class).getView()
                .findViewById(android.R.id.list)).getAdapter();
        List<String> lines = new ArrayList<String>();
        for (int i = 0; i < rows.getCount(); i++) {
            ReviewItem item = (ReviewItem) rows.getItem(i);
            lines.add(item.getTitle() + " " + item.getDisplayValue());
        }
        return lines;
    }

    private static TextView field(ContentActivity activity, int id) {
        return (TextView) activity.findViewById(id);
    }

    /** Taps the toolbox's Emergency Contact tool, as a user does. */
    private static void openEmergencyFromToolbox(ContentActivity toolbox) {
        toolbox.findViewById(R.id.toolbox_content_tool_one).performClick();
        idle();
    }

    @Test
    public void emergencyEntriesAreKeptReviewedAndTheFamilyPageIsRequired() {
        Tool tool = new Tool();
        tool.setLinkToolLabel("Emergency Contact");
        weeksApp().setToolArrayString(Collections.singletonList(tool));
        ContentActivity activity = openInContent("for-me");
        openEmergencyFromToolbox(activity);
        Button next = (Button) activity.findViewById(R.id.next_button);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals("Emergency Contacts", ((TextView) activity.getSupportActionBar().getCustomView()
                .findViewById(R.id.actionbar_title)).getText().toString());

        // Family is required: nothing past it while it is empty.
        assertFalse(next.isEnabled());
        assertEquals(1, pager.getAdapter().getCount());
        field(activity, R.id.family_info_partner_name).setText("Sam");
        assertTrue(next.isEnabled());
        next.performClick();
        idle();
        field(activity, R.id.medical_info_blood_type).setText("O+");
        List<String> lines = review(activity);
        assertTrue(lines.toString(), lines.contains("Partner's name: Sam"));
        assertTrue(lines.toString(), lines.contains("Blood type: O+"));

        // Back to the toolbox, and the wizard opened again.
        activity.onBackPressed();
        idle();
        assertEquals("for-me", activity.getCurrentFragmentKey());
        openEmergencyFromToolbox(activity);
        assertEquals("Sam", field(activity, R.id.family_info_partner_name).getText().toString());
        assertTrue(((Button) activity.findViewById(R.id.next_button)).isEnabled());
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        idle();
        assertEquals("O+", field(activity, R.id.medical_info_blood_type).getText().toString());
    }

    @Test
    public void birthPlanTextAndFixedChoiceAreKeptAndReviewed() {
        ContentActivity activity = openInContent("birthplan");
        field(activity, R.id.general_info_full_name).setText("Alex Doe");
        activity.findViewById(R.id.next_button).performClick();
        idle();
        ListView choices = (ListView) page(activity, MultipleChoiceFragment.class).getView()
                .findViewById(android.R.id.list);
        choices.performItemClick(null, 1, 1);
        AppTestSupport.closeAll();

        activity = openInContent("birthplan");
        assertEquals("Alex Doe", field(activity, R.id.general_info_full_name).getText().toString());
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        idle();
        choices = (ListView) page(activity, MultipleChoiceFragment.class).getView().findViewById(android.R.id.list);
        assertTrue(choices.isItemChecked(1));
        assertFalse(choices.isItemChecked(0));
        List<String> lines = review(activity);
        assertTrue(lines.toString(), lines.contains("Full Name: Alex Doe"));
        assertTrue(lines.toString(), lines.contains("Type of Delivery Water birth"));
    }
}
