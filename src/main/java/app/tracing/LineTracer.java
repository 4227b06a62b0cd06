package app.tracing;

import j4.i_2;
import j4.p_2;

import java.io.Serializable;
import java.util.Comparator;
import java.util.HashMap;

public final class LineTracer {

    public final t4.b_2 grid;
    public final u4.a_2 walker;

    public LineTracer(t4.b_2 grid) throws i_2 {
        this.grid = grid;
        this.walker = new u4.a_2(grid);
    }

    public static void incrementCount(HashMap map, p_2 key) {
        Integer old = (Integer) map.get(key);
        int count = old != null ? old + 1 : 1;
        map.put(key, count);
    }

    public final boolean isInBounds(p_2 pt) {
        float x = pt.a;
        return x >= 0.0f
            && (x = pt.a) < grid.b
            && (x = pt.b) > 0.0f
            && (x = pt.b) < grid.c;
    }

    /**
     * Traces an individual line.
     */
    public final ScoredLine traceLine(p_2 from, p_2 state) {
        int i3 = (int) from.a;
        int j3 = (int) from.b;
        int l3 = (int) state.a;
        int line = (int) state.b;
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
        boolean color_transitions = grid.b(color, old_color);
        int coordinate_transitions = 0;
        while (i3 != l3) {
            int lineScore_x_high = slope_shallow != 0 ? j3 : i3;
            int lineScore_y_high = slope_shallow != 0 ? i3 : j3;
            boolean old_color2 = this.grid.b(lineScore_x_high, lineScore_y_high);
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

        public final p_2 from;
        public final p_2 to;
        public final int score;

        public ScoredLine(p_2 from, p_2 state, int score) {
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
