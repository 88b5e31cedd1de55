/*
 * Draws timed-text subtitles as an overlay view. Each TTMLSubtitle in the list has a region whose
 * extent sets the aspect ratio of a safe area fitted inside the view, and whose origin and size,
 * given as percentages of that area, place a bitmap and/or a line of text. The public setters,
 * apart from setDebugSafeArea and setVerticalOffset, post their work to a main-looper Handler, so
 * the subtitle list, paints and override flags change on the same thread that runs onDraw.
 * addSubtitle does not redraw, so a batch of clears and adds needs a later invalidateView to
 * appear. Overrides for background colour, alpha, shadow and typeface stay in force across redraws
 * until they are cleared or replaced.
 */
package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.sky.playerframework.R;
import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.utils.TTMLLog;

import java.util.ArrayList;
import java.util.List;

public class TTMLRenderer extends View
{
    private static final String TAG = "TTMLRenderer";

    private static void log(final String s)
    {
        TTMLLog.debug(TAG, s);
    }

    /**
     * Text size is this fraction of the line box height: a 53 px box gets 53 × 0.68 = 36.04 px
     * text.
     */
    private static final float TEXT_SIZE_SCALE = 0.68f;
    /**
     * Fraction of the view's width or height kept clear on each side of the safe area; 1% of 1080
     * rounds to 11 px per side.
     */
    private static final float SAFE_AREA_MARGIN = 0.01f;

    /**
     * Bound to the main looper, so every posted change runs on the UI thread in the order it was
     * posted, alongside onDraw.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reused for every subtitle in onDraw; it holds the current box first relative to the safe
     * area, then in view coordinates.
     */
    private final Rect subtitleBounds = new Rect();
    private final Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();
    private final Paint bitmapPaint = new Paint();
    final Paint backgroundPaint = new Paint();
    final TextPaint textPaint = new TextPaint();
    /**
     * Changed only inside posted runnables and read by onDraw, both on the main thread; entries
     * are drawn in list order.
     */
    final List<TTMLSubtitle> subtitles = new ArrayList<>();
    private int verticalOffset = 0;
    /**
     * Typeface style last applied to textPaint; onDraw rebuilds the typeface only when a style's
     * font weight differs from it.
     */
    int currentTypefaceStyle = Typeface.NORMAL;
    /**
     * Family that onDraw uses whenever it rebuilds the typeface for a new weight.
     */
    private String fontFamily = "monospace";
    /**
     * When set, onDraw keeps backgroundPaint at the colour given to setSubtitleBackgroundColor
     * instead of each style's background.
     */
    boolean colorOverridden = false;
    /**
     * When set, onDraw uses overrideAlpha, from 0 to 255, as the alpha of every text background.
     */
    boolean alphaOverridden = false;
    int overrideAlpha = 255;

    public TTMLRenderer( Context context )
    {
        super(context);
        initPaints();
    }

    private void initPaints()
    {
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);
        // Gives the view a fixed resource id so it can be looked up by id in the hierarchy.
        setId( R.id.subtitle_view );
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTypeface( Typeface.create( "monospace", Typeface.NORMAL ));
        backgroundPaint.setColor(Color.BLACK);
        backgroundPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Stores the family for later weight changes in onDraw, then posts a normal-weight typeface of
     * that family.
     */
    public final void setFontFamily( final String theFontFamily )
    {
        fontFamily = theFontFamily;
        setTypeface( Typeface.create( fontFamily, Typeface.NORMAL ));
    }

    public final void setTypeface( final Typeface typeface )
    {
        handler.post( new Runnable()
        {
            @Override
            public void run()
            {
                textPaint.setTypeface( typeface );
                // Resets the tracked style, so the next onDraw re-creates the typeface if a
                // subtitle asks for a weight other than normal.
                currentTypefaceStyle = Typeface.NORMAL;
                invalidate();
            }
        });
    }

    public final void resetTypeface()
    {
        // Returns to normal monospace, but fontFamily keeps its value, so weight changes in onDraw
        // still use the family set last.
        setTypeface( Typeface.create( "monospace", Typeface.NORMAL ));
    }

    /**
     * Pins the background colour for every subtitle until clearOverrides; style background colours
     * are ignored meanwhile.
     */
    public final void setSubtitleBackgroundColor( final int color )
    {
        handler.post( new Runnable()
        {
            @Override
            public void run()
            {
                colorOverridden = true;
                backgroundPaint.setColor(color);
                invalidate();
            }
        });
    }

    public final void clearOverrides()
    {
        handler.post( new Runnable()
        {
            @Override
            public void run()
            {
                // Style colours and alphas apply again from the next subtitle that draws text;
                // backgroundPaint keeps its old colour until then.
                colorOverridden = false;
                alphaOverridden = false;
                invalidate();
            }
        });
    }

    public final void setOverrideAlpha( final int alpha )
    {
        handler.post( new Runnable()
        {
            @Override
            public void run()
            {
                alphaOverridden = true;
                // Clamped to the channel range: 300 becomes 255 and -5 becomes 0.
                int limitedAlpha = alpha;
                if( limitedAlpha > 255 )
                {
                    limitedAlpha = 255;
                }
                else
                {
                    if( limitedAlpha < 0 )
                    {
                        limitedAlpha = 0;
                    }
                }
                overrideAlpha = limitedAlpha;
                invalidate();
            }
        });
    }

    public final void enableShadow()
    {
        handler.post( new Runnable()
        {
            @Override
            public void run()
            {
                // Radius 5 px, offset 5 px right and 5 px down, in black.
                textPaint.setShadowLayer( 5, 5, 5, Color.BLACK );
                invalidate();
            }
        });
    }

    public final void disableShadow()
    {
        handler.post( new Runnable()
        {
            @Override
            public void run()
            {
                // A zero radius removes the shadow layer.
                textPaint.setShadowLayer( 0, 0, 0, 0 );
                invalidate();
            }
        });
    }

    public final void clearSubtitles()
    {
        handler.post( new Runnable()
        {
            @Override
            public void run()
            {
                subtitles.clear();
                invalidate();
            }
        });
    }

    public final void clearSubtitlesQuietly()
    {
        handler.post( new Runnable()
        {
            @Override
            public void run()
            {
                // No invalidate, so the old subtitles stay on screen until something triggers a
                // redraw.
                subtitles.clear();
            }
        });
    }

    public final void addSubtitle( final TTMLSubtitle subtitle )
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // No redraw here; call invalidateView after the batch.
                subtitles.add(subtitle);
            }
        });
    }

    public final void invalidateView()
    {
        handler.post( new Runnable()
        {
            @Override
            public void run()
            {
                // Posted, so it runs after any clears and adds that were posted before it.
                invalidate();
            }
        });
    }

    /**
     * Area of the view, in view pixels, that matches the extent's aspect ratio; region origins and
     * sizes are percentages of it. It stays empty until a subtitle with a non-zero extent is
     * drawn.
     */
    private Rect safeAreaRect = new Rect(0, 0, 0, 0);

    /**
     * Extent and view size the rectangle was last computed for; a change in any of the four
     * triggers a recomputation.
     */
    private double safeAreaWidth = 0.0;
    private double safeAreaHeight = 0.0;
    private boolean debugSafeArea = false;
    private Paint safeAreaPaint;

    public final void setDebugSafeArea( boolean debug )
    {
        // Set directly rather than through the handler. The outline paint, a translucent green 8
        // px stroke, is created only once, on the first enable.
        debugSafeArea = debug;

        if(debugSafeArea && safeAreaPaint == null) {
            safeAreaPaint = new Paint();
            safeAreaPaint.setColor(Color.argb(168, 0, 255, 0));
            safeAreaPaint.setStrokeWidth(8.0f);
            safeAreaPaint.setStyle(Paint.Style.STROKE);
        }
    }

    private int lastWidth = 0;
    private int lastHeight = 0;

    // Recomputes the safe area rectangle for the given extent when it or the view size changed.
    private void updateSafeArea( double safeWidth, double safeHeight )
    {
        // Uses the same fit as onDraw; it does nothing when an extent dimension is zero or when
        // the extent and view size match the cached values.
        int width = getWidth();
        int height = getHeight();

        if (safeWidth != 0 && safeHeight != 0) {
            if (safeAreaWidth == safeWidth && safeAreaHeight == safeHeight && lastWidth == width && lastHeight == height) {
                return;
            }
            TTMLLog.debug(TAG, "Safe Area changed");

            // Aspect ratio of the subtitle extent, width over height.
            double delta = safeWidth / safeHeight;

            // View width minus 1% of the width, rounded to whole pixels, on each side.
            int baseWidthScaled = width - (int)(width * SAFE_AREA_MARGIN + 0.5f) * 2;
            int gap = (height - (int)(safeHeight * baseWidthScaled / safeWidth + 0.5)) / 2;
            int widthMargin;
            int heightMargin;
            // An extent narrower than the view is limited by height: the area spans the margined
            // height and is centred horizontally. Otherwise it spans the margined width and is
            // centred vertically. The integer division truncates before the 0.5 is added.
            if (delta < ((double) width / (double) (height))) {
                int baseHeightScaled = height - (int)(height * SAFE_AREA_MARGIN + 0.5f) * 2;
                widthMargin = (int)(((width - (int) (baseHeightScaled * delta + 0.5)) / 2) + 0.5f);
                heightMargin = (int)(((height - (int) (baseHeightScaled + 0.5f)) / 2) + 0.5f);
            } else {
                widthMargin = (int)(((width - (int) (baseWidthScaled + 0.5f)) / 2) + 0.5f);
                heightMargin = (int)(((height - (int) (baseWidthScaled / delta + 0.5)) / 2) + 0.5f);
            }

            safeAreaRect.set(widthMargin, heightMargin, width - widthMargin, height - heightMargin);
            safeAreaWidth = safeWidth;
            safeAreaHeight = safeHeight;

            lastWidth = width;
            lastHeight = height;
            return;
        }
    }

    @Override
    protected void onDraw( Canvas canvas )
    {
        super.onDraw( canvas );

        // Drawn before the loop as well, so the outline shows even when there are no subtitles.
        if(debugSafeArea && safeAreaPaint != null) {
            canvas.drawRect(safeAreaRect, safeAreaPaint);
        }

        // Carried from one subtitle to the next: the region id, the right edge of the last text
        // background in view pixels, and the bottom of the last box relative to the safe area.
        String lastRegionId = "";
        int lastRight = 0;
        int lastPositionY = 0;

        for( final TTMLSubtitle subtitle : subtitles )
        {

            // update safe area.
            double safeWidth = subtitle.getRegion().getExtent()[0];
            double safeHeight = subtitle.getRegion().getExtent()[1];

            int width = getWidth();
            int height = getHeight();

            // Recomputed only when the extent is non-zero and the extent or the view size has
            // changed; a zero extent keeps the previous rectangle.
            if (safeWidth != 0 && safeHeight != 0
                    && (safeAreaWidth != safeWidth || safeAreaHeight != safeHeight || lastWidth != width || lastHeight != height)) {
                TTMLLog.debug(TAG, "Safe Area changed");

                double subWidth = safeWidth;
                double subHeight = safeHeight;

                double delta = subWidth / subHeight;

                int baseWidthScaled = width - (int)(width * SAFE_AREA_MARGIN + 0.5f) * 2;
                int gap = (int)(((double)(height - (int)(subHeight * baseWidthScaled / subWidth + 0.5))) / 2.0);
                int widthMargin;
                int heightMargin;
                // For a 1920×1080 view with a 640×480 extent, delta 1.333 is below 1.778:
                // baseHeightScaled = 1080 − 22 = 1058, the width is round(1058 × 4/3) = 1411,
                // widthMargin = 509/2 = 254 and heightMargin = 22/2 = 11, giving (254, 11, 1666,
                // 1069).
                if (delta < ((double) width / (double) (height))) {
                    int baseHeightScaled = height - (int)(height * SAFE_AREA_MARGIN + 0.5f) * 2;
                    widthMargin = (int)(((width - (int) (baseHeightScaled * delta + 0.5)) / 2) + 0.5f);
                    heightMargin = (int)(((height - (int) (baseHeightScaled + 0.5f)) / 2) + 0.5f);
                } else {
                    widthMargin = (int)(((width - (int) (baseWidthScaled + 0.5f)) / 2) + 0.5f);
                    heightMargin = (int)(((height - (int) (baseWidthScaled / delta + 0.5)) / 2) + 0.5f);
                }

                safeAreaRect.set(widthMargin, heightMargin, width - widthMargin, height - heightMargin);
                safeAreaWidth = safeWidth;
                safeAreaHeight = safeHeight;

                lastWidth = width;
                lastHeight = height;
            }
            if(debugSafeArea && safeAreaPaint != null) {

                canvas.drawRect(safeAreaRect, safeAreaPaint);
            }


            // With a 1412×1058 area, origin (10, 80) and size (80, 10) give x = 141, y = 846,
            // scaledWidth = 1130 and deltaHeight = 106.
            int x = (int) ( ( ( (double)safeAreaRect.width() * subtitle.getRegion().getOrigin()[ 0 ] ) / 100.0 ) + 0.5 );
            int y = (int) ( ( ( (double)safeAreaRect.height() * subtitle.getRegion().getOrigin()[ 1 ] ) / 100.0 ) + 0.5 );
            int scaledWidth = (int) ( ( ( (double)safeAreaRect.width() * subtitle.getRegion().getSize()[ 0 ] ) / 100.0 ) + 0.5 );
            int deltaHeight = (int) ( ( ( (double)safeAreaRect.height() * subtitle.getRegion().getSize()[ 1 ] ) / 100.0 ) + 0.5 );
            // A top that lands exactly 1 px from the previous bottom is snapped onto it, so
            // stacked lines neither gap nor overlap; while lastPositionY is 0 no snapping happens.
            if( 0 != lastPositionY && Math.abs( y - lastPositionY ) == 1 )
            {
                // adjustment to prevent rounding errors
                y = lastPositionY;
            }
            subtitleBounds.set(x, y, x + scaledWidth, y + deltaHeight);
            // Recorded before the offset, so it stays in safe-area coordinates like y.
            lastPositionY = subtitleBounds.bottom;
            subtitleBounds.offset( safeAreaRect.left, safeAreaRect.top );

            final Bitmap bitmap = subtitle.getBitmap();
            if( null != bitmap )
            {
                // A null source rectangle scales the whole bitmap into the box; verticalOffset is
                // not applied to bitmaps.
                canvas.drawBitmap( bitmap, null, subtitleBounds, bitmapPaint );
            }

            // This comes after the bitmap is drawn, so only the text moves; the shift makes the
            // box's left edge equal lastRight.
            if( subtitle.getRegion().getRegionId().equals( lastRegionId ) )
            {
                // previous subtitle shares the region, so continue after its text on the same line
                subtitleBounds.offset( lastRight - x - safeAreaRect.left, 0 );
            }
            final String string = subtitle.getText();
            if( !TextUtils.isEmpty( string ) )
            {
                final TTMLStyle style = subtitle.getStyle();
                // The font size is a percentage of the safe-area height: 5% of 1058 rounds to 53
                // px.
                final int textHeight = ( null != style ) ? (int) ( ( ( style.getFontSize()[ 0 ] * (double)safeAreaRect.height() ) / 100.0 ) + 0.5 ) : deltaHeight;
                final int textColor = ( null != style ) ? style.getTextColor() : Color.WHITE;
                // A style font size of zero or less falls back to the region height.
                final int subheight = ( 0 < textHeight ) ? textHeight : deltaHeight;
                final float size = (float) ( subheight * TEXT_SIZE_SCALE );
                textPaint.setTextSize( size );
                textPaint.setColor( textColor );
                if( null != style )
                {
                    final int fontWeight = style.getFontWeight();
                    // Passes the weight as the Typeface style argument and uses fontFamily, not
                    // the style's family, which is only logged.
                    if( fontWeight != currentTypefaceStyle )
                    {
                        TTMLLog.debug(TAG, style.getFontFamily());
                        textPaint.setTypeface( Typeface.create( fontFamily, fontWeight ) );
                        currentTypefaceStyle = fontWeight;
                    }
                }

                final int sargb = ( null != style ) ? style.getBackgroundColor() : Color.BLACK;
                final int textWidth = (int) textPaint.measureText(string);
                // The style background applies unless it is pinned. An alpha override keeps the
                // style's RGB and swaps its alpha even when the colour is pinned: 0xFF000000 with
                // alpha 128 gives 0x80000000.
                if (!colorOverridden) backgroundPaint.setColor(sargb);
                if (alphaOverridden) {
                    final int overrideargb = (sargb & 0x00ffffff) | (overrideAlpha << 24);
                    backgroundPaint.setColor(overrideargb);
                }
                // The background width follows the measured text, not the region width; the region
                // sets only the top and bottom.
                subtitleBounds.right = subtitleBounds.left + textWidth;
                canvas.drawRect(subtitleBounds.left, subtitleBounds.top + verticalOffset, subtitleBounds.right, subtitleBounds.bottom + verticalOffset, backgroundPaint);
                // Updated only for subtitles that draw text.
                lastRight = subtitleBounds.right;

                textPaint.getFontMetricsInt( fontMetrics );
                // The baseline sits fontMetrics.bottom above the box bottom, so the lowest
                // descender meets the box edge; verticalOffset moves the text and its background
                // together.
                canvas.drawText( string, subtitleBounds.left, subtitleBounds.bottom - fontMetrics.bottom + verticalOffset, textPaint );
            }
            // Recorded for every subtitle, including ones without text.
            lastRegionId = subtitle.getRegion().getRegionId();
        }
    }

    public final void setVerticalOffset( int heightInPixels )
    {
        // Assigned directly, not through the handler; postInvalidate may be called from any
        // thread. Positive values move text and backgrounds down.
        verticalOffset = heightInPixels;
        postInvalidate();
    }
}
