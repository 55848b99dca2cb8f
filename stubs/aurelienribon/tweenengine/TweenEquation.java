/*
 * Stand-in for the Universal Tween Engine: an easing curve over t in 0..1.
 */
package aurelienribon.tweenengine;

public abstract class TweenEquation {
    public abstract float compute(float t);
}
