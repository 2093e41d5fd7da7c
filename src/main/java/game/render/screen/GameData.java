/*
 * Caches and loads game images. Single icons are fetched from the server on first use through
 * getImgIcon and kept in listImgIcon; until one arrives, the paint methods draw an animated
 * waiting frame from imgWait. The potion image set, kept in imgHorse, and the gem image are stored
 * in local RMS records that each carry a version byte. getImage reads both records and asks the
 * server for each set with the stored version, which is 0 when nothing is stored. The save methods
 * write the same layouts the load methods read, while the skill icon sheet is only held in memory.
 */
package game.render.screen;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import game.core.j2me.Graphics;
import game.core.j2me.Image;
import game.model.FrameImage;
import game.model.ImageIcon;
import game.networklogic.GameService;
import game.render.GCanvas;
import game.render.Res;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class GameData {

    private static GameData gI;
    /**
     * Maps the decimal string of an icon id to its ImageIcon; this class adds entries but never
     * removes them.
     */
    public static Hashtable listImgIcon = new Hashtable();
    /**
     * Current frame of the waiting animation, shared by every icon that is still loading.
     */
    public static byte idWait = 0;
    public static FrameImage imgSkillIcon;
    /**
     * Vertical strip of 18 by 18 waiting frames, loaded from assets by the static block.
     */
    public static Bitmap imgWait;
    static Bitmap imgskill;
    private boolean loadData = false;

    /**
     * loadImgPotion appends here in record order; saveImgPotion clears it first, as its record
     * replaces the stored one.
     */
    public static Vector imgHorse = new Vector();

    /**
     * Builds one image per data entry using the set's shared header and appends them to imgHorse
     * in order.
     */
    private static void createImgHorse(byte[] header, byte[][] data) {
        for (int i = 0; i < data.length; i++) {
            imgHorse.addElement(Res.createImgByHeader(data[i], header));
        }
    }

    public static GameData gI() {
        if (gI == null) {
            gI = new GameData();
        }

        return gI;
    }

    /**
     * The first lookup of an id stores a placeholder marked isLoad and sends one request. Later
     * lookups send again only while img is still null and more than 30 seconds have passed:
     * requested at second 1000 and still empty at 1031, it is requested again and stamped 1031.
     * Every later lookup refreshes timeRemove; the first one does not set it.
     */
    public static ImageIcon getImgIcon(short id) {
        ImageIcon imgI = (ImageIcon) listImgIcon.get("" + id);
        if (imgI == null) {
            imgI = new ImageIcon();
            imgI.id = id;
            imgI.isLoad = true;
            listImgIcon.put("" + id, imgI);
            GameService.gI().doGetImgIcon(id);
            imgI.timeGetBack = (int) (System.currentTimeMillis() / 1000);
        } else {
            if (imgI.img == null) {
                if ((System.currentTimeMillis() / 1000) - imgI.timeGetBack > 30) {
                    GameService.gI().doGetImgIcon(id);
                    imgI.timeGetBack = (int) (System.currentTimeMillis() / 1000);
                }
            }

            imgI.timeRemove = (int) (System.currentTimeMillis() / 1000);

        }

        return imgI;
    }

    /**
     * Reads the layout saveImgGem writes: version byte, short length, image bytes. Only the
     * version is passed on, and with no record the request carries 0.
     */
    public static void loadImgGemItem() {
        byte iversion = 0;
        byte[] data = RMS.loadRMS("gemItem");
        if (data != null) {
            ByteArrayInputStream is = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(is);
            try {
                iversion = dis.readByte();
                int len = dis.readShort();
                byte[] imageGemItem = new byte[len];
                dis.read(imageGemItem);
                dis.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        GameService.gI().doGetImage((byte) 3, iversion);
    }

    /**
     * Record layout as saveImgPotion writes it: a short length and header bytes, a byte count of
     * types, then per type a short-length header, a byte count of images and each image as short
     * length plus bytes, and finally the version byte. Each type's images go into imgHorse as soon
     * as they are read.
     */
    public static void loadImgPotion() {

        byte iversion = 0;
        // xoa data ban cu
        try {
            RMS.deleteRMS("nqshImgPotion");

        } catch (Exception e) {

        }
        byte[] data = RMS.loadRMS("nqshImgPotionNew");
        if (data != null) {
            ByteArrayInputStream is = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(is);
            try {
                int lenght = dis.readShort();
                byte[] headerPotion = new byte[lenght];
                dis.read(headerPotion);

                byte lenghtType = dis.readByte();

                byte[][] headerImg = new byte[lenghtType][];
                byte[][][] imageData = new byte[lenghtType][][];

                for (int i = 0; i < lenghtType; i++) {
                    int len = dis.readShort();
                    headerImg[i] = new byte[len];
                    dis.read(headerImg[i]);

                    int len2 = dis.readByte();
                    imageData[i] = new byte[len2][];

                    for (int ii = 0; ii < len2; ii++) {
                        int len3 = dis.readShort();
                        imageData[i][ii] = new byte[len3];
                        dis.read(imageData[i][ii]);
                    }
                    createImgHorse(headerImg[i], imageData[i]);
                }
                // The version comes last, so a record that fails partway leaves iversion at 0 and
                // sends 0, while imgHorse keeps the images already built.
                iversion = dis.readByte();
                dis.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        GameService.gI().doGetImage((byte) 2, iversion);
    }

    /**
     * Icons taller than 25 pixels are treated as three stacked frames: a 20 by 60 image draws 20
     * by 20 regions, and frame 2 starts at row 40. The frame advances on every fifth game tick.
     */
    public static void paintIcon(Graphics g, short id, int x, int y) {
        ImageIcon imgI = getImgIcon(id);

        if (imgI != null) {

            // While isLoad is set the icon has not arrived, so the shared waiting animation is
            // drawn and advanced instead.
            if (!imgI.isLoad) {

                int w = imgI.img.getWidth();
                int h = imgI.img.getHeight();

                int frames = 1;

                if (h > 25) {
                    h /= 3;
                    frames = 3;
                }

                if (GCanvas.gameTick % 5 == 0) {
                    imgI.indexFrame = (byte) ((imgI.indexFrame + 1) % frames);
                }

                g.drawRegion(imgI.img, 0, imgI.indexFrame * h, w, h, 0, x, y, 3);
            } else {

                g.drawRegion(imgWait, 0, idWait * 18, 18, 18, 0, x, y, 3);
                setIndexWait();
            }
        }
    }

    /**
     * Same framing as the other overload, but drawn with the caller's anchor; the waiting frame
     * still uses anchor 3.
     */
    public static void paintIcon(Graphics g, short id, int x, int y, int anchor) {
        ImageIcon imgI = getImgIcon(id);

        if (imgI != null) {

            if (!imgI.isLoad) {

                int w = imgI.img.getWidth();
                int h = imgI.img.getHeight();

                int frames = 3;

                if (h > 25) {
                    h /= 3;
                } else {
                    frames = 1;
                }

                if (GCanvas.gameTick % 5 == 0) {
                    imgI.indexFrame = (byte) ((imgI.indexFrame + 1) % frames);
                }

                g.drawRegion(imgI.img, 0, imgI.indexFrame * h, w, h, 0, x, y, anchor);
            } else {

                g.drawRegion(imgWait, 0, idWait * 18, 18, 18, 0, x, y, 3);
                setIndexWait();
            }
        }
    }

    /**
     * Draws the whole image with no frame slicing, or the waiting frame while the icon loads.
     */
    public static void paintIconCayThan(Graphics g, short id, int x, int y) {
        ImageIcon imgI = getImgIcon(id);
        if (imgI != null) {

            if (!imgI.isLoad) {

                g.drawImage(imgI.img, x, y, 3);
            } else {

                g.drawRegion(imgWait, 0, idWait * 18, 18, 18, 0, x, y, 3);
                setIndexWait();
            }
        }
    }

    /**
     * Same as paintIconCayThan, but with the caller's anchor for the loaded image.
     */
    public static void paintIconTuBinh(Graphics g, short id, int x, int y, int anchor) {
        ImageIcon imgI = getImgIcon(id);
        if (imgI != null) {

            if (!imgI.isLoad) {
                g.drawImage(imgI.img, x, y, anchor);
            } else {
                g.drawRegion(imgWait, 0, idWait * 18, 18, 18, 0, x, y, 3);
                setIndexWait();
            }
        }
    }

    /**
     * Writes the "gemItem" layout that loadImgGemItem reads: version byte, short length, then the
     * bytes.
     */
    public static void saveImgGem(byte iversion, byte[] imageData) {
        ByteArrayOutputStream bas = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bas);

        try {
            dos.writeByte(iversion);

            dos.writeShort(imageData.length);
            dos.write(imageData);
            //save RMS
            RMS.saveRMS("gemItem", bas.toByteArray());
            dos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes the record loadImgPotion reads, with headerPotion first and the version byte last,
     * and rebuilds imgHorse from the same data as it goes.
     */
    public static void saveImgPotion(byte iversion, byte[] headerPotion, byte[] intreferPotion, byte[][] headerImgPotion, byte[][][] imgPotion) {

        ByteArrayOutputStream bas = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bas);

        try {

            dos.writeShort(headerPotion.length);
            dos.write(headerPotion);

            dos.writeByte(headerImgPotion.length);

            // Cleared so images from an earlier load are replaced rather than added to.
            imgHorse.removeAllElements();
            for (int i = 0; i < headerImgPotion.length; i++) {
                dos.writeShort(headerImgPotion[i].length);
                dos.write(headerImgPotion[i]);

                dos.writeByte(imgPotion[i].length);

                for (int ii = 0; ii < imgPotion[i].length; ii++) {
                    dos.writeShort(imgPotion[i][ii].length);
                    dos.write(imgPotion[i][ii]);
                }
                createImgHorse(headerImgPotion[i], imgPotion[i]);
            }
            dos.writeByte(iversion);

            //save RMS
            RMS.saveRMS("nqshImgPotionNew", bas.toByteArray());
            dos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the sheet with BitmapFactory and wraps it as 20 by 20 frames; nothing is stored, so
     * iversion is not kept.
     */
    public static void saveImgSkill(int iversion, byte[] imageData) {
        imgskill = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
        imgSkillIcon = new FrameImage(imgskill, 20, 20);
    }

    /**
     * Advances the shared waiting frame on every fifth tick, wrapping at the number of 18-pixel
     * frames in imgWait; a strip 144 pixels tall gives 8 frames.
     */
    public static void setIndexWait() {
        if (GCanvas.gameTick % 5 == 0) {
            idWait = (byte) ((idWait + 1) % (imgWait.getHeight() / 18));
        }
    }

    static  {
        // Runs once when the class loads; on failure the trace is printed and imgWait stays null.
        try {

            if (imgWait == null) {
                imgWait =Image.loadImageFromAsset("waiting.png");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Loads the potion record, then the gem record, once per instance; through gI() this happens
     * once for the shared instance.
     */
    public void getImage(){
        if(!loadData){
            loadImgPotion();
            loadImgGemItem();
            loadData = true;
        }
    }
}
