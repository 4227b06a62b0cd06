/*
 * Scores straight segments over a BitMatrix by walking each one pixel by pixel and counting
 * black/white changes; ScoredLine carries the result and ScoreComparator orders lines with the
 * fewest changes first. incrementCount tallies ResultPoint keys, and isInBounds checks a point
 * against the grid. The constructor throws NotFoundException when WhiteRectangleDetector rejects
 * the grid.
 */
package app.tracing;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.detector.WhiteRectangleDetector;

import java.io.Serializable;
import java.util.Comparator;
import java.util.HashMap;

public final class LineTracer {

    public final BitMatrix grid;
    public final WhiteRectangleDetector walker;

    public LineTracer(BitMatrix grid) throws NotFoundException {
        this.grid = grid;
        this.walker = new WhiteRectangleDetector(grid);
    }

    /**
     * Raw map from ResultPoint to Integer; an absent key starts at 1, so after three calls with
     * one key its value is 3.
     */
    public static void incrementCount(HashMap map, ResultPoint key) {
        Integer old = (Integer) map.get(key);
        int count = old != null ? old + 1 : 1;
        map.put(key, count);
    }

    /**
     * Accepts x from 0 inclusive but y only when strictly above 0; both must stay below the grid's
     * width and height.
     */
    public final boolean isInBounds(ResultPoint pt) {
        float x = pt.getX();
        return x >= 0.0f
            && (x = pt.getX()) < grid.getWidth()
            && (x = pt.getY()) > 0.0f
            && (x = pt.getY()) < grid.getHeight();
    }

    /**
     * Traces an individual line.
     */
    public final ScoredLine traceLine(ResultPoint from, ResultPoint to) {
        int fromX = (int) from.getX();
        int fromY = (int) from.getY();
        int toX = (int) to.getX();
        int toY = (int) to.getY();
        // When the line is taller than it is wide, the axes are swapped, so the loop always steps
        // one unit along the longer axis.
        int steep = Math.abs(toY - fromY) > Math.abs(toX - fromX) ? 1 : 0;
        if (steep != 0) {
            int temp = fromX; fromX = fromY; fromY = temp;
            temp = toX; toX = toY; toY = temp;
        }
        int dx = Math.abs(toX - fromX);
        int dy = Math.abs(toY - fromY);
        int residual = -dx / 2;
        int ystep = 1;
        if (fromY >= toY) {
            ystep = -1;
        }
        int xstep = 1;
        if (fromX >= toX) {
            xstep = -1;
        }
        int startX;
        if (steep != 0) {
            startX = fromY;
        } else {
            startX = fromX;
        }
        int startY;
        if (steep != 0) {
            startY = fromX;
        } else {
            startY = fromY;
        }
        // Seeded from the first pixel the loop reads, so that pixel never counts as a change.
        boolean inBlack = grid.get(startX, startY);
        int transitions = 0;
        // The end pixel is never sampled. For example, (0,0) to (4,1) gives dx 4, dy 1 and
        // residual -2, and samples (0,0), (1,0), (2,0) and (3,1); equal endpoints give a score of
        // 0.
        while (fromX != toX) {
            int pointX = steep != 0 ? fromY : fromX;
            int pointY = steep != 0 ? fromX : fromY;
            boolean isBlack = this.grid.get(pointX, pointY);
            if (isBlack != inBlack) {
                transitions++;
                inBlack = isBlack;
            }
            residual += dy;
            if (residual > 0) {
                if (fromY == toY) {
                    break;
                }
                fromY += ystep;
                residual -= dx;
            }
            fromX += xstep;
        }
        return new ScoredLine(from, to, transitions);
    }

    public static final class ScoredLine {

        public final ResultPoint from;
        public final ResultPoint to;
        public final int score;

        public ScoredLine(ResultPoint from, ResultPoint to, int score) {
            this.from = from;
            this.to = to;
            this.score = score;
        }

        @Override
        public final String toString() {
            return from + "/" + to + '/' + score;
        }
    }

    public static final class ScoreComparator implements Serializable, Comparator {
        @Override
        public final int compare(Object first, Object second) {
            int firstScore = ((ScoredLine) first).score;
            int secondScore = ((ScoredLine) second).score;
            // Ascending order: lines with fewer transitions sort first.
            return firstScore - secondScore;
        }
    }
}
