/*
 * Stand-in for the Universal Tween Engine: moves up to a few float values of a target from
 * their values at start to the given targets, through the accessor registered for its class.
 */
package aurelienribon.tweenengine;

import java.util.HashMap;
import java.util.Map;

public final class Tween extends BaseTween<Tween> {
    private static final Map<Class<?>, TweenAccessor<?>> accessors = new HashMap<>();

    private final Object target;
    private final int type;
    private final TweenAccessor<Object> accessor;
    private float[] startValues = new float[0];
    private float[] targetValues = new float[0];
    private TweenEquation equation;

    public static void registerAccessor(Class<?> someClass, TweenAccessor<?> defaultAccessor) {
        accessors.put(someClass, defaultAccessor);
    }

    @SuppressWarnings("unchecked")
    private Tween(Object target, int type, float duration) {
        this.target = target;
        this.type = type;
        this.duration = duration;
        TweenAccessor<?> found = null;
        // Only classes registered along the superclass chain are searched; the library also
        // accepts a target that itself implements TweenAccessor.
        for (Class<?> c = target.getClass(); c != null && found == null; c = c.getSuperclass()) {
            found = accessors.get(c);
        }
        if (found == null) {
            throw new RuntimeException("No TweenAccessor was found for the target");
        }
        accessor = (TweenAccessor<Object>) found;
    }

    public static Tween to(Object target, int tweenType, float duration) {
        return new Tween(target, tweenType, duration);
    }

    public Tween target(float... targetValues) {
        this.targetValues = targetValues.clone();
        return this;
    }

    public Tween ease(TweenEquation easeEquation) {
        this.equation = easeEquation;
        return this;
    }

    @Override
    protected void initialize() {
        float[] values = new float[Math.max(targetValues.length, 8)];
        int count = accessor.getValues(target, type, values);
        startValues = new float[targetValues.length];
        System.arraycopy(values, 0, startValues, 0, Math.min(count, targetValues.length));
        if (count < targetValues.length) {
            targetValues = java.util.Arrays.copyOf(targetValues, count);
            startValues = java.util.Arrays.copyOf(startValues, count);
        }
    }

    @Override
    protected void apply(float progress) {
        // With no ease set the motion is linear here, whereas the library's Tween.to starts every
        // tween with Quad.INOUT.
        float t = equation == null ? progress : equation.compute(progress);
        float[] values = new float[targetValues.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = startValues[i] + (targetValues[i] - startValues[i]) * t;
        }
        accessor.setValues(target, type, values);
    }
}
