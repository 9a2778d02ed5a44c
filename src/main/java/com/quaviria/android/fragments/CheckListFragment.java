/*
 * Shows one chosen checklist, saves all the lists when the screen is left, and shares the ticked
 * items as an HTML file. The lists come from a sticky ArrayList on the EventBus; each list with
 * mSelected set gets its title and items bound to the view. onPause stores all the lists as JSON
 * in the activity's private preferences. share fills the raw HTML template with the ticked items
 * of the first selected list, writes it to external storage and sends it with an ACTION_SEND
 * intent.
 */
package com.quaviria.android.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.adapters.CheckListAdapter;
import com.quaviria.android.data.entity.CheckLists;
import com.quaviria.android.utils.Utils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class CheckListFragment extends Fragment implements View.OnClickListener {
    /**
     * Preference key under which the JSON of all the lists is stored.
     */
    private static final String DEVICE_LIST_KEY = "DEVICE_LIST_KEY";
    /**
     * Empty until a sticky list is found; onPause and share both work on this list.
     */
    private ArrayList<CheckLists> mCheckListsList = new ArrayList<CheckLists>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_check_list, container, false);

       // A deep link opens this screen with no list chosen; it then stays empty.
       ArrayList<CheckLists> chosen = EventBus.getDefault().getStickyEvent(ArrayList.class);
       // The sticky event is looked up by the raw ArrayList class, so its element type is not
       // checked here.
       if (chosen != null) mCheckListsList = chosen;
        // Each selected list rewrites the same title and adapter, so if several are selected the
        // last one is shown.
        for (CheckLists checkLists:mCheckListsList) {
            if(checkLists.mSelected) {
                TextView textView = (TextView) rootView.findViewById(R.id.check_lists_list_title);
                textView.setText(checkLists.title);
                ListView listView = (ListView) rootView.findViewById(R.id.check_list);

                CheckListAdapter checkListAdapter = new CheckListAdapter(getActivity().getApplicationContext(),(ArrayList<CheckLists.items>)checkLists.items);
                listView.setAdapter(checkListAdapter);
            }

        }
        rootView.findViewById(R.id.fragment_check_list_btn).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saved when the screen is left, before the lists screen reads them back. With no list
        // chosen, the saved ticks are kept.
        if (mCheckListsList.isEmpty()) return;
        Gson gson = new Gson();
        // getPreferences uses a private preference file that belongs to the hosting activity.
        SharedPreferences sharedPref = getActivity().getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // commit writes synchronously, so the data is stored before onPause returns.
        editor.putString(DEVICE_LIST_KEY, gson.toJson(mCheckListsList)).commit();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.fragment_check_list_btn:
                share();
                break;
        }
    }

    private void share() {

        // Collects one checked-box HTML line for each ticked item.
        StringBuilder sb = new StringBuilder();
        String subject = "";
        for (CheckLists checkLists:mCheckListsList) {
            // Only the first selected list is shared; the break after its items ends the loop.
            if(!checkLists.mSelected)
                continue;

            for (CheckLists.items item: checkLists.items) {
                if (item.chaked)
                {
                    sb.append("<input type=\"checkbox\" checked=\"true\">");
                    sb.append(item.title);
                    sb.append("<br>");
                }

            }

            subject = checkLists.title;
            break;
        }
        String date = sb.toString();
        // When nothing is ticked the string is empty and nothing is shared.
        if(!TextUtils.isEmpty(date)) {

            // The template holds $TITLE$, $CHECKLIST$ and $BRANDLOGO$ placeholders, which are
            // replaced below.
            String template = Utils.readRawTextFile(getActivity(), R.raw.checklist_table);

            template =  template.replace("$TITLE$", subject);
            template =  template.replace("$CHECKLIST$", date);
            String brandLogo = "http://cdn.shopify.com/s/files/1/0359/1889/t/2/assets/logo.png?399";
            WeeksApp app = ((WeeksApp) WeeksApp.getContext());
            // Falls back to the fixed logo address when the app's brand logo URL is blank.
            if (app.getBrandLogoUrl().trim().isEmpty()) {
	            template = template.replace("$BRANDLOGO$", brandLogo);
	        } else {
	            template = template.replace("$BRANDLOGO$", app.getBrandLogoUrl().trim());
	        }



            Intent sendToMail = new Intent(Intent.ACTION_SEND);
            // The file name comes from the title, e.g. "Hospital Bag" gives "Checklist_Hospital
            // Bag.html".
            String fileName = "Checklist_"+subject+".html";
            File file = new File(Environment.getExternalStorageDirectory() + File.separator + fileName);
            try {
                // If the file already exists, createNewFile returns false and FileOutputStream
                // then overwrites it.
                file.createNewFile();
                OutputStream out = new FileOutputStream(file);
                try {
                    // getBytes uses the platform's default charset.
                    out.write(template.getBytes());
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // When the write fails, nothing is sent.
                return;
            }

            sendToMail.setType("text/html");
            sendToMail.putExtra(Intent.EXTRA_SUBJECT, subject);
            // Attaches the written file by its file URI.
            sendToMail.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

            getActivity().startActivity(sendToMail);

        }
    }
}
