/*
 * Builds, through Builder, an overlay added over the activity's content that paints everything
 * outside a circle around the target view and places a custom view beside the circle. onLayout
 * stores the circle's center in center, which onDraw reads, so the hole follows each layout.
 * Target and custom views must be set before show, and any click on the overlay goes to the
 * callback.
 */
package com.mylibrary.view.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A guide overlay: it dims the whole screen except a circle around the target view, shows the
 * custom view beside the target, and reports a tap anywhere on it to the callback.
 */
public class GuideView extends FrameLayout {

    public enum Direction {TOP}

    public enum MyShape {CIRCULAR}

    public interface OnClickCallback {
        void onClickedGuideView();
    }

    private View targetView;
    private View customGuideView;
    private Direction direction = Direction.TOP;
    private MyShape shape = MyShape.CIRCULAR;
    private int radius;
    private OnClickCallback onClickCallback;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path shadow = new Path();
    private final int[] center = new int[2];

    private GuideView(Context context) {
        super(context);
        // FrameLayout skips onDraw by default; without this the dimmed background would not be
        // painted.
        setWillNotDraw(false);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickCallback != null) {
                    onClickCallback.onClickedGuideView();
                }
            }
        });
    }

    private boolean isShowing() {
        return getParent() != null;
    }

    /**
     * Lays the overlay over the activity's content; while it shows, a second call adds nothing.
     */
    public void show() {
        // Showing is judged by having a parent, so after hide the same overlay can be shown again.
        if (isShowing()) {
            return;
        }
        // The context must be the Activity passed to Builder, or this cast fails.
        ViewGroup root = ((Activity) getContext()).findViewById(android.R.id.content);
        // After hide the custom view is still this overlay's child; removing it first lets show
        // add it again without a duplicate-parent error.
        removeAllViews();
        addView(customGuideView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        root.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Places the hole on the target once it is laid out, and the custom view above the hole, or
     * below it where there is no room above.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int[] target = new int[2];
        int[] origin = new int[2];
        targetView.getLocationInWindow(target);
        getLocationInWindow(origin);
        // Both locations are in window coordinates, so subtracting the overlay's own origin gives
        // the target's center inside the overlay.
        center[0] = target[0] - origin[0] + targetView.getWidth() / 2;
        center[1] = target[1] - origin[1] + targetView.getHeight() / 2;
        int width = customGuideView.getMeasuredWidth();
        int height = customGuideView.getMeasuredHeight();
        // Centers the custom view on the hole but keeps it inside the overlay: with overlay width
        // 1080, view width 400 and center x 1000, 800 is cut to 680.
        int x = Math.max(0, Math.min(center[0] - width / 2, getWidth() - width));
        int y = center[1] - radius - height;
        // Above is tried first; with center y 300, radius 100 and height 250, y would be -50, so
        // the view goes below at 400.
        if (direction != Direction.TOP || y < 0) {
            y = center[1] + radius;
        }
        customGuideView.layout(x, y, x + width, y + height);
    }

    public void hide() {
        if (isShowing()) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        shadow.reset();
        if (shape == MyShape.CIRCULAR) {
            shadow.addCircle(center[0], center[1], radius, Path.Direction.CW);
        }
        // INVERSE_WINDING fills the area outside the circle and leaves the hole unpainted;
        // children are drawn after onDraw, so the custom view stays on top.
        shadow.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(shadow, paint);
    }

    public static class Builder {
        private final GuideView guideView;

        private Builder(Context context) {
            guideView = new GuideView(context);
        }

        public static Builder newInstance(Context context) {
            return new Builder(context);
        }

        public Builder setTargetView(View target) {
            guideView.targetView = target;
            return this;
        }

        public Builder setCustomGuideView(View view) {
            guideView.customGuideView = view;
            return this;
        }

        public Builder setDirction(Direction direction) {
            guideView.direction = direction;
            return this;
        }

        public Builder setShape(MyShape shape) {
            guideView.shape = shape;
            return this;
        }

        public Builder setRadius(int radius) {
            guideView.radius = radius;
            return this;
        }

        public Builder setBgColor(int color) {
            guideView.paint.setColor(color);
            return this;
        }

        public Builder setOnclickListener(OnClickCallback callback) {
            guideView.onClickCallback = callback;
            return this;
        }

        /**
         * Every setter writes straight into one GuideView, so build returns that same instance
         * each time.
         */
        public GuideView build() {
            return guideView;
        }
    }
}
