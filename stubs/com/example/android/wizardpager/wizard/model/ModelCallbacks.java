// Stand-in for the wizard pager library (com.example.android.wizardpager), which is not served
// here: what a wizard model tells its listeners.
package com.example.android.wizardpager.wizard.model;

public interface ModelCallbacks {
    void onPageDataChanged(Page page);

    void onPageTreeChanged();
}
