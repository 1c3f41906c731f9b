package dev.torbenor.ui;

public final class Spring {

    private final double stiffness;
    private final double damping;

    private double value;
    private double velocity;

    public Spring(double initial, double stiffness, double damping) {
        this.value = initial;
        this.stiffness = stiffness;
        this.damping = damping;
    }

    /**
     * Splits the frame into equal sub-steps of at most 1/60 s, so a long frame (0.1 s gives about
     * six steps) cannot destabilise a stiff spring, and the sub-steps add up to the frame: 0.02 s
     * runs two steps of 0.01 s. A zero delta runs one step of length 0. The damping decays the
     * velocity exponentially, so even a strong damping over a full sub-step only slows it and
     * never zeroes or reverses it.
     */
    public void step(double target, double deltaSeconds) {
        final int steps = Math.max(1, (int) Math.ceil(deltaSeconds * 60.0));
        final double dt = deltaSeconds / steps;
        for (int i = 0; i < steps; i++) {
            final double acceleration = (target - value) * stiffness;
            velocity += acceleration * dt;
            velocity *= Math.exp(-damping * dt);
            value += velocity * dt;
        }
        // Snaps to the target once both distance and speed are under 0.0005, which ends the slow
        // asymptotic approach.
        if (Math.abs(target - value) < 0.0005 && Math.abs(velocity) < 0.0005) {
            value = target;
            velocity = 0.0;
        }
    }

    public void reset(double target) {
        value = target;
        velocity = 0.0;
    }

    public double get() {
        return value;
    }
}
