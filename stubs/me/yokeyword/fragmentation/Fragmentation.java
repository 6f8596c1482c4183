// Stand-in for Fragmentation (me.yokeyword, not served by the registries): its global builder/install set-up only.
package me.yokeyword.fragmentation;

public final class Fragmentation {
    public static final int BUBBLE = 2;

    private Fragmentation() {
    }

    public static FragmentationBuilder builder() {
        return new FragmentationBuilder();
    }

    public static class FragmentationBuilder {
        public FragmentationBuilder stackViewMode(int mode) {
            return this;
        }

        public Fragmentation install() {
            return new Fragmentation();
        }
    }
}
