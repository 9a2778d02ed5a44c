/*
 * Shows nine tool buttons built from the tool list that the application holds as a JSON string,
 * and routes each tap to a toolbox action. onCreate parses that string into toolArrayList and pads
 * it with empty-label tools. onCreateView then binds each button to a list entry by position, and
 * onClick reads the same positions back. A tool whose label matches one of seven fixed labels goes
 * to the matching base-class handler. Any other label posts a sticky ShowWebviewEvent with the
 * tool's URL before openInContent is called. Entering and leaving the screen are logged to the
 * tracking helpers in onCreate and onDestroy.
 */
package com.quaviria.android.fragments;

import android.os.Bundle;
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
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToolboxInContent extends ToolboxBaseFragment implements View.OnClickListener {

    /**
     * Tools in JSON order, at least nine long once getToolArray has run. Entries past the ninth
     * are kept but get no button.
     */
    private ArrayList<Tool> toolArrayList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The tool list is filled in onCreate, which runs before onCreateView. Button N shows list
        // entry N-1, and onClick uses the same indices. getToolArray pads the list to nine tools.
        View view = inflater.inflate(R.layout.fragment_toolbox_content_new, container, false);

        ToolboxToolButton one = (ToolboxToolButton) view.findViewById(R.id.toolbox_content_tool_one);
        setToolContraints(one, toolArrayList.get(0), toolArrayList.get(0).getLinkToolLabel());

        ToolboxToolButton two = (ToolboxToolButton) view.findViewById(R.id.toolbox_content_tool_two);
        setToolContraints(two, toolArrayList.get(1), toolArrayList.get(1).getLinkToolLabel());

        ToolboxToolButton three = (ToolboxToolButton) view.findViewById(R.id.toolbox_content_tool_three);
        setToolContraints(three, toolArrayList.get(2), toolArrayList.get(2).getLinkToolLabel());

        ToolboxToolButton four = (ToolboxToolButton) view.findViewById(R.id.toolbox_content_tool_four);
        setToolContraints(four, toolArrayList.get(3), toolArrayList.get(3).getLinkToolLabel());

        ToolboxToolButton five = (ToolboxToolButton) view.findViewById(R.id.toolbox_content_tool_five);
        setToolContraints(five, toolArrayList.get(4), toolArrayList.get(4).getLinkToolLabel());

        ToolboxToolButton six = (ToolboxToolButton) view.findViewById(R.id.toolbox_content_tool_six);
        setToolContraints(six, toolArrayList.get(5), toolArrayList.get(5).getLinkToolLabel());

        ToolboxToolButton seven = (ToolboxToolButton) view.findViewById(R.id.toolbox_content_tool_seven);
        setToolContraints(seven, toolArrayList.get(6), toolArrayList.get(6).getLinkToolLabel());

        ToolboxToolButton eight = (ToolboxToolButton) view.findViewById(R.id.toolbox_content_tool_eight);
        setToolContraints(eight, toolArrayList.get(7), toolArrayList.get(7).getLinkToolLabel());

        ToolboxToolButton nine = (ToolboxToolButton) view.findViewById(R.id.toolbox_content_tool_nine);
        setToolContraints(nine, toolArrayList.get(8), toolArrayList.get(8).getLinkToolLabel());
        return view;
    }

    /**
     * Makes this fragment the button's click listener and writes the label in upper case. The icon
     * is then picked by an exact, case-sensitive match on the label as stored. An empty label,
     * which marks a padding slot, hides the button with GONE. Any other unmatched label gets
     * ic_toolbox_brestfeeding.
     */
    private void setToolContraints(ToolboxToolButton toolboxToolButton, Tool toolArrayList, String toolLable) {

        if (toolboxToolButton != null) {
            toolboxToolButton.setOnClickListener(this);
        }

        // Only the shown text is upper-cased; the switch below still matches the original label.
        // For example, "Birth Plan" is shown as BIRTH PLAN and still gets the birth plan icon.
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

    /**
     * Rebuilds toolArrayList from the application's tool string. Each array element becomes a Tool
     * whose label, URL and image are read with optString, so a missing key gives an empty string
     * rather than an exception. If the string is not a JSON array, or an element is not an object,
     * the JSONException is printed and the tools parsed up to that point are kept.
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
        // Pads the list to nine so that onCreateView can read indices 0 to 8. For example, with
        // three parsed tools, entries 3 to 8 become blank tools whose buttons are hidden.
        while (toolArrayList.size() < 9) {
            Tool empty = new Tool();
            empty.setLinkToolLabel("");
            toolArrayList.add(empty);
        }
    }

    /**
     * Runs before onCreateView, so the list is filled before the buttons are bound. The "for-me"
     * enter events logged here pair with the exit events in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolArray();
        Track.trackScreen(getActivity().getBaseContext(), "toolbox-all");
        Track.logAppboyEvent(getActivity().getBaseContext(), "toolbox-all");
        Track.logAppboyEventWithScreen(getActivity().getBaseContext(), "for-me", "enter");

        HashMap<String, Object> props = new HashMap<>();
        props.put("screen name", Track.getMixPanelScreenName("for-me"));

        Track.trackMixPanelEvent(getActivity().getBaseContext(), "enter-screen", props);
    }

    /**
     * Logs the "for-me" exit events that match the enter events from onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Track.logAppboyEventWithScreen(getActivity().getBaseContext(), "for-me", "exit");

        HashMap<String, Object> props = new HashMap<>();
        props.put("screen name", Track.getMixPanelScreenName("for-me"));
        Track.trackMixPanelEvent(getActivity().getBaseContext(), "exit-screen", props);
    }

    /**
     * The key this screen reports as its origin, the same "for-me" key its tracking events use.
     */
    @Override
    public String getFromFragmentKey() {
        return "for-me";
    }

    /**
     * Returns true, while ToolboxInPreview returns false.
     */
    @Override
    public boolean shouldAddToBackstack() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Maps a button id back to its list position, the same one used when the button was bound.
        // A padding button is GONE and cannot be tapped, so its empty-label tool is not dispatched
        // from here.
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
            case R.id.toolbox_content_tool_five:
                callAction(toolArrayList.get(4));
                break;
            case R.id.toolbox_content_tool_six:
                callAction(toolArrayList.get(5));
                break;
            case R.id.toolbox_content_tool_seven:
                callAction(toolArrayList.get(6));
                break;
            case R.id.toolbox_content_tool_eight:
                callAction(toolArrayList.get(7));
                break;
            case R.id.toolbox_content_tool_nine:
                callAction(toolArrayList.get(8));
                break;
        }
    }

    /**
     * Matches the stored label exactly and with case, without upper-casing it first as
     * ToolboxInPreview does. So "My Album" opens the album, but "my album" falls to the web
     * branch.
     */
    private void callAction(Tool tool) {

        String allcapsLable = tool.getLinkToolLabel();

        switch (allcapsLable) {
            case "My Album":
                onMyAlbumClicked();
                break;
            case "Birth Plan":
                onBirthplanClicked();
                break;
            case "Emergency Contact":
                onEmergencyContactClicked();
                break;
            case "Baby Registry":
                onBabyRegistryClicked();
                break;
            case "Contraction Counter":
                onContractionClicked();
                break;
            case "Slangin'out":
                onSlangClicked();
                break;
            case "Check List":
                onCheckListsClicked();
                break;
            default:
                // A label outside the seven fixed ones is treated as a web tool. The event is
                // posted as sticky, so a subscriber that registers after this call still receives
                // it. openInContent is called only after the event is on the bus.
                ShowWebviewEvent event = new ShowWebviewEvent(tool.getLinkToolURL(), 0, tool.getLinkToolLabel());
                EventBus.getDefault().postSticky(event);
                openInContent("baby-registry-web", "baby-registry", true);
                break;
        }
    }
}
