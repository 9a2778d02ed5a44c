/*
 * Shows a four-button preview of the tools from the application's JSON tool string, plus a
 * sub-header and a see-more view that both lead to the "for-me" screen. onCreate parses the string
 * into toolArrayList and pads it to four. onCreateView then binds the buttons by position, and
 * onClick uses the same positions. On tablets it also hosts an AlbumInToolbox child fragment, and
 * both of that fragment's buttons open the album. Tool taps upper-case the label before matching,
 * so known tools reach the base-class handlers whatever their case. Other labels open as web
 * content through a sticky ShowWebviewEvent.
 */
package com.quaviria.android.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.events.ShowWebviewEvent;
import com.quaviria.android.network.response.Tool;
import com.quaviria.android.ui.ToolboxToolButton;
import com.quaviria.android.utils.Track;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToolboxInPreview extends ToolboxBaseFragment implements View.OnClickListener {
    /**
     * Tag used both to add the tablet album child fragment and to look it up again, so an existing
     * instance is reused instead of being added twice.
     */
    private static final String ALBUM_IN_TOOLBOX = "ALBUM_IN_TOOLBOX";
    /**
     * Read once in onCreate; decides whether onCreateView attaches the album child fragment.
     */
    private boolean mIsTablet;
    /**
     * Tools in JSON order, padded to at least four. Index i backs button i+1.
     */
    private ArrayList<Tool> toolArrayList;

    /**
     * Logs the navigation event, then fills the list. getToolArray must run here, before
     * onCreateView reads entries 0 to 3.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsTablet = WeeksApp.isTablet();
        Track.trackEventWithWeekNumber(getActivity().getBaseContext(),
                "home_forme", "navigate", "forme", true);
        Track.trackMixPanelEvent(getActivity().getBaseContext(), "home_forme-navigate", null);
        getToolArray();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getToolArray pads the list to four tools; a padded slot has an empty label and is hidden.
        View view = inflater.inflate(R.layout.fragment_toolbox_preview_new, container, false);
        ToolboxToolButton one = (ToolboxToolButton) view.findViewById(R.id.toolbox_content_tool_one);
        setToolContraints(one, toolArrayList.get(0), toolArrayList.get(0).getLinkToolLabel());

        ToolboxToolButton two = (ToolboxToolButton) view.findViewById(R.id.toolbox_content_tool_two);
        setToolContraints(two, toolArrayList.get(1), toolArrayList.get(1).getLinkToolLabel());

        ToolboxToolButton three = (ToolboxToolButton) view.findViewById(R.id.toolbox_content_tool_three);
        setToolContraints(three, toolArrayList.get(2), toolArrayList.get(2).getLinkToolLabel());

        ToolboxToolButton four = (ToolboxToolButton) view.findViewById(R.id.toolbox_content_tool_four);
        setToolContraints(four, toolArrayList.get(3), toolArrayList.get(3).getLinkToolLabel());

        // The sub-header and the see-more view share one onClick case. Either may be missing from
        // the inflated layout, which is why each is null-checked.
        View moreBtn = view.findViewById(R.id.toolbox_preview_sub_header);
        if (moreBtn != null) {
            moreBtn.setOnClickListener(this);
        }

        View moreToolsBtn = view.findViewById(R.id.toolbox_see_more_tools);
        if (moreToolsBtn != null) {
            moreToolsBtn.setOnClickListener(this);
        }

        // If a fragment under ALBUM_IN_TOOLBOX already exists in the child manager, it is reused
        // and only gets a new listener tied to this instance. Only when none is found is a new one
        // created and added to the album container.
        if (mIsTablet) {
            FragmentManager fragmentManager = getChildFragmentManager();
            Fragment f = fragmentManager.findFragmentByTag(ALBUM_IN_TOOLBOX);
            AlbumInToolbox frag = f == null ? new AlbumInToolbox() : (AlbumInToolbox) f;
            frag.setListener(new AlbumInToolbox.GridButtonClickListener() {
                @Override
                public void onGridButtonClick() {
                    onMyAlbumClicked();
                }

                @Override
                public void onAddPhotoClick() {
                    onMyAlbumClicked();
                }
            });
            if (f == null) {
                fragmentManager.beginTransaction().add(R.id.toolbox_preview_myalbum_container, frag, ALBUM_IN_TOOLBOX).commit();
            }
        }
        return view;
    }

    /**
     * Same parsing as ToolboxInContent. Each element's label, URL and image are read with
     * optString, and a JSONException keeps whatever was parsed before it. Here the list is padded
     * only to four. If six tools arrive, all six are kept, but only the first four get buttons.
     */
    private void getToolArray() {
        WeeksApp application = (WeeksApp) getActivity().getApplication();

        toolArrayList = new ArrayList<>();
        JSONArray toolJsonArray = null;

        try {
            System.out.println(" Tool String " + application.getToolArrayString());
            toolJsonArray = new JSONArray(application.getToolArrayString());
            for (int i = 0; i < toolJsonArray.length(); i++) {
                JSONObject toolObject = toolJsonArray.getJSONObject(i);
                Tool tool = new Tool();
                tool.setLinkToolLabel(toolObject.optString("linkToolLabel"));
                tool.setLinkToolURL(toolObject.optString("linkToolURL"));
                tool.setLinkToolImage(toolObject.optString("linkToolImage"));

                System.out.println(" LABLE + " + i + " " + toolObject.optString("linkToolLabel"));

                toolArrayList.add(tool);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println(" Tool array size " + toolArrayList.size());
        // For example, one parsed tool gives three blank tools at indices 1 to 3, and their
        // buttons are hidden.
        while (toolArrayList.size() < 4) {
            Tool empty = new Tool();
            empty.setLinkToolLabel("");
            toolArrayList.add(empty);
        }
    }

    /**
     * Same binding as in ToolboxInContent: the click listener, upper-cased text, and an icon
     * chosen by the exact stored label. An empty label hides the button with GONE.
     */
    private void setToolContraints(ToolboxToolButton toolboxToolButton, Tool toolArrayList, String toolLable) {

        if (toolboxToolButton != null) {
            toolboxToolButton.setOnClickListener(this);
        }

        toolboxToolButton.setText(toolLable.toUpperCase());

        switch (toolLable) {
            case "My Album":
                toolboxToolButton.setImage(getActivity().getResources().getDrawable(R.drawable.ic_toolbox_album));
                break;
            case "Birth Plan":
                toolboxToolButton.setImage(getActivity().getResources().getDrawable(R.drawable.ic_toolbox_birthplan));
                break;
            case "Emergency Contact":
                toolboxToolButton.setImage(getActivity().getResources().getDrawable(R.drawable.ic_toolbox_emergency));
                break;
            case "Baby Registry":
                toolboxToolButton.setImage(getActivity().getResources().getDrawable(R.drawable.ic_toolbox_registry));
                break;
            case "Contraction Counter":
                toolboxToolButton.setImage(getActivity().getResources().getDrawable(R.drawable.ic_toolbox_counter));
                break;
            case "Slangin'out":
                toolboxToolButton.setImage(getActivity().getResources().getDrawable(R.drawable.ic_toolbox_slang));
                break;
            case "Check List":
                toolboxToolButton.setImage(getActivity().getResources().getDrawable(R.drawable.ic_toolbox_check_lists));
                break;
            case "":
                toolboxToolButton.setVisibility(View.GONE);
                break;
            default:
                toolboxToolButton.setImage(getActivity().getResources().getDrawable(R.drawable.ic_toolbox_brestfeeding));
                break;
        }
    }

    private void callAction(Tool tool) {
        // Upper-cases with Locale.ROOT, so the result does not depend on the device language; some
        // default locales change letters such as i. "Birth Plan", "birth plan" and "BIRTH PLAN"
        // all reach onBirthplanClicked.
        String allcapsLable = tool.getLinkToolLabel().toUpperCase(Locale.ROOT);

        switch (allcapsLable) {
            case "MY ALBUM":
                onMyAlbumClicked();
                break;
            case "BIRTH PLAN":
                onBirthplanClicked();
                break;
            case "EMERGENCY CONTACT":
                onEmergencyContactClicked();
                break;
            case "BABY REGISTRY":
                onBabyRegistryClicked();
                break;
            case "CONTRACTION COUNTER":
                onContractionClicked();
                break;
            case "SLANGIN'OUT":
                onSlangClicked();
                break;
            case "CHECK LIST":
                onCheckListsClicked();
                break;
            default:

                // An unmatched label, including an empty one, posts the tool's URL and label as a
                // sticky event before openInContent is called, so the event is already on the bus.
                ShowWebviewEvent event = new ShowWebviewEvent(tool.getLinkToolURL(), 0, tool.getLinkToolLabel());
                EventBus.getDefault().postSticky(event);
                openInContent("baby-registry-web", "baby-registry", true);

                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Tool buttons map to list positions 0 to 3. Both "more" views log a navigate-more event
        // and call openInContent for "for-me", passing this fragment's own key and back-stack
        // flag.
        switch (v.getId()) {
            case R.id.toolbox_content_tool_one:
                callAction(toolArrayList.get(0));
                break;
            case R.id.toolbox_content_tool_two:
                callAction(toolArrayList.get(1));
                break;
            case R.id.toolbox_content_tool_three:
                callAction(toolArrayList.get(2));
                break;
            case R.id.toolbox_content_tool_four:
                callAction(toolArrayList.get(3));
                break;
            case R.id.toolbox_preview_sub_header:
            case R.id.toolbox_see_more_tools:
                Track.trackEventWithWeekNumber(getActivity().getBaseContext(),
                        "home_forme", "navigate-more", "forme", true);
                Track.trackMixPanelEvent(getActivity().getBaseContext(), "home_forme-navigate-more", null);
                openInContent("for-me", getFromFragmentKey(), shouldAddToBackstack());
                break;
        }
    }

    /**
     * Key this preview passes as the origin when onClick opens the "for-me" screen.
     */
    @Override
    public String getFromFragmentKey() {
        return "preview";
    }

    /**
     * False, so opening "for-me" from the preview passes false as the back-stack flag to
     * openInContent.
     */
    @Override
    public boolean shouldAddToBackstack() {
        return false;
    }
}
