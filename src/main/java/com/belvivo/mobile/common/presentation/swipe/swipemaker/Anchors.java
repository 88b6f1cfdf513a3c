/*
 * Holds the sorted anchor positions of one SwipeLayout and the index of its close anchor. It
 * answers the layout's questions: how far it may be dragged (clamp), which anchor and fraction to
 * report while it moves (indexOf, fractionOf), and where a released view settles (settlePosition).
 * An instance never changes after construction; the layout builds a new one when its anchors
 * change.
 */
package com.belvivo.mobile.common.presentation.swipe.swipemaker;

import java.util.Arrays;

/**
 * The positions a {@link SwipeLayout} rests at, as translations in pixels from the place where
 * its parent laid it out. The anchor nearest 0 is the close anchor, the others are open anchors.
 * For example, anchors -120, 0 and 80 let the view open 120 px to the left or 80 px to the right.
 */
public final class Anchors {

    /**
     * How a released {@link SwipeLayout} picks the anchor it settles at.
     */
    public enum CloseToMode {
        /**
         * Settles at the next anchor in the direction of the last movement once the view has
         * moved past the swipe threshold offset or was flung faster than the speed threshold;
         * otherwise it goes back to the anchor it came from.
         */
        DIRECTION
    }

    // DIRECTION is the only mode, so settlePosition() needs no switch on it.
    private final CloseToMode mode;
    /**
     * Sorted ascending and never empty, so the first and last elements are the drag limits.
     */
    private final int[] positions;
    private final int closeIndex;

    Anchors(CloseToMode mode, int... positions) {
        this.mode = mode;
        // No anchors at all keep the view where it was laid out.
        this.positions = positions.length == 0 ? new int[]{0} : positions.clone();
        // Sorting works on the clone, so the caller's array keeps its order.
        Arrays.sort(this.positions);

        // On a tie the first anchor wins, so anchors 0 and 0 (a hidden background) close at index 0.
        int close = 0;
        for (int i = 1; i < this.positions.length; i++) {
            // E.g. -120, 0, 80 pick index 1. For 20 and 100 it picks index 0, so a row whose
            // anchors all lie on one side closes at the anchor nearest 0.
            if (Math.abs(this.positions[i]) < Math.abs(this.positions[close])) {
                close = i;
            }
        }
        this.closeIndex = close;
    }

    int getClosePosition() {
        return positions[closeIndex];
    }

    /**
     * @return {@code false} when all anchors are the same, so there is nothing to drag
     */
    boolean canMove() {
        return positions[0] != positions[positions.length - 1];
    }

    float clamp(float position) {
        return Math.max(positions[0], Math.min(positions[positions.length - 1], position));
    }

    /**
     * The index of the anchor the view is heading to from the close anchor: the farther end of
     * the anchor segment that holds the position. The close anchor's index when the view is closed.
     */
    int indexOf(float position) {
        if (position > positions[closeIndex]) {
            for (int i = closeIndex + 1; i < positions.length; i++) {
                // With anchors -120, 0, 80, position 30 gives index 2 (80) and position -50 gives
                // index 0 (-120).
                if (positions[i] >= position) {
                    return i;
                }
            }
            // Reached only for a position beyond the last anchor, which clamp keeps a dragged view
            // from reaching.
            return positions.length - 1;
        }
        if (position < positions[closeIndex]) {
            for (int i = closeIndex - 1; i >= 0; i--) {
                if (positions[i] <= position) {
                    return i;
                }
            }
            return 0;
        }
        return closeIndex;
    }

    /**
     * How far the position has come along its segment towards the anchor {@link #indexOf(float)}
     * names: 0 at the segment's end nearer the close anchor, exactly 1 at the anchor itself.
     */
    float fractionOf(float position) {
        int index = indexOf(position);
        if (index == closeIndex) {
            return 0f;
        }
        // The segment's other end lies one anchor closer to the close anchor.
        int from = positions[index > closeIndex ? index - 1 : index + 1];
        int to = positions[index];
        // For 30 between 0 and 80 this is 30/80 = 0.375; for -50 heading from 0 to -120 it is
        // -50/-120 ≈ 0.417.
        float fraction = (position - from) / (to - from);
        return Math.max(0f, Math.min(1f, fraction));
    }

    /**
     * Picks the anchor a view released at this position settles at.
     *
     * @param position  where the view was released
     * @param direction sign of the last movement: positive, negative or 0 when it did not move
     * @param fast      {@code true} when the release speed passed the speed threshold
     * @param threshold how far, in pixels, the view must leave an anchor to go on to the next one;
     *                  a negative value means half the way to the next anchor
     */
    int settlePosition(float position, float direction, boolean fast, float threshold) {
        // The segment holding the position: lower <= position <= upper.
        int upperIndex = positions.length - 1;
        // Starting at 1 keeps upper above lower whenever there are two anchors or more; with one
        // anchor both ends are that anchor.
        for (int i = 1; i < positions.length; i++) {
            if (positions[i] >= position) {
                upperIndex = i;
                break;
            }
        }
        int lower = positions[Math.max(0, upperIndex - 1)];
        int upper = positions[upperIndex];
        if (threshold < 0) {
            // E.g. between 0 and 80 the threshold becomes 40.
            threshold = (upper - lower) / 2f;
        }

        if (direction > 0) {
            // With anchors 0 and 80 and threshold 40, a slow drag right released at 50 goes to 80
            // and one released at 30 goes back to 0; a fast one goes to 80 from anywhere in the
            // segment.
            return (fast || position - lower > threshold) ? upper : lower;
        }
        if (direction < 0) {
            return (fast || upper - position > threshold) ? lower : upper;
        }
        // With no movement the nearer end wins, a tie going to the lower anchor.
        return (position - lower <= upper - position) ? lower : upper;
    }
}
