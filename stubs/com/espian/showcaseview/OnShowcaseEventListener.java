// Stand-in for ShowcaseView's OnShowcaseEventListener (com.espian.showcaseview), which is not served here.
package com.espian.showcaseview;

public interface OnShowcaseEventListener {
    void onShowcaseViewHide(ShowcaseView showcaseView);

    void onShowcaseViewDidHide(ShowcaseView showcaseView);

    void onShowcaseViewShow(ShowcaseView showcaseView);
}
