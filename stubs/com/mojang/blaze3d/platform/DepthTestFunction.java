// Stand-in for blaze3d's DepthTestFunction (com.mojang.blaze3d.platform.DepthTestFunction).
package com.mojang.blaze3d.platform;

/**
 * Only two values; blaze3d also has equal, less and greater tests.
 */
public enum DepthTestFunction {
    NO_DEPTH_TEST,
    LEQUAL_DEPTH_TEST
}
