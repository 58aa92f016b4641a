// Stand-in for Minecraft's Direction (net.minecraft.class_2350): the six block faces, with Axis, AxisDirection and Type.
package net.minecraft;

import java.util.Iterator;
import java.util.List;

/**
 * Six block faces with unit offsets, opposite, axis and axis sign, as in the game; the nested
 * group enum defines only the horizontal group, while the game's also has a vertical one.
 */
public enum class_2350 {
    field_11033("down", 0, -1, 0),
    field_11036("up", 0, 1, 0),
    field_11043("north", 0, 0, -1),
    field_11035("south", 0, 0, 1),
    field_11039("west", -1, 0, 0),
    field_11034("east", 1, 0, 0);

    private final String readableName;
    private final int dx;
    private final int dy;
    private final int dz;

    class_2350(String readableName, int dx, int dy, int dz) {
        this.readableName = readableName;
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
    }

    public int method_10148() {
        return dx;
    }

    public int method_10164() {
        return dy;
    }

    public int method_10165() {
        return dz;
    }

    public class_2350 method_10153() {
        return switch (this) {
            case field_11033 -> field_11036;
            case field_11036 -> field_11033;
            case field_11043 -> field_11035;
            case field_11035 -> field_11043;
            case field_11039 -> field_11034;
            case field_11034 -> field_11039;
        };
    }

    public class_2351 method_10166() {
        return dx != 0 ? class_2351.field_11048 : dy != 0 ? class_2351.field_11052 : class_2351.field_11051;
    }

    public class_2352 method_10171() {
        return dx + dy + dz > 0 ? class_2352.field_11056 : class_2352.field_11060;
    }

    @Override
    public String toString() {
        return readableName;
    }

    /** X, Y, Z. */
    public enum class_2351 {
        field_11048("x"),
        field_11052("y"),
        field_11051("z");

        private final String readableName;

        class_2351(String readableName) {
            this.readableName = readableName;
        }

        @Override
        public String toString() {
            return readableName;
        }
    }

    /** Towards positive or negative coordinates. */
    public enum class_2352 {
        field_11056, // POSITIVE
        field_11060  // NEGATIVE
    }

    /** Groups of directions; HORIZONTAL iterates north, east, south, west. */
    public enum class_2353 implements Iterable<class_2350> {
        field_11062(List.of(field_11043, field_11034, field_11035, field_11039)); // HORIZONTAL

        private final List<class_2350> directions;

        class_2353(List<class_2350> directions) {
            this.directions = directions;
        }

        public class_2350 method_10183(class_5819 random) {
            return directions.get(random.method_43048(directions.size()));
        }

        @Override
        public Iterator<class_2350> iterator() {
            return directions.iterator();
        }
    }
}
