/*
 * Holds one inventory item and turns it into display text, filtered lists and an icon. The static
 * getAll methods walk the shared Char.inventory vector and keep items by template type, colour,
 * lock and rental fields, where template data is fetched through Res.getItem(charClazz,
 * idTemplate). The description builders stack newline-separated lines, and each wrapped piece
 * begins with a colour prefix added by wrapText. The attribShowedForType table, filled in an
 * instance initializer, picks which of the ten attrName stats getTemplateDescription prints for
 * each template type. paint draws the icon, and above +12 it adds a moving coloured frame whose
 * phase is kept in count.
 */
package game.model;

import game.core.j2me.Graphics;
import game.render.GCanvas;
import game.render.Res;
import game.render.screen.CreateCharScr;
import game.render.screen.Font;
import game.render.screen.GameData;
import game.render.screen.WindowInfoScr;

import java.util.Vector;

public class ItemInInventory {

    /**
     * Labels for the ten template stat slots, printed by index in getTemplateDescription only
     * where attribShowedForType[type][i] is true.
     */
    public final static String[] attrName = new String[]{"Tấn công",
        "Thủ vật",
        "Né tránh",
        "Chính xác",
        "Chí mạng",
        "Sức khoẻ",
        "Thủ ma",
        "Chỉ số 7",
        "Chỉ số 8",
        "Chỉ số 9"};

    /**
     * Together with charClazz this keys Res.getItem; every method here resolves the template again
     * on each call rather than keeping a reference.
     */
    public short idTemplate;

    public byte charClazz;

    public short itemID;

    public short itemOldID;

    public boolean isEnoughData = false;

    /**
     * Indexed by clazz to add the armour line for template types 0 to 2.
     */
    static String[] nameArmor = new String[]{"Giáp nhẹ",
        "Giáp nặng",
        "Giáp vải",
        "Giáp nặng",
        "Giáp nhẹ",
        ""};

    /**
     * Empty means no creator line; otherwise a line with prefix "0" is added, lowercased in
     * getDescription without the suffix when it contains "-", and uppercased with the suffix
     * always in compareItem and getInfoItemUserSell.
     */
    public String nameCharSeal = "";

    /**
     * Read only for template type 8: the value 1 selects groupKick[8][0..1] for the hint, any
     * other value selects groupKick[8][2..3].
     */
    public byte viTriVe;

    public short[] property;

    /**
     * Value 3 enables the equipment descriptions and getName text; value 4 with isShopItem enables
     * the potion branch of getTemplateDescription; other values yield empty text.
     */
    public byte catagory = 3;

    static String[] nameNguHanh = new String[]{
        "Giảm st vật: ",
        "Giảm st ma: ",
        "Tăng tc: ",
        "Bỏ qua pt: ",
        "Phản st: ",
        "Bỏ qua tc ma",
        "Bỏ qua tc vật"
    };

    /**
     * Concatenated as text in front of every wrapped line of the item name, and matched exactly by
     * getAllItem(int).
     */
    public byte colorName;

    /**
     * The value 1 lets a colour-0 item into getAllItemCharDrop.
     */
    public byte isItemDrop = 0;

    /**
     * -1 adds no suffix; from 0 up it indexes both he for the name and kickHe for the hint text.
     */
    public byte heItem = -1;

    /**
     * The value 1 is passed as true to each attribute's getColorPaint, changing the colour code of
     * its line.
     */
    public byte beKicked = 0;

    /**
     * -1 adds nothing; from 0 up it indexes nameHangItem, whose entry 0 is empty, and only 1 to 4
     * add the hint lines.
     */
    public byte hangItem = -1;

    static String[] nameHangItem = new String[]{
        "",
        "nhất phẩm",
        "nhị phẩm",
        "tam phẩm",
        "tứ phẩm",
        "ngũ phẩm"
    };

    /**
     * Shown as " +n" when positive, adds n*1000 to the xu prices, and above 12 turns on the frame
     * in paint with color[n - 13].
     */
    public short plusTemplate;

    static String[] he = new String[]{
        "hệ thuỷ",
        "hệ mộc",
        "hệ hoả",
        "hệ thổ",
        "hệ kim"
    };

    static String[] magic = new String[]{
        "ma pháp",
        "vật lý",
        ""
    };

    /**
     * Indexes magic; the default 2 picks the empty entry, so the name gets only a trailing space.
     */
    public byte magic_physic = 2;

    public byte kindItemInventory;

    public short[] itemAttribute = new short[10];

    public short number;

    /**
     * Shown as the sale price when isSelling, in getInfoItemUserSell when positive, and always in
     * getName.
     */
    public int prize = 0;

    /**
     * The value 1 adds the locked line and keeps the item out of getAllItemCanSell.
     */
    public int lock = 0;

    /**
     * Auction end as a millisecond timestamp; any positive value adds the auction block and drives
     * getTimeSell.
     */
    public long timeEnd;

    public byte[] newAtb = new byte[10];

    public byte[] lockAtb = new byte[3];

    public int prizeFix;

    public byte potionType;

    /**
     * -1 hides the level line in getInfoItemUserSell and getTemplateDescription; compareItem and
     * getDescription decide on the template's level but still print this value.
     */
    public short level = -1;

    public int prizeBet;

    public boolean isSelling = false;

    public boolean isShopItem = false;

    public short durable;

    public short mDurable;

    /**
     * Indexes nameArmor, Res.nameClazz and CreateCharScr.clazz and is passed to each attribute's
     * getName; -1 hides the class line where that is checked.
     */
    public byte clazz = -1;

    public byte totalKham;

    public byte numKham;

    /**
     * Rental length in minutes; nonzero keeps the item out of the sell and equipment lists and
     * adds a remaining-time line counted from lastTime.
     */
    public int dayUse;

    /**
     * Millisecond timestamp from which the dayUse minutes are counted down.
     */
    public long lastTime;

    /**
     * Holds InfoAttributeItem entries, each printed as name, value and an optional "%" on its own
     * wrapped line.
     */
    public Vector allAttribute = new Vector();

    public short[] attCreate = null;

    public boolean isTrade = false;
    
    /**
     * Rows indexed by template type 0 to 12 and read for the hint line; row 8 has four entries
     * used in pairs chosen by viTriVe, the other rows have two.
     */
    private static String[][] groupKick = new String[][]{
        new String[]{"Quần", "Nhẫn dưới"},
		new String[] { "Ngọc", "Găng" },
		new String[] { "áo", "Dây chuyền" },
		new String[] { "áo", "Dây chuyền" },
		new String[] { "áo", "Dây chuyền" },
		new String[] { "áo", "Dây chuyền" },
		new String[] { "áo", "Dây chuyền" },
		new String[] { "áo", "Dây chuyền" },
		new String[] { "Nón", "Vũ khí", "Ngọc bội", "Găng" },
        new String[]{"Nhẫn dưới", "Quần"},
        new String[]{"Nón", "Vũ khí"},
        new String[]{"Giày", "Nhẫn trên"},
        new String[]{"Giày", "Nhẫn trên"}
    };

    /**
     * Indexed by heItem to name the required kind in the hint lines.
     */
    private static String[][] kickHe = new String[][]{
        new String[]{"Kim"},
        new String[]{"Thủy"},
        new String[]{"Mộc"},
        new String[]{"Hỏa"},
        new String[]{"Thổ"}
    };

    /**
     * Indexed by type - 14 for types 14 to 18, for example type 16 reads row 2.
     */
    private static String[][] groupKickAnimal = new String[][]{
        new String[]{"Nón"},
        new String[]{"Bàn đạp"},
        new String[]{"Hộ uyển"},
        new String[]{"Yên cương"},
        new String[]{"Giáp"}
    };

    /**
     * An empty name is shown as "----" in the auction block, otherwise the name followed by "
     * bid".
     */
    public String nameCharBet;

    /**
     * Printed first in the auction block and compared with the main character's name in isMyItem.
     */
    public String nameCharSell;

    public byte maxNgoc;

    /**
     * Static, so shared by all items; getTemplateDescription uses it to choose how slot 6 is
     * derived from slot 1.
     */
    public static byte typeItemBuy = 2;

    public ItemInInventory() {
    }

    /**
     * Keeps every item whose template attb[9] is not 1, that is, everything but items with the
     * clothing-model flag, in inventory order.
     */
    public static Vector getAllItem() {
        Vector _lstMyItems = new Vector();
        for (int i = 0; i < Char.inventory.size(); i++) {
            ItemInInventory item = (ItemInInventory) Char.inventory.elementAt(i);
            ItemTemplate itemTemplate = Res.getItem(item.charClazz, item.idTemplate);
            if (!isModelClothe(itemTemplate.attb[9])) {
                _lstMyItems.addElement(item);
            }
        }
        return _lstMyItems;
    }

    /**
     * Exact match on colorName; no type or rental checks.
     */
    public static Vector getAllItem(int color) {
        Vector items = new Vector();
        for (int i = 0; i < Char.inventory.size(); i++) {
            ItemInInventory item = (ItemInInventory) Char.inventory.elementAt(i);
            if (item.colorName == color) {
                items.addElement(item);
            }
        }
        return items;
    }

    /**
     * All three checks must hold: same colour, same hangItem and a template type from 14 to 18.
     */
    public static Vector getAllItemAnimal(int color, int hangItem) {
        Vector items = new Vector();
        for (int i = 0; i < Char.inventory.size(); i++) {
            ItemInInventory item = (ItemInInventory) Char.inventory.elementAt(i);
            if (item.colorName == color && item.hangItem == hangItem
                    && isAnimalArmor(item.getTemplate().type)) {
                items.addElement(item);
            }
        }
        return items;
    }

    /**
     * Sellable means no clothing-model flag, lock 0 and no rental time.
     */
    public static Vector getAllItemCanSell() {
        Vector _lstMyItems = new Vector();
        for (int i = 0; i < Char.inventory.size(); i++) {
            ItemInInventory item = (ItemInInventory) Char.inventory.elementAt(i);
            ItemTemplate itemTemplate = Res.getItem(item.charClazz, item.idTemplate);
            if (!isModelClothe(itemTemplate.attb[9]) && item.lock == 0
                    && item.dayUse == 0) {
                _lstMyItems.addElement(item);
            }
        }
        return _lstMyItems;
    }

    /**
     * Keeps equipment types 0 to 12 that are not rented.
     */
    public static Vector getAllItemChar() {
        Vector item = new Vector();
        for (int i = 0; i < Char.inventory.size(); i++) {
            ItemInInventory itemi = (ItemInInventory) Char.inventory.elementAt(i);
            int type = Res.getItem(itemi.charClazz, itemi.idTemplate).type;
            if (isItemChar(type) && (itemi.dayUse == 0)) {
                item.addElement(itemi);
            }
        }
        return item;
    }

    /**
     * Adds a further check to getAllItemChar: an item of colour 0 is kept only when isItemDrop is
     * 1, and any other colour always passes.
     */
    public static Vector getAllItemCharDrop() {
        Vector item = new Vector();
        for (int i = 0; i < Char.inventory.size(); i++) {
            ItemInInventory itemi = (ItemInInventory) Char.inventory.elementAt(i);
            int type = Res.getItem(itemi.charClazz, itemi.idTemplate).type;
            if (isItemChar(type) && (itemi.dayUse == 0)
                    && (itemi.isItemDrop == 1 || itemi.colorName != 0)) {
                item.addElement(itemi);
            }
        }
        return item;
    }

    /**
     * Unlike the other equipment lists, rented items are not excluded here.
     */
    public static Vector getAllItemCharExcepColor(int excepColor) {
        Vector item = new Vector();
        ItemInInventory itemi;
        for (int i = 0; i < Char.inventory.size(); i++) {
            itemi = (ItemInInventory) Char.inventory.elementAt(i);
            if (itemi.colorName != excepColor
                    && isItemChar(itemi.getTemplate().type)) {
                item.addElement(itemi);
            }
        }
        return item;
    }

    /**
     * Inclusive range, so types 14, 15, 16, 17 and 18 are animal armour.
     */
    public static boolean isAnimalArmor(int type) {
        return type >= 14 && type <= 18;
    }

    /**
     * Types 0 to 2 count as armour and get a line from nameArmor[clazz] in the descriptions.
     */
    public static boolean isArmor(int type) {
        return type < 3;
    }

    /**
     * Types 0 to 12 are character equipment; 13 and above are excluded.
     */
    public static boolean isItemChar(int type) {
        return type < 13;
    }

    /**
     * Callers pass the template's attb[9] flag here, not its type.
     */
    public static boolean isModelClothe(int type) {
        return 1 == type;
    }

    public static boolean isThanThu(int type) {
        return 25 == type;
    }

    /**
     * Splits text into lines that fit a width of 110 in normalFontColor1, then emits each trimmed
     * line as "\n" + colorItem + line; for example lines "A" and "B" with colour "2" give
     * "\n2A\n2B".
     */
    public static String wrapText(String text, String colorItem) {
        String wrapped = "";
        String[] line = Font.normalFontColor1.splitFontBStrInLine(text, 110);
        for (int j = 0; j < line.length; j++) {
            wrapped += ("\n" + colorItem + line[j].trim());
        }
        return wrapped;
    }

    /**
     * Builds the same text as getDescription without price lines, and after each own attribute
     * adds the difference from the matching attribute of item, found by equal getID.
     */
    public String compareItem(ItemInInventory item) {
        String descr = "";
        // Only category 3 gives text; any other category returns an empty string.
        if (catagory == 3) {
            String name = "";
            ItemTemplate it = Res.getItem(charClazz, idTemplate);
            // Items with the clothing-model flag go to the else branch, which lists four raw
            // template stats instead.
            if (!isModelClothe(it.attb[9])) {
                name += plusTemplate > 0 ? " +" + plusTemplate : "";
                name += " " + magic[magic_physic];
                if (hangItem > -1) {
                    name += " " + nameHangItem[hangItem];
                }
                if (heItem > -1) {
                    name += " " + he[heItem];
                }
                // The name and its suffixes are wrapped as one text so every line carries the
                // colorName prefix.
                name = wrapText(it.name + name, colorName + "");
                String nameType = name;
                if (!nameCharSeal.equals("")) {
                    nameType += ("\n0" + nameCharSeal.toUpperCase() + " tạo");
                }
                if (lock == 1) {
                    nameType += "\nĐã khoá";
                }
                if (isArmor(it.type) && it.type != 13 && !isAnimalArmor(it.type)) {
                    nameType += "\n" + nameArmor[clazz];
                }
                if (clazz != -1 && it.type != 13 && it.type != 19
                        && !isAnimalArmor(it.type)) {
                    nameType += ("\n" + Res.nameClazz[clazz]);
                }
                // The check uses the template level, while the printed number is this item's
                // level.
                if (it.level != -1) {
                    nameType += "\nYêu cầu lv: " + level;
                }
                String durableLine = "\nĐộ bền: " + durable;
                descr = nameType + durableLine;
                for (byte j = 0; j < allAttribute.size(); j++) {
                    InfoAttributeItem iai = (InfoAttributeItem) allAttribute.elementAt(j);
                    String attr = iai.getName(clazz) + iai.getValue() + (iai.isPercent() ? "%" : "");
                    descr += wrapText(attr, iai.getColorPaint(beKicked == 1) + "");
                    // For equal IDs a higher value on item adds "~1" plus the gap and a lower one
                    // adds "~0" plus the gap, so own 10 against 15 gives "~15"; equal values add
                    // nothing, and every matching entry adds its own marker.
                    for (int i = 0; i < item.allAttribute.size(); i++) {
                        InfoAttributeItem iai2 = (InfoAttributeItem) item.allAttribute.elementAt(i);
                        if (iai2.getID() == iai.getID()) {
                            if (iai2.getValueAtt() > iai.getValueAtt()) {
                                descr += ("~1" + (iai2.getValueAtt() - iai.getValueAtt()));
                            } else if (iai2.getValueAtt() < iai.getValueAtt()) {
                                descr += ("~0" + (iai.getValueAtt() - iai2.getValueAtt()));
                            }
                        }
                    }
                }
                // Any exception in the hint lookups is swallowed, so the hint is dropped while the
                // text built so far is still returned.
                try {
					// Hints appear only for hangItem 1 to 4 on equipment types below 13.
					if (hangItem > 0 && hangItem < 5
							&& ((it.type != 13) && (it.type < 13))) {
                        if (it.type != 8) {
                            String hint = "cần " + groupKick[it.type][0] + " hoặc "
                                    + groupKick[it.type][1] + " hệ " + kickHe[heItem][0]
                                    + " để kích ngũ hành";
                            descr += wrapText(hint, "0");
                        } else {
                            if (viTriVe == 1) {
                                String hint = "Nhẫn trên cần " + groupKick[it.type][0] + " hoặc "
                                        + groupKick[it.type][1] + " hệ " + kickHe[heItem][0]
                                        + " để kích ngũ hành";
                                descr += wrapText(hint, "0");
                            } else {
                                String hint = "Nhẫn dưới cần " + groupKick[it.type][2] + " hoặc "
                                        + groupKick[it.type][3] + " hệ " + kickHe[heItem][0]
                                        + " để kích ngũ hành";
                                descr += wrapText(hint, "0");
                            }
                        }
                    }
                    // Animal armour reads its row at type - 14 and names one part instead of two.
                    if (hangItem > 0 && hangItem < 5 && isAnimalArmor(it.type)) {
                        String hint = "cần " + groupKickAnimal[it.type - 14][0]
                                + " hệ " + kickHe[heItem][0] + " để kích ngũ hành";
                        descr += wrapText(hint, "0");
                    }
                } catch (Exception e) {
                }
            } else {
                descr = "" + (it.name);
                descr += "\nTấn công tăng: " + it.attb[0] + "%";
                descr += "\nThủ tăng: " + it.attb[1] + "%";
                descr += "\nHP tăng: " + it.attb[2];
                descr += "\nMP tăng: " + it.attb[3];
            }
            // Remaining minutes are dayUse minus the whole minutes since lastTime, with negatives
            // clamped to 1; for example dayUse 90 after 25 minutes gives 65, shown as "1h 5p",
            // while exactly 0 gives an empty time.
            if (dayUse != 0) {
                long timeExists = dayUse - (System.currentTimeMillis() - lastTime) / 60000;
                if (timeExists < 0) {
                    timeExists = 1;
                }
                long h = timeExists / 60;
                long p = timeExists % 60;
                String timeLeft = (h > 0 ? h + "h " : "") + (p > 0 ? p + "p" : "");
                descr += wrapText("\nThời gian còn lại: " + timeLeft, "0");
            }
            // The auction block lists seller, daySell, bid, bidder and countdown, each as its own
            // wrapped line.
            if (timeEnd > 0) {
                descr += wrapText(nameCharSell, "0");
                descr += wrapText(daySell, "0");
                descr += wrapText("Bid: " + prizeBet + " xu", "0");
                String nameBet = nameCharBet.equals("") ? "----" : nameCharBet + " bid";
                descr += wrapText(nameBet, "0");
                descr += wrapText(getTimeSell(), "0");
            }
        }
        return descr;
    }

    /**
     * isShow only matters when the item is not on sale, and then it adds a resale price of
     * template price / 5 + plusTemplate * 1000; for example price 5000 at +3 gives 1000 + 3000 =
     * 4000.
     */
    public String getDescription(boolean isShow) {
        String descr = "";
        if (catagory == 3) {
            String name = "";
            ItemTemplate it = Res.getItem(charClazz, idTemplate);
            if (!isModelClothe(it.attb[9])) {
                name += plusTemplate > 0 ? " +" + plusTemplate : "";
                name += " " + magic[magic_physic];
                if (hangItem > -1) {
                    name += " " + nameHangItem[hangItem];
                }
                if (heItem > -1) {
                    name += " " + he[heItem];
                }
                name = wrapText(it.name + name, colorName + "");
                String nameType = name;
                if (!nameCharSeal.equals("")) {
                    nameType += ("\n0" + nameCharSeal.toLowerCase() + (nameCharSeal.indexOf("-") > -1 ? "" : " tạo"));
                }
                if (lock == 1) {
                    nameType += "\nĐã khoá";
                }
                if (isArmor(it.type) && it.type != 13 && !isAnimalArmor(it.type)) {
                    nameType += "\n" + nameArmor[clazz];
                }
                if (clazz != -1 && it.type != 13 && it.type != 19
                        && !isAnimalArmor(it.type)) {
                    nameType += ("\n" + Res.nameClazz[clazz]);
                }
                // isSelling takes precedence, so an item on sale shows its own prize and never the
                // resale price.
                if (isSelling) {
                    nameType += ("\nGiá bán: " + GCanvas.getMoneys(prize) + "~");
                } else if (isShow) {
                    nameType += "\nGiá bán lại: " + GCanvas.getMoneys(it.price / 5 + plusTemplate * 1000) + "~";
                }
                if (it.level != -1) {
                    nameType += "\nYêu cầu lv: " + level;
                }
                String durableLine = "\nĐộ bền: " + durable;
                descr = nameType + durableLine;
                for (byte j = 0; j < allAttribute.size(); j++) {
                    InfoAttributeItem iai = (InfoAttributeItem) allAttribute.elementAt(j);
                    String attr = iai.getName(clazz) + iai.getValue() + (iai.isPercent() ? "%" : "");
                    descr += wrapText(attr, iai.getColorPaint(beKicked == 1) + "");
                }
                try {
					if (hangItem > 0 && hangItem < 5
							&& ((it.type != 13) && (it.type < 13))) {
                        if (it.type != 8) {
                            String hint = "cần " + groupKick[it.type][0] + " hoặc "
                                    + groupKick[it.type][1] + " hệ " + kickHe[heItem][0]
                                    + " để kích ngũ hành";
                            descr += wrapText(hint, "0");
                        } else {
                            if (viTriVe == 1) {
                                String hint = "Nhẫn trên cần " + groupKick[it.type][0] + " hoặc "
                                        + groupKick[it.type][1] + " hệ " + kickHe[heItem][0]
                                        + " để kích ngũ hành";
                                descr += wrapText(hint, "0");
                            } else {
                                String hint = "Nhẫn dưới cần " + groupKick[it.type][2] + " hoặc "
                                        + groupKick[it.type][3] + " hệ " + kickHe[heItem][0]
                                        + " để kích ngũ hành";
                                descr += wrapText(hint, "0");
                            }
                        }
                    }
                    if (hangItem > 0 && hangItem < 5 && isAnimalArmor(it.type)) {
                        String hint = "cần " + groupKickAnimal[it.type - 14][0]
                                + " hệ " + kickHe[heItem][0] + " để kích ngũ hành";
                        descr += wrapText(hint, "0");
                    }
                } catch (Exception e) {
                }
            } else {
                // Clothing-model items list their name, creator and attributes here rather than
                // template stats.
                descr += (it.name);
                if (!nameCharSeal.equals("")) {
                    descr += ("\n0" + nameCharSeal.toLowerCase() + (nameCharSeal.indexOf("-") > -1 ? "" : " tạo"));
                }
                for (byte j = 0; j < allAttribute.size(); j++) {
                    InfoAttributeItem iai = (InfoAttributeItem) allAttribute.elementAt(j);
                    String attr = iai.getName(clazz) + iai.getValue() + (iai.isPercent() ? "%" : "");
                    descr += wrapText(attr, iai.getColorPaint(beKicked == 1) + "");
                }
            }
            if (dayUse != 0) {
                long timeExists = dayUse - (System.currentTimeMillis() - lastTime) / 60000;
                if (timeExists < 0) {
                    timeExists = 1;
                }
                long h = timeExists / 60;
                long p = timeExists % 60;
                String timeLeft = (h > 0 ? h + "h " : "") + (p > 0 ? p + "p" : "");
                descr += wrapText("\nThời gian còn lại: " + timeLeft, "0");
            }
            if (timeEnd > 0) {
                descr += wrapText(nameCharSell, "0");
                descr += wrapText(daySell, "0");
                descr += wrapText("Bid: " + prizeBet + " xu", "0");
                String nameBet = nameCharBet.equals("") ? "----" : nameCharBet + " bid";
                descr += wrapText(nameBet, "0");
                descr += wrapText(getTimeSell(), "0");
            }
        }
        return descr;
    }

    /**
     * Text for an item offered by a player; unlike the other builders it checks neither category
     * nor the clothing flag, and it gates the level line on this item's own level.
     */
    public String getInfoItemUserSell() {
        String descr = "";
        ItemTemplate it = Res.getItem(charClazz, idTemplate);
        String name = "";
        name += plusTemplate > 0 ? " +" + plusTemplate : "";
        name += " " + magic[magic_physic];
        if (hangItem > -1) {
            name += " " + nameHangItem[hangItem];
        }
        if (heItem > -1) {
            name += " " + he[heItem];
        }
        name = wrapText(it.name + name, colorName + "");
        String nameType = name;
        if (!nameCharSeal.equals("")) {
            nameType += ("\n0" + nameCharSeal.toUpperCase() + " tạo");
        }
        if (level != -1) {
            nameType += "\nYêu cầu lv: " + level;
        }
        String durableLine = "\nĐộ bền: " + durable;
        if (clazz != -1) {
            // The class name comes from CreateCharScr.clazz using the currently selected gender.
            durableLine += "\nDòng: " + CreateCharScr.clazz[clazz][CreateCharScr.selectGender].name;
        }
        descr = nameType + durableLine;
        for (byte j = 0; j < allAttribute.size(); j++) {
            InfoAttributeItem iai = (InfoAttributeItem) allAttribute.elementAt(j);
            String attr = iai.getName(clazz) + iai.getValue() + (iai.isPercent() ? "%" : "");
            // Always passes false, so beKicked has no effect on colours here.
            descr += wrapText(attr, iai.getColorPaint(false) + "");
        }
        if (prize > 0) {
            descr += ("\nGiá bán:\n0" + GCanvas.getMoneys(prize));
            // Logs the price next to its formatted form.
            Cout.println(prize + " GIA BAN " + GCanvas.getMoneys(prize));
        }
        return descr;
    }

    /**
     * Returns three slots that stay empty strings unless category is 3: coloured name with plus
     * level, sale price, and bid price.
     */
    public String[] getName() {
        String[] name = new String[]{"", "", ""};
        if (catagory == 3) {
            ItemTemplate it = Res.getItem(charClazz, idTemplate);
            String namePlus = "";
            namePlus += plusTemplate > 0 ? " +" + plusTemplate : "";
            namePlus += " " + magic[magic_physic];
            String color = colorName + "";
            name[0] = color + it.name + (plusTemplate > 0 ? " +" + plusTemplate : "");
            name[1] = "Giá bán: " + prize + " xu";
            name[2] = "Giá bid: " + prizeBet + " xu";
        }
        return name;
    }

    public short[] getPoint() {

        return null;
    }

    /**
     * Looks the template up anew on each call instead of caching it.
     */
    public ItemTemplate getTemplate() {
        return Res.getItem(charClazz, idTemplate);
    }

    /**
     * Shop text built from template data; it starts with a single space, and the whole body is
     * wrapped so any exception is logged and the partial text is returned.
     */
    public String getTemplateDescription() {
        short countItem = 0;
        String s = " ";
        try {
            if (catagory == 3) {
                String name = "";
                ItemTemplate it = Res.getItem(charClazz, idTemplate);
                // Template ids 264 to 267 show four template stats in place of the usual equipment
                // lines.
                if (idTemplate >= 264 && idTemplate <= 267) {
                    s += it.name;
                    s += ("\n Tấn công tăng: " + it.attb[0] + "%");
                    s += ("\n Thủ tăng: " + it.attb[1] + "%");
                    s += ("\n HP tăng: " + it.attb[2]);
                    s += ("\n MP tăng: " + it.attb[3]);
                } else {
                    name += plusTemplate > 0 ? "+" + plusTemplate : "";
                    s += it.name;
                    s += " " + name;
                    // The armour line is skipped for ids 79 to 137, type 13 and animal armour.
                    if (!((it.id >= 79 && it.id <= 137)
                            || it.type == 13 || isAnimalArmor(it.type))) {
                        s += "\n " + (new String[]{"Giáp nhẹ",
                            "Giáp nặng",
                            "Giáp vải",
                            "Giáp nặng",
                            "Giáp nhẹ"})[clazz];
                    }
                    // The class line appears only for ids 114 to 137 that are not type 13.
                    if (it.id > 113 && it.id <= 137 && it.type != 13) {
                        s += ("\n " + (Res.nameClazz[clazz]));
                    }
                    // Items without a loan period are priced in xu at price + plusTemplate * 1000,
                    // so 2000 at +2 gives 4000; loan items add only plusTemplate and use the other
                    // currency.
                    if (it.ndayLoan == 0) {
                        s += "\n Giá: " + GCanvas.getMoneys(it.price + plusTemplate * 1000) + " " + "xu";
                    } else {
                        s += "\n Giá: " + GCanvas.getMoneys(it.price + plusTemplate) + " Lượng";
                    }
                    if (level != -1) {
                        s += ("\n Yêu cầu lv: " + level);
                    }
                    s += ("\n Độ bền: " + durable);
                    if (it.clazz != -1 && it.type != 13) {
                        s += ("\n Dành cho: " + CreateCharScr.clazz[clazz][CreateCharScr.selectGender].name);
                    }
                    // For types 0, 1, 10, 11 and 14 to 18 slot 6 is derived from slot 1: with
                    // attb[1] = 40, typeItemBuy 0 gives slot 6 = 40 and slot 1 = 20, and any other
                    // value gives slot 6 = 20 while slot 1 stays 40.
                    int attb[] = Res.getAttributeItem(charClazz, idTemplate, it.type);
					if (it.type < 2 || it.type == 10 || it.type == 11
                            || isAnimalArmor(it.type)) {
                        if (typeItemBuy == 0) {
                            attb[6] = attb[1];
                            attb[1] /= 2;
                        } else {
                            attb[6] = attb[1] >> 1;
                        }
                    }
                    // Only the slots flagged for this type in attribShowedForType are printed,
                    // using the attrName labels.
                    for (int i = 0; i < 10; i++) {
                        if (attribShowedForType[it.type][i]) {
                            s += "\n " + attrName[i] + ": " + attb[i];
                        }
                    }
                }
                if (it.ndayLoan > 0) {
                    s += (wrapText("\nThời hạn: " + it.ndayLoan + " Phút.", "0"));
                }
            }
            // The potion branch replaces the whole string built so far.
            if (catagory == 4 && isShopItem) {
                s = "" + MainChar.listPotion[potionType].name;
                s += ("\n Giá: " + GCanvas.getMoneys(Res.potionTemplates[potionType].price) + "$");
                // Values of 80 and up print the amount restored; 0 and -1 print fixed texts;
                // values from 1 to 79 and below -1 add no line.
                if (Res.potionTemplates[potionType].recovered >= 80) {
                    s += ("\n Tăng " + Res.potionTemplates[potionType].recovered
                            + " " + MainChar.listPotion[potionType].name2);
                } else {
                    if (Res.potionTemplates[potionType].recovered == 0) {
                        s += ("\n Khăn đeo dùng khi đánh nhau.");
                    } else if (Res.potionTemplates[potionType].recovered == -1) {
                        s += ("\n Dịch chuyển tức thời về làng.");
                    }
                }
                int countMyPotion = GCanvas.gameScr.mainChar.potions[potionType];
                ItemInInventory buy;
                // Scans the pending purchases, and the last entry with the same potionType sets
                // the count being bought.
                for (int i = 0, size = WindowInfoScr.gI().readyBuy.size(); i < size; i++) {
                    buy = (ItemInInventory) WindowInfoScr.gI().readyBuy.
                            elementAt(i);
                    if (buy.potionType == potionType) {
                        countItem = buy.number;
                    }
                }
                if (countItem == 0) {
                    s += "\n Đang có: " + countMyPotion + " cái.";
                } else {
                    s += "\n Đang có: " + countMyPotion + "+" + countItem + " cái.";
                }
                // The cap check adds owned and pending counts, so 990 owned plus 9 pending reaches
                // 999 and adds the maximum note.
                if (countMyPotion + countItem >= 999) {
                    s += "\n (tối đa)";
                }
            }
        } catch (Exception ex) {
            Cout.println("LOI ROI ");
        }
        return s;
    }

    /**
     * Returns a fixed text at or past timeEnd, whole seconds when under a minute remains, and
     * otherwise truncated whole minutes; for example 45000 ms shows 45 seconds and 150000 ms shows
     * 2 minutes.
     */
    public String getTimeSell() {
        long timeRemaining = timeEnd - System.currentTimeMillis();
        String str = "";
        if (timeRemaining <= 0) {
            str = "Hết giờ";
        } else if (timeRemaining > 0 && timeRemaining / 60000 == 0) {
            str = timeRemaining > 0 ? "Còn lại: " + timeRemaining / 1000 + " giây" : "";
        } else if (timeRemaining > 0) {
            str = "Còn lại: " + timeRemaining / 60000 + " phút";
        }
        return str;
    }

    /**
     * Compares with the main character's name through equals on nameCharSell, so that field has to
     * be set first.
     */
    public boolean isMyItem() {
        return nameCharSell.equals(GCanvas.gameScr.mainChar.name);
    }
    // attributes listed for each item type
    boolean[][] attribShowedForType = new boolean[20][10];
    public byte[] addMoreLevelSkill = new byte[15];

    {
        // Runs for each new instance before the constructor body; the chained assignments set
        // every listed slot to true, for example type 3 shows slots 0, 3 and 4.
        attribShowedForType[0][1] =
                attribShowedForType[0][2] =
                attribShowedForType[0][3] =
                attribShowedForType[0][6] = true;

        attribShowedForType[1][1] =
                attribShowedForType[1][2] =
                attribShowedForType[1][3] =
                attribShowedForType[1][6] = true;

        attribShowedForType[2][1] =
                attribShowedForType[2][2] =
                attribShowedForType[2][3] =
                attribShowedForType[2][6] = true;

        attribShowedForType[3][0] = true;
        attribShowedForType[3][3] = true;
        attribShowedForType[3][4] = true;

        attribShowedForType[4][0] = true;
        attribShowedForType[4][3] = true;
        attribShowedForType[4][4] = true;

        attribShowedForType[5][0] = true;
        attribShowedForType[5][3] = true;
        attribShowedForType[5][4] = true;

        attribShowedForType[6][0] = true;
        attribShowedForType[6][3] = true;
        attribShowedForType[6][4] = true;

        attribShowedForType[7][0] =
                attribShowedForType[7][3] =
                attribShowedForType[7][4] = true;

        attribShowedForType[8][0] = true;
        attribShowedForType[8][3] = true;

        attribShowedForType[9][0] = true;
        attribShowedForType[9][4] = true;

        // Weapon-like rows 10 and 11 share slots 1 and 6 with types 0 to 2, matching the slot-6
        // rewrite in getTemplateDescription.
        attribShowedForType[10][1] =
        attribShowedForType[10][2] = true;
        attribShowedForType[10][6] = true;
        attribShowedForType[11][1] =
        attribShowedForType[11][3] = true;
        attribShowedForType[11][4] = true;
        attribShowedForType[11][6] = true;

        attribShowedForType[12][3] =
        attribShowedForType[12][4] =
                attribShowedForType[12][5] = true;

        // Rows 14 to 19 cover animal armour and the following type, each with two slots.
        attribShowedForType[13][0] = true;
        attribShowedForType[14][1] =
        attribShowedForType[14][6] = true;

        attribShowedForType[15][0] =
        attribShowedForType[15][3] = true;
        attribShowedForType[16][1] =
        attribShowedForType[16][6] = true;

        attribShowedForType[17][0] =
        attribShowedForType[17][4] = true;
        attribShowedForType[18][1] =
        attribShowedForType[18][6] = true;
        attribShowedForType[19][1] =
        attribShowedForType[19][6] = true;
    }
    public short[] otherAtt = null;

    /**
     * Draws the icon at x, y; items above +12 also get a 17 by 17 frame starting 9 pixels up and
     * left, and each call moves count by 3 and resets it to 0 once it passes 68.
     */
    public void paint(Graphics g, int x, int y) {
        GameData.paintIcon(g, Res.getItem(charClazz, idTemplate).idIcon, x, y);
        if (plusTemplate > 12) {
            Res.paintRectColor(g, x - 9, y - 9, 17, 17, count, color[plusTemplate - 13], -260847);
            count += 3;
            if (count > 68) {
                count = 0;
            }
        }
    }

    /**
     * One colour each for plus levels 13, 14 and 15, picked by plusTemplate - 13.
     */
    static private int[] color = {0x74fef3, 0x32e200, 0xfee600};
    /**
     * Starts at a random value, so the frames of different items move out of step.
     */
    int count = Res.rnd(68);
    /**
     * Printed as its own line in the auction block between the seller name and the bid.
     */
    public String daySell = "";

}
