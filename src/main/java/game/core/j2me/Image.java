/*
 * Loads and transforms Android bitmaps behind a J2ME-style Image API. Resource paths are turned
 * into drawable names and resolved by reflection on R.drawable, then decoded through GCanvas.res.
 * Asset paths go through GameMidlet.asset. Further helpers scale, rotate or create blank ARGB_8888
 * bitmaps. Both GCanvas.res and GameMidlet.asset must be set before the matching loaders run, and
 * the loaders handle failure differently: some print and return null or 0, while createImageAsset
 * throws IOException.
 */
package game.core.j2me;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.velriria.kpah.GameMidlet;
import com.velriria.kpah.R;

import game.model.Cout;
import game.render.GCanvas;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

public class Image {
    /**
     * The drawable class searched by getDrawableID; pointing it at another class redirects every
     * createImage(String) lookup.
     */
    public static Class res = R.drawable.class;

    /**
     * Nearest-neighbour scaling: each target pixel copies the source pixel at the truncated
     * proportional position. For example, with a source width of 100 and a target width of 50, x=3
     * gives c_x=3*100/50=6. Because x < targetw, c_x always stays below c_w, and likewise for y.
     */
    public static Bitmap CreateScaledImage(Bitmap src, int targetw, int targeth) {
        int c_w = src.getWidth();
        int c_h = src.getHeight();// Lấy kích thước bitmap
        int srcPixels[] = new int[c_w * c_h];// Lấy danh sách pixel của ảnh gốc
        src.getPixels(srcPixels, 0, c_w, 0, 0, c_w, c_h);

        int[] scaledPixels = new int[targetw * targeth];

        for (int y = 0; y < targeth; y++) {
            int c_y = y * c_h / targeth;
            for (int x = 0; x < targetw; x++) {
                int c_x = x * c_w / targetw;
                scaledPixels[x + targetw * y] = srcPixels[c_x + c_w * c_y];
            }
        }

        return Bitmap.createBitmap(scaledPixels, targetw, targeth, Bitmap.Config.ARGB_8888);
    }

    // Turns a path like "/dir/name.png" into the resource name "dir_name"
    public static String convert(String link) {
        String name;
        if (link.charAt(0) == '/')
            name = link.substring(1);
        else
            name = link;
        name = name.replaceAll("/", "_");
        // The name is cut at the first dot, so "a/b.c.png" becomes "a_b". An empty link throws at
        // charAt(0) above.
        if (name.indexOf('.') > -1)
            name = name.substring(0, name.indexOf('.'));
        return name.toLowerCase();
    }

    public static Bitmap creatBitMapAngle(Bitmap src, int angle) {
        if (src == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        // Android's positive rotation is clockwise on screen, so rotating by 360-angle turns the
        // image counterclockwise by angle. For example, 90 becomes 270 clockwise. The true flag
        // passed below enables filtering.
        matrix.postRotate(360 - angle);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    public static Bitmap createImage(int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    public static Bitmap createImage(String link) {
        link = convert(link);
        // If no drawable field matches, the id is 0, and that 0 is passed straight to
        // decodeResource.
        int id = getDrawableID(link);
        return BitmapFactory.decodeResource(GCanvas.res, id);
    }

    public static Bitmap createImage(byte[] imageData, int imageOffset, int imageLength) {
        return BitmapFactory.decodeByteArray(imageData, imageOffset, imageLength);
    }

    public static Bitmap createImageAsset(String link) throws IOException {
        AssetManager as = GameMidlet.asset;
        link = getLink(link);
        InputStream in = as.open(link);
        Bitmap img = BitmapFactory.decodeStream(in);
        in.close();
        return img;
    }

    /**
     * Reads the static int field of that name from res. Any failure, whether a missing field or a
     * non-int field, is printed and yields 0.
     */
    public static int getDrawableID(String id_draw) {
        int res_draw = 0;
        try {
            Field f = res.getField(id_draw);
            res_draw = f.getInt(null);
        } catch (Exception e) {
            System.out.println("Loi tai getDrawableID . path: " + id_draw + " ly do: " + e.toString());
        }
        return res_draw;
    }

    public static String getLink(String path) {
        String link;
        if (path.charAt(0) == '/')
            link = path.substring(1);
        else
            link = path;
        return link;
    }

    /**
     * Unlike createImageAsset, this keeps a leading '/' in the path. An IOException is printed and
     * null is returned.
     */
    public static Bitmap loadImageFromAsset(String path) {
        Bitmap bitmap = null;
        InputStream is = null;
        try {
            is = GameMidlet.asset.open(path);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            Cout.println("!!!!!!!    error loadImage:" + path);
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Returns null when the asset cannot be opened. On success the caller owns the stream and must
     * close it.
     */
    public static DataInputStream openFile(String path) {
        DataInputStream dis = null;
        try {
            AssetManager as = GameMidlet.asset;
            path = getLink(path);
            InputStream in = as.open(path);
            dis = new DataInputStream(in);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return dis;
    }
}
