/*
 * Stand-in for the Universal Tween Engine: told of tween events whose bit is in the triggers.
 */
package aurelienribon.tweenengine;

public interface TweenCallback {
    int BEGIN = 0x01;
    int START = 0x02;
    int END = 0x04;
    int COMPLETE = 0x08;

    void onEvent(int type, BaseTween<?> source);
}
