/*
 * Stand-in for the Universal Tween Engine: quartic ease in and out.
 */
package aurelienribon.tweenengine.equations;

import aurelienribon.tweenengine.TweenEquation;

public abstract class Quart extends TweenEquation {
    public static final Quart INOUT = new Quart() {
        @Override
        public float compute(float t) {
            if (t < 0.5f) {
                return 8 * t * t * t * t;
            }
            float u = t - 1;
            return 1 - 8 * u * u * u * u;
        }
    };
}
