// Stand-in for blaze3d's GpuSampler (com.mojang.blaze3d.textures.GpuSampler): a texture sampler, kept as its filter.
package com.mojang.blaze3d.textures;

public final class GpuSampler {
    private final FilterMode filter;

    public GpuSampler(FilterMode filter) {
        this.filter = filter;
    }

    /** Host-side: the filter this sampler reads with. */
    public FilterMode filter() {
        return filter;
    }

    @Override
    public String toString() {
        return "sampler(" + filter + ")";
    }
}
