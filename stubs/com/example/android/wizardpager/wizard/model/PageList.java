// Stand-in for the wizard pager library (com.example.android.wizardpager), which is not served
// here: the pages of a wizard in the order they are shown.
package com.example.android.wizardpager.wizard.model;

import java.util.ArrayList;

public class PageList extends ArrayList<Page> {

    public PageList(Page... pages) {
        for (Page page : pages) {
            add(page);
        }
    }

    public Page findByKey(String key) {
        for (Page page : this) {
            if (page.getKey().equals(key)) {
                return page;
            }
        }
        return null;
    }
}
