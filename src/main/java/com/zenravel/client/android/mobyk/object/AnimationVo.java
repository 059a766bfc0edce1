/*
 * Holds the transition settings of a body module change. The two nested enums map JSON strings to
 * constants and fall back to their NONE constant for an unknown or missing string, so those keys
 * never make the JSON constructor fail. The fields are only set in the constructors, and clone
 * gives a field-for-field copy.
 */
package com.zenravel.client.android.mobyk.object;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;

import org.json.JSONObject;

/**
 * Transition used when a body module replaces another one. JSON form (the "animationNext" /
 * "animationBack" objects of an action): {"type": "slide"|"fade"|"none", "direction":
 * "left"|"right"|"top"|"bottom", "duration": milliseconds}. Missing keys give no animation, no
 * direction and the default duration.
 */
public class AnimationVo implements Cloneable {

    public enum AnimationType {
        ANIMATION_NONE("none"),
        ANIMATION_SLIDE("slide"),
        ANIMATION_FADE("fade");

        private final String key;

        AnimationType(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        /**
         * A linear scan over the constants with a case-sensitive equals, so "Slide" gives
         * ANIMATION_NONE; a null key matches no constant and also gives ANIMATION_NONE.
         */
        public static AnimationType getAnimationType(String key) {
            for (AnimationType type : values()) {
                if (type.key.equals(key)) {
                    return type;
                }
            }
            return ANIMATION_NONE;
        }
    }

    public enum AnimationDirection {
        ANIMATION_DIRECTION_NONE("none"),
        ANIMATION_DIRECTION_LEFT("left"),
        ANIMATION_DIRECTION_RIGHT("right"),
        ANIMATION_DIRECTION_TOP("top"),
        ANIMATION_DIRECTION_BOTTOM("bottom");

        private final String key;

        AnimationDirection(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        /**
         * Same lookup as for the type: an unmatched or null key gives ANIMATION_DIRECTION_NONE.
         */
        public static AnimationDirection getAnimationDirection(String key) {
            for (AnimationDirection direction : values()) {
                if (direction.key.equals(key)) {
                    return direction;
                }
            }
            return ANIMATION_DIRECTION_NONE;
        }
    }

    private AnimationType type;
    private AnimationDirection direction;
    /**
     * The two-argument constructor keeps this default; the JSON constructor passes it as the
     * fallback of optLong.
     */
    private long duration = MobyKActivity.ANIMATION_DEFAULT_DURATION;

    public AnimationVo(AnimationType type, AnimationDirection direction) {
        this.type = type;
        this.direction = direction;
    }

    public AnimationVo(JSONObject json) {
        // A null fallback makes a missing key reach the lookup as null, which yields
        // ANIMATION_NONE.
        this.type = AnimationType.getAnimationType(json.optString("type", null));
        this.direction = AnimationDirection.getAnimationDirection(json.optString("direction", null));
        this.duration = json.optLong("duration", MobyKActivity.ANIMATION_DEFAULT_DURATION);
    }

    public AnimationType getType() {
        return type;
    }

    public AnimationDirection getDirection() {
        return direction;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The shallow copy from Object.clone is enough, since the fields are enum constants and a
        // primitive long.
        return super.clone();
    }
}
