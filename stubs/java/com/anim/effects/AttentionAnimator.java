// Stand-in for the attention animation library com.anim.effects: the one effect used here, a
// swing (the view rocks back and forth), as an ObjectAnimator on its rotation.
package com.anim.effects;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.PathInterpolator;

public class AttentionAnimator {
    public enum Technique { SWING }

    public enum Easing { BZR_EASE_IN }

    private long delay;
    private long duration = 1000L;
    private View target;

    public static AttentionAnimator create() {
        return new AttentionAnimator();
    }

    public AttentionAnimator technique(Technique technique) {
        return this;
    }

    public AttentionAnimator easing(Easing easing) {
        return this;
    }

    public AttentionAnimator delay(long delay) {
        this.delay = delay;
        return this;
    }

    public AttentionAnimator duration(long duration) {
        this.duration = duration;
        return this;
    }

    public AttentionAnimator target(View target) {
        this.target = target;
        return this;
    }

    public void start() {
        ObjectAnimator swing = ObjectAnimator.ofFloat(target, View.ROTATION, 0f, 15f, -10f, 5f, -5f, 0f);
        // Cubic Bezier ease-in (0.42, 0, 1, 1).
        swing.setInterpolator(new PathInterpolator(0.42f, 0f, 1f, 1f));
        swing.setStartDelay(delay);
        swing.setDuration(duration);
        swing.start();
    }
}
