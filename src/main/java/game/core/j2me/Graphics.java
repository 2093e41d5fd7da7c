/*
 * Draws bitmaps, bitmap regions, shapes and text onto an Android Canvas from integer anchor,
 * transform and colour codes. Each code becomes a Canvas offset, a matrix operation or a Paint
 * setting. The canvas is a static field read by all instances, so constructing one for an image or
 * calling setCanvas redirects drawing for every instance. Each instance keeps its own Paint, whose
 * colour, alpha, style, text size and alignment carry over from one call to the next. Offsets
 * passed to translate are summed in translateX and translateY alongside the canvas matrix.
 * saveCanvas, restoreCanvas, ClipRec, ClipRec2 and the translateAndroid methods act only when
 * GameMidlet.IS_ANDROID_9 is set, and setClip acts only when it is not, so callers pair saves and
 * restores under the same flag.
 */
package game.core.j2me;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import com.velriria.kpah.GameMidlet;

import game.model.Cout;
import game.render.GCanvas;

public class Graphics {
    /**
     * Read by every drawing method with no null check. The no-argument constructor leaves it as it
     * is, so such an instance draws to whichever canvas was set last.
     */
    public static Canvas canvas;
    /**
     * Per-instance drawing state. Most shape methods set STROKE or FILL before drawing, and that
     * style stays on the paint for later calls that do not set one, such as drawLine and the
     * three-argument drawString.
     */
    public Paint paint;
    /**
     * These values select cases in the transform switch of the drawRegion methods. Any other value
     * draws the region untransformed.
     */
    public static final int TRANS_NONE = 0;
    public static final int TRANS_MIRROR_ROT180 = 1;
    public static final int TRANS_MIRROR = 2;
    public static final int TRANS_ROT180 = 3;
    public static final int TRANS_MIRROR_ROT270 = 4;
    public static final int TRANS_ROT90 = 5;
    public static final int TRANS_ROT270 = 6;
    public static final int TRANS_MIRROR_ROT90 = 7;
    /**
     * Anchor bits are combined with OR, one vertical and one horizontal, e.g. TOP|LEFT = 16 + 4 =
     * 20, the default anchor of the eight-argument drawRegion. The image and region methods match
     * only the nine such sums; any other value, including one using BASELINE, puts the top-left
     * corner at the given point.
     */
    public static int TOP = 16;
    public static int BOTTOM = 32;
    public static int VCENTER = 2;

    public static int LEFT = 4;
    public static int RIGHT = 8;
    public static int HCENTER = 1;
    public static int BASELINE = 64;

    public static int DOTTED = 1;
    public static int SOLID = 0;
    /**
     * canvas.translate is relative, so this running sum is the only record of the total shift;
     * resetTransAndroid reads it to undo that shift.
     */
    public int translateX = 0;
    public int translateY = 0;
    private Images2 img;

    /**
     * Creates only a Paint; drawStringCell builds one of these just to call getHeight.
     */
    public Graphics() {
        this.paint = new Paint();
    }

    /**
     * The save right after the canvas is stored leaves one state on the stack, so a later restore
     * can return the canvas to how it was at construction.
     */
    public Graphics(Canvas android, Images2 img) {
        Graphics.canvas = android;
        this.img = img;
        this.paint = new Paint();
        Graphics.canvas.save();
    }

    /**
     * Wraps the image's bitmap in a new Canvas, so drawing paints into that bitmap. Because canvas
     * is static, this also redirects every other instance.
     */
    public Graphics(Images2 img) {
        this(new Canvas(img.bitmap), img);
    }

    /**
     * Translating by the negated totals brings both the canvas and the counters back to zero. For
     * example, after translate(10, 5) this translates by (-10, -5), leaving translateX and
     * translateY at 0.
     */
    public static void resetTransAndroid(Graphics g) {
        if (GameMidlet.IS_ANDROID_9) {
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            g.translate(0, 0);
        }
    }

    /**
     * clipRect intersects with the current clip, so the clip can only shrink. The save before it
     * lets one matching restoreCanvas remove the clip, so each call needs exactly one
     * restoreCanvas afterwards. Coordinates are in the current translated space.
     */
    public void ClipRec(int x, int y, int w, int h) {
        if (GameMidlet.IS_ANDROID_9) {
            saveCanvas();
            canvas.clipRect(x, y, x + w, y + h);
        }
    }

    /**
     * Intersects without saving, so the narrower clip lasts until some earlier save is restored;
     * it fits inside an existing saveCanvas or ClipRec pair.
     */
    public void ClipRec2(int x, int y, int w, int h) {
        if (GameMidlet.IS_ANDROID_9) {
            canvas.clipRect(x, y, x + w, y + h);
        }
    }

    /**
     * Returns a copy of the w by h rectangle at (x0, y0). Bitmap.createBitmap throws
     * IllegalArgumentException if that rectangle reaches outside the source.
     */
    public Bitmap createImage(Bitmap img, int x0, int y0, int w, int h) {
        return Bitmap.createBitmap(img, x0, y0, w, h);
    }

    /**
     * Android measures start from the three o'clock position and sweeps arc degrees clockwise.
     * Because useCenter is false, only the curved outline is stroked, and the paint is left in
     * STROKE style.
     */
    public void drawArc(int x, int y, int w, int h, int start, int arc) {
        this.paint.setStyle(Paint.Style.STROKE);
        RectF rectf = new RectF(x, y, x + w, y + h);
        canvas.drawArc(rectf, start, arc, false, this.paint);
    }

    /**
     * Wraps the character in a one-element array for the char[] overload. y is the text baseline,
     * and the paint's current alignment and size apply.
     */
    public void drawChar(char character, int x, int y) {
        char[] s = new char[]{'0'};
        s[0] = character;
        canvas.drawText(s, 0, 1, x, y, this.paint);
    }

    public void drawChar(char[] character, int offset, int length, int xc, int yc) {
        canvas.drawText(character, offset, length, xc, yc, this.paint);
    }

    /**
     * Draws the top-left corner at (xc, yc) with no paint, so the paint's alpha does not fade the
     * image. A null image draws nothing.
     */
    public void drawImage(Bitmap img, int xc, int yc) {
        if (img != null) {
            canvas.drawBitmap(img, xc, yc, null);
        }
    }

    /**
     * The switch turns the anchor into the position of the reference point inside the image, then
     * subtracts it from the target. Example: a 40x20 image with anchor 3 (VCENTER|HCENTER) at
     * (100, 50) gives offset (20, 10) and is drawn at (80, 40).
     */
    public void drawImage(Bitmap img, int xc, int yc, int anchor) {
        int cellX = 0;
        int cellY = 0;
        if (img != null) {
            int cellW = img.getWidth();
            int cellH = img.getHeight();
            switch (anchor) {
                case 3:
                    cellX = cellW / 2;
                    cellY = cellH / 2;
                    break;
                case 6:
                    cellX = 0;
                    cellY = cellH / 2;
                    break;
                case 10:
                    cellX = cellW;
                    cellY = cellH / 2;
                    break;
                case 17:
                    cellX = cellW / 2;
                    cellY = 0;
                    break;
                case 20:
                    cellX = 0;
                    cellY = 0;
                    break;
                case 24:
                    cellX = cellW;
                    cellY = 0;
                    break;
                case 33:
                    cellX = cellW / 2;
                    cellY = cellH;
                    break;
                case 36:
                    cellX = 0;
                    cellY = cellH;
                    break;
                case 40:
                    cellX = cellW;
                    cellY = cellH;
                    break;
            }
            canvas.drawBitmap(img, xc - cellX, yc - cellY, null);
        }
    }

    /**
     * angle is a rotation in degrees. createBitmap allocates a rotated copy sized to its
     * rotated bounds on every call. For angles that are not multiples of 90, the copy is larger
     * than the source, and its top-left, not its centre, lands at (cellX, cellY).
     */
    public void drawImage(Bitmap img, int cellX, int cellY, int angle, int cellH) {
        if (img != null) {
            int cellWi = img.getWidth();
            int cellHi = img.getHeight();
            Matrix matrix = new Matrix();
            matrix.setRotate(angle, (img.getWidth() / 2) + cellX, (img.getHeight() / 2) + cellY);
            // A new rotated bitmap is allocated with filtering on each call and then drawn once.
            Bitmap bitmap1 = Bitmap.createBitmap(img, 0, 0, cellWi, cellHi, matrix, true);
            canvas.drawBitmap(bitmap1, cellX, cellY, null);
        }
    }

    /**
     * Same anchor handling as drawImage, but the bitmap is drawn with this.paint, so an alpha set
     * by setAlpha or setColor fades it.
     */
    public void drawImageAlpha(Bitmap img, int xc, int yc, int anchor) {
        int cellX = 0;
        int cellY = 0;
        if (img != null) {
            int cellW = img.getWidth();
            int cellH = img.getHeight();
            switch (anchor) {
                case 3:
                    cellX = cellW / 2;
                    cellY = cellH / 2;
                    break;
                case 6:
                    cellX = 0;
                    cellY = cellH / 2;
                    break;
                case 10:
                    cellX = cellW;
                    cellY = cellH / 2;
                    break;
                case 17:
                    cellX = cellW / 2;
                    cellY = 0;
                    break;
                case 20:
                    cellX = 0;
                    cellY = 0;
                    break;
                case 24:
                    cellX = cellW;
                    cellY = 0;
                    break;
                case 33:
                    cellX = cellW / 2;
                    cellY = cellH;
                    break;
                case 36:
                    cellX = 0;
                    cellY = cellH;
                    break;
                case 40:
                    cellX = cellW;
                    cellY = cellH;
                    break;
            }
            canvas.drawBitmap(img, xc - cellX, yc - cellY, this.paint);
        }
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        canvas.drawLine(x1, y1, x2, y2, this.paint);
    }

    /**
     * width is the stride between rows in rgbData. With processAlpha false, the pixels are drawn
     * as opaque.
     */
    public void drawRGB(int[] rgbData, int offset, int width, int x, int y, int w, int h,
                        boolean processAlpha) {
        canvas.drawBitmap(rgbData, offset, width, x, y, w, h,
                processAlpha, null);
    }

    /**
     * w and h are sizes, turned into the right and bottom edges x + w and y + h. The outline uses
     * the paint's current colour and leaves the style at STROKE.
     */
    public void drawRect(int x, int y, int w, int h) {
        this.paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(x, y, x + w, y + h, this.paint);
    }

    /**
     * Copies the source rectangle into a new bitmap on each call and draws it with its top-left at
     * the destination. createBitmap throws if the rectangle goes past the image.
     */
    public void drawRegion(Bitmap img, int x_src, int y_src, int width, int height, int x_dest, int y_dest) {
        if (img != null) {
            Bitmap bitmap1 = Bitmap.createBitmap(img, x_src, y_src, width, height);
            canvas.drawBitmap(bitmap1, x_dest, y_dest, null);
        }
    }

    /**
     * Anchor 20 is TOP|LEFT, so (x_dest, y_dest) is the top-left corner of the drawn region.
     */
    public void drawRegion(Bitmap img, int x_src, int y_src, int width, int height, int transform,
                           int x_dest, int y_dest) {
        drawRegion(img, x_src, y_src, width, height, transform, x_dest, y_dest, 20);
    }

    /**
     * The steps are: save the canvas, turn the anchor into the box corner (xDest, yDest), flip or
     * rotate the canvas about that corner, shift the box back into view, clip to width by height,
     * draw the whole image offset by (-x_src, -y_src) so only the region shows, then restore. The
     * anchor offset uses the unrotated width and height. With no transform, a call with (32, 0,
     * 16, 16) at (100, 50) and anchor 20 clips to 100..116 by 50..66 and draws the image at (68,
     * 50).
     */
    public void drawRegion(Bitmap img, int x_src, int y_src, int width, int height, int transform,
                           int x_dest, int y_dest, int anchor) {
        if (img != null) {
            canvas.save();
            int x0, y0;
            switch (anchor) {
                case 3:
                    x0 = width / 2;
                    y0 = height / 2;
                    break;
                case 6:
                    x0 = 0;
                    y0 = height / 2;
                    break;
                case 10:
                    x0 = width;
                    y0 = height / 2;
                    break;
                case 17:
                    x0 = width / 2;
                    y0 = 0;
                    break;
                case 20:
                    x0 = 0;
                    y0 = 0;
                    break;
                case 24:
                    x0 = width;
                    y0 = 0;
                    break;
                case 33:
                    x0 = width / 2;
                    y0 = height;
                    break;
                case 36:
                    x0 = 0;
                    y0 = height;
                    break;
                case 40:
                    x0 = width;
                    y0 = height;
                    break;
                default:
                    x0 = 0;
                    y0 = 0;
            }
            int xDest = x_dest - x0;
            int yDest = y_dest - y0;
            int xshift = 0;
            int yshift = 0;
            switch (transform) {
                case TRANS_MIRROR_ROT180:
                    // Each shift puts the clip box where the flip or rotation maps it back onto
                    // x_dest, y_dest. For TRANS_MIRROR with width 16, scale(-1, 1) about xDest
                    // maps canvas x in xDest-16..xDest to screen xDest..xDest+16.
                    canvas.scale(-1, 1, xDest, yDest);
                    canvas.rotate(180.0F, xDest, yDest);
                    yshift = height;
                    break;
                case TRANS_MIRROR:
                    canvas.scale(-1, 1, xDest, yDest);
                    xshift = width;
                    break;
                case TRANS_ROT180:
                    canvas.rotate(180.0F, xDest, yDest);
                    xshift = width;
                    yshift = height;
                    break;
                case TRANS_MIRROR_ROT270:
                    canvas.scale(-1, 1, xDest, yDest);
                    canvas.rotate(90.0F, xDest, yDest);
                    break;
                case TRANS_ROT90:
                    // Android rotates clockwise, so after a 90 or 270 turn the region covers
                    // height pixels across and width pixels down from the corner.
                    canvas.rotate(90.0F, xDest, yDest);
                    yshift = height;
                    break;
                case TRANS_ROT270:
                    canvas.rotate(270.0F, xDest, yDest);
                    xshift = width;
                    break;
                case TRANS_MIRROR_ROT90:
                    canvas.scale(-1, 1, xDest, yDest);
                    canvas.rotate(270.0F, xDest, yDest);
                    xshift = width;
                    yshift = height;
                    break;
            }
            canvas.clipRect(xDest - xshift, yDest - yshift, xDest - xshift + width, yDest - yshift + height);
            canvas.drawBitmap(img, (xDest - xshift) - x_src, (yDest - yshift) - y_src, null);
            // Restoring removes the scale, rotation and clip, so later draws are unaffected.
            canvas.restore();
        }
    }

    /**
     * Same placement and transform math as drawRegion, but draws with this.paint, so the paint's
     * alpha applies to the region.
     */
    public void drawRegionAlpha(Bitmap img, int x_src, int y_src, int width, int height, int transform,
                                int x_dest, int y_dest, int anchor) {
        if (img != null) {
            canvas.save();
            int x0, y0;
            switch (anchor) {
                case 3:
                    x0 = width / 2;
                    y0 = height / 2;
                    break;
                case 6:
                    x0 = 0;
                    y0 = height / 2;
                    break;
                case 10:
                    x0 = width;
                    y0 = height / 2;
                    break;
                case 17:
                    x0 = width / 2;
                    y0 = 0;
                    break;
                case 20:
                    x0 = 0;
                    y0 = 0;
                    break;
                case 24:
                    x0 = width;
                    y0 = 0;
                    break;
                case 33:
                    x0 = width / 2;
                    y0 = height;
                    break;
                case 36:
                    x0 = 0;
                    y0 = height;
                    break;
                case 40:
                    x0 = width;
                    y0 = height;
                    break;
                default:
                    x0 = 0;
                    y0 = 0;
            }
            int xDest = x_dest - x0;
            int yDest = y_dest - y0;
            int xshift = 0;
            int yshift = 0;
            switch (transform) {
                case TRANS_MIRROR_ROT180:
                    canvas.scale(-1, 1, xDest, yDest);
                    canvas.rotate(180.0F, xDest, yDest);
                    yshift = height;
                    break;
                case TRANS_MIRROR:
                    canvas.scale(-1, 1, xDest, yDest);
                    xshift = width;
                    break;
                case TRANS_ROT180:
                    canvas.rotate(180.0F, xDest, yDest);
                    xshift = width;
                    yshift = height;
                    break;
                case TRANS_MIRROR_ROT270:
                    canvas.scale(-1, 1, xDest, yDest);
                    canvas.rotate(90.0F, xDest, yDest);
                    break;
                case TRANS_ROT90:
                    canvas.rotate(90.0F, xDest, yDest);
                    yshift = height;
                    break;
                case TRANS_ROT270:
                    canvas.rotate(270.0F, xDest, yDest);
                    xshift = width;
                    break;
                case TRANS_MIRROR_ROT90:
                    canvas.scale(-1, 1, xDest, yDest);
                    canvas.rotate(270.0F, xDest, yDest);
                    xshift = width;
                    yshift = height;
                    break;
            }
            canvas.clipRect(xDest - xshift, yDest - yshift, xDest - xshift + width, yDest - yshift + height);
            canvas.drawBitmap(img, (xDest - xshift) - x_src, (yDest - yshift) - y_src, this.paint);
            canvas.restore();
        }
    }

    /**
     * Uses the same math as drawRegion but never saves or restores. The scale, rotation and clip
     * stay on the canvas after it returns, so callers must save before the call and restore
     * afterwards, e.g. with saveCanvas and restoreCanvas when IS_ANDROID_9 is set.
     */
    public void drawRegionGraphics(Bitmap img, int x_src, int y_src, int width, int height, int transform,
                                   int x_dest, int y_dest, int anchor) {
        if (img != null) {
            int x0, y0;
            switch (anchor) {
                case 3:
                    x0 = width / 2;
                    y0 = height / 2;
                    break;
                case 6:
                    x0 = 0;
                    y0 = height / 2;
                    break;
                case 10:
                    x0 = width;
                    y0 = height / 2;
                    break;
                case 17:
                    x0 = width / 2;
                    y0 = 0;
                    break;
                case 20:
                    x0 = 0;
                    y0 = 0;
                    break;
                case 24:
                    x0 = width;
                    y0 = 0;
                    break;
                case 33:
                    x0 = width / 2;
                    y0 = height;
                    break;
                case 36:
                    x0 = 0;
                    y0 = height;
                    break;
                case 40:
                    x0 = width;
                    y0 = height;
                    break;
                default:
                    x0 = 0;
                    y0 = 0;
            }
            int xDest = x_dest - x0;
            int yDest = y_dest - y0;
            int xshift = 0;
            int yshift = 0;
            switch (transform) {
                case TRANS_MIRROR_ROT180:
                    canvas.scale(-1, 1, xDest, yDest);
                    canvas.rotate(180.0F, xDest, yDest);
                    yshift = height;
                    break;
                case TRANS_MIRROR:
                    canvas.scale(-1, 1, xDest, yDest);
                    xshift = width;
                    break;
                case TRANS_ROT180:
                    canvas.rotate(180.0F, xDest, yDest);
                    xshift = width;
                    yshift = height;
                    break;
                case TRANS_MIRROR_ROT270:
                    canvas.scale(-1, 1, xDest, yDest);
                    canvas.rotate(90.0F, xDest, yDest);
                    break;
                case TRANS_ROT90:
                    canvas.rotate(90.0F, xDest, yDest);
                    yshift = height;
                    break;
                case TRANS_ROT270:
                    canvas.rotate(270.0F, xDest, yDest);
                    xshift = width;
                    break;
                case TRANS_MIRROR_ROT90:
                    canvas.scale(-1, 1, xDest, yDest);
                    canvas.rotate(270.0F, xDest, yDest);
                    xshift = width;
                    yshift = height;
                    break;
            }
            canvas.clipRect(xDest - xshift, yDest - yshift, xDest - xshift + width, yDest - yshift + height);
            canvas.drawBitmap(img, (xDest - xshift) - x_src, (yDest - yshift) - y_src, null);
        }
    }

    /**
     * rx and ry are the corner radii in pixels along x and y.
     */
    public void drawRoundRect(int x, int y, int w, int h, int rx, int ry) {
        this.paint.setStyle(Paint.Style.STROKE);
        RectF rectf = new RectF(x, y, x + w, y + h);
        canvas.drawRoundRect(rectf, rx, ry, this.paint);
    }

    /**
     * Draws at baseline y with whatever style, alignment and size the paint already has.
     */
    public void drawString(String str, int x, int y) {
        canvas.drawText(str, x, y, this.paint);
    }

    /**
     * Alignment codes here are 0 left, 1 right and 2 centre, not the anchor bits, so passing
     * HCENTER (1) right-aligns. One trailing newline is removed. FILL style, the alignment and
     * anti-aliasing stay on the paint afterwards.
     */
    public void drawString(String str, int x, int y, int aignment) {
        str.trim();
        this.paint.setStyle(Paint.Style.FILL);
        if (str.endsWith("\n")) {
            str = str.substring(0, str.length() - 1);
        }
        switch (aignment) {
            case 0:
                this.paint.setTextAlign(Paint.Align.LEFT);
                break;
            case 1:
                this.paint.setTextAlign(Paint.Align.RIGHT);
                break;
            case 2:
                this.paint.setTextAlign(Paint.Align.CENTER);
                break;
            default:
                this.paint.setTextAlign(Paint.Align.LEFT);
        }
        this.paint.setAntiAlias(true);
        canvas.drawText(str, x, y, this.paint);
    }

    /**
     * Changes the caller's paint, leaving its alignment and anti-aliasing set, but does not touch
     * its style.
     */
    public void drawString(String str, int x, int y, int aignment, Paint paint) {
        str.trim();
        if (str.endsWith("\n")) {
            str = str.substring(0, str.length() - 1);
        }
        switch (aignment) {
            case 0:
                paint.setTextAlign(Paint.Align.LEFT);
                break;
            case 1:
                paint.setTextAlign(Paint.Align.RIGHT);
                break;
            case 2:
                paint.setTextAlign(Paint.Align.CENTER);
                break;
            default:
                paint.setTextAlign(Paint.Align.LEFT);
        }
        paint.setAntiAlias(true);
        canvas.drawText(str, x, y, paint);
    }

    /**
     * The width comes from getWidth, which measures with this.paint at size 9.5 whatever the size
     * of the passed paint, and h is 12 / 2 = 6. For code 1 the box spans x-1-w to x+1 and y-8 to
     * y+1 around right-aligned text ending at x. The box is filled with bg and outlined with
     * bgBoder, which leaves this.paint's colour at bgBoder and its style at STROKE. Code 0 fills
     * with the current colour and draws no border.
     */
    public void drawStringCell(String str, int x, int y, int aignment, Paint paint, int bgBoder,
                               int bg) {
        str.trim();
        Graphics g = new Graphics();
        int w = getWidth(str);
        int h = g.getHeight() / 2;
        if (str.endsWith("\n")) {
            str = str.substring(0, str.length() - 1);
        }
        switch (aignment) {
            case 0:
                fillRect(x - 1, y - 1, w + 2, h);
                paint.setTextAlign(Paint.Align.LEFT);
                break;
            case 1:
                setColor(bg);
                fillRect((x - 1) - w, (y - 2) - h, w + 2, h + 3);
                setColor(bgBoder);
                drawRect((x - 1) - w, (y - 2) - h, w + 2, h + 3);
                paint.setTextAlign(Paint.Align.RIGHT);
                break;
            case 2:
                paint.setTextAlign(Paint.Align.CENTER);
                break;
            default:
                paint.setTextAlign(Paint.Align.LEFT);
        }
        paint.setAntiAlias(true);
        canvas.drawText(str, x, y, paint);
    }

    /**
     * Joins the three points into a closed path and strokes its outline.
     */
    public void drawTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
        Path path = new Path();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        path.lineTo(x3, y3);
        path.close();
        this.paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, this.paint);
    }

    /**
     * When GCanvas.screenlevel is 2 the left edge moves one pixel right. With FILL and useCenter
     * false, Android fills the area between the arc and its chord rather than a pie wedge.
     */
    public void fillArc(int x, int y, int w, int h, int start, int arc) {
        this.paint.setStyle(Paint.Style.FILL);
        RectF rectf;
        if (GCanvas.screenlevel == 2) {
            rectf = new RectF(x + 1, y, x + w, y + h);
        } else {
            rectf = new RectF(x, y, x + w, y + h);
        }
        canvas.drawArc(rectf, start, arc, false, this.paint);
    }

    /**
     * Fills x..x+w by y..y+h with the paint's current colour.
     */
    public void fillRect(int x, int y, int w, int h) {
        this.paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(x, y, x + w, y + h, this.paint);
    }

    public void fillRoundRect(int x, int y, int w, int h, int rx, int ry) {
        this.paint.setStyle(Paint.Style.FILL);
        RectF rectf = new RectF(x, y, x + w, y + h);
        canvas.drawRoundRect(rectf, rx, ry, this.paint);
    }

    public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
        Path path = new Path();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        path.lineTo(x3, y3);
        path.close();
        this.paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, this.paint);
    }

    /**
     * getClipBounds reports the clip in the current translated coordinates, so after translate(10,
     * 0) the x reported by getClipX drops by 10. These getters return 0 if no bounds come back.
     */
    public int getClipHeight() {
        Rect rect = canvas.getClipBounds();
        if (rect != null) {
            return rect.height();
        }
        return 0;
    }

    public int getClipWidth() {
        Rect rect = canvas.getClipBounds();
        if (rect != null) {
            return rect.width();
        }
        return 0;
    }

    public int getClipX() {
        Rect rect = canvas.getClipBounds();
        if (rect != null) {
            return rect.left;
        }
        return 0;
    }

    public int getClipY() {
        Rect rect = canvas.getClipBounds();
        if (rect != null) {
            return rect.top;
        }
        return 0;
    }

    /**
     * Returns the value unchanged.
     */
    public int getDisplayColor(int RGB) {
        return RGB;
    }

    /**
     * A fixed 12 whatever the font size; drawStringCell halves it for its box height.
     */
    public int getHeight() {
        return 12;
    }

    public int getTranslateX() {
        return this.translateX;
    }

    public int getTranslateY() {
        return this.translateY;
    }

    /**
     * As a side effect this sets this.paint's text size to 9.5, which overrides an earlier setFont
     * for later text drawn with this paint. The text is measured as passed, including any
     * surrounding spaces.
     */
    public int getWidth(String text) {
        text.trim();
        this.paint.setTextSize(9.5F);
        return (int) this.paint.measureText(text);
    }

    /**
     * Does nothing when IS_ANDROID_9 is unset. Each call should match one saveCanvas or ClipRec,
     * because Android throws when restore is called more times than save.
     */
    public void restoreCanvas() {
        if (GameMidlet.IS_ANDROID_9) {
            canvas.restore();
        }
    }

    public void saveCanvas() {
        if (GameMidlet.IS_ANDROID_9) {
            canvas.save();
        }
    }

    /**
     * Takes 0 to 255. A later setColor replaces it, since Paint.setColor takes alpha from the
     * colour's top byte.
     */
    public void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
    }

    /**
     * Static, so the new canvas applies to every instance.
     */
    public void setCanvas(Canvas canvas) {
        Graphics.canvas = canvas;
    }

    /**
     * Acts only when IS_ANDROID_9 is unset. REPLACE sets the clip outright instead of
     * intersecting, and no save is made, so it lasts until an earlier save is restored. If
     * clipRect throws, the catch logs a message and the clip stays as it was.
     */
    public void setClip(int x, int y, int w, int h) {
        try {
            if (!GameMidlet.IS_ANDROID_9) {
                canvas.clipRect(x, y, x + w, y + h, Region.Op.REPLACE);
            }
        } catch (Exception e) {
            Cout.println("Loi setclip graphics");
        }
    }

    /**
     * 0 and 1 are special-cased to opaque black and white. Other values are used as ARGB, so the
     * alpha byte must be included: 0xFF0000 draws with alpha 0, while 0xFFFF0000 draws opaque red.
     */
    public void setColor(int ccolor) {
        int color;
        if (ccolor == 0) {
            color = Color.BLACK;
        } else if (ccolor == 1) {
            color = Color.WHITE;
        } else {
            color = ccolor;
        }
        this.paint.setColor(color);
    }

    /**
     * alpha is truncated and multiplied by 10, so 5.7 gives alpha 50. Only 0 to 25 keep the result
     * within 0 to 255.
     */
    public void setColor(int ccolor, float alpha) {
        int color;
        int alpha1 = (int) alpha;
        if (ccolor == 0) {
            color = Color.BLACK;
        } else if (ccolor == 1) {
            color = Color.WHITE;
        } else {
            color = ccolor;
        }
        this.paint.setColor(color);
        this.paint.setAlpha(alpha1 * 10);
    }

    /**
     * Always opaque; each component is 0 to 255.
     */
    public void setColor(int red, int green, int blue) {
        this.paint.setARGB(255, red, green, blue);
    }

    /**
     * Only mySize is applied to the paint; myStyle is not read here.
     */
    public void setFont(gFont font) {
        this.paint.setTextSize(font.mySize);
    }

    public void setHeight(int height) {
    }

    /**
     * Moves relative to the current offset and adds to the totals: translate(10, 5) then
     * translate(-3, 0) leaves translateX 7 and translateY 5.
     */
    public void translate(int x, int y) {
        canvas.translate(x, y);
        this.translateX += x;
        this.translateY += y;
    }

    /**
     * Applies translate only when IS_ANDROID_9 is set.
     */
    public void translateAndroid(int x, int y) {
        if (GameMidlet.IS_ANDROID_9) {
            translate(x, y);
        }
    }

    /**
     * Same effect as translateAndroid, with the translate inlined.
     */
    public void translateAndroid9(int x, int y) {
        if (GameMidlet.IS_ANDROID_9) {
            canvas.translate(x, y);
            this.translateX += x;
            this.translateY += y;
        }
    }

    /**
     * Holds a style code and a point size. setFont copies only mySize into the paint; STYLE_BOLD
     * and BOLD share the value 3.
     */
    public static class gFont {
        public static int NORMAL = 0;
        public static int BOLD_ITALIC = 1;
        public static int ITALIC = 2;
        public static int BOLD = 3;
        public static float SIZE_MEDIUM = 10.0F;
        public static int STYLE_PLAIN = 0;
        public static int STYLE_BOLD = 3;
        public int myStyle;
        public float mySize;

        public gFont(int style, float size) {
            this.myStyle = style;
            this.mySize = size;
        }
    }
}
