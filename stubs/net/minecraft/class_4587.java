// Stand-in for Minecraft's MatrixStack (net.minecraft.class_4587): a stack of pose matrices.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;

public final class class_4587 {
    private final Deque<class_4665> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new class_4665(new Matrix4f()));
    }

    /** peek: the top entry. */
    public class_4665 method_23760() {
        return stack.peek();
    }

    /** Stand-in for MatrixStack.Entry: one pose. */
    public static final class class_4665 {
        /**
         * Here an entry has no normal matrix, unlike the game's.
         */
        private final Matrix4f positionMatrix;

        class_4665(Matrix4f positionMatrix) {
            this.positionMatrix = positionMatrix;
        }

        /** getPositionMatrix */
        public Matrix4f method_23761() {
            return positionMatrix;
        }
    }
}
