// Stand-in for Minecraft's ItemGroup (net.minecraft.class_1761): a creative tab with a name, an icon and an entries collector.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

public final class class_1761 {
    private final class_2561 displayName;
    private final Supplier<class_1799> iconSupplier;
    private final class_7914 entryCollector;

    private class_1761(class_2561 displayName, Supplier<class_1799> iconSupplier, class_7914 entryCollector) {
        this.displayName = displayName;
        this.iconSupplier = iconSupplier;
        this.entryCollector = entryCollector;
    }

    /** Host: the tab's stacks in order, by running the entries collector (as the game does on opening the tab). */
    public List<class_1799> getDisplayStacks() {
        List<class_1799> stacks = new ArrayList<>();
        entryCollector.accept(new class_8128(), new class_7704() {
            @Override
            public void method_45421(class_1792 item) {
                add(new class_1799(item));
            }

            @Override
            public void method_45421(class_2248 block) {
                class_1792 item = class_1747.itemOf(block);
                if (item == null) {
                    throw new IllegalArgumentException("Block has no item to add to a creative tab: " + block);
                }
                add(new class_1799(item));
            }

            private void add(class_1799 stack) {
                // The game refuses the same stack twice in one tab.
                for (class_1799 s : stacks) {
                    // Only items are compared, whereas the game also compares components, so two
                    // stacks of one item with different components pass there but throw here.
                    if (s.method_7909() == stack.method_7909()) {
                        throw new IllegalStateException("Accidentally adding the same item stack twice "
                                + stack + " to a Creative Mode Tab: " + displayName.getString());
                    }
                }
                stacks.add(stack);
            }
        });
        return Collections.unmodifiableList(stacks);
    }

    /** ItemGroup.Builder */
    public static class class_7913 {
        private class_2561 displayName;
        private Supplier<class_1799> iconSupplier = () -> class_1799.field_8037;
        private class_7914 entryCollector = (context, entries) -> {
        };

        public class_7913() {
        }

        /** displayName */
        public class_7913 method_47321(class_2561 displayName) {
            this.displayName = displayName;
            return this;
        }

        /** icon */
        public class_7913 method_47320(Supplier<class_1799> iconSupplier) {
            this.iconSupplier = iconSupplier;
            return this;
        }

        /** entries */
        public class_7913 method_47317(class_7914 entryCollector) {
            this.entryCollector = entryCollector;
            return this;
        }

        /** build */
        public class_1761 method_47324() {
            if (displayName == null) {
                throw new IllegalStateException("Item group has no display name");
            }
            return new class_1761(displayName, iconSupplier, entryCollector);
        }
    }

    /** ItemGroup.EntryCollector: fills a tab's entries. */
    @FunctionalInterface
    public interface class_7914 {
        void accept(class_8128 displayContext, class_7704 entries);
    }

    /** ItemGroup.Entries: where the collector adds stacks. */
    public interface class_7704 {
        /** add an item */
        void method_45421(class_1792 item);

        /** add a block, by its block item */
        void method_45421(class_2248 block);
    }

    /** ItemGroup.DisplayContext: what the tab is shown with; the mod does not read it. */
    public static final class class_8128 {
        class_8128() {
        }
    }
}
