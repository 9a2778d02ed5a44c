// Stand-in for Google Play services Maps' GoogleMap (Play services are not served here).
// Keeps the camera and the markers and renders them flatly: each marker is drawn at its offset
// from the camera target (256 * 2^zoom pixels per 360 degrees), as its icon or as a red dot.
// A tap near a marker goes to the OnMarkerClickListener.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final List<Marker> mMarkers = new ArrayList<Marker>();
    private LatLng mTarget = new LatLng(0, 0);
    private float mZoom;
    private OnMarkerClickListener mListener;
    private View mView;

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        mTarget = update.target;
        mZoom = update.zoom;
        invalidate();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options.getPosition());
        mMarkers.add(marker);
        invalidate();
        return marker;
    }

    public void clear() {
        mMarkers.clear();
        invalidate();
    }

    public void invalidate() {
        if (mView != null) {
            mView.invalidate();
        }
    }

    View createView(Context context) {
        mView = new MapView(context);
        return mView;
    }

    private float[] toPoint(LatLng p, int width, int height) {
        double pixelsPerDegree = 256 * Math.pow(2, mZoom) / 360;
        return new float[] {
                (float) (width / 2 + (p.longitude - mTarget.longitude) * pixelsPerDegree),
                (float) (height / 2 - (p.latitude - mTarget.latitude) * pixelsPerDegree) };
    }

    private class MapView extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MapView(Context context) {
            super(context);
            setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            mPaint.setColor(Color.rgb(0xD3, 0x2F, 0x2F));
            for (Marker m : mMarkers) {
                float[] xy = toPoint(m.getPosition(), getWidth(), getHeight());
                if (m.getIcon() != null) {
                    canvas.drawBitmap(m.getIcon().getBitmap(), xy[0] - m.getIcon().getBitmap().getWidth() / 2f,
                            xy[1] - m.getIcon().getBitmap().getHeight(), null);
                } else {
                    canvas.drawCircle(xy[0], xy[1], 12, mPaint);
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                performClick();
                for (int i = mMarkers.size() - 1; i >= 0; i--) {
                    float[] xy = toPoint(mMarkers.get(i).getPosition(), getWidth(), getHeight());
                    if (Math.hypot(xy[0] - event.getX(), xy[1] - event.getY()) < 48 && mListener != null) {
                        mListener.onMarkerClick(mMarkers.get(i));
                        break;
                    }
                }
            }
            return true;
        }

        @Override
        public boolean performClick() {
            return super.performClick();
        }
    }
}
