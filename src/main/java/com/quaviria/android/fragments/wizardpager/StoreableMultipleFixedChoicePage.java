package com.quaviria.android.fragments.wizardpager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.example.android.wizardpager.wizard.model.ModelCallbacks;
import com.example.android.wizardpager.wizard.model.MultipleFixedChoicePage;
import com.quaviria.android.WeeksApp;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A fixed-choice page whose ticked choices are kept on the device under its store key, so they
 * are there again the next time the wizard opens.
 */
public class StoreableMultipleFixedChoicePage extends MultipleFixedChoicePage {
    private static final String CHOICES_PREF = "storeable_choices_preferences";

    private final String mStoreKey;

    public StoreableMultipleFixedChoicePage(ModelCallbacks callbacks, String title, String storeKey) {
        super(callbacks, title);
        mStoreKey = storeKey;
        // One choice per line.
        String stored = getPrefs().getString(mStoreKey, null);
        if (stored != null) {
            mData.putStringArrayList(SIMPLE_DATA_KEY,
                    new ArrayList<String>(Arrays.asList(TextUtils.split(stored, "\n"))));
        }
    }

    @Override
    public void notifyDataChanged() {
        ArrayList<String> selections = mData.getStringArrayList(SIMPLE_DATA_KEY);
        getPrefs().edit().putString(mStoreKey,
                selections != null ? TextUtils.join("\n", selections) : null).commit();
        super.notifyDataChanged();
    }

    private SharedPreferences getPrefs() {
        return WeeksApp.getContext().getSharedPreferences(CHOICES_PREF, Context.MODE_PRIVATE);
    }
}
