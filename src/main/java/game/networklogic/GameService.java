/*
 * Builds and sends the client's requests to the game server. Each public method creates a Message
 * for a signed command byte, writes typed fields through its writer() in a fixed order, and passes
 * it to the shared session. The single instance comes from gI(), and setSession must store a
 * session before any send, because every sending method dereferences it. Several commands are
 * shared by more than one method and are told apart by a leading sub-action byte, so field order
 * is the whole contract with the receiver. Whether sendMessage sits inside or after the try
 * decides if a write failure drops the request or sends a partly written one.
 */
package game.networklogic;

import com.velriria.kpah.GameMidlet;

import game.model.Actor;
import game.model.GemTemp;
import game.model.ItemInInventory;
import game.model.ItemTemplate;
import game.model.RealID;
import game.model.Tilemap;
import game.render.GCanvas;
import game.render.Res;
import game.render.screen.ChangScr;
import game.render.screen.ServerListScr;
import game.render.screen.WindowInfoScr;

import java.io.IOException;
import java.util.Vector;

import network.ISession;
import network.Message;

public class GameService extends Cmd_message
{
    /**
     * Filled lazily by gI(); being static, the one instance is shared by every caller in the
     * process.
     */
    protected static GameService instance;
    /**
     * Assigned through setSession; every request goes through it, so it must be non-null before
     * the first send.
     */
    public ISession session;

    /**
     * Only wraps the Message constructor; methods that call new Message directly build the same
     * kind of object.
     */
    private Message init(byte b_cmd)
    {
        return new Message(b_cmd);
    }

    /**
     * Writes element as a byte, then plus as a short. The send and cleanup sit inside the try, so
     * an IOException while writing drops the request without any trace.
     */
    public void addBasePoint(int element, int plus)
    {
        Message m = init((byte) 34);
        try
        {
            m.writer().writeByte(element);
            m.writer().writeShort(plus);
            session.sendMessage(m);
            m.cleanup();
        }
        catch (IOException e)
        {
        }

    }

    /**
     * Writes the item index as a short, then the gem index as a byte. A failure is printed, and
     * nothing is sent because the send is inside the try.
     */
    public void addGemItemImbue(short indexItem, byte indexGem)
    {
        Message m = init((byte) 76);
        try
        {
            m.writer().writeShort(indexItem);
            m.writer().writeByte(indexGem);
            session.sendMessage(m);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * A single short payload; any exception while writing skips the send and is ignored.
     */
    public void addItemImbue(short index)
    {
        Message m = init((byte) 75);
        try
        {
            m.writer().writeShort(index);
            session.sendMessage(m);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Same shape as addBasePoint, with one byte for the skill id; cleanup runs only after a
     * successful send.
     */
    public void addSkillPoint(int skillIdUpdate)
    {
        Message m = init((byte) 36);
        try
        {
            m.writer().writeByte(skillIdUpdate);
            session.sendMessage(m);
            m.cleanup();
        }
        catch (IOException e)
        {
        }

    }

    /**
     * The payload is the monster id as a short, followed by the skill as a byte.
     */
    public void attackMonster(short idMonster, byte skill, byte mobLevel, int x, int y, int idShort)
    {
        Message m = init((byte) 9);
        try
        {
            m.writer().writeShort(idMonster);
            m.writer().writeByte(skill);

        }
        catch (Exception e)
        {
        }
        // Placed after the catch, so the message goes out even when a write threw, carrying
        // whatever was written before the failure.
        session.sendMessage(m);
        m.cleanup();
        m = null;
    }

    /**
     * Only skill and the target IDs are written. The count is one byte, so 256 targets would send a
     * count of 0 followed by 256 IDs. An empty vector sends count 0 and no IDs.
     */
    public void attackMultiMonster(short idMonster, byte skill, byte area, int HP, int MP, int MP_orther,
                                   Vector monsterAttackTarget)
    {
        Message m = init((byte) 106);
        try
        {
            m.writer().writeByte(skill);
            m.writer().writeByte(monsterAttackTarget.size());
            // Every element must be an Actor; anything else throws ClassCastException, which the
            // catch swallows, and the partly written message is still sent below.
            for (int i = 0; i < monsterAttackTarget.size(); i++)
            {
                Actor target = (Actor) monsterAttackTarget.elementAt(i);
                m.writer().writeShort(target.ID);
            }
        }
        catch (Exception e)
        {
        }
        session.sendMessage(m);
        m.cleanup();
        m = null;

    }

    /**
     * Writes the target character id as a short and the skill as a byte; like attackMonster, the
     * send follows the catch.
     */
    public void attackOtherPlayer(short idCharTarget, byte skill, byte area, int HP, int MP, int MP_orther)
    {
        Message m = init((byte) 6);
        try
        {
            m.writer().writeShort(idCharTarget);
            m.writer().writeByte(skill);
        }
        catch (Exception e)
        {
        }
        session.sendMessage(m);
        m.cleanup();
        m = null;

    }

    /**
     * Works in two passes: the first sums number over all gems to get the total count, and the
     * second writes each gem id once per unit. Example: gems (id 5, number 2) and (id 9, number 1)
     * give count 3 followed by 5, 5, 9. An empty vector sends count 0 only.
     */
    public void buyGemItem(Vector gems)
    {
        Message m = init((byte) 74);
        try
        {
            int count = gems.size();
            int counts = 0;
            // Every element must be a GemTemp; otherwise a ClassCastException is printed and
            // nothing is sent, since the send is inside the try.
            for (int i = 0; i < count; i++)
                counts = counts + ((GemTemp) gems.elementAt(i)).number;
            m.writer().writeShort(counts);
            for (int i = 0; i < count; i++)
            {
                GemTemp gem = (GemTemp) gems.elementAt(i);
                for (int j = 0; j < gem.number; j++)
                    m.writer().writeShort(gem.id);
            }
            session.sendMessage(m);
            m.cleanup();
            m = null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Each entry is a category byte, a template id short and a quantity fixed at 1, plus a class
     * byte for category 3. It shares command 24 with buyPotion, which writes category 4 entries
     * instead.
     */
    public void buyItem(Vector list)
    {
        Message m = init((byte) 24);
        try
        {
            int count = list.size();
            m.writer().writeByte(count);
            for (int i = 0; i < count; i++)
            {
                ItemInInventory item = (ItemInInventory) list.elementAt(i);
                // The template is looked up by the item's class and template id, and the
                // template's own id is what goes on the wire. Only IOException is caught, so a
                // NullPointerException from a null lookup result reaches the caller.
                ItemTemplate itemP = Res.getItem(item.charClazz, item.idTemplate);
                m.writer().writeByte(item.catagory);
                m.writer().writeShort(itemP.id);
                m.writer().writeShort(1);
                if (item.catagory == 3)
                {
                    // A non-negative class chosen in WindowInfoScr takes priority; a negative
                    // value such as -1 falls back to the template's clazz.
                    if (WindowInfoScr.gI().idClass >= 0)
                    {
                        m.writer().writeByte(WindowInfoScr.gI().idClass);
                    }
                    else m.writer().writeByte(itemP.clazz);
                }
            }
            session.sendMessage(m);
            m.cleanup();
            m = null;
        }
        catch (IOException e)
        {
        }

    }

    /**
     * Sends the id as a single byte; failures are ignored and skip the send.
     */
    public void buyItemShopSpecial(int id)
    {
        Message m = init((byte) 85);
        try
        {
            m.writer().writeByte(id);
            session.sendMessage(m);
            m.cleanup();
            m = null;
        }
        catch (Exception e)
        {
        }
    }

    /**
     * The item id is written before the menu id, the reverse of the parameter order.
     * dosendKhacMenu uses the same command -76.
     */
    public void buyItemShopnew(byte menuId, short itemId)
    {
        Message m = init((byte) -76);
        try
        {
            m.writer().writeShort(itemId);
            m.writer().writeByte(menuId);
            session.sendMessage(m);
            m.cleanup();
            m = null;
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Same command 24 as buyItem, but every entry is category 4, with the potion type as a short
     * and the requested number as a short. Example: potions of type 3 and type 7 with quantities 5
     * and 2 send count 2, then 4,3,5 and 4,7,2.
     */
    public void buyPotion(Vector list)
    {
        Message m = init((byte) 24);
        try
        {
            int count = list.size();
            m.writer().writeByte(count);
            for (int i = 0; i < count; i++)
            {
                ItemInInventory item = (ItemInInventory) list.elementAt(i);
                int catagory = 4;
                m.writer().writeByte(catagory);
                m.writer().writeShort(item.potionType);
                m.writer().writeShort(item.number);
            }
            session.sendMessage(m);
            m.cleanup();
            m = null;
        }
        catch (IOException e)
        {
        }

    }

    /**
     * Sends command 81 with no payload.
     */
    public void buyTicket()
    {
        Message m = init((byte) 81);
        try
        {
            session.sendMessage(m);
            m.cleanup();
            m = null;
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Maps a server-list position to the byte stored in ServerListScr.index_server, returning 0
     * for any index past the end. Example: with three entries, index 2 returns the third entry and
     * index 3 returns 0. A negative index is not checked and throws
     * ArrayIndexOutOfBoundsException.
     */
    public byte getInDexServer(int index)
    {
        return index <= ServerListScr.index_server.length - 1 ?
            ServerListScr.index_server[index] : 0;
    }

    /**
     * Updates local state before the request: ChangScr gets the destination and source, and the
     * boss position on the game screen is cleared. changeMapOK sends the identical three-short
     * payload without touching either.
     */
    public void changeMap(int mapId, int fromMapId, int fromMapX)
    {
        ChangScr.gI().setMap(mapId, fromMapId, fromMapX);
        GCanvas.gameScr.posBoss = null;

        Message m = init((byte) 12);
        try
        {
            m.writer().writeShort(mapId);
            m.writer().writeShort(fromMapId);
            m.writer().writeShort(fromMapX);
            session.sendMessage(m);
            m.cleanup();
            m = null;

        }
        catch (IOException e)
        {
        }

    }

    /**
     * Same command 12 and the same map, source map and x fields as changeMap, but no screen state
     * is changed.
     */
    public void changeMapOK(int mapId, int fromMapId, int fromMapX)
    {
        Message m = init((byte) 12);
        try
        {
            m.writer().writeShort(mapId);
            m.writer().writeShort(fromMapId);
            m.writer().writeShort(fromMapX);
            session.sendMessage(m);
            m.cleanup();
            m = null;
        }
        catch (IOException e)
        {
        }

    }

    /**
     * Sends the chat text as one UTF string; an IOException skips the send.
     */
    public void chat(String contentChat)
    {
        Message m = init((byte) 27);
        try
        {
            m.writer().writeUTF(contentChat);
            session.sendMessage(m);
            m.cleanup();
            m = null;
        }
        catch (IOException e)
        {
        }

    }

    /**
     * The send follows the catch, so a failed writeUTF still sends the message; no cleanup is
     * done.
     */
    public void chatToClan(String msg)
    {
        Message m = init((byte) -18);
        try
        {
            m.writer().writeUTF(msg);
        }
        catch (IOException e)
        {
        }
        session.sendMessage(m);
    }

    /**
     * Writes the icon id as a short, then the path string; the send follows the catch.
     */
    public void chooseIconClan(short iconid, String path)
    {
        Message m = init((byte) -10);
        try
        {
            m.writer().writeShort(iconid);
            m.writer().writeUTF(path);
        }
        catch (IOException e)
        {
        }
        session.sendMessage(m);
    }

    /**
     * There is no payload and no try block, so the message is sent exactly as created.
     */
    public void comeHomeWhenDie()
    {
        Message m = init((byte) 31);
        session.sendMessage(m);
        m.cleanup();
        m = null;
    }

    /**
     * Field order is name, account type, class, gender, hair, then the server byte.
     */
    public void createChar(String nameUser, int typeUser, int clazzId, int genderId, int hairId)
    {
        Message m = init((byte) 14);
        try
        {
            m.writer().writeUTF(nameUser);
            m.writer().writeByte(typeUser);
            m.writer().writeByte(clazzId);
            m.writer().writeByte(genderId);
            m.writer().writeByte(hairId);
            //type server  
            m.writer().writeByte(ServerListScr.index_server[ServerListScr.index]);
            session.sendMessage(m);
            m.cleanup();
            m = null;
        }
        catch (IOException e)
        {
        }

    }

    /**
     * Writes valueDel first, then the item index; the level byte is appended only when valueDel is
     * 0, so the message length depends on that first byte.
     */
    public void dellGemItem(short index, int valueDel, byte level)
    {
        Message m = init((byte) -23);
        try
        {
            m.writer().writeByte(valueDel);
            m.writer().writeShort(index);
            if (valueDel == 0) m.writer().writeByte(level);

        }
        catch (IOException e)
        {
        }
        session.sendMessage(m);
    }

    /**
     * Sends valueDel as a short; the send follows the catch.
     */
    public void dellPotion(int valueDel)
    {
        Message m = init((byte) -21);
        try
        {
            m.writer().writeShort(valueDel);

        }
        catch (IOException e)
        {
        }
        session.sendMessage(m);
    }

    /**
     * Sends command -14 with no payload and no cleanup.
     */
    public void dissolveCLan()
    {
        Message m = init((byte) -14);
        session.sendMessage(m);
    }

    /**
     * Pairs the option id at each position in listLimitOption with the value at the same position
     * in listLimitValue. Both lists hold strings, parsed as short and byte respectively. Example:
     * options "12","40" with values "3","-1" send count 2, then 12,3 and 40,-1, then the level
     * byte.
     */
    public void doAutoImbue(int idItembase, Vector listLimitOption, int ImbueId, Vector listLimitValue,
                            int levelId)
    {
        Message m = init((byte) -69);
        try
        {

            m.writer().writeShort(idItembase);
            m.writer().writeByte(ImbueId);

            m.writer().writeByte(listLimitOption.size());
            for (int i = 0; i < listLimitOption.size(); i++)
            {
                // A non-numeric or out-of-range string, a non-String element, or a value list
                // shorter than the option list throws here. The catch swallows it, and because the
                // send is inside the try, nothing is sent.
                int idlimitOption = Short.parseShort((String) listLimitOption.elementAt(i));
                m.writer().writeShort(idlimitOption);
                idlimitOption = Byte.parseByte((String) listLimitValue.elementAt(i));
                m.writer().writeByte(idlimitOption);

            }
            m.writer().writeByte(levelId);
            session.sendMessage(m);
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Command 62 carries several actions selected by its first byte: 2 doSearchItemSell, 3
     * doBuyItemShopOnline, 4 doGetItemBackInventory, 5 doGetMoneySellInventory, 6 this method, 7
     * doSearchByName. Here the sub-action is followed by the tab byte, the item id short and the
     * price int.
     */
    public void doBid(int itemId, int tab, int price)
    {
        Message m = init((byte) 62);
        try
        {
            m.writer().writeByte(6);
            m.writer().writeByte(tab);
            m.writer().writeShort(itemId);
            m.writer().writeInt(price);
            session.sendMessage(m);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Sub-action 3, followed by the tab as a byte and the item id as a short.
     */
    public void doBuyItemShopOnline(int itemId, int tabId)
    {
        Message m = init((byte) 62);
        try
        {
            m.writer().writeByte(3);
            m.writer().writeByte(tabId);
            m.writer().writeShort(itemId);
            session.sendMessage(m);
        }
        catch (Exception e)
        {

        }
    }

    /**
     * The send follows the catch, so the message goes out even after a printed IOException.
     */
    public void doCapCha(String strCapCha)
    {
        Message m = init((byte) -28);
        try
        {
            m.writer().writeUTF(strCapCha);
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
        session.sendMessage(m);

    }

    //request accept create item
    public void doCheDo(short dem, short menuId, byte[][] data)
    {
        // Writes the option selected in WindowInfoScr and the menu id, then the first dem rows of
        // data back to back with no row lengths, so the receiver must already know each row's
        // size. A dem of 0 or less sends no rows. If dem exceeds data.length, the exception is
        // printed and the rows written so far are still sent. doRequestActionCheDo uses the same
        // command -52.
        Message m = new Message((byte) -52);
        try
        {
            m.writer().writeByte(WindowInfoScr.optionCreateItem);
            m.writer().writeShort(menuId);
            for (int i = 0; i < dem; i++)
            {
                for (int j = 0; j < data[i].length; j++)
                {
                    m.writer().writeByte(data[i][j]);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        session.sendMessage(m);
    }

    //request custom popup
    public void doCustomPopup(int menuId, byte idPopup, String text, int accept)
    {
        // Writes the menu id as a short, the popup id and text, then the accept flag as a byte;
        // the message is sent even if a write failed.
        Message m = init((byte) -32);
        try
        {
            m.writer().writeShort(menuId);
            m.writer().writeByte(idPopup);
            m.writer().writeUTF(text);
            m.writer().writeByte(accept);
        }
        catch (Exception e)
        {
        }
        session.sendMessage(m);
    }

    /**
     * Writes the type byte, then imageId, also through writeByte.
     */
    public void doGetImage(byte type, int imageId)
    {
        Message m = init((byte) -8);
        try
        {
            m.writer().writeByte(type);
            m.writer().writeByte(imageId);
        }
        catch (IOException ex)
        {
        }
        session.sendMessage(m);
    }

    /**
     * Writes the icon id as a short; an exception is printed and the message is still sent.
     */
    public void doGetImgIcon(short id)
    {
        Message msg = new Message((byte) -51);
        try
        {
            msg.writer().writeShort(id);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        session.sendMessage(msg);
    }

    /**
     * Command 62 sub-action 4, with the id as one byte.
     */
    public void doGetItemBackInventory(int id)
    {
        Message m = init((byte) 62);
        try
        {
            m.writer().writeByte(4);
            m.writer().writeByte(id);
            session.sendMessage(m);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Command 62 sub-action 5 with nothing after it.
     */
    public void doGetMoneySellInventory()
    {
        Message m = init((byte) 62);
        try
        {
            m.writer().writeByte(5);
            session.sendMessage(m);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Sends timeType as a single byte; cleanup runs only after a successful send.
     */
    public void doImbueItem(int timeType)
    {
        Message m = init((byte) 77);
        try
        {
            m.writer().writeByte(timeType);
            session.sendMessage(m);
            m.cleanup();
            m = null;
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Writes the cell id as a byte; the send follows the catch.
     */
    public void doKhamItem(int idCellKham)
    {
        Message m = init((byte) -35);
        try
        {
            m.writer().writeByte(idCellKham);
        }
        catch (Exception e)
        {
        }
        session.sendMessage(m);
    }

    /**
     * Writes the menu id as a short, then the NPC id and option id as bytes.
     */
    public void doMenuOption(int MenuId, byte NpcId, int OptionId)
    {
        Message m = init((byte) -30);
        try
        {
            m.writer().writeShort(MenuId);
            m.writer().writeByte(NpcId);
            m.writer().writeByte(OptionId);
        }
        catch (IOException ex)
        {
        }
        session.sendMessage(m);
    }

    /**
     * Writes the map as a byte and the zone as a short; nothing is sent if writing fails.
     */
    public void doMove2Map(byte mapid, int zoneid)
    {
        Message m = init((byte) 79);
        try
        {
            m.writer().writeByte(mapid);
            m.writer().writeShort(zoneid);
            session.sendMessage(m);
        }
        catch (Exception e)
        {
        }
    }

/**
 * Writes the map and id as two bytes under command -59, printing any failure before sending
 * anyway.
 */
public void doPlant(byte mapid, byte id)
{
    Message m = new Message((byte) -59);
    try
    {
        m.writer().writeByte(mapid);
        m.writer().writeByte(id);
    }
    catch (Exception e)
    {
        e.printStackTrace();
    }
    session.sendMessage(m);
}

/**
 * Shares command -52 with doCheDo: a caller-given action byte and the menu id, with no row data
 * after them.
 */
public void doRequestActionCheDo(int action, short menuId)
{
    Message m = new Message((byte) -52);
    try
    {
        m.writer().writeByte(action);
        m.writer().writeShort(menuId);
    }
    catch (Exception e)
    {
        e.printStackTrace();
    }
    session.sendMessage(m);

}

/**
 * The combine bag index goes first as a byte, followed by the worn item id as a short.
 */
public void doRequestChangTypeItem(short itemIDinBody, int bagIndexCombine)
{
    Message m = new Message((byte) -54);
    try
    {
        m.writer().writeByte(bagIndexCombine);
        m.writer().writeShort(itemIDinBody);
    }
    catch (Exception e)
    {
        e.printStackTrace();
    }
    session.sendMessage(m);
}

/**
 * The short id is passed to writeByte, so ids are expected to fit in one byte.
 */
public void doRequestEffectData(short id)
{
    Message m = new Message((byte) -49);
    try
    {
        m.writer().writeByte(id);
    }
    catch (Exception e)
    {
        e.printStackTrace();
    }
    session.sendMessage(m);
}

/**
 * The column and type bytes come before the monster id short, the reverse of the parameter order.
 */
public void doRequestImageMonster(int monsterID, byte macCot, byte type)
{
    Message m = new Message((byte) -47);
    try
    {
        m.writer().writeByte(macCot);
        m.writer().writeByte(type);
        m.writer().writeShort(monsterID);
    }
    catch (Exception e)
    {
    }
    session.sendMessage(m);
}

/**
 * Also command 62, but its first byte is the caller's idItem, so that value takes the slot the
 * other command-62 methods use for their sub-action code. It is followed by the object id short
 * and two ints.
 */
public void doRequestSelItem(int idItem, int idObject, int NumUse, int PriceRuby)
{
    Message m = init((byte) 62);
    try
    {
        m.writer().writeByte(idItem);
        m.writer().writeShort(idObject);
        m.writer().writeInt(NumUse);
        m.writer().writeInt(PriceRuby);
        session.sendMessage(m);
    }
    catch (Exception e)
    {
    }
}

/**
 * Sends the sound type as one byte; failures are ignored and the message is still sent.
 */
public void doRequestSoundData(byte typeSound)
{
    Message m = new Message((byte) -46);
    try
    {
        m.writer().writeByte(typeSound);
    }
    catch (Exception e)
    {
    }
    session.sendMessage(m);
}

//request accept tat ca thuoc tinh
public void doRequestTachNguyenLIeu(short itemIDinBody, int bagIndex, int typecombine, int isProtect)
{
    // Command -68 with typecombine first, then the worn item id and bag index as shorts and the
    // protect flag. doRequestThemThuocTinh sends the same first three fields before a different
    // tail.
    Message m = new Message((byte) -68);
    try
    {
        m.writer().writeByte(typecombine);
        m.writer().writeShort(itemIDinBody);
        m.writer().writeShort(bagIndex);
        m.writer().writeByte(isProtect);
    }
    catch (Exception e)
    {
        e.printStackTrace();
    }
    session.sendMessage(m);
}

//request accept thuoc tinh rieng (nguoi choi chon thuoc tinh de them)
public void doRequestThemThuocTinh(short itemIDinBody, int bagIndex, int typecombine, int optionLimit,
                                   int isLock, int requireLuong)
{
    // After the shared prefix, writes the option limit as a byte, isLock as a short and
    // requireLuong as a byte.
    Message m = new Message((byte) -68);
    try
    {
        m.writer().writeByte(typecombine);
        m.writer().writeShort(itemIDinBody);
        m.writer().writeShort(bagIndex);
        m.writer().writeByte(optionLimit);
        m.writer().writeShort(isLock);
        m.writer().writeByte(requireLuong);
    }
    catch (Exception e)
    {
        e.printStackTrace();
    }
    session.sendMessage(m);
}

//request Horse
public void doRequestWeapone(int idPos, int isRite, int isStartRide, byte idHorse)
{
    // Writes four bytes in parameter order under command -27; exceptions are ignored and the
    // message is still sent.
    Message m = init((byte) -27);
    try
    {
        m.writer().writeByte(idPos);
        m.writer().writeByte(isRite);
        m.writer().writeByte(isStartRide);
        m.writer().writeByte(idHorse);
    }
    catch (Exception e)
    {
    }
    session.sendMessage(m);
}

public void doRideAnimal(short itemID, byte index)
{
    // The index byte precedes the item id short.
    Message m = init((byte) -45);
    try
    {
        m.writer().writeByte(index);
        m.writer().writeShort(itemID);
    }
    catch (Exception e)
    {
    }
    session.sendMessage(m);
}

/**
 * Command 62 sub-action 7, followed by the name as a UTF string.
 */
public void doSearchByName(String nameTarget)
{
    Message m = init((byte) 62);
    try
    {
        m.writer().writeByte(7);
        m.writer().writeUTF(nameTarget);
        session.sendMessage(m);
    }
    catch (Exception e)
    {
    }
}

/**
 * Command 62 sub-action 2, followed by the five parameters as bytes in parameter order.
 */
public void doSearchItemSell(int typeId, int itemId, int from, int to, int absTemId)
{
    Message m = init((byte) 62);
    try
    {
        m.writer().writeByte(2);
        m.writer().writeByte(typeId);
        m.writer().writeByte(itemId);
        m.writer().writeByte(from);
        m.writer().writeByte(to);
        m.writer().writeByte(absTemId);
        session.sendMessage(m);
    }
    catch (Exception e)
    {
    }
}

/**
 * Writes the menu id as a short, the NPC id as a byte, then the entered text.
 */
public void doTextBox(int menuId, byte npcId, String strValue)
{
    Message m = init((byte) -31);
    try
    {
        m.writer().writeShort(menuId);
        m.writer().writeByte(npcId);
        m.writer().writeUTF(strValue);
    }
    catch (IOException ex)
    {
    }
    session.sendMessage(m);
}

/**
 * Sends the id as a short; cleanup runs only after a successful send.
 */
public void doUseSpecialItem(int id)
{
    Message m = init((byte) 86);
    try
    {
        m.writer().writeShort(id);
        session.sendMessage(m);
        m.cleanup();
        m = null;
    }
    catch (Exception e)
    {
    }
}

/**
 * Converts pixel coordinates to tile coordinates by integer division by 16, the same tile size
 * moveChar uses. Example: toX 200 and toY 47 send tile 12 and tile 2, followed by the zone id as a
 * short.
 */
public void doWayPoint(int toX, int toY, short toZoneId)
{
    Message m = init((byte) -33);
    try
    {
        m.writer().writeByte(toX / 16);
        m.writer().writeByte(toY / 16);
        m.writer().writeShort(toZoneId);
    }
    catch (Exception e)
    {
    }
    session.sendMessage(m);
}

public void dosendKhacMenu()
{
    // Sends only the short -10000 under command -76, in the slot where buyItemShopnew puts an item
    // id.
    Message m = init((byte) -76);
    try
    {
        m.writer().writeShort(-10000);
        session.sendMessage(m);
        m.cleanup();
        m = null;
    }
    catch (Exception e)
    {
    }
}

/**
 * Writes the gem id as a short and the level as a byte.
 */
public void douseGemItem(int idGem, byte levelGem)
{
    Message m = init((byte) -67);
    try
    {
        m.writer().writeShort(idGem);
        m.writer().writeByte(levelGem);
        session.sendMessage(m);
    }
    catch (Exception e)
    {
    }
}

/**
 * Command 51 with sub-action 0; useBuff uses sub-action 1 with a longer payload.
 */
public void endBuff(short buffType, byte index)
{
    Message m = init((byte) 51);
    try
    {

        m.writer().writeByte(0);
        m.writer().writeShort(buffType);
        m.writer().writeByte(index);

    }
    catch (Exception e)
    {
    }
    session.sendMessage(m);
    m.cleanup();
    m = null;
}

/**
 * The item ids are count-prefixed, but the IDKham bytes follow with no length, so the receiver
 * must know how many to read. Only IOException is caught, so a non-ItemInInventory element throws
 * ClassCastException to the caller.
 */
public void epDothu(Vector ListKhamed, byte[] IDKham)
{
    Message m = init((byte) -61);
    try
    {
        m.writer().writeByte(ListKhamed.size());
        for (int i = 0; i < ListKhamed.size(); i++)
        {
            ItemInInventory item = (ItemInInventory) ListKhamed.elementAt(i);
            m.writer().writeShort(item.itemID);
        }

        for (int i = 0; i < IDKham.length; i++)
        {
            m.writer().writeByte(IDKham[i]);
        }
    }
    catch (IOException ex)
    {
    }
    session.sendMessage(m);
}

/**
 * A count and the realID shorts are appended only when indexPoint is 1; any other value sends the
 * single byte.
 */
public void epNgoc(int indexPoint, Vector ListKhamed)
{
    Message m = init((byte) -36);
    try
    {
        m.writer().writeByte(indexPoint);
        if (indexPoint == 1)
        {
            int count = ListKhamed.size();
            m.writer().writeByte(count);
            for (int i = 0; i < count; i++)
            {
                RealID it = (RealID) ListKhamed.elementAt(i);
                //Ep ngoc
                m.writer().writeShort(it.realID);
            }
        }
    }
    catch (IOException ex)
    {
    }
    session.sendMessage(m);
}

/**
 * Sends command 70 with no payload.
 */
public void finishPutItem2Bag()
{
    Message m = init((byte) 70);
    try
    {
        session.sendMessage(m);
        m.cleanup();
        m = null;
    }
    catch (Exception e)
    {
    }
}

//request accept Friend
public void getDetailFriend(int idFriendSel)
{
    // Command 102 sub-action 1 with the friend id as an int; getFriendList uses sub-action 0 with
    // nothing after it.
    Message m = init((byte) 102);
    try
    {
        m.writer().writeByte(1);
        m.writer().writeInt(idFriendSel);
        session.sendMessage(m);
    }
    catch (Exception e)
    {
    }
}

/**
 * Chooses the command from the drop category: item goes to 18, potion to 19, special or gem to -41
 * with the category byte before the id, and quest item to -65. Any other category sends nothing.
 */
public void getDropableFromGround(byte type, short dropID)
{
    try
    {

        if (type == Actor.CAT_ITEM)
        {
            Message m = init((byte) 18);
            m.writer().writeShort(dropID);
            session.sendMessage(m);

            m.cleanup();
            m = null;
        }
        else if (type == Actor.CAT_POTION)
        {
            Message m = init((byte) 19);
            m.writer().writeShort(dropID);
            session.sendMessage(m);
            m.cleanup();
            m = null;
        }
        else if (type == Actor.CAT_SPECIAL_ITEM || type == Actor.CAT_GEM_ITEM)
        {
            Message m = init((byte) -41);
            m.writer().writeByte(type);
            m.writer().writeShort(dropID);
            session.sendMessage(m);
            m.cleanup();
            m = null;
        }
        else if (type == Actor.CAT_ITEM_QUEST)
        {
            // Unlike the other branches, this one does not call cleanup after sending.
            Message m = init((byte) -65);
            m.writer().writeShort(dropID);
            session.sendMessage(m);
        }

    }
    catch (IOException e)
    {
    }

}

public void getFriendList()
{
    // Command 102 sub-action 0 with no further fields.
    Message m = init((byte) 102);
    try
    {
        m.writer().writeByte(0);
        session.sendMessage(m);
    }
    catch (Exception e)
    {
    }

}

/**
 * Sends the bag index as a short.
 */
public void getItemFromBag(short index)
{
    Message m = init((byte) 69);
    try
    {
        m.writer().writeShort(index);
        session.sendMessage(m);
        m.cleanup();
        m = null;
    }
    catch (IOException e)
    {
    }

}

public void getTreeImage(int type, int x, int y)
{
    // Only type -1 adds the x and y bytes; any other type is sent alone.
    Message m = new Message((byte) -48);
    try
    {
        if (type == -1)
        {
            m.writer().writeByte(type);
            m.writer().writeByte(x);
            m.writer().writeByte(y);
        }
        else m.writer().writeByte(type);
    }
    catch (Exception e)
    {
    }
    session.sendMessage(m);
}

public void giveCard2NPC(int idCard, int ItemIndex)
{
    // Writes the card id and item index as two bytes; nothing is sent if writing fails.
    Message m = init((byte) -25);
    try
    {
        m.writer().writeByte(idCard);
        m.writer().writeByte(ItemIndex);
        session.sendMessage(m);
    }
    catch (Exception e)
    {
    }
}

public void giveItemToGround(short index)
{
    // Sends the index as a short; an IOException skips the send.
    Message m = init((byte) 61);
    try
    {
        m.writer().writeShort(index);
        session.sendMessage(m);
        m.cleanup();
        m = null;
    }
    catch (IOException e)
    {
    }

}

/**
 * Command 49 with a type byte and then the master id as a short. joinParty uses the same command
 * with only the short, so the two layouts differ in length.
 */
public void invite2Party(int MasterID, int type)
{
    Message m = init((byte) 49);
    try
    {
        m.writer().writeByte(type);
        m.writer().writeShort(MasterID);
        session.sendMessage(m);
        m.cleanup();
        m = null;
    }
    catch (Exception e)
    {
    }

}

/**
 * Command 49 carrying only the accepting user's id as a short.
 */
public void joinParty(short partyUserAcceptID)
{
    Message m = init((byte) 49);
    try
    {
        m.writer().writeShort(partyUserAcceptID);
        session.sendMessage(m);
        m.cleanup();
        m = null;
    }
    catch (Exception e)
    {
    }

}

public void kickOutParty(int charID, byte type)
{
    // Writes the type byte, then the character id as a short.
    Message m = init((byte) 50);
    try
    {
        m.writer().writeByte(type);
        m.writer().writeShort(charID);
        session.sendMessage(m);
        m.cleanup();
        m = null;
    }
    catch (Exception e)
    {
    }

}

public void learnSkill(int level, int idTemplate)
{
    // Writes the level and template id as two bytes.
    Message m = init((byte) 109);
    try
    {
        m.writer().writeByte(level);
        m.writer().writeByte(idTemplate);
        session.sendMessage(m);
    }
    catch (Exception e)
    {
    }
}

/**
 * Field order is username, password, the stored string, a fixed device string, the three
 * GameMidlet identity strings, the version byte, the screen width as a short, the tile flag and
 * the server byte. The server byte comes from getInDexServer, so an out-of-range list position
 * sends 0.
 */
public void login(String username, String passwork, String rms)
{
    Message m = init((byte) 1);
    try
    {
        m.writer().writeUTF(username);
        m.writer().writeUTF(passwork);
        m.writer().writeUTF(rms);
        String info = "nokia/1/1";

        m.writer().writeUTF(info);
        GameMidlet.client_Provider.trim();
        m.writer().writeUTF(GameMidlet.client_Provider);
        m.writer().writeUTF(GameMidlet.provider);
        m.writer().writeUTF(GameMidlet.agent);
        m.writer().writeByte(GameMidlet.VERSION);
        m.writer().writeShort(GCanvas.w);

        //Gui den server la tai tile
        byte isLoadTile = 0;
        // The flag is -1 when GCanvas.isLoadTileServer is set and 0 otherwise.
        if (GCanvas.isLoadTileServer)
        {
            isLoadTile = -1;
        }
        m.writer().writeByte(isLoadTile);
        m.writer().writeByte(getInDexServer(ServerListScr.index));
        session.sendMessage(m);
        m.cleanup();
        m = null;
    }
    catch (IOException e)
    {
    }

}

public void lottery(byte type)
{
    // Sends the type as one byte; an exception is printed and the message is still sent.
    Message m = new Message((byte) -63);
    try
    {
        m.writer().writeByte(type);
    }
    catch (Exception e)
    {
        e.printStackTrace();
    }
    session.sendMessage(m);
}

/**
 * Sends a move only when all three checks pass: the map is not offline, the target pixel is not a
 * blocking tile, and the tile index row*w+column lies inside Tilemap.type. Example: toX 40 and toY
 * 70 with w 30 give row 4, column 2 and index 122, which must be below type.length. Otherwise the
 * call does nothing.
 */
public void moveChar(int toX, int toY)
{
    if (!Tilemap.isOfflineMap &&
        !Tilemap.tileTypeAtPixel(toX, toY, Tilemap.T_BLOCK) &&
        (toY / 16) * Tilemap.w + toX / 16 < Tilemap.type.length)
    {

        Message m = init((byte) 4);
        try
        {
            m.writer().writeShort(toX);
            m.writer().writeShort(toY);
        }
        catch (Exception e)
        {
        }
        session.sendMessage(m);
        m.cleanup();
        m = null;
    }
}

public void moveUpBoard()
{
    // Sends command 82 with no payload.
    Message m = init((byte) 82);
    try
    {
        session.sendMessage(m);
    }
    catch (Exception e)
    {
    }

}

/**
 * Type 0 appends the offer string, type 2 appends the amount as an int, and any other type sends
 * only the type byte.
 */
public void msgClanAll(String OfferClan, byte type, int amoutClan)
{
    Message m = init((byte) -17);
    try
    {
        m.writer().writeByte(type);
        if (type == 0)
        {
            m.writer().writeUTF(OfferClan);
        }
        else if (type == 2)
        {
            m.writer().writeInt(amoutClan);
        }
    }
    catch (IOException ex)
    {
    }
    session.sendMessage(m);
}

public void onSendInfoQuest(int IdReq, int type, int index)
{
    // Writes the request id as a byte, the type as a short and the index as a byte.
    Message m = new Message((byte) -64);
    try
    {
        m.writer().writeByte(IdReq);
        m.writer().writeShort(type);
        m.writer().writeByte(index);
    }
    catch (Exception e)
    {
        e.printStackTrace();
    }
    session.sendMessage(m);
}

public void onSendNapSMS(int id, String sms, String server, String prefix)
{
    // Writes the id byte, then three UTF strings; nothing is sent if writing fails.
    Message m = init((byte) 107);
    try
    {
        m.writer().writeByte(id);
        m.writer().writeUTF(sms);
        m.writer().writeUTF(server);
        m.writer().writeUTF(prefix);
        session.sendMessage(m);
    }
    catch (Exception e)
    {
    }
}

public void onStartLuckyDraw(int type)
{
    // Sends the type as one byte; an exception is printed and the message is still sent.
    Message m = new Message((byte) 87);
    try
    {
        m.writer().writeByte(type);
    }
    catch (Exception e)
    {
        e.printStackTrace();
    }
    session.sendMessage(m);
}

public void openLuckyBox(byte index, byte tab)
{
    // A tab of -100 means only the index is sent; any other tab value follows the index.
    Message msg = new Message((byte) -62);
    try
    {
        if (tab == -100)
        {
            msg.writer().writeByte(index);
        }
        else
        {
            msg.writer().writeByte(index);
            msg.writer().writeByte(tab);
        }
    }
    catch (Exception e)
    {
        e.printStackTrace();
    }
    session.sendMessage(msg);
}

public void outClan()
{
    // Sends command -15 with no payload.
    Message m = init((byte) -15);
    session.sendMessage(m);
}

public void outParty(int i, int charID)
{

}

public void ping()
{
    Message m = init((byte) 11);
    m.cleanup();
    m = null;
}

public void putItem2Bag(short index)
{
    // Sends the index as a short; cleanup runs only after a successful send.
    Message m = init((byte) 68);
    try
    {
        m.writer().writeShort(index);
        session.sendMessage(m);
        m.cleanup();
        m = null;
    }
    catch (IOException e)
    {
    }

}

public void questClan(int roleInClan)
{
    // Sends the role as one byte; the send follows the catch.
    Message m = init((byte) -37);
    try
    {
        m.writer().writeByte(roleInClan);
    }
    catch (Exception e)
    {
    }
    session.sendMessage(m);
}

public void receiveQuest(int accept, int objectId, int questId)
{
    // The quest id is written first even though it is the last parameter, followed by the accept
    // byte and the object id as a short.
    Message m = init((byte) 52);
    try
    {
        m.writer().writeByte(questId);
        m.writer().writeByte(accept);
        m.writer().writeShort(objectId);
    }
    catch (Exception e)
    {
    }
    session.sendMessage(m);
    m.cleanup();
    m = null;

}

public void registerClan()
{
    // Sends command -9 with no payload.
    Message m = init((byte) -9);
    session.sendMessage(m);
}

public void removeFriend(String nameFriend)
{
    // Sends the name as a UTF string; the send follows the catch.
    Message m = init((byte) -6);
    try
    {
        m.writer().writeUTF(nameFriend);
    }
    catch (IOException e)
    {
    }
    session.sendMessage(m);
}

public void repairItem(int isBody_objectID)
{
    // Sends the combined id as a single byte.
    Message m = init((byte) 72);
    try
    {
        m.writer().writeByte(isBody_objectID);
        session.sendMessage(m);
    }
    catch (Exception e)
    {
    }
}

public void requestBuyItemUser(int playerBuyID, int pos, int numBuyItem, int idTemplate, int valueCoin)
{

    // The position and count bytes come before the player id and template id shorts, and valueCoin
    // is written as a byte.
    Message m = init((byte) 95);
    try
    {
        m.writer().writeByte(pos);
        m.writer().writeByte(numBuyItem);
        m.writer().writeShort(playerBuyID);
        m.writer().writeShort(idTemplate);
        m.writer().writeByte(valueCoin);
        session.sendMessage(m);
        m.cleanup();
        m = null;
    }
    catch (Exception e)
    {
    }

}

public void requestCharInfo(short charId)
{
    // Sends the character id as a short; the send follows the catch and cleanup always runs.
    Message m = init((byte) 5);
    try
    {
        m.writer().writeShort(charId);
    }
    catch (Exception e)
    {
    }
    session.sendMessage(m);
    m.cleanup();
    m = null;
}

public void requestCharMonter(int id)
{
    // Command -57 with -1 in the first byte; sendGetImgIsanimal puts a caller-given type in that
    // byte.
    Message m = new Message((byte) -57);
    try
    {
        m.writer().writeByte(-1);
        m.writer().writeShort(id);
    }
    catch (Exception e)
    {
        e.printStackTrace();
    }
    session.sendMessage(m);
}

public void requestClanInfo(int id)
{
    // The wait dialog is started before the request; this method does not close it.
    GCanvas.startWaitDlg();
    Message m = init((byte) -12);
    try
    {
        m.writer().writeShort(id);
    }
    catch (IOException ex)
    {
    }
    session.sendMessage(m);
}

public void requestClanList(int id, byte type)
{
    // Writes the type byte, then the id as a short.
    Message m = init((byte) -7);
    try
    {
        m.writer().writeByte(type);
        m.writer().writeShort(id);
    }
    catch (IOException ex)
    {
    }
    session.sendMessage(m);
}

public void requestCreateParty(int currentMapLevel)
{
    // Sends the map level as an int.
    Message m = init((byte) 48);
    try
    {
        m.writer().writeInt(currentMapLevel);
        session.sendMessage(m);
        m.cleanup();
        m = null;
    }
    catch (Exception e)
    {
    }

}

public void requestEvictionClan(String kickName)
{
    // Sends the name as a UTF string; the send follows the catch.
    Message m = init((byte) -13);
    try
    {
        m.writer().writeUTF(kickName);
    }
    catch (IOException e)
    {
    }
    session.sendMessage(m);
}

public void requestGetListItem(int idMap, int PosIdX, int PosIdY)
{
    // Command 94 sub-action 1: the map and x as bytes, then y as a short. Sub-action 2 has the
    // same fields, and sub-action 0 has only the map and position bytes.
    Message m = init((byte) 94);
    try
    {
        m.writer().writeByte(1);
        m.writer().writeByte(idMap);
        m.writer().writeByte(PosIdX);
        m.writer().writeShort(PosIdY);
        session.sendMessage(m);
        m.cleanup();
        m = null;
    }
    catch (Exception e)
    {
    }
}

public void requestGetListItemMain(int idMap, int PosIdX, int PosIdY)
{
    // Command 94 sub-action 2, with the same field layout as requestGetListItem.
    Message m = init((byte) 94);
    try
    {
        m.writer().writeByte(2);
        m.writer().writeByte(idMap);
        m.writer().writeByte(PosIdX);
        m.writer().writeShort(PosIdY);
        session.sendMessage(m);
        m.cleanup();
        m = null;
    }
    catch (Exception e)
    {
    }
}

public void requestGetListUser(int idMap, int PosId)
{
    // Command 94 sub-action 0, with only the map and position bytes.
    Message m = init((byte) 94);
    try
    {
        m.writer().writeByte(0);
        m.writer().writeByte(idMap);
        m.writer().writeByte(PosId);
        session.sendMessage(m);
        m.cleanup();
        m = null;
    }
    catch (Exception e)
    {
    }
}

public void requestImbue(int indexjewel)
{
    // Sends the jewel index as one byte.
    Message m = init((byte) 71);
    try
    {
        m.writer().writeByte(indexjewel);
        session.sendMessage(m);
        m.cleanup();
        m = null;
    }
    catch (IOException e)
    {
    }

}

public void requestItemInfo(short bagID, short objectID)
{
    // Writes the bag id and object id as two shorts.
    Message m = init((byte) 21);
    try
    {
        m.writer().writeShort(bagID);
        m.writer().writeShort(objectID);
        session.sendMessage(m);
        m.cleanup();
        m = null;
    }
    catch (IOException e)
    {
    }

}

public void requestKham(int idCellKham)
{
    // Sends the cell id as one byte; the send follows the catch.
    Message m = init((byte) -34);
    try
    {
        m.writer().writeByte(idCellKham);
    }
    catch (Exception e)
    {
    }
    session.sendMessage(m);
}

public void requestKiller()
{
    // Sends command 67 with the fixed byte 1.
    Message m = init((byte) 67);
    try
    {
        m.writer().writeByte(1);
        session.sendMessage(m);
        m.cleanup();
        m = null;
    }
    catch (Exception e)
    {
    }
}

public void requestMainCharInfo()
{
    // Sends command 88 with no payload; cleanup runs after the try whether or not the send threw.
    Message m = init((byte) 88);
    try
    {
        session.sendMessage(m);
    }
    catch (Exception e)
    {
    }

    m.cleanup();
    m = null;
}

public void requestMonsterInfo(short monsterid)
{
    // Sends the monster id as a short; the send follows the catch.
    Message m = init((byte) 7);
    try
    {
        m.writer().writeShort(monsterid);
    }
    catch (Exception e)
    {
    }
    session.sendMessage(m);
    m.cleanup();
    m = null;
}

public void requestNPCInfo(int idNPC)
{
    // Command 23 with only the NPC id; the two-argument overload adds a menu type byte.
    Message m = init((byte) 23);
    try
    {
        m.writer().writeByte(idNPC);
        session.sendMessage(m);
        m.cleanup();
        m = null;
    }
    catch (IOException e)
    {
    }

}

public void requestNPCInfo(int idNPC, int typeMenuOpen)
{
    // Command 23 with the NPC id followed by the menu type, both as bytes.
    Message m = init((byte) 23);
    try
    {
        m.writer().writeByte(idNPC);
        m.writer().writeByte(typeMenuOpen);
        session.sendMessage(m);
        m.cleanup();
        m = null;
    }
    catch (IOException e)
    {
    }

}

public void requestQuanLyBang(short idClan)
{
    // Sends the clan id as a short; an exception is printed and the message is still sent.
    Message m = new Message((byte) -53);
    try
    {
        m.writer().writeShort(idClan);
    }
    catch (Exception e)
    {
        e.printStackTrace();
    }
    session.sendMessage(m);
}

public void requestRegister(String userReg, String passReg)
{
    // Writes the user, the password and the same three GameMidlet strings as login, then three
    // fixed trailing fields: a UTF string, int 0 and byte 1.
    Message m = init((byte) 39);
    try
    {
        m.writer().writeUTF(userReg);
        m.writer().writeUTF(passReg);
        GameMidlet.client_Provider.trim();
        m.writer().writeUTF(GameMidlet.client_Provider);
        m.writer().writeUTF(GameMidlet.provider);
        m.writer().writeUTF(GameMidlet.agent);
        m.writer().writeUTF("");
        m.writer().writeInt(0);
        m.writer().writeByte(1);
    }
    catch (IOException e)
    {
    }

    session.sendMessage(m);
    m.cleanup();
    m = null;
}

public void requestSellItem(int typeSale, int idObject, ItemInInventory item, short idTempSales, int Money,
                            boolean isBody)
{
    // Writes the isBody flag, the sale type and the object id, then one of two ids and the price.
    // When item is given, its itemID is sent and the trailing byte is 0. When item is null,
    // idTempSales is sent instead and the trailing byte is 1, which marks the kind of id.
    Message m = init((byte) 92);
    try
    {
        m.writer().writeBoolean(isBody);
        m.writer().writeByte(typeSale);
        m.writer().writeByte(idObject);
        if (item != null)
            m.writer().writeShort(item.itemID);
        else m.writer().writeShort(idTempSales);
        m.writer().writeInt(Money);
        if (item != null)
            m.writer().writeByte(0);
        else
            m.writer().writeByte(1);
        session.sendMessage(m);
        m.cleanup();
        m = null;
    }
    catch (Exception e)
    {
    }
}

public void requestSomeOneInfo(short id, byte typeRequest)
{
    // Writes the id as a short and the request type as a byte.
    Message m = init((byte) -22);
    try
    {
        m.writer().writeShort(id);
        m.writer().writeByte(typeRequest);
    }
    catch (IOException e)
    {
    }
    session.sendMessage(m);
}

public void requestString(int type)
{
    // Sends the type as one byte; the send follows the catch.
    Message m = init((byte) -24);
    try
    {
        m.writer().writeByte(type);
    }
    catch (Exception e)
    {
    }

    session.sendMessage(m);
}

public void requestTopStronger_Righer(int type, int level)
{
    // Starts the wait dialog before sending, as requestClanInfo does.
    GCanvas.startWaitDlg();
    Message m = init((byte) -19);
    try
    {
        m.writer().writeByte(type);
        m.writer().writeByte(level);
    }
    catch (IOException ex)
    {
    }
    session.sendMessage(m);

}

public void requestWearingInfo(int type, int isSelf)
{
    // isSelf is written as a short after the type byte; cleanup runs after the try in every case.
    Message m = init((byte) -3);
    try
    {
        m.writer().writeByte(type);
        m.writer().writeShort(isSelf);
        session.sendMessage(m);
    }
    catch (Exception e)
    {
    }
    m.cleanup();
    m = null;
}

public void selectChar(int idDB, int index)
{
    // The message is created inside the try; the slot index byte precedes the database id as an
    // int.
    Message m;
    try
    {
        m = init((byte) 13);
        m.writer().writeByte(index);
        m.writer().writeInt(idDB);
        session.sendMessage(m);
        m.cleanup();
        m = null;
    }
    catch (IOException e)
    {
    }

}

public void sellGemItem(short index, byte valueSell)
{
    // Writes the index as a short and the sell value as a byte.
    Message m = init((byte) 78);
    try
    {
        m.writer().writeShort(index);
        m.writer().writeByte(valueSell);
        session.sendMessage(m);
        m.cleanup();
        m = null;
    }
    catch (IOException e)
    {
    }

}

public void sellItem(short index)
{
    // Sends the index as a short; an IOException skips the send.
    Message m = init((byte) 28);
    try
    {
        m.writer().writeShort(index);
        session.sendMessage(m);
        m.cleanup();
        m = null;
    }
    catch (IOException e)
    {
    }

}

public void sendAddItemTrade(short idBagItem, int type, int addAmount)
{
    // Command 66 sub-action 2. Type 0 sends the bag id as a short; type 1 sends it as a byte
    // followed by the amount as a short; type 2 sends it as a byte; any other type sends only the
    // two header bytes. The other trade methods use codes 0, 3, 4 and 5 in the same slot.
    Message m = init((byte) 66);
    try
    {
        m.writer().writeByte(2);
        m.writer().writeByte(type);
        if (type == 0)
            m.writer().writeShort(idBagItem);
        else if (type == 1)
        {
            m.writer().writeByte(idBagItem);
            m.writer().writeShort(addAmount);
        }
        else if (type == 2)
            m.writer().writeByte(idBagItem);
        session.sendMessage(m);
        m.cleanup();
        m = null;
    }
    catch (Exception e)
    {
    }
}

public void sendCancelTrade(int playerCancelID)
{
    // Command 66 sub-action 3, followed by the player id as a short.
    Message m = init((byte) 66);
    try
    {
        m.writer().writeByte(3);
        m.writer().writeShort(playerCancelID);
        session.sendMessage(m);
        m.cleanup();
        m = null;
    }
    catch (Exception e)
    {
    }
}

public void sendConfirmTrade()
{
    // Command 66 sub-action 5 with nothing after it.
    Message m = init((byte) 66);
    try
    {
        m.writer().writeByte(5);
        session.sendMessage(m);
        m.cleanup();
        m = null;
    }
    catch (Exception e)
    {
    }
}

public void sendGetImgIsanimal(int animalType, int charId)
{
    // Writes the type byte, then the character id as a short, under command -57.
    Message m = new Message((byte) -57);
    try
    {
        m.writer().writeByte(animalType);
        m.writer().writeShort(charId);
    }
    catch (Exception e)
    {
        e.printStackTrace();
    }
    session.sendMessage(m);
}

public void sendGetMonsterTEmplate(int type, int idTemplate)
{
    // Writes the type byte, then the template id as a short.
    Message m = init((byte) 100);
    try
    {
        m.writer().writeByte(type);
        m.writer().writeShort(idTemplate);
        session.sendMessage(m);
        m.cleanup();
        m = null;
    }
    catch (Exception e)
    {
    }
}

public void sendInfoAddFriend(int playerIDAdddriend, int accept)
{
    // Writes the player id as a short and the accept flag as a byte; no cleanup is done.
    Message m = init((byte) 101);
    try
    {
        m.writer().writeShort(playerIDAdddriend);
        m.writer().writeByte(accept);
        session.sendMessage(m);

    }
    catch (Exception e)
    {
    }

}

public void sendInfoFruit(int type, int idPlant)
{
    // The plant id is written before the type, the reverse of the parameter order.
    Message m = init((byte) -66);
    try
    {
        m.writer().writeByte(idPlant);
        m.writer().writeByte(type);
        session.sendMessage(m);
    }
    catch (Exception e)
    {
    }

}

public void sendMsgPrivate(String userName, String msg)
{
    // Writes the recipient name, then the text; the send follows the catch.
    Message m = init((byte) -5);
    try
    {
        m.writer().writeUTF(userName);
        m.writer().writeUTF(msg);
    }
    catch (IOException ex)
    {
    }
    session.sendMessage(m);
}

public void sendOkTrade(int playerID)
{
    // Command 66 sub-action 4, followed by the player id as a short.
    Message m = init((byte) 66);
    try
    {
        m.writer().writeByte(4);
        m.writer().writeShort(playerID);
        session.sendMessage(m);
        m.cleanup();
        m = null;
    }
    catch (Exception e)
    {
    }
}

public void sendOk_notOkInviteTrafe(int playerID, int command)
{
    // The caller's command becomes the sub-action byte of command 66, sharing that slot with the
    // fixed codes 0, 2, 3, 4 and 5 used by the other trade methods.
    Message m = init((byte) 66);
    try
    {
        m.writer().writeByte(command);
        m.writer().writeShort(playerID);
        session.sendMessage(m);
        m.cleanup();
        m = null;
    }
    catch (Exception e)
    {
    }
}

public void sendRequestAddClan(short playerId, byte typeReq, boolean accept)
{
    // The accept flag is appended only when typeReq is 1.
    Message m = init((byte) -11);
    try
    {
        m.writer().writeByte(typeReq);
        m.writer().writeShort(playerId);
        if (typeReq == 1)
            m.writer().writeBoolean(accept);

    }
    catch (IOException e)
    {
    }
    session.sendMessage(m);
}

public void sendRequestMainInfo(int type, int playerID)
{
    // Writes the type byte, then the player id as a short; cleanup runs after the try in every
    // case.
    Message m = init((byte) -2);
    try
    {
        m.writer().writeByte(type);
        m.writer().writeShort(playerID);
        session.sendMessage(m);
    }
    catch (Exception e)
    {
    }
    m.cleanup();
    m = null;
}

public void setClientType()
{
    // Sends command -1 with the fixed byte 2.
    Message m = init((byte) -1);
    try
    {
        m.writer().writeByte(2);
    }
    catch (Exception e)
    {
    }
    session.sendMessage(m);
    m.cleanup();
    m = null;
}

public void setConfig(int valuepoint)
{
    // Sends the value as one byte; an exception is printed.
    Message m = init((byte) 104);
    try
    {
        m.writer().writeByte(valuepoint);
        session.sendMessage(m);
    }
    catch (Exception ex)
    {
        ex.printStackTrace();
    }
}

/**
 * Must receive a non-null session before any request method runs; nothing here checks it.
 */
public void setSession(ISession sc)
{
    session = sc;
}

public void setSologan(String slogan)
{
    // Sends the slogan as a UTF string; the send follows the catch.
    Message m = init((byte) -16);
    try
    {
        m.writer().writeUTF(slogan);
    }
    catch (IOException e)
    {
    }
    session.sendMessage(m);

}

public void talk_npc(int menuId, int type, int optionId)
{
    // Writes the menu id and type as bytes, then the option as a short. The finally block runs
    // cleanup whether or not the send throws, and swallows any exception from cleanup itself.
    Message m = init((byte) 53);
    try
    {
        m.writer().writeByte(menuId);
        m.writer().writeByte(type);
        m.writer().writeShort(optionId);
        session.sendMessage(m);
    }
    catch (Exception e)
    {
    }
    finally
    {
        try
        {
            m.cleanup();
        }
        catch (Exception f)
        {
        }

        m = null;
    }

}

public void talk_npc_response_quest(int type, int TalkOrAccept, int npcId)
{
    // Writes the type and choice bytes, then the NPC id as a short, with the same guarded cleanup
    // as talk_npc plus its own nested finally.
    Message m = init((byte) 55);
    try
    {
        m.writer().writeByte(type);
        m.writer().writeByte(TalkOrAccept);
        m.writer().writeShort(npcId);
        session.sendMessage(m);
    }
    catch (Exception e)
    {
    }
    finally
    {
        try
        {
            m.cleanup();
        }
        catch (Exception f)
        {
        }

        finally
        {
            m = null;
        }

    }

}

public void trade(int playerID)
{
    // Command 66 sub-action 0, followed by the player id as a short.
    Message m = init((byte) 66);
    try
    {
        m.writer().writeByte(0);
        m.writer().writeShort(playerID);
        session.sendMessage(m);
        m.cleanup();
        m = null;
    }
    catch (Exception e)
    {
    }
}

public void transMoney(int money)
{
    // Sends the amount as an int; the send follows the catch.
    Message m = init((byte) -20);
    try
    {
        m.writer().writeInt(money);
    }
    catch (IOException e)
    {
    }
    session.sendMessage(m);
}

public void unRideHorse(byte indexhorse)
{
    // Sends the horse index as one byte; nothing is sent if writing fails.
    Message m = init((byte) 108);
    try
    {

        m.writer().writeByte(indexhorse);
        session.sendMessage(m);

    }
    catch (Exception e)
    {
    }

}

public void useBuff(short indexBuff, byte indexRegis, byte posItemTarget, short idItem)
{
    // Command 51 sub-action 1: the buff index as a short, then the registration and target
    // position bytes, then the item id as a short.
    Message m = init((byte) 51);
    try
    {
        m.writer().writeByte(1);
        m.writer().writeShort(indexBuff);
        m.writer().writeByte(indexRegis);
        m.writer().writeByte(posItemTarget);
        m.writer().writeShort(idItem);
    }
    catch (Exception e)
    {
    }
    session.sendMessage(m);
    m.cleanup();
    m = null;
}

public void useItem(short index)
{
    // Sends the index as a short; cleanup runs only after a successful send.
    Message m = init((byte) 29);
    try
    {
        m.writer().writeShort(index);
        session.sendMessage(m);
        m.cleanup();
        m = null;
    }
    catch (IOException e)
    {
    }

}

public void usePotion(int index)
{
    // Sends the index as one byte; cleanup runs only after a successful send.
    Message m = init((byte) 22);
    try
    {
        m.writer().writeByte(index);
        session.sendMessage(m);
        m.cleanup();
        m = null;
    }
    catch (IOException e)
    {
    }

}

/**
 * Creates the instance on the first call and returns that same object afterwards; a new instance
 * has no session until setSession is called.
 */
public static GameService gI()
{
    if (instance == null)
        instance = new GameService();
    return instance;
}
}
