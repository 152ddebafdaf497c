/*
 * String identifiers for the liveness actions a user can be asked to perform: turning the head
 * four ways, opening the mouth, blinking and shaking the head.
 */
package app.identity.liveness;

public class LivenessAction {

    /**
     * 向左转头
     */
    public static final String TURN_LEFT = "turn_left";
    /**
     * 向右转头
     */
    public static final String TURN_RIGHT = "turn_right";
    /**
     * 向上点头
     */
    public static final String TURN_UP = "turn_up";
    /**
     * 向下点头
     */
    public static final String TURN_DOWN = "turn_down";
    /**
     * 张嘴动作
     */
    public static final String OPEN_MOUTH = "open_mouth";
    /**
     * 眨眼动作
     */
    public static final String BLINK_EYES = "blink_eyes";
    /**
     * 摇头动作
     */
    public static final String SHAKE_HEAD = "shake_head";

}
