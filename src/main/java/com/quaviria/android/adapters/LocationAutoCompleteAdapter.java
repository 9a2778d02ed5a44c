/*
 * Supplies autocomplete suggestions by geocoding the typed text into at most five addresses,
 * joining each address's lines into one string and dropping any that contain a blocked word. The
 * filter's worker-thread step builds the strings and their Address objects together and carries
 * both in one FilterResults array. The UI-thread step then swaps both lists in, so index i of the
 * suggestions matches index i of getAddress. getCount and getItem read the adapter's own result
 * list rather than ArrayAdapter's storage.
 */
package com.quaviria.android.adapters;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationAutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {

    private static final String LOG_TAG = LocationAutoCompleteAdapter.class.getName();
    /**
     * Extras key under which each kept Address carries its joined string.
     */
    public static final String FORMATTED_ADDRESS = "FormattedAddress";

    private ArrayList<String> mResultList = new ArrayList<>();
    private List<Address> mResultAddresses;
    private List<Address> mPendingAddresses;

    /**
     * Matched as lowercase substrings of the joined address.
     */
    private static ArrayList<String> sBlockedWords = new ArrayList<String>() {{
        add("abort");
        add("abortion");
    }};

    public LocationAutoCompleteAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    @Override
    public int getCount() {
        return mResultList.size();
    }

    @Override
    public String getItem(int index) {
        // Past the end of the list this returns an empty string rather than throwing.
        return index >= mResultList.size() ? "" : mResultList.get(index);
    }

    public Address getAddress(int index) {
        return index >= mResultAddresses.size() ? null : mResultAddresses.get(index);
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null constraint leaves values null and count 0, so the previous lists stay and
                // the data set is invalidated.
                if (constraint != null) {
                    // Retrieve the autocomplete results.
                    ArrayList<String> resultList = getAddressList(constraint.toString());

                    // Assign the data to the FilterResults
                    filterResults.values = new Object[]{resultList, mPendingAddresses};
                    filterResults.count = resultList.size();
                }
                return filterResults;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results != null && results.values != null) {
                    Object[] values = (Object[]) results.values;
                    // Strings and addresses are replaced together so that their indices stay
                    // aligned.
                    mResultList = (ArrayList<String>) values[0];
                    mResultAddresses = (List<Address>) values[1];
                }
                // With results, the dropdown refreshes; with none, the data set is invalidated.
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
        return filter;
    }

    private ArrayList<String> getAddressList(String constraint) {

        Geocoder coder = new Geocoder(getContext());
        ArrayList<String> resultList = new ArrayList<String>();
        List<Address> resultAddresses = new ArrayList<Address>();

        try {
            // Synchronous lookup for at most five matches, run from performFiltering; a null
            // result is treated as no matches.
            List<Address> addresses = coder.getFromLocationName(constraint, 5);
            if (addresses == null) {
                addresses = new ArrayList<Address>();
            }
            for (Address address : addresses) {
                String formattedAddress = address.getAddressLine(0);
                for (int i = 1; i <= address.getMaxAddressLineIndex(); i++) {
                    formattedAddress = formattedAddress + ", " + address.getAddressLine(i);
                }

                boolean blockedResult = false;
                for (String word : sBlockedWords) {
                    // Lowercasing first makes the match case-insensitive.
                    if (formattedAddress.toLowerCase().contains(word)) {
                        blockedResult = true;
                        break;
                    }
                }
                if (!blockedResult) {
                    Bundle extra = new Bundle();
                    extra.putString(FORMATTED_ADDRESS, formattedAddress);
                    address.setExtras(extra);
                    resultList.add(formattedAddress);
                    resultAddresses.add(address);
                }
            }
        } catch (IOException e) {
            Log.e(LOG_TAG, "Error occured in location geocoding!");
            e.printStackTrace();
        }
        // Handed to performFiltering through this field right after return; a geocoder IOException
        // leaves both lists empty.
        mPendingAddresses = resultAddresses;
        return resultList;
    }

}
