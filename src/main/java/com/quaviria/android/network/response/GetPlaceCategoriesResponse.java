package com.quaviria.android.network.response;

import com.quaviria.android.data.PlaceCategoryObject;

import java.util.List;

/**
 * The place categories, each with its keywords, as parsed from the server's array.
 */
public class GetPlaceCategoriesResponse {
    private int mCode;
    private String mMessage;
    private List<PlaceCategoryObject> mCategories;

    public GetPlaceCategoriesResponse(int code, String message, List<PlaceCategoryObject> categories) {
        mCode = code;
        mMessage = message;
        mCategories = categories;
    }

    public List<PlaceCategoryObject> getCategories() {
        return mCategories;
    }
}
