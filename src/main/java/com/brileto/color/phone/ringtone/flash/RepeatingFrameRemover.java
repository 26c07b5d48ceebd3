/*
 * Shortens a stack trace by collapsing a block of frames that repeats back to back, keeping at
 * most maxRepeats copies. trim returns the collapsed copy only when it is strictly shorter,
 * otherwise the original array.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.HashMap;
import java.util.Map;

class RepeatingFrameRemover implements StackTraceTrimmer {

    /**
     * The default constructor uses 1, which keeps only the first copy of a block.
     */
    private final int maxRepeats;

    public RepeatingFrameRemover() {
        this(1);
    }

    public RepeatingFrameRemover(int maxRepeats) {
        this.maxRepeats = maxRepeats;
    }

    @Override
    public StackTraceElement[] trim(StackTraceElement[] frames) {
        StackTraceElement[] collapseRepeats = collapseRepeats(frames, this.maxRepeats);
        return collapseRepeats.length < frames.length ? collapseRepeats : frames;
    }

    /**
     * Copies the frames, keeping at most {@code maxRepeats} consecutive copies of a repeating
     * sequence of frames.
     */
    private static StackTraceElement[] collapseRepeats(StackTraceElement[] frames, int maxRepeats) {
        // A hit here marks a candidate block running from the frame's last index up to the current
        // one.
        Map<StackTraceElement, Integer> lastPositions = new HashMap<>();
        StackTraceElement[] collapsed = new StackTraceElement[frames.length];
        // Reset to 1 whenever a frame is copied singly.
        int repeats = 1;
        int count = 0;
        int next;
        for (int index = 0; index < frames.length; index = next) {
            StackTraceElement frame = frames[index];
            Integer previous = lastPositions.get(frame);
            // With maxRepeats 1, A B A B A B C becomes A B C: at index 2 frames 0-1 match 2-3 and
            // are skipped, and at index 4 frames 2-3 match 4-5 and are skipped.
            if (previous != null && isRepeatingSequence(frames, previous, index)) {
                int sequenceLength = index - previous.intValue();
                if (repeats < maxRepeats) {
                    System.arraycopy(frames, index, collapsed, count, sequenceLength);
                    count += sequenceLength;
                    repeats++;
                }
                // With next++ below, this jumps past the whole block, so only its first frame's
                // position is recorded.
                next = index + sequenceLength - 1;
            } else {
                collapsed[count] = frames[index];
                count++;
                next = index;
                repeats = 1;
            }
            lastPositions.put(frame, index);
            next++;
        }
        StackTraceElement[] result = new StackTraceElement[count];
        System.arraycopy(collapsed, 0, result, 0, result.length);
        return result;
    }

    private static boolean isRepeatingSequence(StackTraceElement[] frames, int start, int current) {
        boolean repeating = false;
        int sequenceLength = current - start;
        // A block that would run past the end counts as no match.
        if (current + sequenceLength <= frames.length) {
            for (int offset = 0; offset < sequenceLength; offset++) {
                if (!frames[start + offset].equals(frames[current + offset])) {
                    return repeating;
                }
            }
            repeating = true;
        }
        return repeating;
    }
}
