/*
 * Stand-in for the Universal Tween Engine: time keeping and callbacks of one animation.
 */
package aurelienribon.tweenengine;

/**
 * Unlike the Universal Tween Engine, this stub has no delay, repeat, pause or kill.
 */
public abstract class BaseTween<T> {
    protected float duration;
    protected float elapsed;
    private boolean started;
    private boolean finished;
    private TweenCallback callback;
    private int callbackTriggers = TweenCallback.COMPLETE;

    @SuppressWarnings("unchecked")
    public T setCallback(TweenCallback callback) {
        this.callback = callback;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setCallbackTriggers(int flags) {
        this.callbackTriggers = flags;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T start(TweenManager manager) {
        manager.add(this);
        return (T) this;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Advances by delta (in the unit of the duration) and fires BEGIN/START on the first step,
     * END/COMPLETE on the last.
     */
    public void update(float delta) {
        if (finished) {
            return;
        }
        if (!started) {
            started = true;
            initialize();
            fire(TweenCallback.BEGIN);
            fire(TweenCallback.START);
        }
        elapsed = Math.min(duration, elapsed + delta);
        apply(duration <= 0 ? 1f : elapsed / duration);
        if (elapsed >= duration) {
            finished = true;
            fire(TweenCallback.END);
            fire(TweenCallback.COMPLETE);
        }
    }

    private void fire(int type) {
        if (callback != null && (callbackTriggers & type) != 0) {
            callback.onEvent(type, this);
        }
    }

    protected abstract void initialize();

    protected abstract void apply(float progress);
}
