package com.lanlevan.sphere.libs.effects;

/**
 * Entrance effects for dialogs. SlideBottom slides the view up from below while it fades in.
 */
public enum Effectstype {
    SlideBottom;

    public EffectAnimator getAnimator() {
        // A new animator on every call, so a duration set on one does not carry to the next.
        return new EffectAnimator();
    }
}
