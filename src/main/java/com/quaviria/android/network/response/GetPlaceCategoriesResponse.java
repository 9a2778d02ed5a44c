package com.quaviria.android.network.response;

import com.quaviria.android.data.PlaceCategoryObject;

import java.util.List;

/**
 * The place categories, each with its keywords, as parsed from the server's array. The code and
 * message are fixed by the parser and not kept.
 */
public class GetPlaceCategoriesResponse {
    private List<PlaceCategoryObject> mCategories;

    public GetPlaceCategoriesResponse(int code, String message, List<PlaceCategoryObject> categories) {
        mCategories = categories;
    }

    public List<PlaceCategoryObject> getCategories() {
        return mCategories;
    }
}
