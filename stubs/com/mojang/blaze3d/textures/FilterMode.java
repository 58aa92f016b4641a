// Stand-in for blaze3d's FilterMode (com.mojang.blaze3d.textures.FilterMode).
package com.mojang.blaze3d.textures;

/**
 * Only LINEAR here; blaze3d also has NEAREST.
 */
public enum FilterMode {
    LINEAR
}
