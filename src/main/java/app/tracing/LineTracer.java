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

    public static void incrementCount(HashMap map, ResultPoint key) {
        Integer old = (Integer) map.get(key);
        int count = old != null ? old + 1 : 1;
        map.put(key, count);
    }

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
    public final ScoredLine traceLine(ResultPoint from, ResultPoint state) {
        int i3 = (int) from.getX();
        int j3 = (int) from.getY();
        int l3 = (int) state.getX();
        int line = (int) state.getY();
        int slope_shallow = Math.abs(line - j3) > Math.abs(l3 - i3) ? 1 : 0;
        if (slope_shallow != 0) {
            int temp = i3; i3 = j3; j3 = temp;
            temp = l3; l3 = line; line = temp;
        }
        int dx = Math.abs(l3 - i3);
        int dy = Math.abs(line - j3);
        int residual = -dx / 2;
        int ystep = 1;
        if (j3 >= line) {
            ystep = -1;
        }
        int xstep = 1;
        if (i3 >= l3) {
            xstep = -1;
        }
        int color;
        if (slope_shallow != 0) {
            color = j3;
        } else {
            color = i3;
        }
        int old_color;
        if (slope_shallow != 0) {
            old_color = i3;
        } else {
            old_color = j3;
        }
        boolean color_transitions = grid.get(color, old_color);
        int coordinate_transitions = 0;
        while (i3 != l3) {
            int lineScore_x_high = slope_shallow != 0 ? j3 : i3;
            int lineScore_y_high = slope_shallow != 0 ? i3 : j3;
            boolean old_color2 = this.grid.get(lineScore_x_high, lineScore_y_high);
            if (old_color2 != color_transitions) {
                coordinate_transitions++;
                color_transitions = old_color2;
            }
            residual += dy;
            if (residual > 0) {
                if (j3 == line) {
                    break;
                }
                j3 += ystep;
                residual -= dx;
            }
            i3 += xstep;
        }
        return new ScoredLine(from, state, coordinate_transitions);
    }

    public static final class ScoredLine {

        public final ResultPoint from;
        public final ResultPoint to;
        public final int score;

        public ScoredLine(ResultPoint from, ResultPoint state, int score) {
            this.from = from;
            this.to = state;
            this.score = score;
        }

        @Override
        public final String toString() {
            return from + "/" + to + '/' + score;
        }
    }

    public static final class ScoreComparator implements Serializable, Comparator {
        @Override
        public final int compare(Object arg0, Object arg1) {
            int i3 = ((ScoredLine) arg0).score;
            int j3 = ((ScoredLine) arg1).score;
            return i3 - j3;
        }
    }
}
