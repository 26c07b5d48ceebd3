package com.brileto.color.phone.ringtone.flash;

/**
 * Applies the given trimmers until the trace fits into {@code maxDepth}; if it still does not,
 * the middle of the trace is cut out.
 */
class CompositeStackTraceTrimmer implements StackTraceTrimmer {

    private final int maxDepth;
    private final StackTraceTrimmer[] trimmers;
    private final StackTraceLimiter limiter;

    public CompositeStackTraceTrimmer(int maxDepth, StackTraceTrimmer... trimmers) {
        this.maxDepth = maxDepth;
        this.trimmers = trimmers;
        this.limiter = new StackTraceLimiter(maxDepth);
    }

    @Override
    public StackTraceElement[] trim(StackTraceElement[] frames) {
        // A trace already within maxDepth is returned as the same array, untouched.
        if (frames.length > this.maxDepth) {
            StackTraceElement[] trimmed = frames;
            for (StackTraceTrimmer trimmer : this.trimmers) {
                // Trimmers run in order only while the last result is still too long.
                if (trimmed.length <= this.maxDepth) {
                    break;
                }
                trimmed = trimmer.trim(frames);
            }
            // The limiter runs last, so the returned trace never exceeds maxDepth.
            frames = trimmed.length > this.maxDepth ? this.limiter.trim(trimmed) : trimmed;
        }
        return frames;
    }
}
