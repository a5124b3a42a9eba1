/*
 * Supplies an Android Interpolator whose output is 0 at time 0 and then swings around 1,
 * overshooting it, with each swing smaller than the last.
 */
package animation;

import android.view.animation.Interpolator;

/**
 * A bounce that overshoots and settles at 1: a cosine of the given frequency, damped by an
 * exponential whose time constant is the amplitude.
 */
public class BounceAnimationInterpolator implements Interpolator {
    private final double amplitude;
    private final double frequency;

    public BounceAnimationInterpolator(double amplitude, double frequency) {
        this.amplitude = amplitude;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        // Example with amplitude 0.2 and frequency 20: at time 1 the envelope is e^-5 ≈ 0.0067 and
        // cos 20 ≈ 0.408, giving about 0.997. Amplitude must be positive for the swings to die
        // out.
        return (float) (-1 * Math.pow(Math.E, -time / amplitude) * Math.cos(frequency * time) + 1);
    }
}
