package com.brileto.color.phone.ringtone.flash;

/**
 * Keeps the first and the last frames of a trace that is longer than the limit and drops the
 * frames in between.
 */
class StackTraceLimiter implements StackTraceTrimmer {

    private final int limit;

    public StackTraceLimiter(int limit) {
        this.limit = limit;
    }

    @Override
    public StackTraceElement[] trim(StackTraceElement[] frames) {
        if (frames.length > this.limit) {
            // An odd limit favours the head: limit 5 keeps the first 3 frames and the last 2.
            int tailSize = this.limit / 2;
            int headSize = this.limit - tailSize;
            // The result always has exactly limit frames, keeping the frames nearest both ends.
            StackTraceElement[] trimmed = new StackTraceElement[this.limit];
            System.arraycopy(frames, 0, trimmed, 0, headSize);
            System.arraycopy(frames, frames.length - tailSize, trimmed, headSize, tailSize);
            frames = trimmed;
        }
        return frames;
    }
}
