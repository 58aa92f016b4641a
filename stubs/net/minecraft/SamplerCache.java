// Stand-in for Minecraft's SamplerCache (its intermediary class name is never written by the mod, so this readable
// name is used): one shared sampler per filter mode.
package net.minecraft;

import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuSampler;

import java.util.EnumMap;
import java.util.Map;

public final class SamplerCache {
    private final Map<FilterMode, GpuSampler> samplers = new EnumMap<>(FilterMode.class);

    public SamplerCache() {
    }

    /** get(filterMode): the same sampler object each time for one mode. */
    public GpuSampler method_75294(FilterMode filter) {
        return samplers.computeIfAbsent(filter, GpuSampler::new);
    }
}
