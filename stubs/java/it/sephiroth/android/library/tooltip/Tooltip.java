// Stand-in for the tooltip library (it.sephiroth.android.library.tooltip): the text in a plain
// PopupWindow under its anchor view; a touch anywhere closes it and is consumed. Arrow, overlay,
// style and floating animation are accepted but not drawn.
package it.sephiroth.android.library.tooltip;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public final class Tooltip {

    private Tooltip() {
    }

    /**
     * Only BOTTOM exists in this stub, unlike the library, which also offers TOP, LEFT, RIGHT and
     * CENTER; the gravity given to anchor is ignored, and the text is always placed under the
     * anchor.
     */
    public enum Gravity { BOTTOM }

    public static final class ClosePolicy {
        public static final ClosePolicy TOUCH_ANYWHERE_CONSUME = new ClosePolicy();
    }

    public static final class AnimationBuilder {
        public static final AnimationBuilder DEFAULT = new AnimationBuilder();
    }

    public interface TooltipView {
        void show();

        void hide();
    }

    public static TooltipView make(Context context, Builder builder) {
        return new PopupTooltip(context, builder);
    }

    public static final class Builder {
        View anchor;
        long closeDelay, activateDelay, showDelay;
        CharSequence text;
        int maxWidth;

        public Builder(int id) {
        }

        public Builder anchor(View view, Gravity gravity) {
            anchor = view;
            return this;
        }

        /**
         * The policy argument is ignored, so every tooltip closes on any touch, whatever policy
         * the caller picks; only the delay is kept.
         */
        public Builder closePolicy(ClosePolicy policy, long milliseconds) {
            closeDelay = milliseconds;
            return this;
        }

        public Builder activateDelay(long milliseconds) {
            activateDelay = milliseconds;
            return this;
        }

        public Builder showDelay(long milliseconds) {
            showDelay = milliseconds;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder maxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder withArrow(boolean arrow) {
            return this;
        }

        public Builder withOverlay(boolean overlay) {
            return this;
        }

        public Builder withStyleId(int styleId) {
            return this;
        }

        public Builder floatingAnimation(AnimationBuilder animation) {
            return this;
        }

        public Builder build() {
            return this;
        }
    }

    private static final class PopupTooltip implements TooltipView {
        private final Context context;
        private final Builder builder;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private PopupWindow popup;
        private long activeAt;

        PopupTooltip(Context context, Builder builder) {
            this.context = context;
            this.builder = builder;
        }

        @Override
        public void show() {
            handler.postDelayed(this::open, builder.showDelay);
        }

        private void open() {
            View anchor = builder.anchor;
            if (anchor == null || anchor.getWindowToken() == null) return;
            TextView textView = new TextView(context);
            textView.setText(builder.text);
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundColor(0xFF37474F);
            textView.setPadding(24, 16, 24, 16);
            if (builder.maxWidth > 0) textView.setMaxWidth(builder.maxWidth);

            // The text sits just under the anchor, lined up with the anchor's nearer screen edge.
            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            int rootWidth = anchor.getRootView().getWidth();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = location[1] + anchor.getHeight();
            if (location[0] + anchor.getWidth() / 2 > rootWidth / 2) {
                params.gravity = android.view.Gravity.TOP | android.view.Gravity.RIGHT;
                params.rightMargin = Math.max(0, rootWidth - location[0] - anchor.getWidth());
            } else {
                params.gravity = android.view.Gravity.TOP | android.view.Gravity.LEFT;
                params.leftMargin = location[0];
            }
            FrameLayout layer = new FrameLayout(context);
            layer.addView(textView, params);
            layer.setOnTouchListener((v, event) -> {
                if (SystemClock.uptimeMillis() >= activeAt) hide();
                return true;
            });

            popup = new PopupWindow(layer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popup.showAtLocation(anchor, android.view.Gravity.NO_GRAVITY, 0, 0);
            activeAt = SystemClock.uptimeMillis() + builder.activateDelay;
            if (builder.closeDelay > 0) handler.postDelayed(this::hide, builder.closeDelay);
        }

        @Override
        public void hide() {
            if (popup != null && popup.isShowing()) popup.dismiss();
        }
    }
}
