/*
 * Holds one monster type's display data and loads its bitmap and effect data on demand. Effect
 * data is cached in the static ALL_DATA_NEW_MONSTER table, keyed by spalate as a string, so
 * templates with the same spalate share one Vector. That data is filled either from a byte array
 * the caller passes to doSetDataMonsterNew or from the asset "boss/<spalate>" in getDataMonster.
 * loadImage sends one server request, and onImage decodes the reply bytes later. paint and
 * getDataMonster stamp timePaint, and resetImage frees the image and the cached data once a minute
 * has passed without either call.
 */
package game.model;

import android.graphics.Bitmap;

import com.velriria.kpah.GameMidlet;

import effect.DataEffect;

import game.core.j2me.Graphics;
import game.networklogic.GameService;
import game.render.Res;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

public class MonsterTemplate {

    public int type = -1;
    byte speed = 1;
    public String name;
    public byte w, h;
    public byte xCenter, yCenter, xadd, yadd;
    public Bitmap image;
    public ImageObj imageObj;
    /**
     * palate picks how onImage decodes image bytes; spalate names the cache key, the boss asset
     * and the "<spalate>_h" header inside a pack.
     */
    public byte palate;
    public byte spalate;
    public int maxhp;
    byte moveType;
    byte height;
    public byte isNewMonster = 0;
    public Vector dataMonsterNew = new Vector();
    public long timePaint;
    public boolean isLoad = false;
    byte[] arrayDataMonsterNew = null;
    /**
     * dataMonsEtFusion :{moveType:Byte, speed:Byte,height:Byte,w:Byte,h:Byte,xCend:Byte, yCend:Byte, xAdd:Byte, yAdd:Byte}
     */

    public static Hashtable ALL_DATA_NEW_MONSTER = new Hashtable();

    public void doSetDataMonsterNew(byte[] array) {
        try {
            this.arrayDataMonsterNew = array;
            // On a cache hit the array is not parsed, and this template adopts the shared Vector.
            // Later changes to it are seen by every template with this spalate.
            Vector vtData = (Vector) ALL_DATA_NEW_MONSTER.get("" + spalate);
            if (vtData == null) {
                DataInputStream dis = new DataInputStream(new ByteArrayInputStream(array));
                // The blob is one count byte, then for each entry a short length followed by that
                // many bytes. For example, count 2 with lengths 10 and 20 gives two DataEffect
                // objects.
                byte nData = dis.readByte();
                for (int i = 0; i < nData; i++) {
                    byte[] arrayData = new byte[dis.readShort()];
                    dis.read(arrayData, 0, arrayData.length);
                    dataMonsterNew.addElement(new DataEffect(arrayData));
                }
                // The instance's own Vector becomes the shared cache entry.
                ALL_DATA_NEW_MONSTER.put(spalate + "", dataMonsterNew);
                dis.close();
            } else {
                dataMonsterNew = vtData;
            }
        } catch (Exception ex) {
        }
    }

    public Vector getDataMonster() {
        try {
            // A type of -1 marks a template with no info set, so nothing is loaded and the
            // current, possibly empty, Vector is returned.
            if (type > -1) {
                Vector vtData = (Vector) ALL_DATA_NEW_MONSTER.get("" + spalate);
                if (vtData == null) {
                    InputStream is = GameMidlet.asset.open("boss/" + spalate);
                    DataInputStream dis = new DataInputStream(is);
                    byte nData = dis.readByte();
                    for (int i = 0; i < nData; i++) {
                        byte[] arrayData = new byte[dis.readShort()];
                        dis.read(arrayData, 0, arrayData.length);
                        dataMonsterNew.addElement(new DataEffect(arrayData));
                    }
                    dis.close();
                    ALL_DATA_NEW_MONSTER.put(spalate + "", dataMonsterNew);
                } else {
                    dataMonsterNew = vtData;
                }
            }
            timePaint = System.currentTimeMillis();
        } catch (Exception ex) {
            System.out.println("bi loi tai getDataMonster " + ex.toString());
        }
        return dataMonsterNew;
    }

    public Bitmap getImage(int index) {
        return this.imageObj == null ? null : this.imageObj.getImage(index);
    }

    public MonsterTemplate() {
    }

    /**
     * The string parameter is not stored, and palate, spalate and isNewMonster keep their
     * defaults.
     */
    public MonsterTemplate(int type, String name, String dataMonsterNew, byte moveType, byte speed, byte height, byte w, byte h, byte xCend, byte yCend,
            byte xAdd, byte yAdd) {
        this.type = type;
        this.name = name;
        this.moveType = moveType;
        this.speed = speed;
        this.height = height;
        this.w = w;
        this.h = h;
        this.xCenter = xCend;
        this.yCenter = yCend;
        this.xadd = xAdd;
        this.yadd = yAdd;


    }

    public void loadImage() {
        // isLoad stops repeat requests while a reply is pending. onImage clears it, so a later
        // call asks again.
        if (!isLoad) {
            if (type > -1) {
                GameService.gI().doRequestImageMonster(type, palate, spalate);
                isLoad = true;
            }
        }
    }

    public void onImage(boolean isImageObj, byte[] img) {
        try {
            // In this palate range, in the listed values, and for new monsters, the bytes become
            // an ImageObj as they are. Other palates treat the bytes as a FilePack archive.
            if ((palate >= 70 && palate <= 88) || palate == 90 || palate == 91 || palate == 92 || isNewMonster == 1) {
                imageObj = new ImageObj(img);
            } else {
                FilePack.initByArray(img);
                if (palate == 39 || palate == 40) {
                    imageObj = new ImageObj(palate, spalate);
                } else {
                    image = Res.createImgByHeader(FilePack.instance.loadFile(spalate + "_h"),
                            FilePack.instance.loadFile("data"));
                }
                // The pack is reset after one use, so each reply is unpacked on its own.
                FilePack.reset();
            }
        } catch (Exception ex) {
        }
        // The flag is cleared even when decoding threw, which lets loadImage request the image
        // again.
        isLoad = false;
    }

    public void paint(Graphics gr) {
        if (image != null) {
            gr.drawImage(image, 10, 10, 0);
        }
    }

    public void paint(Graphics g, int x, int y, int transform, int anchor, int frame) {
        try {
            if (image != null) {

                // Frames are stacked vertically in the bitmap, so frame n starts at n*h. With
                // h=40, frame 2 is read from y=80. The offset by xCenter and yCenter puts the
                // sprite's centre point at (x,y).
                g.drawRegion(image, 0, frame * h, w, h, transform,
                        x - xCenter, y - yCenter, anchor);

            }
        } catch (Exception e) {
        }
        // The stamp is set even when no image is loaded yet, which keeps resetImage from firing.
        timePaint = System.currentTimeMillis();
    }

    public void setInfo(int type, String name, String dataMonsterNew, byte moveType, byte speed, byte height, byte w, byte h, byte xCend, byte yCend,
            byte xAdd, byte yAdd) {
        this.type = type;
        this.name = name;
        this.moveType = moveType;
        this.speed = speed;
        this.height = height;
        this.w = w;
        this.h = h;
        this.xCenter = xCend;
        this.yCenter = yCend;
        this.xadd = xAdd;
        this.yadd = yAdd;
    }

    public void resetImage() {
        long elapsed = System.currentTimeMillis() - timePaint;
        // After 60,000 ms without paint, the bitmap, the ImageObj and the shared cache entry are
        // dropped. Clearing the Vector also empties it for every template that shares it.
        if (elapsed > 60 * 1000) {
            image = null;
            imageObj = null;
            dataMonsterNew.removeAllElements();
            ALL_DATA_NEW_MONSTER.remove("" + spalate);
        }
    }
}
