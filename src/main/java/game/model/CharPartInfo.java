/*
 * Loads and draws one avatar part from a packed record: a length-prefixed image followed by a
 * length-prefixed info block that holds an avatar box, per-row source rectangles and per-part
 * offsets. The constructor sizes the rectangle arrays from the type and then fills everything
 * through load(type, id) for types below 4, or loadCoat for the rest. load(byte[], type, id)
 * parses the same record from memory, and load(type) reads it through GameMidlet.asset. Once
 * loaded, paint picks a row from the facing and a rectangle through PART_OF_FRAME, paintStatic
 * does the same without offsets or mirroring, and paintAvatar draws the avatar box. Load errors
 * are caught and dropped, leaving fields filled only as far as parsing got and image possibly
 * null.
 */
package game.model;

import android.graphics.Bitmap;

import com.velriria.kpah.GameMidlet;

import game.core.j2me.Graphics;
import game.core.j2me.Image;
import game.render.Res;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * Graphics for one avatar part: an image, per-row source rectangles (x, y, w, h) and per-part
 * offsets (dx, dy). Rows 0 to 3 are picked by the facing, parts 0 to 5 by the frame.
 */
public class CharPartInfo {
    public int type;
    public int id;
    public int[][] dx;
    public int[][] dy;
    public int[][] x;
    public int[][] y;
    public int[][] w;
    public int[][] h;
    public int time;
    public int timeRemove;
    /**
     * (avx0, avy0, avw0, avh0) is the source rectangle and (avxf, avyf) the draw offset used by
     * paintAvatar; they are the first six values read from every info block.
     */
    int avx0;
    int avy0;
    int avw0;
    int avh0;
    int avxf;
    int avyf;
    public Bitmap image;
    /**
     * Set to System.currentTimeMillis() by each paint call on a part with a non-negative type,
     * whether the image or the default shape is drawn.
     */
    long timePaint;

    /**
     * Indexed by type (rows 0 to 4), then by frame (0 to 5), to give the rectangle index. Each row
     * only yields indices below the rectangle count the constructor allocates for that type: types
     * 0 and 1 have 5 and share rectangle 0 for frames 0 and 1, types 2 and 3 have 1, and type 4
     * has 2, alternating by frame.
     */
    public static final byte[][] PART_OF_FRAME = new byte[][]{new byte[]{0, 0, 1, 2, 3, 4}, new byte[]{0, 0, 1, 2, 3, 4}, new byte[6], new byte[6], new byte[]{0, 1, 0, 1, 0, 1}};

    public CharPartInfo(int type, int id) {
        this.type = type;
        this.id = id;
        // Offsets always hold 4 rows of 6 parts, whatever the type.
        this.dx = new int[4][6];
        this.dy = new int[4][6];
        // Example: type 0 gets 5 rectangles per row, type 3 gets 1, and type 4 or any other value
        // gets 2.
        int length = 5;
        switch (type) {
            case 0:
            case 1:
                length = 5;
                break;
            case 2:
            case 3:
                length = 1;
                break;
            default:
                length = 2;
                break;
        }
        this.x = new int[4][length];
        this.y = new int[4][length];
        this.w = new int[4][length];
        this.h = new int[4][length];
        // Types 0 to 3 use the four-row layout; higher types use the coat layout, which stores
        // rectangles for rows 0 to 2 only.
        if (type < 4) {
            this.load(type, id);
        } else {
            this.loadCoat(type, id);
        }
    }

    /**
     * Uses the same parsing as load(type, id), but the file name uses this.id and the bytes come
     * from GameMidlet.asset.
     */
    public void load(int type) {
        DataInputStream is = null;
        DataInputStream dis = null;
        try {
            is = new DataInputStream(GameMidlet.asset.open(FilePack.charAvatar[type] + this.id));
            // Record layout: a short length, that many image bytes, then a short length and that
            // many info bytes.
            byte[] data = new byte[is.readShort()];
            is.read(data, 0, data.length);
            this.image = Image.createImage(data, 0, data.length);
            data = new byte[is.readShort()];
            is.read(data, 0, data.length);
            dis = new DataInputStream(new ByteArrayInputStream(data));
            this.avx0 = Res.readSignByte(dis);
            this.avy0 = Res.readSignByte(dis);
            this.avw0 = Res.readSignByte(dis);
            this.avh0 = Res.readSignByte(dis);
            this.avxf = Res.readSignByte(dis);
            this.avyf = Res.readSignByte(dis);
            // A read error in this inner block keeps the image and header already set, plus
            // whatever rectangles and offsets were read before it.
            try {
                for (int i = 0; i < 4; i++) {
                    int j;
                    // Each rectangle is four single bytes read with read(), so values run from 0
                    // to 255, or -1 once the block runs out. For type 0, one row takes 5 × 4 = 20
                    // rectangle bytes before its six dx/dy pairs.
                    for (j = 0; j < this.x[i].length; j++) {
                        this.x[i][j] = dis.read();
                        this.y[i][j] = dis.read();
                        this.w[i][j] = dis.read();
                        this.h[i][j] = dis.read();
                    }
                    for (j = 0; j < 6; j++) {
                        this.dx[i][j] = Res.readSignByte(dis);
                        this.dy[i][j] = Res.readSignByte(dis);
                    }
                }
            } catch (Exception e) {
            }
            dis.close();
            is.close();
        } catch (Exception ex) {
        }
    }

    /**
     * Reads the record from the classpath resource named FilePack.charAvatar[type] followed by id.
     */
    public void load(int type, int id) {
        DataInputStream is = null;
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;
        try {
            is = new DataInputStream("".getClass().getResourceAsStream(FilePack.charAvatar[type] + id));
            byte[] data = new byte[is.readShort()];
            is.read(data, 0, data.length);
            this.image = Image.createImage(data, 0, data.length);
            data = new byte[is.readShort()];
            is.read(data, 0, data.length);
            dis = new DataInputStream(bais = new ByteArrayInputStream(data));
            this.avx0 = Res.readSignByte(dis);
            this.avy0 = Res.readSignByte(dis);
            this.avw0 = Res.readSignByte(dis);
            this.avh0 = Res.readSignByte(dis);
            this.avxf = Res.readSignByte(dis);
            this.avyf = Res.readSignByte(dis);
            try {
                for (int i = 0; i < 4; i++) {
                    int j;
                    for (j = 0; j < this.x[i].length; j++) {
                        this.x[i][j] = dis.read();
                        this.y[i][j] = dis.read();
                        this.w[i][j] = dis.read();
                        this.h[i][j] = dis.read();
                    }
                    for (j = 0; j < 6; j++) {
                        this.dx[i][j] = Res.readSignByte(dis);
                        this.dy[i][j] = Res.readSignByte(dis);
                    }
                }
            } catch (Exception e) {
            }
            // Throwing and catching here just runs the closing block; each close has its own try,
            // so a null stream or a failed close does not skip the others.
            try {
                throw new NullPointerException();
            } catch (Exception e2) {
                try {
                    bais.close();
                } catch (Exception e3) {
                }
                try {
                    dis.close();
                } catch (Exception e4) {
                }
                try {
                    is.close();
                } catch (Exception e5) {
                }
            }
        } catch (Exception ex) {
            // On any Exception the same closing block runs and the exception is dropped, leaving
            // the fields as far as parsing got.
            try {
                throw new NullPointerException();
            } catch (Exception e2) {
                try {
                    bais.close();
                } catch (Exception e3) {
                }
                try {
                    dis.close();
                } catch (Exception e4) {
                }
                try {
                    is.close();
                } catch (Exception e5) {
                }
            }
        } catch (Throwable th) {
            // For other Throwables the streams are closed the same way and th is rethrown.
            try {
                throw new NullPointerException();
            } catch (Exception e6) {
                try {
                    bais.close();
                } catch (Exception e7) {
                }
                try {
                    dis.close();
                } catch (Exception e8) {
                }
                try {
                    is.close();
                } catch (Exception e9) {
                }
                throw th;
            }
        }
    }

    /**
     * Parses a whole record from data; the type argument picks the layout independently of
     * this.type, while the rectangle loops still use the array lengths set by the constructor.
     */
    public void load(byte[] data, int type, int id) {
        DataInputStream dis = null;
        ByteArrayInputStream bais2 = null;
        DataInputStream dis2 = null;
        ByteArrayInputStream bais3 = null;
        try {
            int i;
            bais3 = new ByteArrayInputStream(data);
            dis2 = new DataInputStream(bais3);
            byte[] dataImage = new byte[dis2.readShort()];
            dis2.read(dataImage, 0, dataImage.length);
            this.image = Image.createImage(dataImage, 0, dataImage.length);
            byte[] dataInfo = new byte[dis2.readShort()];
            dis2.read(dataInfo, 0, dataInfo.length);
            bais2 = new ByteArrayInputStream(dataInfo);
            dis = new DataInputStream(bais2);
            this.avx0 = Res.readSignByte(dis);
            this.avy0 = Res.readSignByte(dis);
            this.avw0 = Res.readSignByte(dis);
            this.avh0 = Res.readSignByte(dis);
            this.avxf = Res.readSignByte(dis);
            this.avyf = Res.readSignByte(dis);
            if (type < 4) {
                try {
                    for (i = 0; i < 4; i++) {
                        int j;
                        for (j = 0; j < this.x[i].length; j++) {
                            this.x[i][j] = dis.read();
                            this.y[i][j] = dis.read();
                            this.w[i][j] = dis.read();
                            this.h[i][j] = dis.read();
                        }
                        for (j = 0; j < 6; j++) {
                            this.dx[i][j] = Res.readSignByte(dis);
                            this.dy[i][j] = Res.readSignByte(dis);
                        }
                    }
                } catch (Exception e) {
                }
            } else {
                // Coat layout: rectangles for rows 0 to 2 only, then offsets for all 4 rows, so
                // row 3 rectangles keep their zero values. With 2 rectangles per row that is 3 × 2
                // × 4 = 24 rectangle bytes.
                try {
                    for (i = 0; i < 3; i++) {
                        int j;
                        for (j = 0; j < this.x[i].length; j++) {
                            this.x[i][j] = dis.read();
                            this.y[i][j] = dis.read();
                            this.w[i][j] = dis.read();
                            this.h[i][j] = dis.read();
                        }
                    }
                    for (i = 0; i < 4; i++) {
                        for (int j = 0; j < 6; j++) {
                            this.dx[i][j] = Res.readSignByte(dis);
                            this.dy[i][j] = Res.readSignByte(dis);
                        }
                    }
                } catch (Exception e7) {
                }
            }
        } catch (Exception ex) {
        } finally {
            // Each close is tried separately; streams still null because parsing failed early
            // throw inside their own try, and that is ignored.
            try {
                bais3.close();
            } catch (Exception e2) {
            }
            try {
                bais2.close();
            } catch (Exception e3) {
            }
            try {
                dis.close();
            } catch (Exception e4) {
            }
            try {
                dis2.close();
            } catch (Exception e5) {
            }
        }
    }

    /**
     * Reads the same layout as the coat branch of load(byte[], type, id), from a classpath
     * resource. There is no inner catch here, so a read error stops parsing at that point and the
     * outer catch drops it.
     */
    public void loadCoat(int type, int id) {
        DataInputStream is = null;
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;
        try {
            is = new DataInputStream("".getClass().getResourceAsStream(FilePack.charAvatar[type] + id));
            byte[] data = new byte[is.readShort()];
            is.read(data, 0, data.length);
            this.image = Image.createImage(data, 0, data.length);
            data = new byte[is.readShort()];
            is.read(data, 0, data.length);
            dis = new DataInputStream(bais = new ByteArrayInputStream(data));
            this.avx0 = Res.readSignByte(dis);
            this.avy0 = Res.readSignByte(dis);
            this.avw0 = Res.readSignByte(dis);
            this.avh0 = Res.readSignByte(dis);
            this.avxf = Res.readSignByte(dis);
            this.avyf = Res.readSignByte(dis);
            // Row 3 rectangles are never read and stay zero; paint maps facings above 2 to row 2,
            // so it does not reach them.
            for (int i = 0; i < 3; i++) {
                int j;
                for (j = 0; j < this.x[i].length; j++) {
                    this.x[i][j] = dis.read();
                    this.y[i][j] = dis.read();
                    this.w[i][j] = dis.read();
                    this.h[i][j] = dis.read();
                }
            }
            for (int i = 0; i < 4; i++) {
                for (int j = 0;j < 6; j++) {
                    this.dx[i][j] = Res.readSignByte(dis);
                    this.dy[i][j] = Res.readSignByte(dis);
                }
            }
            dis.close();
        } catch (Exception ex) {
        } finally {
            // The closing block runs after both success and failure, with each close guarded
            // separately.
            try {
                throw new NullPointerException();
            }catch (Exception x) {
                try {
                    bais.close();
                } catch (Exception e) {
                }
                try {
                    dis.close();
                } catch (Exception e2) {
                }
                try {
                    is.close();
                } catch (Exception e3) {
                }
            }
        }
    }

    /**
     * dir selects the row. Values 0 to 2 are used directly, and anything above 2 reuses row 2
     * drawn with transform 2. Nothing is drawn when this.type is negative.
     */
    public void paint(Graphics g, int x, int y, int dir, int frame) {
        if (this.type >= 0) {
            int transform = 0;
            int row;
            // Example: dir 3 draws row 2 with transform 2, while dir 1 draws row 1 untransformed.
            if (dir > 2) {
                transform = 2;
                row = 2;
            } else {
                row = dir;
            }
            if (this.image != null) {
                // When dir > 2, the offsets also come from row 2.
                int _x = this.dx[row][frame];
                int _y = this.dy[row][frame];
                // frame (0..5) indexes dx/dy directly but goes through PART_OF_FRAME for the
                // rectangle.
                int _w = this.w[row][PART_OF_FRAME[this.type][frame]];
                int _h = this.h[row][PART_OF_FRAME[this.type][frame]];
                int x1 = this.x[row][PART_OF_FRAME[this.type][frame]];
                int y1 = this.y[row][PART_OF_FRAME[this.type][frame]];
                // A start beyond the image edge restarts at 0; a start exactly at the edge is kept
                // and trims the size to 0 below.
                if (x1 > this.image.getWidth()) {
                    x1 = 0;
                }
                if (y1 > this.image.getHeight()) {
                    y1 = 0;
                }
                // Example: an image 64 wide with x1 = 50 and _w = 20 gives _w = 14, so the region
                // stays inside the image.
                if (x1 + _w > this.image.getWidth()) {
                    _w = this.image.getWidth() - x1;
                }
                if (y1 + _h > this.image.getHeight()) {
                    _h = this.image.getHeight() - y1;
                }
                if (dir > 2) {
                    // mirrored drawing: offset is measured from the other side
                    _x = -this.dx[row][frame] - _w;
                    _y = this.dy[row][frame];
                }
                g.drawRegion(this.image, x1, y1, _w, _h, transform, x + _x, y + _y, 0);
            } else {
                // Without an image, a default shape is drawn for the same facing and frame.
                Res.paintDefault(g, x, y, dir, frame, this.type);
            }
            this.timePaint = System.currentTimeMillis();
        }
    }

    /**
     * Draws the avatar box (avx0, avy0, avw0, avh0) at (x + avxf, y + avyf) with no transform.
     * Nothing is drawn without an image, and drawing errors are dropped.
     */
    public void paintAvatar(Graphics g, short x, short y, int frame) {
        try {
            if (this.image != null) {
                g.drawRegion(this.image, this.avx0, this.avy0, this.avw0, this.avh0, 0, x + this.avxf, y + this.avyf, 0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Draws the whole image with anchor 0 at (x, y).
     */
    public void paintImage(Graphics g, int x, int y) {
        g.drawImage(this.image, x, y, 0);
    }

    /**
     * dir picks the row (0..3) and frame the part index. The region is clamped as in paint and
     * drawn untransformed with anchor 3. On failure, the part id is printed.
     */
    public void paintStatic(Graphics g, short x, short y, int dir, int frame) {
        try {
            if (this.image != null) {
                // No dx/dy offset or mirroring is applied here; dir above 3, or frame outside 0 to
                // 5, ends in the catch below.
                int _w = this.w[dir][PART_OF_FRAME[this.type][frame]];
                int _h = this.h[dir][PART_OF_FRAME[this.type][frame]];
                int _x = this.x[dir][PART_OF_FRAME[this.type][frame]];
                int _y = this.y[dir][PART_OF_FRAME[this.type][frame]];
                if (_x > this.image.getWidth()) {
                    _x = 0;
                }
                if (_y > this.image.getHeight()) {
                    _y = 0;
                }
                if (_x + _w > this.image.getWidth()) {
                    _w = this.image.getWidth() - _x;
                }
                if (_y + _h > this.image.getHeight()) {
                    _h = this.image.getHeight() - _y;
                }
                g.drawRegion(this.image, _x, _y, _w, _h, 0, x, y, 3);
            }
        } catch (Exception e) {
            System.out.println("LOI PART " + this.id);
        }
    }
}
