/*
 * Builds a fresh GradientDrawable on each call and sets it as the view's background, replacing any
 * earlier one. The rectangle forms all start from create, which sets the fill and, for a positive
 * width, the stroke. The public methods then add corner radii or gradient colours. Colour
 * resources are resolved through color with the view's own context, so that context picks the
 * value.
 */
package com.brarolia.mzzj.util;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * Gives views a {@link GradientDrawable} background. Sizes are in dp; colours are colour resource
 * ids, where 0 means none (no stroke colour, no fill). The 5-argument form is
 * {@code (view, strokeWidth, strokeColorRes, radius, fillColorRes)}; the other names are the same
 * form, plus a per-corner form, a gradient form and a round dot.
 */
public class ShapeUtils {

    public static void setShape(View view, float strokeWidth, int strokeColorRes, int radius, int fillColorRes) {
        GradientDrawable drawable = create(view, strokeWidth, strokeColorRes, fillColorRes);
        // One radius rounds all four corners; e.g. radius 8 rounds each by 8 dp converted to
        // pixels, and 0 keeps square corners.
        drawable.setCornerRadius(DensityUtil.dp2px(radius));
        view.setBackground(drawable);
    }

    /**
     * Per-corner radii, in the order top-left, top-right, bottom-right, bottom-left.
     */
    public static void setCornerBackground(View view, float strokeWidth, int strokeColorRes, int topLeft,
                                           int topRight, int bottomRight, int bottomLeft, int fillColorRes) {
        GradientDrawable drawable = create(view, strokeWidth, strokeColorRes, fillColorRes);
        float tl = DensityUtil.dp2px(topLeft);
        float tr = DensityUtil.dp2px(topRight);
        float br = DensityUtil.dp2px(bottomRight);
        float bl = DensityUtil.dp2px(bottomLeft);
        // setCornerRadii takes eight values, an x and y radius per corner; each pair is equal, so
        // every corner is a circular arc, e.g. topLeft 12 with the rest 0 rounds only the
        // top-left.
        drawable.setCornerRadii(new float[]{tl, tl, tr, tr, br, br, bl, bl});
        view.setBackground(drawable);
    }

    /**
     * A gradient fill from {@code startColorRes} through {@code centerColorRes} to
     * {@code endColorRes}; {@code gradientType} is a {@link GradientDrawable} type
     * (0 = {@link GradientDrawable#LINEAR_GRADIENT}).
     */
    public static void setGradientBackground(View view, float strokeWidth, int strokeColorRes, int radius,
                                             int gradientType, int startColorRes, int centerColorRes,
                                             int endColorRes, GradientDrawable.Orientation orientation) {
        // The fill id 0 gives create a transparent solid colour; setColors below must follow it,
        // since a later setColor would replace the gradient with one solid colour.
        GradientDrawable drawable = create(view, strokeWidth, strokeColorRes, 0);
        drawable.setCornerRadius(DensityUtil.dp2px(radius));
        drawable.setGradientType(gradientType);
        // With LINEAR_GRADIENT the orientation sets the direction, e.g. LEFT_RIGHT runs from the
        // start colour on the left to the end colour on the right.
        drawable.setOrientation(orientation);
        // Exactly three stops; a 0 id makes that stop transparent.
        drawable.setColors(new int[]{color(view, startColorRes), color(view, centerColorRes), color(view, endColorRes)});
        view.setBackground(drawable);
    }

    /** A filled oval of {@code width} x {@code height} dp, which also sizes a wrap_content view. */
    public static void setDotShape(View view, int width, int height, int colorRes) {
        GradientDrawable drawable = new GradientDrawable();
        // No stroke or corners; unequal width and height give an ellipse rather than a circle.
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setSize(DensityUtil.dp2px(width), DensityUtil.dp2px(height));
        drawable.setColor(color(view, colorRes));
        view.setBackground(drawable);
    }

    private static GradientDrawable create(View view, float strokeWidth, int strokeColorRes, int fillColorRes) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // Fill id 0 resolves to colour 0, fully transparent, so only the stroke shows.
        drawable.setColor(color(view, fillColorRes));
        // A width of 0 or less draws no stroke at all, whatever strokeColorRes holds.
        if (strokeWidth > 0) {
            drawable.setStroke(DensityUtil.dp2px(strokeWidth), color(view, strokeColorRes));
        }
        return drawable;
    }

    private static int color(View view, int colorRes) {
        // Id 0 is not a valid resource, so it is returned as colour 0 instead of being looked up.
        return colorRes == 0 ? 0 : ContextCompat.getColor(view.getContext(), colorRes);
    }

    /**
     * This and each method below only forward their arguments unchanged to setShape,
     * setCornerBackground or setGradientBackground, so changing those three changes every alias.
     */
    public static void setBackground(View view, float strokeWidth, int strokeColorRes, int radius, int fillColorRes) {
        setShape(view, strokeWidth, strokeColorRes, radius, fillColorRes);
    }

    public static void setRoundBackground(View view, float strokeWidth, int strokeColorRes, int radius, int fillColorRes) {
        setShape(view, strokeWidth, strokeColorRes, radius, fillColorRes);
    }

    public static void setRoundRect(View view, float strokeWidth, int strokeColorRes, int radius, int fillColorRes) {
        setShape(view, strokeWidth, strokeColorRes, radius, fillColorRes);
    }

    public static void setRoundShape(View view, float strokeWidth, int strokeColorRes, int radius, int fillColorRes) {
        setShape(view, strokeWidth, strokeColorRes, radius, fillColorRes);
    }

    public static void setShapeBackground(View view, float strokeWidth, int strokeColorRes, int radius, int fillColorRes) {
        setShape(view, strokeWidth, strokeColorRes, radius, fillColorRes);
    }

    public static void setStrokeBackground(View view, float strokeWidth, int strokeColorRes, int radius, int fillColorRes) {
        setShape(view, strokeWidth, strokeColorRes, radius, fillColorRes);
    }

    public static void setStroke(View view, float strokeWidth, int strokeColorRes, int radius, int fillColorRes) {
        setShape(view, strokeWidth, strokeColorRes, radius, fillColorRes);
    }

    public static void setCornerShape(View view, float strokeWidth, int strokeColorRes, int topLeft,
                                      int topRight, int bottomRight, int bottomLeft, int fillColorRes) {
        setCornerBackground(view, strokeWidth, strokeColorRes, topLeft, topRight, bottomRight, bottomLeft, fillColorRes);
    }

    public static void setGradientShape(View view, float strokeWidth, int strokeColorRes, int radius,
                                        int gradientType, int startColorRes, int centerColorRes,
                                        int endColorRes, GradientDrawable.Orientation orientation) {
        setGradientBackground(view, strokeWidth, strokeColorRes, radius, gradientType, startColorRes,
                centerColorRes, endColorRes, orientation);
    }
}
