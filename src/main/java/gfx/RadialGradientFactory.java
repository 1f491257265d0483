/*
 * A static passthrough to the two-circle RadialGradient constructor that takes colors as long
 * color values. positions may be null for even spacing; otherwise it must match the length of
 * colors.
 */
package gfx;

import android.graphics.RadialGradient;
import android.graphics.Shader;

public final class RadialGradientFactory {

    public static RadialGradient createRadialGradient(float startX, float startY, float startRadius, float endX, float endY, float endRadius, long[] colors, float[] positions, Shader.TileMode tileMode){

        return new RadialGradient(startX, startY, startRadius, endX, endY, endRadius, colors, positions, tileMode);

    }

}
