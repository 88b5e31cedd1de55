/*
 * Draws a linear gradient across the whole view, clipped to a rounded rectangle once an outline
 * path exists. Setters called from React store the start and end points as fractions of the view
 * size, along with colors, stops and corner radii. Each setter rebuilds the shader and requests a
 * redraw; setting radii also rebuilds the outline path. onSizeChanged rebuilds both because the
 * gradient coordinates and the rectangle are in pixels. onDraw paints with the one shared Paint,
 * filling the whole canvas until the path has been created.
 */
package com.BV.LinearGradient;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.ThemedReactContext;

public class LinearGradientView extends View {

  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

  private float[] startPoint;
  private float[] endPoint;
  private int[] colors;
  private float[] locations;
  private float[] cornerRadii;

  private int[] size;

  private Path path;
  private RectF bounds;
  private LinearGradient shader;

  public LinearGradientView(ThemedReactContext context) {
    super(context);

    // The default points, (0,0) to (0,1), give a top-to-bottom gradient.
    startPoint = new float[] {0f, 0f};
    endPoint = new float[] {0f, 1f};
    // There are eight values, one x/y radius pair per corner, which is the layout
    // Path.addRoundRect takes.
    cornerRadii = new float[] {0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};
    size = new int[] {0, 0};
  }

  public final void setStartPoint(ReadableArray value) {
    // Points are fractions of the view's width and height: (0.5, 1) on a 200x100 view becomes the
    // pixel point (100, 100) in updateShader.
    startPoint = new float[] {(float) value.getDouble(0), (float) value.getDouble(1)};
    updateShader();
  }

  public final void setEndPoint(ReadableArray value) {
    endPoint = new float[] {(float) value.getDouble(0), (float) value.getDouble(1)};
    updateShader();
  }

  public final void setColors(ReadableArray value) {
    int[] newColors = new int[value.size()];
    for (int i = 0; i < newColors.length; i++) {
      newColors[i] = value.getInt(i);
    }
    colors = newColors;
    updateShader();
  }

  public final void setLocations(ReadableArray value) {
    float[] newLocations = new float[value.size()];
    for (int i = 0; i < newLocations.length; i++) {
      newLocations[i] = (float) value.getDouble(i);
    }
    locations = newLocations;
    updateShader();
  }

  public final void setCornerRadii(ReadableArray value) {
    float[] newRadii = new float[value.size()];
    for (int i = 0; i < newRadii.length; i++) {
        // CornerRadii value is received in DP units, PixelUtil.toPixelFromDIP converts it to pixels
      newRadii[i] = PixelUtil.toPixelFromDIP((float) value.getDouble(i));
    }
    cornerRadii = newRadii;
    updatePath();
    updateShader();
  }

  @Override
  protected void onSizeChanged(int width, int height, int oldw, int oldh) {
    size = new int[] {width, height};
    updatePath();
    updateShader();
  }

  private void updateShader() {
    // No shader is built until colors are set. Locations must be null, which spaces the colors
    // evenly, or the same length as colors. Otherwise the previous shader stays in use.
    if (colors == null || (locations != null && colors.length != locations.length)) {
      return;
    }

    // Before the first size change, size is 0x0, so every coordinate is zero until onSizeChanged
    // rebuilds the shader.
    shader =
        new LinearGradient(
            startPoint[0] * size[0],
            startPoint[1] * size[1],
            endPoint[0] * size[0],
            endPoint[1] * size[1],
            colors,
            locations,
            Shader.TileMode.CLAMP);

    paint.setShader(shader);
    invalidate();

  }

  private void updatePath() {
    // The path and bounds are created on the first size change or radii update. Until then onDraw
    // fills the whole canvas.
    if (path == null) {
      path = new Path();
      bounds = new RectF();
    }
    path.reset();
    // Uses the size from the last onSizeChanged, so radii set before layout produce an empty
    // rectangle until the size arrives.
    bounds.set(0, 0, size[0], size[1]);
    path.addRoundRect(bounds, cornerRadii, Path.Direction.CW);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    if (path == null) {
      canvas.drawPaint(paint);
    } else {
      canvas.drawPath(path, paint);
    }
  }
}
