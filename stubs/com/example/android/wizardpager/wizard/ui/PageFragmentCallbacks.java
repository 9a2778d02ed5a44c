// Stand-in for the wizard pager library (com.example.android.wizardpager), which is not served
// here: how a page's fragment finds its page.
package com.example.android.wizardpager.wizard.ui;

import com.example.android.wizardpager.wizard.model.Page;

public interface PageFragmentCallbacks {
    Page onGetPage(String key);
}
