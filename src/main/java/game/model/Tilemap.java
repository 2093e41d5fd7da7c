/*
 * Loads one game map into static state and draws it. loadMap reads a binary map stream into a grid
 * of tile indices (map), a grid of per-cell flags (type), top-layer tiles, trees, portal
 * destinations with their popup labels and NPCs, then builds a one-pixel-per-cell minimap. When
 * GCanvas.screenlevel is above 1 and the map is not flagged offline, the map is also pre-rendered
 * into square block images of screenlevel*256 pixels, cached in RMS, and paintTile draws those
 * blocks instead of single tiles. The query methods turn pixel coordinates into cells by shifting
 * with sip and read type, where portal cells hold 2000000000 plus an index into
 * mapchangeLocations. typeOfTile must be assigned before loadMap runs, and every query needs the
 * w, map and type that loadMap sets.
 */
package game.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.velriria.kpah.GameMidlet;

import game.core.j2me.Graphics;
import game.core.j2me.Image;
import game.core.j2me.Images2;
import game.render.GCanvas;
import game.render.Res;
import game.render.screen.GameScr;
import game.render.screen.RMS;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Tilemap {

    // Minimap colours indexed by tile id, one table per tile set (selected by Res.mauTile)
    public static int[] mangMau = new int[]{
            -9329647, -9329647, -9329647, -9329647, -9329647, -11109357, -11178988, -5793447,
            -5731240, -4937624, -4937624, -7442124, -7442124, -8620962, -6842746, -9674681, -4937624, -4937624,
            -5731240, -5731240, -3961777, -9674681, -9674681, -6842746, -5731240, -3423044, -5786239, -7754171,
            -5793447, -5731240, -5793447, -9329647, -7296213, -6052787, -4937624, -6052787, -7296213, -7296213,
            -7296213, -7442124, -9989105, -9989105, -9989105, -9989105, -9989105, -9329647, -9674681, -12174808,
            -9674681, -8620962, -8620962, -9674681, -9674681, -9674681, -8620962, -6651836, -6651836, -9674681,
            -8620962, -9674681, -5725799, -5000536, -8620962, -7568010, -3423044, -6842746, -7568010, -5000536,
            -5000536, -3423044, -5731240, -5731240, -3884915, -3884915, -5000536, -3423044, -5000536, -6842746,
            -14737382, -12174808, -3884915, -3423044, -3423044, -4937624, -4937624, -4937624, -6052787, -6052787,
            -6052787, -8620962, -7568010, -7568010, -7568010, -7568010, -3423044, -5725799, -5725799, -5725799,
            -3423044, -6842746, -9674681, -12174808, -9674681, -7568010, -7568010, -6842746, -7568010, -7568010,
            -7568010, -6651836, -9926565, -8620962, -7442124, -8620962, -9926565, -7442124, -9926565, -9674681,
            -9674681, -6842746, -9674681, -12174808, -7442124, -7442124, -12174808, -14737382, -8620962, -7442124,
            -7442124, -6651836, -6651836, -6651836, -6651836, -7442124, -4937624, -8798816, -5786239, -5786239,
            -4937624, -4937624, -5786239, -8798816, -8798816, -8406128, -9329647, -9329647, -9329647, -9329647,
            -8406128, -3961777, -4937624, -9397969, -12151277, -6651836, -6651836, -7442124, -7442124, -5731240,
            -7754171, -2561594, -2561594, -6651836, -11109357, -11109357, -11109357, -11109357, -11109357, -11109357,
            -11109357, -11109357, -11178988, -11109357, -11109357, -11178988, -11178988, -12234988, -11178988,
            -11178988, -11178988, -11178988, -11178988, -9989105, -10571373, -10571373, -9397969, -9397969, -9926565,
            -9926565, -10571373, -8798816, -5000536, -7754171, -9926565, -12234988, -12234988, -11109357, -10571373,
            -10571373, -10571373, -10571373, -12151277, -7296213, -7442124, -9989105, -9397969, -11109357, -9329647,
            -9926565, -7568010, -8620962, -3961777, -6651836, -7442124, -3961777, -9397969, -9329647, -9397969,
            -9397969, -9329647, -9329647, -9397969, -9397969, -7568010, -7568010, -9674681, -8620962, -9674681,
            -9674681, -8620962, -8620962, -7568010, -7568010
    };

    /**
     * Minimap colour table used when Res.mauTile is 0; it is indexed by tile id the same way as
     * mangMau.
     */
    public static int[] mangMauThanh = new int[]{
            -9130460, -9066231, -8478708, -10185972, -9066231, -11308000, -10849222,
            -5463955, -4215959, -7772117, -7772117, -6646662, -4293277, -4343630, -7098510, -7821999, -5794217,
            -5794217, -5794217, -9066231, -7821999, -4807845, -4807845, -7821999, -6832856, -9130460, -7821999,
            -10185972, -10185972, -10185972, -10185972, -9066231, -4016237, -4477576, -16383486, -12305619, -4081256,
            -3291962, -3685703, -4807845, -4807845, -4215959, -4807845, -7821999, -5794217, -9209252, -8357008,
            -7568268, -7041916, -7305089, -3685703, -5989220, -6054252, -6054252, -3291962, -6054252, -10133692,
            -13030375, -11573189, -7566723, -7568268, -6646662, -7566723, -7566723, -7503257, -5931699, -8354744,
            -7771319, -8695516, -7383231, -7562116, -13819888, -7635907, -8478708, -9066231, -9066231, -9130460,
            -6447482, -6442068, -7040369, -11968937, -9605779, -11968937, -11968937, -11968937, -11968937, -10001057,
            -11968937, -11968937, -10001057, -10519694, -11968937, -11968937, -7564156, -1251610, -1251610, -9605779,
            -8092532, -11777217, -11968937, -11968937, -8421505, -7041916, -8635615, -9170164, -9357793, -7305089,
            -2040619, -7305089, -7041916, -4343630, -3620672, -3291962, -4868683, -8092532, -11968937, -13352130,
            -11968937, -9605779, -7241618, -7241618, -11968937, -11513776, -5675187, -7318988, -5475492, -7383231,
            -7241618, -7771319, -4607593, -4016237, -4016237, -4607593, -4607593, -4607593, -4607593, -4607593,
            -6646662, -5266047, -6055037, -6911136, -4343630, -10185972, -10702963, -10702963, -8939220, -8939220,
            -10388409, -11497622, -10702963, -9717083, -6442068, -10632630, -10849222, -10702963, -9848683, -10702963,
            -9848683, -11692288, -6832856, -7635907, -10185972, -8939220, -8944894, -9130460, -9337253, -7566723,
            -9209252, -3763638, -6650554, -4756941, -4491686, -6054252, -6054252, -5199720, -7040369, -5199720,
            -7040369, -3685703, -2830138, -1251610, -1251610, -4293277, -7383231, -5475492, -4293277, -6054252,
            -2040619, -5989220, -7041916, -2764854, -8357776, -5475492, -7241618, -5475492, -7241618, -7771319,
            -5475492, -5475492, -7383231, -5675187, -7305089, -6646662, -10475740, -9170164, -7383231, -7566723,
            -5002076, -5002076, -4868683, -5989220, -7040369, -7041916, -8357776, -8357776, -8421505
    };

    /**
     * Minimap colour table used when Res.mauTile is 2; it is shorter than the others, so higher
     * tile ids get 0 from colourAt.
     */
    public static int[] mangMauHang = new int[]{
            -11122111, -12700109, -12700109, -12897747, -11122111, -11779267, -11779267,
            -12700109, -15068912, -13489111, -13489111, -13752794, -13489111, -13489111, -12700109, -12700109,
            -12240074, -11779267, -12897747, -12897747, -12897747, -12700109, -12240074, -12240074, -12700109,
            -12700109, -12700109, -12700109, -12700109, -12897747, -12240074, -5793435, -4346510, -4608648, -5793435,
            -7244993, -13489633, -14607855, -9940944, -6059181, -5005724, -5005724, -5005724, -5005724, -5005724,
            -7959740, -7959740, -4939159, -5005724, -6257328, -5730215, -5730215, -6257328, -4939159, -5005724,
            -6059181, -5730215, -6059181, -6257328, -5005724, -5005724, -5005724, -5005724, -7244993, -7244993,
            -7244993, -5929143, -6059181, -5929143, -5929143, -5929143, -5929143, -5210813, -8812703, -9146292,
            -7250893, -9146292, -8812703, -7244993, -8812703, -9940944, -7250893, -4939159, -4346510, -4673156,
            -5851513, -4673156, -5851513, -8733539, -8733539, -8733539, -8733539, -8076127, -8733539, -12240074,
            -13489111, -11122111, -11122111, -13489111, -9940944, -11122111, -12700109, -12897747, -12240074, -12897747,
            -12240074, -12897747, -12240074, -12700109, -11122111, -10266547, -11779267, -12240074, -10266547,
            -11779267, -12897747
    };
    /**
     * Id of the loaded map, set from loadMap's nxtl and used in the cache keys of the block
     * images.
     */
    public static short lv = 0;
    /**
     * Edge of one tile in pixels as used by paintTile; it matches 1 << sip.
     */
    static short size = 16;
    /**
     * ARGB image of the whole map with one pixel per cell, rebuilt at the end of each loadMap.
     */
    public static Bitmap minimap;
    /**
     * Created at w by h cells in loadMap; only its getGraphics is called here.
     */
    public static Images2 imgMap;
    public static byte idXaphu = -1;
    public static int idLinhGac = 0;
    /**
     * Read from the map stream's offline flag byte; when true, no block images are built and
     * paintTile draws single tiles.
     */
    public static boolean isOfflineMap;
    /**
     * Top-layer tiles keyed by the cell index x + y*w, so a cell holds at most one top tile and a
     * later entry for the same cell replaces the earlier one.
     */
    public static Hashtable tileTop = new Hashtable();
    /**
     * Both are cleared at the start of loadMap; pointPop gets one PopupName for each group of
     * adjacent portal cells.
     */
    public static Vector trees = new Vector(), pointPop = new Vector();
    /**
     * Tile index per cell in row-major order (x + y*w); 255 marks an empty cell that is neither
     * drawn nor coloured.
     */
    public static short[] map;
    /**
     * Per-cell flags copied from typeOfTile, except portal cells, which hold 2000000000 + the
     * portal's position in mapchangeLocations.
     */
    public static int[] type;
    // progress marker of loadMap
    public static int loadStage;
    public static int unusedCounterB;
    /**
     * ImageMapBig blocks in row-major block order; entry i covers block column i % colum and block
     * row i / colum.
     */
    public static Vector totalImageMap = new Vector();
    /**
     * Cleared at the start of loadMap and set true as its last step, which runs even after a load
     * failure has been caught.
     */
    public static boolean isLoadImageBigMapOk;
    /**
     * Map size in pixels, w and h times 16.
     */
    public static int pxw, pxh;
    /**
     * Map size in cells, each read as one unsigned byte, so at most 255.
     */
    public static int w, h;
    /**
     * One CMLocation per portal in stream order; the index stored in a portal cell's type selects
     * its entry here.
     */
    public static Vector mapchangeLocations = new Vector();
    public static String mapName = "";
    /**
     * Maps a tile index to its type flags; tile indices at or beyond its length leave the cell's
     * type at 0.
     */
    public static int typeOfTile[];
    /**
     * Collision bit tested with the three-argument tileTypeAt and tileTypeAtPixel, and cleared
     * with killTileTypeAt.
     */
    public static final int T_BLOCK = 0x02;
    /**
     * Shift between pixels and cells: 4 means 16-pixel tiles, so pixel 37 >> 4 is column 2.
     */
    public static int sip = 4;
    static int song = 0;
    static int tick = 0;

    /**
     * Parses every element as a decimal String and keeps the largest; an empty vector returns -10,
     * and a non-numeric element throws NumberFormatException.
     */
    public static int getMax(Vector values) {
        int max = -10;
        for (int i = 0, size = values.size(); i < size; i++) {
            int value = Integer.parseInt((String) values.elementAt(i));
            max = max < value ? value : max;
        }
        return max;
    }

    public static void getImg() {

    }

    /**
     * Same as getMax but keeps the smallest, starting from 10000, which an empty vector returns
     * unchanged.
     */
    public static int getMin(Vector values) {
        int min = 10000;
        for (int i = 0, size = values.size(); i < size; i++) {
            int value = Integer.parseInt((String) values.elementAt(i));
            min = min > value ? value : min;
        }
        return min;
    }

    /**
     * Guards the colour-table lookup: a negative index or one past the end gives 0 instead of an
     * exception.
     */
    private static int colourAt(int[] table, int index) {
        return index >= 0 && index < table.length ? table[index] : 0;
    }

    /**
     * Counts the blocks of screenlevel*256 pixels needed to cover w, rounding up and giving at
     * least 1; with screenlevel 2 (block 512) and w = 1200 this is 2 remainder 176, so 3.
     */
    public static int getTotalColumOrRow(int w) {
        int num = 0;
        int m = GCanvas.screenlevel * 256;
        if (w <= m) {
            num = 1;
        } else {
            num = (w / m);
            int mod = (w % m);
            if (mod != 0) {
                num++;
            }
        }
        return num;
    }

    /**
     * Takes pixel coordinates and clears the bits of flags in that cell. There is no bounds check.
     */
    public static final void killTileTypeAt(int x, int y, int flags) {
        int col = x >> sip;
        int row = y >> sip;
        // Only the given bits are cleared: with flags = T_BLOCK (0x02) a type of 0x06 becomes
        // 0x04; pixel (40, 20) is cell column 2, row 1.
        type[row * w + col] = type[row * w + col] & (~flags);
    }

    /**
     * Returns the image for one block: a PNG cached in RMS under imgb.path is decoded if present,
     * otherwise the block is drawn tile by tile from Res.imgTile, saved, and returned; isLoadOK is
     * set on both paths.
     */
    public static Bitmap loadImageMap(ImageMapBig imgb) {
        Bitmap img = null;
        byte[] b = RMS.loadRMS(imgb.path);
        if (b == null) {
            img = Image.createImage(imgb.wimg, imgb.himg);
            Canvas g = new Canvas(img);
            g.drawColor(Color.TRANSPARENT);
            int i, j, x, y, xEnd, yEnd;
            // The block origin is turned into cells; block origins are multiples of the block
            // size, so the division is exact, and wimg/16 gives the number of cell columns (176 px
            // → 11).
            i = imgb.x / 16;
            j = imgb.y / 16;
            xEnd = i + imgb.wimg / 16;
            yEnd = j + imgb.himg / 16;
            for (x = i; x < xEnd; ++x) {
                for (y = j; y < yEnd; ++y) {
                    // Reads the tile grid row-major, so map must already be loaded for the current
                    // w.
                    int index = map[x + y * w];
                    if (index == 255) {
                        continue;
                    }
                    // Res.imgTile is a vertical strip of 16x16 tiles, tile n starting at y = n*16.
                    Bitmap tile = Bitmap.createBitmap(Res.imgTile, 0, index * 16, 16, 16);
                    int drawX = x * 16 - imgb.x;
                    int drawY = y * 16 - imgb.y;
                    // The clamping keeps each 16x16 tile inside the block image; cells line up
                    // with the block, so in-range tiles are not moved.
                    drawX = drawX <= 0 ? 0 : drawX;
                    drawY = drawY <= 0 ? 0 : drawY;
                    drawY = drawY > img.getHeight() - 16 ? img.getHeight() - 16 : drawY;
                    drawX = drawX > img.getWidth() - 16 ? img.getWidth() - 16 : drawX;
                    g.drawBitmap(tile, drawX, drawY, null);
                }
            }
            // Encodes as PNG, which is lossless, so the quality value 100 has no effect on the
            // output.
            ByteArrayOutputStream bas = new ByteArrayOutputStream();
            img.compress(Bitmap.CompressFormat.PNG, 100, bas);
            byte[] val = bas.toByteArray();
            try {
                // A failed save is only logged; the freshly drawn image is still returned, and the
                // block will be redrawn on the next load.
                RMS.saveRMS(imgb.path, val);
            } catch (Exception e) {
                System.out.println(" LOi SAVE IMG -----------------Big" + e.toString());
            }
            imgb.isLoadOK = true;
            System.out.println("tao map oooo");
        } else {
            imgb.isLoadOK = true;
            // Cache hit: the stored PNG bytes are decoded directly, with no tile drawing.
            img = Image.createImage(b, 0, b.length);
        }
        return img;
    }

    /**
     * Splits a wMap by hmap pixel map into a grid of blocks and loads or builds each one
     * synchronously; it does nothing for offline maps.
     */
    public static void loadImageMap(int wMap, int hmap, int maplevel) {

        if (!isOfflineMap) {
            for (int i = 0; i < totalImageMap.size(); i++) {
                ImageMapBig imb = (ImageMapBig) totalImageMap.elementAt(i);
                if (imb == null) {
                    continue;
                }
                if (imb.img != null) {
                    if (imb != null) {
                    }
                }
            }
            // Drops the previous map's blocks before the new grid is built.
            totalImageMap.removeAllElements();
            System.gc();
            int colum = getTotalColumOrRow(wMap);
            int row = getTotalColumOrRow(hmap);
            int blockSize = GCanvas.screenlevel * 256;
            for (int i = 0; i < colum * row; i++) {
                ImageMapBig imb = new ImageMapBig();
                // Every block is full width except a last column that would run past the map: with
                // wMap = 1200 and blockSize 512, column 2 starts at 1024 > 688, so its width is
                // 1200 - 1024 = 176.
                if (i % colum * blockSize <= wMap - blockSize) {
                    imb.wimg = blockSize;
                } else {
                    imb.wimg = wMap - (i % colum) * blockSize;
                }
                // Same rule for height, using the block row i / colum.
                if (i / colum * blockSize <= hmap - blockSize) {
                    imb.himg = blockSize;
                } else {
                    imb.himg = hmap - (i / colum) * blockSize;
                }
                // The cache key holds the map level, the 1-based block number and the screen
                // scale, so each scale keeps its own cached images.
                imb.path = "ImageMapy" + maplevel + "m" + (i + 1) + "scale" + GCanvas.screenlevel;
                imb.x = i % colum * blockSize;
                imb.y = i / colum * blockSize;
                imb.id = i;
                imb.img = loadImageMap(imb);
                totalImageMap.addElement(imb);
            }
        } else {
            return;
        }
    }

    /**
     * Stream layout: w, h, w*h tile bytes, top-tile rectangles ended by x = 255, single top tiles
     * ended by x = 255, trees (id, x, y) ended by 255 or 0xFE, an offline flag, a portal count
     * with x, y, a two-byte map id, dest x and dest y for each portal, then an NPC count with
     * three bytes per NPC; any exception is printed and notifyDestroyed is called.
     */
    public static void loadMap(int nxtl, byte[] MapData) {
        try {
            // Clears every piece of the previous map's state first, so that what is built below
            // refers only to the new map.
            isLoadImageBigMapOk = false;
            Res.imgTile = null;
            Res.loadTileImage(nxtl);
            map = null;
            imgMap = null;
            type = null;
            DataInputStream dis = null;
            trees.removeAllElements();
            pointPop.removeAllElements();
            mapchangeLocations.removeAllElements();

            lv = (short) nxtl;

            // With no MapData the map is read from the raw resource named from "/map_" + nxtl;
            // otherwise the given bytes are parsed.
            if (MapData == null) {
                int drawableID = Image.getDrawableID(Image.convert("/map_" + nxtl));
                InputStream stream = GCanvas.res.openRawResource(drawableID);
                dis = new DataInputStream(stream);
            } else {
                dis = new DataInputStream(new ByteArrayInputStream(MapData));
            }
            loadStage = 15;
            // One byte each, so a map is at most 255 by 255 cells.
            w = dis.read();
            h = dis.read();
            pxw = w << 4;
            pxh = h << 4;
            map = new short[w * h];
            tileTop.clear();
            type = new int[w * h];
            for (int i = 0; i < w * h; i++) {
                map[i] = (short) dis.read();
                // The byte 0xFE is stored as 255, so both read as an empty cell; at end of stream
                // read returns -1, which the next check also excludes.
                if (map[i] == 0xFE) {
                    map[i] = 255;
                }
                // Cells that are empty or whose index has no typeOfTile entry keep type 0, meaning
                // no flags.
                if (map[i] != 0xFF && map[i] != -1 && map[i] < typeOfTile.length) {
                    type[i] = typeOfTile[map[i]];
                }
            }
            loadStage = 25;
            // rectangular blocks of top tiles: x, y, width, height, then one index per cell
            while (true) {
                int x = dis.read();
                // An x of 255 ends the rectangle list, so a rectangle cannot start at column 255.
                if (x == 255) {
                    break;
                }
                int y = dis.read();
                int blockW = dis.read();
                int blockH = dis.read();
                // A rectangle's indices come row by row, blockW per row, and an index of 255
                // leaves that cell without a top tile.
                for (int row = y; row < y + blockH; row++) {
                    for (int col = x; col < x + blockW; col++) {
                        short index = (short) dis.read();
                        if (index != 255) {
                            TileTop tile = new TileTop();
                            tile.y = (short) row;
                            tile.x = (short) col;
                            tile.index = index;
                            // The key row*w + col is the same cell index that paintTileTop and the
                            // minimap use.
                            tileTop.put(new Integer(row * w + col), tile);
                        }
                    }
                }
            }
            // single top tiles: x, y, index
            while (true) {
                int x = dis.read();
                if (x == 255) {
                    break;
                }
                int y = dis.read();
                short index = (short) dis.read();
                if (index != 255) {
                    TileTop tile = new TileTop();
                    tile.y = (short) y;
                    tile.x = (short) x;
                    tile.index = index;
                    tileTop.put(new Integer(x + y * w), tile);
                }
            }

            int xi, yi, xf, yf;
            xi = xf = yi = yf = 0;
            loadStage = 45;
            Vector treeList = new Vector();
            while (true) {
                // A tree id of 0xFE ends the list just as 255 does.
                int idKey = dis.read();
                if (idKey == 0xFE) {
                    idKey = 255;
                }
                if (idKey == 255) {
                    break;
                }
                int xt = dis.read();
                int yt = dis.read();
                Tree tree = new Tree(xt, yt, idKey);
                treeList.addElement(tree);
            }
            int s = treeList.size();
            for (int j = 0; j < s; j++) {
                trees.addElement(treeList.elementAt(j));
            }

            boolean isOffline = false;
            // Only the value 1 marks the map as offline; any other byte leaves it online.
            if (dis.read() == 1) {
                isOffline = true;
            }
            isOfflineMap = isOffline;
            int numPortal = dis.read();
            Vector vX = new Vector();
            Vector vY = new Vector();
            int lastY = -1;
            int endX = 0;
            int endY = 0;
            int terrian_city = -1;
            // Portal cells are grouped so that one "vào" label is placed per entrance: xi and
            // lastY hold the group's first cell, and endX and endY hold the previous cell.
            for (int j = 0; j < numPortal; j++) {
                int x = dis.read();
                int y = dis.read();
                if (terrian_city == -1) {
                    vX.addElement(x + "");
                    vY.addElement(y + "");
                    endX = x;
                    xi = x;
                    endY = y;
                    lastY = y;
                    terrian_city = 0;
                } else {
                    // A cell joins the group when it is in the group's first column and within one
                    // row of the previous cell, or in the group's first row with x at most one
                    // more than the previous x; for example (5,10), (6,10), (7,10) form one group,
                    // and (20,3) then starts a new one.
                    if (((x == xi) && (y != lastY) && (GameScr.abs(y - endY) <= 1)) || ((y == lastY) && (x != xi) && (x - endX <= 1))) {
                        vX.addElement(x + "");
                        vY.addElement(y + "");
                        endX = x;
                        endY = y;
                    } else {
                        if ((x != xi && y != lastY) || (GameScr.abs(y - endY) > 1 || x - endX > 1)) {
                            // close the current portal group and place its popup label
                            xi = getMin(vX);
                            yi = getMin(vY);
                            if (vX.size() > 1) {
                                xf = getMax(vX);
                                // The label is centred on the group's span in pixels: for x from 5
                                // to 7 this gives (5+7)*16/2 = 96, the left edge of the middle
                                // cell 6.
                                xi = (xi + xf) * 16 / 2;
                                yf = getMax(vY);
                                yi = (yi + yf) * 16 / 2;
                            } else {
                                xi *= 16;
                                yi *= 16;
                            }
                            int dh = 0;
                            // Only on maps of at least 20x20 cells: near the left or right edge
                            // the label moves two tiles inward and one up; near the top it moves
                            // two tiles down, near the bottom two up, otherwise 24 px down; dh is
                            // an extra horizontal offset.
                            if (w >= 20 && h >= 20) {
                                if (xi / 16 < 3) {
                                    xi += 2 * 16;
                                    yi -= 16;
                                    dh = 0;
                                } else if (xi / 16 >= w - 3) {
                                    xi -= 2 * 16;
                                    yi -= 16;
                                    dh = 0;
                                } else {
                                    dh = 8;
                                }
                                if (yi / 16 < 4) {
                                    yi += 2 * 16;
                                    dh = 4;
                                } else if (yi / 16 > h - 4) {
                                    yi -= 2 * 16;
                                    dh = -5;
                                } else {
                                    yi += 3 * 8;
                                }
                            }
                            PopupName p = new PopupName("vào", (xi + dh), yi);
                            pointPop.addElement(p);
                            vX.removeAllElements();
                            vY.removeAllElements();
                            vX.addElement(x + "");
                            vY.addElement(y + "");
                            endX = x;
                            xi = x;
                            endY = y;
                            lastY = y;
                            terrian_city = 0;
                        }
                    }
                }
                loadStage = 70;
                // The marker 2000000000 + j lets toOtherMapAt find this portal's CMLocation; a
                // portal outside the grid gets no marker but still adds a CMLocation, so the
                // indices stay aligned.
                if (x >= 0 && x < w && y >= 0 && y < h) {
                    type[x + y * w] = 2000000000 + j;
                }
                int mapid = 0;
                int[] b = {dis.read(), dis.read()};
                // little-endian 16-bit map id
                for (int ii = b.length - 1; ii >= 0; ii--) {
                    // The first byte is the low one: bytes {0x2C, 0x01} give 0x012C = 300.
                    mapid = (mapid << 8) | (b[ii] & 0x000000FF);
                }
                int destX = dis.read();
                int destY = dis.read();
                CMLocation loc = new CMLocation((short) mapid, destX, destY);
                mapchangeLocations.addElement(loc);
            }
            // Closes the last portal group after the loop, using the same centring and edge rules,
            // except that the top and bottom margins are 3 cells here.
            xi = getMin(vX);
            yi = getMin(vY);
            if (vX.size() > 1) {
                xf = getMax(vX);
                xi = (xi + xf) * 16/ 2;
                yf = getMax(vY);
                yi = (yi + yf) * 16 / 2;
            } else {
                xi *= 16;
                yi *= 16;
            }
            int dh = 0;
            if (w >= 20 && h >= 20) {
                if (xi / 16 < 3) {
                    xi += 2 * 16;
                    yi -= 16;
                    dh = 0;
                } else if (xi / 16 >= w - 3) {
                    xi -= 2 * 16;
                    yi -= 16;
                    dh = 0;
                } else {
                    dh = 8;
                }
                if (yi / 16 < 3) {
                    yi += 2 * 16;
                    dh = 4;
                } else if (yi / 16 > h -3) {
                    yi -= 2 * 16;
                    dh = -5;
                } else {
                    yi += 3 * 8;
                }
            }
            loadStage = 85;
            PopupName p = new PopupName("vào", (xi + dh), yi);
            pointPop.addElement(p);
            // NPC bytes are read only when gameScr exists; otherwise they are left unread, and
            // nothing further is read from the stream.
            int numNPCs = dis.read();
            FilePack f = new FilePack(FilePack.npc, null);
            if (GCanvas.gameScr != null) {
                for (int b = 0; b < numNPCs; b++) {
                    // Java evaluates the arguments left to right, so the three bytes are passed in
                    // stream order.
                    NPC npc = new NPC(dis.read(), dis.read(),
                            dis.read(), f);
                    // Copies the position of the NPC whose type equals posNpcReceiveClan.index
                    // into posNpcReceiveClan.
                    if (GameScr.posNpcReceiveClan != null) {
                        if (GameScr.posNpcReceiveClan.index == npc.type) {
                            GameScr.posNpcReceiveClan.x = npc.x;
                            GameScr.posNpcReceiveClan.y = npc.y;
                        }
                    }
                    GCanvas.gameScr.actors.addElement(npc);
                }
            }
            // Closes the NPC pack and the stream before the minimap is built, which uses only data
            // already in memory.
            f.close();
            dis.close();
            FilePack.reset();
            imgMap = Images2.createImage(w, h);
            if (GCanvas.gameScr != null)
                GCanvas.gameScr.isMini = true;
            imgMap.getGraphics();
            // One ARGB pixel per cell: a top tile's colour takes precedence over the base tile's,
            // the table is chosen by Res.mauTile, and empty cells or any other mauTile value leave
            // 0, which is transparent.
            int[] pixels = new int[w * h];
            for (int x = 0; x < w; x++) {
                for (int y = 0; y < h; y++) {
                    if (tileTop.get(new Integer(x + y * w)) != null) {
                        if(Res.mauTile == 0){
                            pixels[x + y * w] = colourAt(mangMauThanh, ((TileTop) tileTop.get(new Integer(x + y * w))).index);
                        }else if(Res.mauTile == 1){
                            pixels[x + y * w] = colourAt(mangMau, ((TileTop) tileTop.get(new Integer(x + y * w))).index);
                        }else if(Res.mauTile == 2){
                            pixels[x + y * w] = colourAt(mangMauHang, ((TileTop) tileTop.get(new Integer(x + y * w))).index);
                        }
                    } else if (map[x + y * w] != 0xFF) {
                        if(Res.mauTile == 0){
                            pixels[x + y * w] = colourAt(mangMauThanh, map[x + y * w]);
                        } else if(Res.mauTile == 1) {
                            pixels[x + y * w] = colourAt(mangMau, map[x + y * w]);
                        }else if(Res.mauTile == 2) {
                            pixels[x + y * w] = colourAt(mangMauHang, map[x + y * w]);
                        }
                    }
                }
            }
            // The pixel array is row-major with stride w, the same layout as map.
            minimap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);

        } catch (Exception e) {
            // After a load failure the code below still runs on whatever state was set before the
            // error.
            e.printStackTrace();
            GameMidlet.instance.notifyDestroyed();
        }
        if (GCanvas.gameScr != null)
            GCanvas.gameScr.setPosMiniMap();
        // mapFind is sized to the GameScr minimap dimensions, but never larger than the map in
        // either direction.
        int findW = GameScr.wMiniMap;
        if (findW > w) {
            findW = w;
        }
        int findH = GameScr.hMiniMap;
        if (findH > h) {
            findH = h;
        }
        GameScr.mapFind = new byte[findW][findH];
        loadStage = 100;
        // Block images are only built for scaled screens; inside, loadImageMap also skips offline
        // maps.
        if (GCanvas.screenlevel > 1) {
            loadImageMap(w * 16, h * 16, lv);
        }
        isLoadImageBigMapOk = true;
    }

    /**
     * At screenlevel 1 or on offline maps, only the visible cells from gssx/gssy up to but not
     * including gssxe/gssye are drawn, one tile each; otherwise every block is asked to paint
     * itself. The target marker is drawn last, on top.
     */
    public static final void paintTile(Graphics g) {
        if (GCanvas.screenlevel == 1 || isOfflineMap) {
            if (map != null) {
                for (int i = GCanvas.gameScr.gssx; i < GCanvas.gameScr.gssxe; i++) {
                    for (int n = GCanvas.gameScr.gssy; n < GCanvas.gameScr.gssye; n++) {
                        short tile = map[i + n * w];
                        if (tile == 0xFF) {
                            continue;
                        }
                        // tile << sip is the tile's y offset in the strip, and i << sip, n << sip
                        // place it at its pixel position on the map.
                        g.drawRegion(Res.imgTile, 0, tile << sip, size,
                                size, 0, i << sip, n << sip, 0);
                    }
                }
            }
        } else {
            // Each ImageMapBig decides in its own paint what to draw.
            for (int i = 0; i < totalImageMap.size(); i++) {
                ImageMapBig im = (ImageMapBig) totalImageMap.elementAt(i);
                if (im == null) {
                    continue;
                }
                im.paint(g);
            }
        }

        // The marker frame is (lapTarget / 3) % 7 of 38-pixel frames: lapTarget 20 gives 6 % 7 =
        // 6, so the frame at y = 228.
        if (GameScr.isTarget && GameScr.iTaskAuto != 2)
            g.drawRegion(GameScr.imgTarget, 0, 38 * ((GCanvas.gameScr.lapTarget / 3) % 7), 38, 38, 0, GCanvas.gameScr.xT + 5, GCanvas.gameScr.yT, Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * Goes through every top tile and paints those in the visible rows, including gssye, and in
     * the visible columns widened by one cell on each side; Hashtable enumeration order is not
     * defined, so overlapping top tiles have no fixed draw order.
     */
    public static final void paintTileTop(Graphics g) {
        if (tileTop.size() > 0) {
            Enumeration keys = tileTop.keys();
            TileTop t = null;
            while (keys.hasMoreElements()) {
                Integer it = (Integer) keys.nextElement();
                t = (TileTop) tileTop.get(it);
                if ((t.y >= GCanvas.gameScr.gssy)
                        && (t.y <= GCanvas.gameScr.gssye)
                        && (t.x >= (GCanvas.gameScr.gssx - 1))
                        && (t.x <= (GCanvas.gameScr.gssxe + 1)))

                    t.paint(g);
            }
        }
    }

    /**
     * Frees cached resources and rebuilds the actor list with only the main character, then its
     * pet if there is one, so the main character is always first.
     */
    public static void reset() {
        Res.removeImgEffect();
        Res.removeWeaPone();
        Res.removeMonsterTemplet();
        Res.removePartInfo();
        Res.resetTrangBi();
        mapchangeLocations.removeAllElements();
        GCanvas.gameScr.actors.removeAllElements();
        GCanvas.gameScr.actors.addElement(GCanvas.gameScr.mainChar);
        if (GCanvas.gameScr.mainChar.myPet != null) {
            GCanvas.gameScr.actors.addElement(GCanvas.gameScr.mainChar.myPet);
        }
        IsAnimal.img = new Bitmap[10];
        idLinhGac = 0;
        GCanvas.gameScr.btnFocus = 0;
        GCanvas.gameScr.btnFocusPotion = 0;
        GCanvas.gameScr.npc_limit.removeAllElements();
    }

    /**
     * Sets mapName and idXaphu for known ids; ids 70 and 80 set only idXaphu and keep the old
     * name, several ids keep the old idXaphu, and unknown ids clear the name but keep idXaphu.
     */
    public static void setNameMap(int idMap) {
        switch (idMap) {
            case 0:
                mapName = "Sơn Nam";
                idXaphu = 0;
                break;
            case 80:
                idXaphu = 0;
                break;
            case 1:
                mapName = "Dao Châu";
                break;
            case 2:
                mapName = "Tiên Du";
                break;
            case 3: // phu liet
                mapName = "Phù Liệt";
                idXaphu = 1;
                break;
            case 4:
                mapName = "Kỳ Bố";
                idXaphu = 2;
                break;
            case 5: // ham tu
                mapName = "Hàm Tử";
                idXaphu = 3;
                break;
            case 6: // thach giang
                mapName = "Thạch Giang";
                idXaphu = 4;
                break;
            case 7:
                mapName = "Đông Sơn";
                idXaphu = 5;
                break;
            case 70:
                idXaphu = 0;
                break;
            case 8:
                mapName = "Tử Quan";
                idXaphu = 6;
                break;
            case 9:
                mapName = "Trường Giang";
                idXaphu = 7;
                break;
            case 10:
                mapName = "Lộc Trĩ";
                idXaphu = 8;
                break;
            case 11:
                mapName = "Sơn Lâm";
                break;
            case 202:
                mapName = "Đấu trường";
                idXaphu = 9;
                break;
            case 100:
                mapName = "Nhà bán HP";
                break;
            case 101:
                mapName = "Nhà bán MP";
                break;
            case 102:
                mapName = "Nhà thợ rèn";
                break;
            case 110:
                mapName = "Hang động";
                break;
            case 111:
                mapName = "Hang mãng xà";
                break;
            case 112:
                mapName = "Hang thằn lằn";
                break;
            default:
                mapName = "";
                break;
        }
    }


    /**
     * Takes cell coordinates with no bounds check: x is not tested against w, so x >= w reads a
     * cell on a later row, and indices outside the array throw.
     */
    public static final int tileTypeAt(int x, int y) {
        return type[y * w + x];
    }

    /**
     * True only when all bits of v are set; with v = 0 it is always true.
     */
    public static final boolean tileTypeAt(int x, int y, int v) {
        return (type[(y * w + x)] & v) == v;
    }

    /**
     * Returns -1 outside the grid.
     */
    public static final int tileTypeAtPixel(int px, int py) {

        // Only the flat index is range-checked, so a pixel past the right edge maps to the next
        // row rather than to -1; the two shifts agree while sip is 4.
        if ((py >> 4) * w + (px >> sip) < type.length && (py >> sip) * w + (px >> sip) >= 0) {
            return type[(py >> sip) * w + (px >> sip)];
        } else {
            return -1;
        }
    }

    /**
     * A position outside the array counts as having every flag, so a T_BLOCK check treats off-map
     * pixels as blocked.
     */
    public static final boolean tileTypeAtPixel(int px, int py, int v) {
        int idcheckpos = (py >> sip) * w + (px >> sip);
        return (idcheckpos < 0 || idcheckpos >= type.length) || (type[idcheckpos] & v) == v;
    }

    /**
     * Rounds down to the tile's left edge: 37 becomes 32, and because the shift is arithmetic, -5
     * becomes -16.
     */
    public static final int tileXofPixel(int px) {
        return px >> sip << sip;
    }

    public static final int tileYofPixel(int py) {
        return py >> sip << sip;
    }

    /**
     * Returns the portal destination under pixel (tx, ty), or null when the cell is outside the
     * array or is not a portal.
     */
    public static final CMLocation toOtherMapAt(int tx, int ty) {
        if ((ty >> sip) * w + (tx >> sip) < type.length && (ty >> sip) * w + (tx >> sip) >= 0) {
            // Portal markers are the only type values at or above 2000000000: a type of 2000000003
            // returns element 3 of mapchangeLocations.
            if (type[(ty >> sip) * w + (tx >> sip)] >= 2000000000) {
                return (CMLocation) mapchangeLocations.elementAt(type[(ty >> sip) * w + (tx >> sip)] - 2000000000);
            }
        }
        return null;
    }

}
