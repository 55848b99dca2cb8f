/*
 * Stand-in for the Universal Tween Engine (aurelienribon.tweenengine), which no registry serves:
 * reads and writes the animated values of a target.
 */
package aurelienribon.tweenengine;

public interface TweenAccessor<T> {
    int getValues(T target, int tweenType, float[] returnValues);

    void setValues(T target, int tweenType, float[] newValues);
}
