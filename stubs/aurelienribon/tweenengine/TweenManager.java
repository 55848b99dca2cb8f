/*
 * Stand-in for the Universal Tween Engine: advances every started tween and drops finished ones.
 */
package aurelienribon.tweenengine;

import java.util.ArrayList;
import java.util.List;

public class TweenManager {
    private final List<BaseTween<?>> tweens = new ArrayList<>();

    public void add(BaseTween<?> tween) {
        synchronized (tweens) {
            tweens.add(tween);
        }
    }

    public void update(float delta) {
        List<BaseTween<?>> running;
        synchronized (tweens) {
            running = new ArrayList<>(tweens);
        }
        for (BaseTween<?> tween : running) {
            tween.update(delta);
        }
        // Finished tweens are dropped right after their update; the library drops them before the
        // next update.
        synchronized (tweens) {
            for (BaseTween<?> tween : running) {
                if (tween.isFinished()) {
                    tweens.remove(tween);
                }
            }
        }
    }
}
