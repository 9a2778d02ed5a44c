/*
 * Shows a radial menu for moving between screens and forwards the choice to the hosting activity
 * through Callbacks. onStart turns the wheel to the last saved position and marks later selections
 * as drag selections; a click clears that mark. A drag selection animates to the item and
 * dismisses when rotation finishes, while a click selection dismisses at once. The center image is
 * resized to the wheel's inner radius once the wheel has been measured.
 */
package com.quaviria.android.dialogs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.galrino.ui.radialmenu.RadialMenuView;
import com.quaviria.android.R;
import com.quaviria.android.WheelHelper;
import com.quaviria.android.utils.Track;

import java.util.HashMap;

public class WheelNavigationDialog extends BaseDialog {

    /**
     * The host activity must implement this, since both handlers cast getActivity() to it.
     */
    public interface Callbacks {
        public void onWheelCenterClicked();

        public void onWheelItemSelected(String fragmentKey);
    }

    private View mView;
    private RadialMenuView mWheelView;
    /**
     * True when a selection comes from rotating the wheel, and false after a click. It decides
     * whether onSelected animates and waits for finishedRotating or dismisses right away.
     */
    private boolean mWheelSelectedByDragging;

    public static WheelNavigationDialog getInstance() {
        WheelNavigationDialog dialog = new WheelNavigationDialog();
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Track.trackScreen(getActivity(), "inner-navigation");
        // MixPanel
        Track.trackMixPanelEvent(getActivity().getBaseContext(), "inner-navigation", null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.dialog_wheel, container);
        final View v = mView;
        // A transparent window background leaves only the round wheel visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            
        // requestFeature must happen before content is set on the dialog's window, so it is done
        // here while the view is being built.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mWheelView = (RadialMenuView) v.findViewById(R.id.dialog_wheel_wheel);

        mWheelView.setMenuEntries(WheelHelper.obtainStandradMenuEntries(getActivity()));
        mWheelView.setOnViewMeasuredListener(new RadialMenuView.onViewMeasuredListener() {

            @Override
            public void handleViewMeasured() {
                // Posting to the UI thread makes the resize run there whichever thread reports the
                // measurement.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        ImageView centerView = (ImageView) v.findViewById(R.id.dialog_wheel_home_center_image);
                        if (centerView != null) {
                            // Turns the dimension from pixels back into its dp value and scales
                            // the inner radius by it. E.g. a 2dp dimension at density 3 gives 6px
                            // / 3 = 2, and an inner radius of 100 gives a 200px square image.
                            float mult = getResources().getDimension(R.dimen.multiplier_wheel_radius) / getResources().getDisplayMetrics().density;
                            int radius = mWheelView.getInnerRadius();
                            int size = (int) (radius * mult);
                            // Layout is requested only when the size actually changes, so repeated
                            // measurements do not trigger needless relayouts.
                            if (centerView.getLayoutParams().height != size || centerView.getLayoutParams().width != size) {
                                centerView.getLayoutParams().width = size;
                                centerView.getLayoutParams().height = size;
                                centerView.requestLayout();
                            }
                        }
                    }
                });
            }

        });

        mWheelView.setOnFinishedRotatingListener(new RadialMenuView.OnFinishedRotatingListener() {

            @Override
            public void finishedRotating() {
                // This is how a drag selection closes: once the animated rotation started in
                // onSelected has finished.
                dismiss();
            }
        });

        mWheelView.setOnRadialMenuSelectedListener(new RadialMenuView.OnRadialMenuItemSelectedListener() {

            @Override
            public void onSelected(final RadialMenuView radialMenu, final int value) {
                try {
                    String fragmentKey = radialMenu.getMenuItem(value).getName();
                    // For a drag, the wheel is animated to the chosen item and dismissal waits for
                    // finishedRotating.
                    if (mWheelSelectedByDragging) {
                        mWheelView.rotateToItem(fragmentKey, true);
                    }
                    // Tracking and the callback are skipped once the dialog has lost its activity.
                    if (getActivity() != null) {
                        Track.trackEventWithWeekNumber(getActivity().getBaseContext(), "inner_wheel", "navigate", fragmentKey);
                        HashMap<String, Object> props = new HashMap<String, Object>();
                        props.put("screen name", Track.getMixPanelScreenName(fragmentKey));
                        Track.trackMixPanelEvent(getActivity().getBaseContext(), "inner_wheel-navigate", props);
                        ((Callbacks) getActivity()).onWheelItemSelected(fragmentKey);
                    }
                    if (!mWheelSelectedByDragging) {
                        WheelNavigationDialog.this.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    WheelNavigationDialog.this.dismiss();
                }
            }
        });

        mWheelView.setOnRadialMenuClickedListener(new RadialMenuView.OnRadialMenuItemClickedListener() {

            @Override
            public void onClicked(final RadialMenuView radialMenu, final int value) {
                // item was clicked, so the selection does not come from dragging
                mWheelSelectedByDragging = false;
            }
        });

        mWheelView.setOnCenterSelectedListener(new RadialMenuView.OnCenterSelectedListener() {

            @Override
            public void onCenterSelected() {
                // Unlike onSelected, this cast is not guarded by a catch.
                if (getActivity() != null) {
                    ((Callbacks) getActivity()).onWheelCenterClicked();
                }
            }
        });
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The wheel jumps without animation to the last saved position. Only after that is the
        // flag set, so selections made later count as drags until a click clears it.
        String lastPos = WheelHelper.getLastWheelPosition(getActivity().getBaseContext());
        mWheelView.rotateToItem(lastPos, false);
        mWheelSelectedByDragging = true;
    }
}
