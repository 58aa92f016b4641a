// Stand-in for Minecraft's Vec3i (net.minecraft.class_2382): integer 3D vector, base of BlockPos.
package net.minecraft;

public class class_2382 {
    private int x;
    private int y;
    private int z;

    public class_2382(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int method_10263() {
        return x;
    }

    public int method_10264() {
        return y;
    }

    public int method_10260() {
        return z;
    }

    /** Squared distance between the two positions. */
    public double method_10262(class_2382 other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    // Only BlockPos.Mutable moves a position.
    void setCoordinates(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2382 v && v.x == x && v.y == y && v.z == z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    /**
     * Prints [x, y, z], where the game's Vec3i prints a labelled form such as Vec3i{x=1, y=2,
     * z=3}.
     */
    @Override
    public String toString() {
        return "[" + x + ", " + y + ", " + z + "]";
    }
}
