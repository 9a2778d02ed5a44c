package com.galrino.ui.radialmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.galrino.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of coloured slices, each with an icon and a label. The slice at the top is the selected
 * one. Dragging turns the wheel and selects the slice nearest the top on release; tapping a slice
 * turns it to the top and selects it; tapping inside the inner circle reports the centre.
 */
public class RadialMenuView extends View {

	public interface IRadialMenuEntry {
		String getName();
		String getLabel();
		int getIcon();
		int getColor();
	}

	public interface OnRadialMenuItemSelectedListener {
		void onSelected(RadialMenuView radialMenu, int value);
	}

	public interface OnRadialMenuItemClickedListener {
		void onClicked(RadialMenuView radialMenu, int value);
	}

	public interface OnCenterSelectedListener {
		void onCenterSelected();
	}

	public interface OnFinishedRotatingListener {
		void finishedRotating();
	}

	public interface onViewMeasuredListener {
		void handleViewMeasured();
	}

	/** Angle of the selection point: the top of the wheel. */
	private static final float ANCHOR = -90f;
	private static final float INNER_RATIO = 0.4f;

	private final List<IRadialMenuEntry> mEntries = new ArrayList<IRadialMenuEntry>();
	private final Paint mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOuterRect = new RectF();
	private final RectF mInnerRect = new RectF();

	private float mRotation;
	private int mOuterRadius;
	private int mInnerRadius;
	private int mIconMin = 15, mIconMax = 27;
	private ValueAnimator mAnimator;

	private float mDownAngle;
	private float mDownX, mDownY;
	private boolean mDragging;

	private OnRadialMenuItemSelectedListener mSelectedListener;
	private OnRadialMenuItemClickedListener mClickedListener;
	private OnCenterSelectedListener mCenterListener;
	private OnFinishedRotatingListener mFinishedListener;
	private onViewMeasuredListener mMeasuredListener;

	public RadialMenuView(Context context) {
		this(context, null);
	}

	public RadialMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		setTextSize(12);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RadialMenuView);
			int labelsId = a.getResourceId(R.styleable.RadialMenuView_labels, 0);
			int colorsId = a.getResourceId(R.styleable.RadialMenuView_colors, 0);
			int iconsId = a.getResourceId(R.styleable.RadialMenuView_icons, 0);
			a.recycle();
			if (labelsId != 0) {
				String[] labels = getResources().getStringArray(labelsId);
				int[] colors = colorsId != 0 ? getResources().getIntArray(colorsId) : new int[0];
				TypedArray icons = iconsId != 0 ? getResources().obtainTypedArray(iconsId) : null;
				List<IRadialMenuEntry> entries = new ArrayList<IRadialMenuEntry>();
				for (int i = 0; i < labels.length; i++) {
					entries.add(new BaseRadialMenuEntry(i < colors.length ? colors[i] : Color.GRAY,
							icons != null ? icons.getResourceId(i, 0) : 0, labels[i], labels[i]));
				}
				if (icons != null) {
					icons.recycle();
				}
				setMenuEntries(entries);
			}
		}
	}

	public void setMenuEntries(List<IRadialMenuEntry> entries) {
		mEntries.clear();
		mEntries.addAll(entries);
		invalidate();
	}

	public IRadialMenuEntry getMenuItem(int index) {
		return mEntries.get(index);
	}

	/** Icon sizes in dp: the smaller for the other slices, the larger for the selected one. */
	public void setIconSize(int min, int max) {
		mIconMin = min;
		mIconMax = max;
		invalidate();
	}

	/** Label size in dp. */
	public void setTextSize(int size) {
		mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size,
				getResources().getDisplayMetrics()));
		invalidate();
	}

	public int getInnerRadius() {
		return mInnerRadius;
	}

	public void setOnRadialMenuSelectedListener(OnRadialMenuItemSelectedListener l) {
		mSelectedListener = l;
	}

	public void setOnRadialMenuClickedListener(OnRadialMenuItemClickedListener l) {
		mClickedListener = l;
	}

	public void setOnCenterSelectedListener(OnCenterSelectedListener l) {
		mCenterListener = l;
	}

	public void setOnFinishedRotatingListener(OnFinishedRotatingListener l) {
		mFinishedListener = l;
	}

	public void setOnViewMeasuredListener(onViewMeasuredListener l) {
		mMeasuredListener = l;
	}

	public void rotateToItem(String name, boolean animate) {
		int index = indexOf(name);
		if (index >= 0) {
			rotateTo(index, animate, false, -1);
		}
	}

	public void rotateFastToItem(String name) {
		int index = indexOf(name);
		if (index >= 0) {
			rotateFastToItem(index);
		}
	}

	/** Spins one full turn quickly and stops with the given slice on top. */
	public void rotateFastToItem(int index) {
		if (index >= 0 && index < mEntries.size()) {
			rotateTo(index, true, true, -1);
		}
	}

	/** Index of the slice nearest the top. */
	private int getSelectedIndex() {
		int n = mEntries.size();
		if (n == 0) {
			return -1;
		}
		return ((Math.round(-mRotation / sweep()) % n) + n) % n;
	}

	private int indexOf(String name) {
		for (int i = 0; i < mEntries.size(); i++) {
			if (mEntries.get(i).getName().equals(name)) {
				return i;
			}
		}
		return -1;
	}

	private float sweep() {
		return 360f / Math.max(1, mEntries.size());
	}

	/**
	 * Turns the wheel until slice index is on top, the short way round. After an animated turn the
	 * finished-rotating listener is told, preceded by the selection when selectAfter is a slice.
	 */
	private void rotateTo(final int index, boolean animate, boolean fullSpin, final int selectAfter) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		float target = -index * sweep();
		float delta = (target - mRotation) % 360f;
		if (delta > 180f) {
			delta -= 360f;
		} else if (delta < -180f) {
			delta += 360f;
		}
		if (fullSpin) {
			delta += 360f;
		}
		if (!animate) {
			mRotation += delta;
			invalidate();
			return;
		}
		final float from = mRotation;
		mAnimator = ValueAnimator.ofFloat(from, from + delta);
		mAnimator.setDuration(fullSpin ? 700 : 300);
		mAnimator.setInterpolator(new DecelerateInterpolator());
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mRotation = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			private boolean mCancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				mCancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (mCancelled) {
					return;
				}
				mRotation = mRotation % 360f;
				if (selectAfter >= 0 && mSelectedListener != null) {
					mSelectedListener.onSelected(RadialMenuView.this, selectAfter);
				}
				if (mFinishedListener != null) {
					mFinishedListener.finishedRotating();
				}
			}
		});
		mAnimator.start();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
		mOuterRadius = Math.max(0, size / 2);
		mInnerRadius = (int) (mOuterRadius * INNER_RATIO);
		float cx = w / 2f, cy = h / 2f;
		mOuterRect.set(cx - mOuterRadius, cy - mOuterRadius, cx + mOuterRadius, cy + mOuterRadius);
		mInnerRect.set(cx - mInnerRadius, cy - mInnerRadius, cx + mInnerRadius, cy + mInnerRadius);
		if (mMeasuredListener != null) {
			mMeasuredListener.handleViewMeasured();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int n = mEntries.size();
		if (n == 0 || mOuterRadius == 0) {
			return;
		}
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		float sweep = sweep();
		float mid = (mOuterRadius + mInnerRadius) / 2f;
		float density = getResources().getDisplayMetrics().density;
		int selected = getSelectedIndex();
		for (int i = 0; i < n; i++) {
			IRadialMenuEntry e = mEntries.get(i);
			float centre = ANCHOR + mRotation + i * sweep;
			mSlicePaint.setColor(e.getColor());
			canvas.drawArc(mOuterRect, centre - sweep / 2f, sweep, true, mSlicePaint);
			double rad = Math.toRadians(centre);
			float x = cx + (float) (mid * Math.cos(rad));
			float y = cy + (float) (mid * Math.sin(rad));
			if (e.getIcon() != 0) {
				Drawable icon = getResources().getDrawable(e.getIcon());
				int half = (int) ((i == selected ? mIconMax : mIconMin) * density / 2);
				icon.setBounds((int) x - half, (int) y - 2 * half, (int) x + half, (int) y);
				icon.draw(canvas);
			}
			if (e.getLabel() != null) {
				canvas.drawText(e.getLabel(), x, y + mTextPaint.getTextSize(), mTextPaint);
			}
		}
		mSlicePaint.setColor(Color.WHITE);
		canvas.drawOval(mInnerRect, mSlicePaint);
	}

	private float angleOf(float x, float y) {
		return (float) Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mEntries.isEmpty()) {
			return false;
		}
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (Math.hypot(x - getWidth() / 2f, y - getHeight() / 2f) > mOuterRadius) {
					return false;
				}
				if (mAnimator != null) {
					mAnimator.cancel();
				}
				mDownX = x;
				mDownY = y;
				mDownAngle = angleOf(x, y);
				mDragging = false;
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!mDragging && Math.hypot(x - mDownX, y - mDownY) > 10 * getResources().getDisplayMetrics().density) {
					mDragging = true;
				}
				if (mDragging) {
					float angle = angleOf(x, y);
					mRotation += angle - mDownAngle;
					mDownAngle = angle;
					invalidate();
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (mDragging) {
					if (mSelectedListener != null) {
						mSelectedListener.onSelected(this, getSelectedIndex());
					}
				} else if (Math.hypot(x - getWidth() / 2f, y - getHeight() / 2f) <= mInnerRadius) {
					if (mCenterListener != null) {
						mCenterListener.onCenterSelected();
					}
				} else {
					int n = mEntries.size();
					float rel = angleOf(x, y) - ANCHOR - mRotation;
					int index = ((Math.round(rel / sweep()) % n) + n) % n;
					if (mClickedListener != null) {
						mClickedListener.onClicked(this, index);
					}
					rotateTo(index, true, false, index);
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				mDragging = false;
				return true;
		}
		return super.onTouchEvent(event);
	}
}
