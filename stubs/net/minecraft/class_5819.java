// Stand-in for Minecraft's Random (net.minecraft.class_5819): the game's random source, backed by java.util.Random.
package net.minecraft;

public interface class_5819 {

    /** Random.create(): an unseeded source. */
    static class_5819 method_43047() {
        return new JavaBacked(new java.util.Random());
    }

    /** Random.create(seed): repeatable runs. */
    static class_5819 method_43049(long seed) {
        return new JavaBacked(new java.util.Random(seed));
    }

    int method_43048(int bound);

    boolean method_43056();

    float method_43057();

    double method_43058();

    double method_43059();

    /** The one implementation: a thin wrapper over java.util.Random. */
    final class JavaBacked implements class_5819 {
        private final java.util.Random random;

        private JavaBacked(java.util.Random random) {
            this.random = random;
        }

        @Override
        public int method_43048(int bound) {
            return random.nextInt(bound);
        }

        @Override
        public boolean method_43056() {
            return random.nextBoolean();
        }

        @Override
        public float method_43057() {
            return random.nextFloat();
        }

        @Override
        public double method_43058() {
            return random.nextDouble();
        }

        @Override
        public double method_43059() {
            return random.nextGaussian();
        }
    }
}
