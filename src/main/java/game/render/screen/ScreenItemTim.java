/*
 * Runs a dialog screen, painted and updated on top of the screen stored in last, with two working
 * modes chosen by setSizeCell. In TypeXayBot mode one inventory item goes into the centre cell,
 * cmdXay sends the request through GameService, and startXayBot plays beams and effects that hide
 * the item and reveal the result. In TYPE_EP_ITEM_TIM mode six cells around a centre are filled
 * from the inventory strip plus one gem, and cmdDapItemTim starts a beam chain followed by shot
 * effects. gI keeps one shared instance, and many selection fields are static, so they persist
 * between openings. update advances all animation each frame before paint draws it, and paint sets
 * the cell-filled flags that cmdDapItemTim then checks.
 */
package game.render.screen;

import android.graphics.Bitmap;

import game.core.j2me.Graphics;
import game.model.Char;
import game.model.Command;
import game.model.Cout;
import game.model.Effect;
import game.model.GemTemp;
import game.model.GemTemplate;
import game.model.IAction;
import game.model.ItemInInventory;
import game.model.MainChar;
import game.model.Scroll;
import game.model.ScrollResult;
import game.model.arrow.Arrow;
import game.model.arrow.WeaponsLazer;
import game.networklogic.GameService;
import game.render.GCanvas;
import game.render.Res;
import game.render.Util;

import java.util.Vector;

import network.Message;

public class ScreenItemTim extends Screen {
	/**
	 * Colour codes handed to the ItemInInventory list queries in getListGem; only COLOR_WHITE and
	 * COLOR_GREEN are read in this file.
	 */
	public static byte COLOR_WHITE = 0;
	public static byte COLOR_GREEN = 1;
	public static byte COLOR_RED = 2;
	public static byte COLOR_BLUE = 3;
	public static byte COLOR_MAGENTA = 4;
	public static byte COLOR_YELLOW = 5;
	/**
	 * Mode values stored in type. getListGem branches on all of them, but setSizeCell lays out
	 * cells, and paint draws the dialog, only for TypeXayBot and TYPE_EP_ITEM_TIM.
	 */
	public static final byte TYPE_ADD_ATTRIBUTE = 0;
	public static final byte TYPE_IMBUE = 1;
	public static final byte TYPE_EP_ITEM_TIM = 6;
	public static final byte TypeXayBot = 5;
	public static final byte TYPE_LOCK_ITEM = 3;
	public static final byte TYPE_ANIMAL = 2;
	/**
	 * Dialog size and top-left corner, computed once in the constructor and shared through static
	 * fields; hImg and wImg are not read here.
	 */
	public static int wCell, hCell, xDr, yDr, hImg = 80, wImg = 40;

	/**
	 * Gems gathered by getListGem for the current mode, unlocked gems first and then locked ones.
	 */
	public static Vector vnguyenLieu = new Vector();
	/**
	 * Gem selections kept across getListGem calls; each pass swaps a selection for the matching
	 * template object found again in MainChar's gem lists.
	 */
	static GemTemplate selectGem = null;
	static GemTemplate selectGemBH = null;
	static GemTemplate selectGemMM = null;
	/**
	 * Gem for cell 2 in TYPE_EP_ITEM_TIM; getListGem sets it to the last imbue-type gem in the
	 * unlocked list.
	 */
	static GemTemplate selecItemNL2 = null;
	/**
	 * Inventory items shown in the scrolling strip; getListGem replaces the whole Vector with a
	 * mode-specific query result.
	 */
	public static Vector listItem = new Vector();
	/**
	 * Each lock flag pairs with idLkd, idBH or idMM. When getListGem runs with isForceSet and
	 * nothing is selected, it takes the gem with that id from the locked list if the flag is true,
	 * or from the unlocked list if false.
	 */
	public static boolean LKDLock, BHLock, MMLock;
	/**
	 * While false, the place action in TYPE_IMBUE refuses to change the item and shows a dialog
	 * instead.
	 */
	public static boolean isFinishImbue = true;
	public static short idLkd = -1, idMM = -1, idBH = -1;
	/**
	 * The main placed item; in TYPE_EP_ITEM_TIM it is the content of cell 5.
	 */
	static ItemInInventory itemSelect;
	/**
	 * getListGem reselects the list entry whose itemID equals this value.
	 */
	public static short itemID;
	public static ScreenItemTim me;
	/**
	 * Frames during which touch scrolling is ignored on smartphones; menu actions set it to 5 so
	 * the same touch is not read again.
	 */
	public byte timeDelay;
	boolean isEp;
	int selectItem;
	public byte selectMenuItem;
	/**
	 * Items in cells 1, 3, 4 and 6 of TYPE_EP_ITEM_TIM; cell 2 holds the gem selecItemNL2 and cell
	 * 5 holds itemSelect.
	 */
	public ItemInInventory selecItemNL1, selecItemNL3, selecItemNL4, selecItemNL6;
	Command cmdXay, cmdDapItemTim, cmdWaiting, cmdClose, cmdView, cmdContinue, cmdErr;
	/**
	 * Cell positions from setSizeCell: seven entries for TYPE_EP_ITEM_TIM and five for TypeXayBot;
	 * xTo and yTo copy the first four TypeXayBot cells.
	 */
	int[] xItem, yItem, xTo, yTo;
	/**
	 * hclip starts at size (22) and hclip1 at 0. updateResult moves one pixel between them on
	 * every second game tick, so the item's clip window slides down while the result's slides up,
	 * over 44 ticks.
	 */
	public int xto, yto, size = 22, hclip, hclip1, lastIndex1, lastIndex2;
	/**
	 * isdestroyitem is set when a beam ends and, in TypeXayBot, starts the finish countdown once
	 * mEffect is empty. isDap marks a running TYPE_EP_ITEM_TIM animation. isShot lets shots start
	 * once dem runs out.
	 */
	public boolean isdestroyitem, isDap, isShowText, isShot;
	public byte type = 0;
	/**
	 * 1 highlights the inventory strip and -1 means nothing is highlighted on smartphones; update
	 * forces 1 in both drawn modes.
	 */
	public byte currentRow;
	/**
	 * Scroll state for the inventory strip, the info text, and the vnguyenLieu list; this screen
	 * only handles input for the last one.
	 */
	public Scroll mScrollItemInventory = new Scroll(), mScrollShowText = new Scroll(), mScrollNguyenLieu = new Scroll();
	/**
	 * index starts at -1 on smartphones and 0 otherwise; wTab is the width of one inventory tile
	 * in pixels.
	 */
	public int index = -1, wTab = 28;
	int xPopup, yPopup;

	/**
	 * Positions in vnguyenLieu and in listItem respectively.
	 */
	public int indexTabNguyenLieu, selectItemInventory;
	int cout;
	/**
	 * Lines of the info panel; paintShowText reads an optional leading font digit on each line.
	 */
	public String[] arrShowText = new String[]{""};
	public String tile = "Cộng thuộc tính";
	/**
	 * EffectDapDoTim shots flying from the outer cells to cell 0; finished ones leave through
	 * mDestroy.
	 */
	public Vector mShot = new Vector();
	/**
	 * Vertical offset of the inventory strip inside the dialog, hCell - 54.
	 */
	public int h0;
	public Vector ListTtem = new Vector();
	/**
	 * Fill flags by index: 0 is cell 1, 1 is cell 2, 2 is cell 3, 3 is cell 4, 4 is cell 6 and 5
	 * is cell 5. paintItemEp sets them and resetCheck clears them. CheckPaintItem[1] marks the gem
	 * as placed in cell 2.
	 */
	public boolean[] CheckHaveItemCell = new boolean[6];
	public boolean[] CheckPaintItem = new boolean[6];
	/**
	 * Each up or down key press appends every current non-null selection, so entries repeat; it is
	 * emptied by resetCheck and resetData.
	 */
	public Vector LisItemSelect = new Vector();
	/**
	 * Result stored by startXayBot. typeResult 0 draws potion MainChar.listPotion[id_bot]; any
	 * other value draws icon id_bot + 6500 with soluong as the count.
	 */
	public short id_bot = 0;
	public byte typeResult = 0;
	public byte soluong = 1;
	/**
	 * Selected cell in TYPE_EP_ITEM_TIM, from 1 to 6; resetSelect puts it back to 5.
	 */
	public byte currentCell = 5;
	/**
	 * General effects and the WeaponsLazer beams; both are updated in update and painted in paint.
	 */
	public Vector mEffect = new Vector();
	public Vector lazer = new Vector();
	/**
	 * createBot turns true when an effect of type -1 finishes, which starts the result reveal.
	 * isXayBot stays true from startXayBot until the finish countdown ends and blocks both the
	 * request and new picks.
	 */
	public boolean createBot, isXayBot;
	/**
	 * doFinishInbue sets isShowPopup; paintItemEp then shows infoPoup for every type except
	 * TYPE_ADD_ATTRIBUTE.
	 */
	boolean isShowPopup, DropItem;
	String infoPoup = "Thong bao";
	/**
	 * Finished shots are collected here and removed from mShot after the loop, so the loop's list
	 * is not changed while it runs.
	 */
	Vector mDestroy = new Vector();
	/**
	 * Sprite row for the arrow cells, cycled 0, 1, 2 by update.
	 */
	public byte frame;
	/**
	 * finishDelay counts 15 down to -1 (16 frames) after an animation ends, before the reset. dem
	 * counts down before shots may start.
	 */
	public int finishDelay = 15, dem = -1;
	/**
	 * Rectangle of the info panel. The constructor fixes it for 300-wide smartphone layouts;
	 * otherwise doView sizes it.
	 */
	public int ySh, xSh, wSh, hSh;
	/**
	 * Screen painted underneath and updated every frame; cmdClose returns to it.
	 */
	public Screen last;

	/**
	 * Creates the single instance on first use, so the constructor's layout runs once.
	 */
	public static ScreenItemTim gI() {
		if (me == null)
			me = new ScreenItemTim();
		return me;
	}

	/**
	 * Sizes the dialog to the canvas, minus margins, within 176x220. For example, a 240-wide
	 * canvas gives wCell = 176 and xDr = 120 - 88 = 32.
	 */
	public ScreenItemTim() {
		wCell = GCanvas.w - 10;
		hCell = GCanvas.h - ITEM_HEIGHT - 10;
		if (wCell > 176)
			wCell = 176;
		if (hCell > 220)
			hCell = 220;
		// Wide smartphones get a 300-wide dialog whose right half holds the info panel: xSh = xDr
		// + 150 and wSh = 150 - 8 = 142.
		if (GCanvas.w >= 320 && GCanvas.isSmartPhone)
			wCell = 300;
		xDr = GCanvas.w / 2 - wCell / 2;
		yDr = ((GCanvas.h - ITEM_HEIGHT) / 2) - hCell / 2;
		if (yDr < 5)
			yDr = 5;
		if (xDr < 5)
			xDr = 5;
		wSh = wCell;
		if (GCanvas.isSmartPhone && wCell == 300) {
			xSh = xDr + wCell / 2;
			ySh = yDr + 55;
			wSh = (wCell) / 2 - 8;
			hSh = hCell - 54;
		}
		// h0 places the inventory strip 54 pixels above the dialog bottom.
		h0 = hCell - 54;
		// The smash command only acts when all six fill flags are set, and never while isDap is
		// set. Because the flags are set in paintItemEp, a filled cell counts only after it has
		// been painted once.
		cmdDapItemTim = new Command("Đập", new IAction() {
			public void perform() {
				if (!hasAllItemCells())
					GCanvas.startOKDlg("Bạn chưa bỏ nguyên liệu vào ô!");
				else if (hasAllItemCells() && !isDap) {
						addlazeEpItemTim();
						isShot = true;
						isDap = true;
					}
			}
		});
		cmdWaiting = new Command("Xin chờ", new IAction() {
			public void perform() {
			}
		});
		// Needs a placed item and no running animation. It shows the waiting dialog before
		// sending, and startXayBot later closes it with GCanvas.endDlg.
		cmdXay = new Command("Nghiền", new IAction() {
			public void perform() {
				if (itemSelect == null) {
					GCanvas.startOKDlg("Bạn chưa bỏ trang bị vào");
				} else {
					if (!isXayBot) {
						GCanvas.startOKDlg("Xin chờ"); // before sending, so that it does not cover the answer
						GameService.gI().doRequestTachNguyenLIeu(itemSelect.itemID,4, 0, 0);
					}
				}
			}
		});
		// Closing takes two steps. If the info panel is open, it only closes the panel and
		// restores the left command for the current mode; otherwise it clears working data and
		// returns to last.
		cmdClose = new Command("Đóng", new IAction() {
			public void perform() {
				// Consumes the pending click so the same touch is not read again.
				if (GCanvas.isPointerClick) GCanvas.isPointerClick = false;
				if (isShowText) {
					isShowText = false;
					center = cmdView;
					mScrollShowText.clear();
					arrShowText = new String[]{""};
					if (isEp)
						left = cmdContinue;
					else if (type == TypeXayBot)
						left = cmdXay;
					else if (type == TYPE_EP_ITEM_TIM)
						left = cmdDapItemTim;
				} else {
					// resetData must run before switching away so the next opening starts with
					// empty effects and scrolls.
					resetData();
					last.switchToMe();
				}
			}
		});
		// Opens a menu with the place action and, off smartphones, an info action; currentDialog
		// is cleared so the menu takes input.
		cmdView = new Command("", new IAction() {
			public void perform() {
				Vector vmenu = new Vector();
				vmenu.addElement(new Command("Bỏ vào", new IAction() {
					public void perform() {
						// Refuses any pick while either mode's animation is running.
						if (type == TypeXayBot && isXayBot)
							GCanvas.startOKDlg("Không thể chọn trong quá trình luyện");
						else if (type == TYPE_EP_ITEM_TIM && isDap)
							GCanvas.startOKDlg("Không thể chọn trong quá trình luyện");
						else {
							// Puts the highlighted inventory item into currentCell and takes it
							// back out if the same itemID already sits in another item cell.
							if (type == TYPE_EP_ITEM_TIM && listItem.size() > 0){
								if(currentCell == 1){
									selecItemNL1 = (ItemInInventory)listItem.elementAt(selectItemInventory);
									if(isSelectedInOtherCell(selecItemNL1)){
										GCanvas.startOKDlg("Item Da duoc chon");
										selecItemNL1 = null;
									}
								}	
								// Cell 2 takes no inventory item; placing it only marks the
								// already chosen gem as painted.
								if(currentCell == 2){
									if(selecItemNL2!=null)
										CheckPaintItem[1] = true;
								}
								if(currentCell == 3){
									selecItemNL3 = (ItemInInventory)listItem.elementAt(selectItemInventory);
									if(isSelectedInOtherCell(selecItemNL3)){
										GCanvas.startOKDlg("Item Da duoc chon");
										selecItemNL3 = null;
									}
								}
								if(currentCell == 4){
									selecItemNL4 = (ItemInInventory)listItem.elementAt(selectItemInventory);
									if(isSelectedInOtherCell(selecItemNL4)){
										GCanvas.startOKDlg("Item Da duoc chon");
										selecItemNL4 = null;
									}
								}
								if(currentCell == 5){
									itemSelect = (ItemInInventory)listItem.elementAt(selectItemInventory);
									if(isSelectedInOtherCell(itemSelect)){
										GCanvas.startOKDlg("Item Da duoc chon");
										itemSelect = null;
									}
								}
								if(currentCell == 6){
									selecItemNL6 = (ItemInInventory)listItem.elementAt(selectItemInventory);
									if(isSelectedInOtherCell(selecItemNL6)){
										GCanvas.startOKDlg("Item Da duoc chon");
										selecItemNL6 = null;
									}
								}
							}
							// A new pick hides the previous result again: the result clip goes
							// back to size and the item clip back to 0.
							if (type == TypeXayBot) {
								if (createBot)
									createBot = false;
								if (hclip <= 0)
									hclip = size;
								if (hclip1 > 0)
									hclip1 = 0;
							}
							if (GCanvas.isSmartPhone)
								timeDelay = 5;
							// The bounds check guards elementAt. Selection is refused in TYPE_IMBUE
							// while automatic imbuing runs.
							if (currentRow == 1 && type != TYPE_EP_ITEM_TIM && listItem.size() > 0 && selectItemInventory != -1 && selectItemInventory <= listItem.size()-1 && !isDap) {
								if (type == TYPE_IMBUE && !isFinishImbue) {
									GCanvas.startOKDlg("Không thể chọn khi đang trong quá trình luyện tự động.",
											new IAction() {
												public void perform() {
													// Runs the right command, cmdClose, before ending
													// the dialog.
													right.action.perform();
													GCanvas.endDlg();
												}
											});
								} else
									itemSelect = (ItemInInventory) listItem.elementAt(selectItemInventory);
							}
						}
					}
				}));
				// Smartphones get no info entry because update calls doView on every frame there.
				if (!GCanvas.isSmartPhone)
					vmenu.addElement(new Command("Thông tin", new IAction() {
						public void perform() {
							if(GCanvas.isSmartPhone)
								timeDelay = 5;
							if (listItem.size() > 0 && (currentRow == 1 && type != TYPE_EP_ITEM_TIM)) {
								doView();
							} else if (listItem.size() > 0 && type == TYPE_EP_ITEM_TIM) {
								doView();
							}
						}
					}));
				GCanvas.menu.startAt(vmenu, 3);
				GCanvas.currentDialog = null;
			}

		});
		// The screen opens with close on the right and the menu in the centre; setSizeCell chooses
		// the left command.
		right = cmdClose;
		center = cmdView;
		if (!GCanvas.isSmartPhone)
			index = 0;
		setData(null);
		lastIndex1 = 0;
		// On smartphones nothing is highlighted until the first touch, so the last indices and row
		// start at -1.
		if (GCanvas.isSmartPhone) {
			lastIndex1 = -1;
			currentRow = -1;
			lastIndex2 = -1;
		}
		lastIndex2 = 0;
		if (GCanvas.isSmartPhone)
			lastIndex2 = -1;
	}

	/**
	 * True only if every one of the six flags is set; the first false flag ends the scan.
	 */
	private boolean hasAllItemCells() {
		boolean check = true;
		for (int i = 0; i < CheckHaveItemCell.length; i++) {
			if (!CheckHaveItemCell[i]) {
				check = false;
				break;
			}
		}
		return check;
	}

	/**
	 * Adds two Effect_XayBot effects running from cell 2 toward the result cell 4; updatelazer
	 * calls it once per beam per frame while hclip > 4.
	 */
	private void addEffectBot() {
		int half = Arrow.ARROWSIZE[0][10] / 2;
		for (int i = 0; i < 2; i++) {
			Effect_XayBot eff = new Effect_XayBot(xItem[2] + half - 4, yto + size / 2 - 10, i * 2, yItem[4] + size / 2 - 10, 0);
			mEffect.addElement(eff);
		}
	}

	private void addNguyenlieu() {
		for (int i = 0; i < vnguyenLieu.size(); i++) {
			GemTemplate gt = (GemTemplate) vnguyenLieu.elementAt(i);
		}
	}

	/**
	 * Chains beams 6→1, then 1→2, 2→3, up to 5→6. The last argument grows by 2 per link, reaching
	 * 6 + 5 × 2 = 16, and dem takes that last value, so shots wait 16 frames.
	 */
	private void addlazeEpItemTim() {
		WeaponsLazer lz = new WeaponsLazer(xItem[6] + size / 2, yItem[6], xItem[1] + size / 2, yItem[1], 100, 3, 3);
		lazer.addElement(lz);
		for (int i = 1; i < xItem.length - 1; i++) {
			WeaponsLazer lz2 = new WeaponsLazer(xItem[i] + size / 2, yItem[i], xItem[i + 1] + size / 2, yItem[i + 1], 100, 3, 6 + i * 2);
			lazer.addElement(lz2);
			dem = 6 + i * 2;
		}
	}

	/**
	 * Compares itemIDs against the other four item cells, leaving out the current one; cell 2
	 * holds a gem and has no case here, so it returns false.
	 */
	private boolean isSelectedInOtherCell(ItemInInventory item) {
		switch (currentCell) {
		case 1:{
			if((itemSelect != null && itemSelect.itemID == item.itemID) || (selecItemNL3!= null && selecItemNL3.itemID == item.itemID) ||
					(selecItemNL4!= null && selecItemNL4.itemID == item.itemID) || (selecItemNL6!= null && selecItemNL6.itemID == item.itemID))
				return true;				
		}break;
		case 3:{
			if((itemSelect != null && itemSelect.itemID == item.itemID) || (selecItemNL1!= null && selecItemNL1.itemID == item.itemID) ||
					(selecItemNL4!= null && selecItemNL4.itemID == item.itemID) || (selecItemNL6!= null && selecItemNL6.itemID == item.itemID))
				return true;	
		}break;
		case 4:{
			if((itemSelect != null && itemSelect.itemID == item.itemID) || (selecItemNL3!= null && selecItemNL3.itemID == item.itemID) ||
					(selecItemNL1!= null && selecItemNL1.itemID == item.itemID) || (selecItemNL6!= null && selecItemNL6.itemID == item.itemID))
				return true;	
		}break;
		case 5:{
			if((selecItemNL1 != null && selecItemNL1.itemID == item.itemID) || (selecItemNL3!= null && selecItemNL3.itemID == item.itemID) ||
					(selecItemNL4!= null && selecItemNL4.itemID == item.itemID) || (selecItemNL6!= null && selecItemNL6.itemID == item.itemID))
				return true;	
		}break;
		case 6:{
			if((itemSelect != null && itemSelect.itemID == item.itemID) || (selecItemNL3!= null && selecItemNL3.itemID == item.itemID) ||
					(selecItemNL4!= null && selecItemNL4.itemID == item.itemID)|| (selecItemNL1!= null && selecItemNL1.itemID == item.itemID))
				return true;	
		}
		}
		return false;
	}

	/**
	 * Fixed id ranges that test membership only; they are not called in this file.
	 */
	public static boolean isBH(int id) {

		return id >= 0 && id <= 4;
	}

	public static boolean isDaMayMan(int id) {
		return id >= 5 && id <= 7 || id == 155 || id == 156;
	}

	public static boolean isLKD(int id) {
		return id >= 8 && id <= 11 || id == 66 || id == 245 || id == 157 || id == 158;
	}

	/**
	 * True while the pointer is down outside the rectangle; points on its edges count as inside.
	 */
	public static boolean isPointer(int x, int y, int w, int h) {
		return GCanvas.isPointerDown && (GCanvas.px < x || GCanvas.px > (x + w) || GCanvas.py < y || GCanvas.py > (y + h));
	}

	private void paintEffect(Graphics g) {
		GCanvas.resetTrans(g);
		for (int i = 0; i < mEffect.size(); i++) {
			((Effect) mEffect.elementAt(i)).paint(g);
		}
	}

	/**
	 * Draws the dialog and the inventory strip, where tile i starts at xDr + 28 × i (tile 3 at xDr
	 * + 84), clipped to a 31-pixel band.
	 */
	private void paintListItem(Graphics g) {
		Res.paintDlgFull(g, xDr, yDr, wCell, hCell, 25, tile, false, h0 - 28);
		GCanvas.resetTrans(g);
		// With cell 2 selected the strip is replaced by a single tile holding the gem and its
		// count.
		if (currentCell != 2) {
			mScrollItemInventory.setStyle(listItem.size(), wTab, xDr, yDr + 28 + h0, wCell - 2, 27, false, 0);
			g.ClipRec(xDr + 2, yDr + 23 + h0, wCell - 4, 31);
			mScrollItemInventory.setClip(g, xDr + 2, yDr + 23 + h0, wCell - 4, 31);
			for (int i = 0; i < listItem.size(); i++) {
				if (selectItemInventory == i)
					if (currentRow == 1) {
						g.setColor(0xFF636363);
						g.fillRect(xDr + wTab * i, yDr + 23 + h0, wTab, 28);
					}
				ItemInInventory it = (ItemInInventory) listItem.elementAt(i);
				it.paint(g, xDr + wTab * i + wTab / 2, yDr + 36 + h0);
				g.setColor(0xFFDDAC0E);
				g.fillRect(xDr + wTab * i, yDr + 22 + h0, 1, 29);
			}
			g.setColor(0xFFDDAC0E);
			g.fillRect(xDr + wTab * listItem.size(), yDr + 22 + h0, 1, 29);
			Graphics.resetTransAndroid(g);
			g.restoreCanvas();
		}
		if (selecItemNL2 != null && currentCell==2) {
			g.setColor(0xFF636363);
			g.fillRect(xDr + 3, yDr + 23 + h0, wTab - 3, 28);
				Res.paintGem(g, Res.getGemByID(selecItemNL2.id).idImage,
						xDr + wTab/2, yDr + 36 + h0);
				Font.verySmallFont.drawString(g, selecItemNL2.number + "", xDr + wTab/2 + size/2, yDr + 50 + h0
						- Font.verySmallFont.getHeight(), Font.RIGHT);
			g.setColor(0xFFDDAC0E);
			g.fillRect(xDr + wTab , yDr + 22 + h0, 1, 29);
		}
		GCanvas.resetTrans(g);
		g.setColor(0xFFEA0D0D);
		// This red square is drawn before paintItemEp draws the cells, so one red pixel is left
		// visible as a frame around the current cell.
		g.fillRect(xItem[currentCell]-1, yItem[currentCell]-11, size+2, size+2);
	}

	/**
	 * The clip top is yItem[4] - 8 + hclip while the icon stays fixed, so as hclip falls from 22
	 * to 0 the window moves up over the icon and reveals it.
	 */
	private void paintResult(Graphics g) {
		g.setClip(xItem[4] + 4, yItem[4] - 8 + hclip, size, size);
		g.ClipRec(xItem[4] + 4, yItem[4] - 8 + hclip, size, size);
		if (typeResult == 0) {
			Res.paintPotion(g, MainChar.listPotion[id_bot].index, xItem[4] + 4, yItem[4] - 6, 0);
		} else {
			// The icon id is offset by 6500, so id_bot 12 draws icon 6512.
			GameData.paintIcon(g, (short) (id_bot + 6500), xItem[4] + 12, yItem[4]+2, 3);
			Font.normalFont[3].drawString(g, soluong + "", xItem[4] + 18, yItem[4]+2, Font.RIGHT);
		}
		g.restoreCanvas();
	}

	/**
	 * Same strip as paintListItem, plus a double cyan frame around the tile whose itemID equals
	 * itemSelect's.
	 */
	private void paintScreenXayBot(Graphics g) {
		Res.paintDlgFull(g, xDr, yDr, wCell, hCell, 25, tile, false, h0 - 28);
		GCanvas.resetTrans(g);
		mScrollItemInventory.setStyle(listItem.size(), wTab, xDr, yDr + 28 + h0, wCell - 2, 27, false, 0);
		g.ClipRec(xDr + 2, yDr + 23 + h0, wCell - 4, 31);
		mScrollItemInventory.setClip(g, xDr + 2, yDr + 23 + h0, wCell - 4, 31);
		for (int i = 0; i < listItem.size(); i++) {
			if (selectItemInventory == i)
				if (currentRow == 1) {
					g.setColor(0xFF636363);
					g.fillRect(xDr + wTab * i, yDr + 23 + h0, wTab, 28);
				}
			ItemInInventory it = (ItemInInventory) listItem.elementAt(i);
			it.paint(g, xDr + wTab * i + wTab / 2, yDr + 36 + h0);
			g.setColor(0xFFDDAC0E);
			g.fillRect(xDr + wTab * i, yDr + 22 + h0, 1, 29);
			if (itemSelect != null) {
				if (itemSelect.itemID == it.itemID) {
					g.setColor(0xFF31DFFF);
					g.drawRect(xDr + wTab * i + 1, yDr + 23 + h0, wTab - 2, 28);
					g.drawRect(xDr + wTab * i + 2, yDr + 23 + 1 + h0, wTab - 4, 26);
				}
			}
		}
		g.setColor(0xFFDDAC0E);
		g.fillRect(xDr + wTab * listItem.size(), yDr + 22 + h0, 1, 29);
		Graphics.resetTransAndroid(g);
		g.restoreCanvas();
		GCanvas.resetTrans(g);
	}

	private void paintlazer(Graphics g) {
		for (int i = 0; i < lazer.size(); i++) {
			((WeaponsLazer) lazer.elementAt(i)).paint(g);
		}
	}

	/**
	 * Clears every TYPE_EP_ITEM_TIM cell, flag and shot counter and restores the smash caption.
	 */
	private void resetCheck() {
		selectGem = null;
		cmdDapItemTim.caption = "Đập";
		center = cmdView;
		isShot = false;
		tick = 0;
		selecItemNL1 = null;
		selecItemNL2 = null;
		selecItemNL3 = null;
		selecItemNL4 = null;
		selecItemNL6 = null;
		LisItemSelect.removeAllElements();
		for (int i = 0; i < CheckHaveItemCell.length; i++) {
			CheckHaveItemCell[i] = false;
			CheckPaintItem[i] = false;
		}
		itemSelect = null;
		// Reloading sets selecItemNL2 again, but it stays undrawn until placed because
		// CheckPaintItem[1] was just cleared.
		getListGem(true, false);
	}

	/**
	 * Effects of type -1 set createBot when they finish, so the first such effect to end starts
	 * the result reveal in updateResult.
	 */
	private void updateEffect() {
		for (int i = 0; i < mEffect.size(); i++) {
			Effect eff = (Effect) mEffect.elementAt(i);
			if (eff != null)
				eff.update();
			if (eff.wantDetroy && eff.type == -1) {
				createBot = true;
				mEffect.removeElement(eff);
			}
			if (eff.wantDetroy)
				mEffect.removeElement(eff);
		}
	}

	/**
	 * On every even game tick while createBot is set, one pixel moves from hclip to hclip1,
	 * stopping when hclip reaches 0.
	 */
	private void updateResult() {
		if (createBot && GCanvas.gameTick % 2 == 0) {
			if (hclip > 0) {
				hclip--;
				hclip1++;
			}
		}
	}

	/**
	 * Each beam adds an Effect at its current tip on even ticks. In TypeXayBot each beam also adds
	 * bursts toward the result cell. A finished beam is removed and sets isdestroyitem and isShot.
	 */
	private void updatelazer() {
		int half = Arrow.ARROWSIZE[0][10] / 2;
		for (int i = 0; i < lazer.size(); i++) {
			WeaponsLazer lz = (WeaponsLazer) lazer.elementAt(i);
			if (lz != null)
				if (type == TypeXayBot) {
					if (hclip > 4)
						addEffectBot();
					if (GCanvas.gameTick % 2 == 0) {
						Effect eff = new Effect(xItem[2] + half - 4, yto + size / 2 - 10, 54);
						mEffect.addElement(eff);
					}
				}
			lz.update2();
			if (GCanvas.gameTick % 2 == 0) {
				Effect eff = new Effect(lz.xlim, lz.ylim, 54);
				mEffect.addElement(eff);
			}
			if (lz.wantDestroy) {
				lazer.removeElement(lz);
				isdestroyitem = true;
				isShot = true;
			}
		}
	}

	/**
	 * Starts the TypeXayBot animation: the centre shows the waiting command, and beams fly to the
	 * point above cell 0.
	 */
	public void addlazer() {
		int half = Arrow.ARROWSIZE[0][10] / 2;
		center = cmdWaiting;
		cmdXay.caption = "";
		Effect eff = new Effect(xItem[2] + half - 4, yto + size / 2 - 10, 54);
		mEffect.addElement(eff);
		// Among indices 0 to 4, only 1, 2 and 3 pass i % 4 != 0, so three beams are made; cells 0
		// and 4 are the item and the result.
		for (int i = 0; i < xItem.length; i++) {
			if (i % 4 != 0) {
				WeaponsLazer lz = new WeaponsLazer(xItem[i] + half - 4, yItem[i] + half - 10, xItem[2] + half - 4, yto + size / 2 - 10, 40, 2);
				lazer.addElement(lz);
			}

		}
	}

	/**
	 * Reloads with isForceSet so the gems remembered by id are chosen again, then shows the popup.
	 */
	public void doFinishInbue() {
		getListGem(false, true);
		isShowPopup = true;
	}

	/**
	 * Fills arrShowText for the highlighted entry and, off smartphones, opens and sizes the panel;
	 * nothing happens if the inventory is empty or the index is out of range.
	 */
	protected void doView() {
		if (type == TYPE_EP_ITEM_TIM) {// xem đồ tím
			if (Char.inventory.size() == 0 || selectItemInventory < 0 || selectItemInventory > listItem.size() - 1)
				return;
			// Cell 2 shows the gem's name and description instead of an item.
			if (currentCell == 2) {
				if (selecItemNL2 == null)
					return;
					GemTemp gt = Res.getGemByID(selecItemNL2.id);
					String info = ItemInInventory.wrapText(gt.name,"0") + ItemInInventory.wrapText(gt.decript,"0");
					arrShowText = Font.normalFont[0].splitFontBStrInLine(info, wSh - 10);
				}
			if (currentCell != 2) {
			ItemInInventory it = (ItemInInventory) listItem.elementAt(selectItemInventory);
			// isEnoughData is set before the request so the item data is asked for only once;
			// setInfoItem later refreshes the text when that item's data arrives.
			if (!it.isEnoughData) {
				it.isEnoughData = true;
				GameService.gI().requestItemInfo(it.itemID, GCanvas.gameScr.mainChar.ID);
			}
				arrShowText = Font.normalFont[0].splitFontBStrInLine(it.getDescription(false), wSh - 10);
			}
		}
		if(type == TypeXayBot){
			if (Char.inventory.size() == 0 || selectItemInventory < 0 || selectItemInventory > listItem.size() - 1)
				return;
			ItemInInventory it = (ItemInInventory) listItem.elementAt(selectItemInventory);
			if (!it.isEnoughData) {
				it.isEnoughData = true;
				GameService.gI().requestItemInfo(it.itemID, GCanvas.gameScr.mainChar.ID);
			}
				arrShowText = Font.normalFont[0].splitFontBStrInLine(it.getDescription(false), wSh - 10);
		}
		// One line gives a 35-high panel. More lines give n × ITEM_HEIGHT + 8, capped at 150, and
		// the top is never above yDr.
		if (!GCanvas.isSmartPhone && (listItem.size() > 0)) {
			if (arrShowText.length == 1) {
				hSh = 35;
				ySh = (GCanvas.h / 2) - (Font.normalFont[0].getHeight() / 2);
			} else {
				hSh = arrShowText.length * ITEM_HEIGHT + 8;
				ySh = (GCanvas.h / 2) - (arrShowText.length * (ITEM_HEIGHT - 3)) / 2;
			}
			if (ySh < yDr) {
				ySh = yDr;
			}
			if (hSh > 150) {
				hSh = 150;
			}
			xSh = xDr;
		}
			// While the panel is open, cmdErr takes the centre and left slots; cmdClose puts the
			// mode's commands back.
			if (!GCanvas.isSmartPhone) {
				isShowText = true;
				center = cmdErr;
				left = cmdErr;
			}

	}

	/**
	 * Rebuilds vnguyenLieu from unlocked then locked gems of the mode's gem type, refreshes the
	 * gem selections, replaces listItem, and reselects itemSelect by itemID.
	 */
	public void getListGem(boolean isFull, boolean isForceSet) {
		vnguyenLieu.removeAllElements();
		if (isFull)
			listItem.removeAllElements();
		boolean foundGem = false;
		boolean foundGemBH = false;
		boolean foundGemMM = false;
		Vector vGemTemp = MainChar.gemItem;
		int n = vGemTemp.size();
		for (int j = 0; j < n; j++) {
			GemTemplate gt = (GemTemplate) vGemTemp.elementAt(j);
			GemTemp dataGem = Res.getGemByID(gt.id);
			if (type == TYPE_ADD_ATTRIBUTE) {
				if (dataGem.type == GemTemp.TYPE_ADD_NEW_ATTRIBUTE) {
					// A match also needs the same lock state, so unlocked and locked copies of one
					// gem id count as different selections.
					if (selectGem != null && selectGem.id == gt.id && !selectGem.lock) {
						selectGem = gt;
						foundGem = true;
					}
					vnguyenLieu.addElement(gt);
				}
			} else if (type == TYPE_ANIMAL) {
				if (dataGem.type == GemTemp.TYPE_LOCK_ANIMAL) {
					if (selectGem != null && selectGem.id == gt.id && !selectGem.lock) {
						selectGem = gt;

					}
					vnguyenLieu.addElement(gt);
				}
			} else if (type == TYPE_LOCK_ITEM) {
				if (dataGem.type == GemTemp.TYPE_LOCK_ITEM) {
					if (selectGem != null && selectGem.id == gt.id && !selectGem.lock) {
						selectGem = gt;

					}
					vnguyenLieu.addElement(gt);
				}
			} else {
				// TYPE_IMBUE, TypeXayBot and TYPE_EP_ITEM_TIM all fall through to here and list imbue
				// gems.
				if (dataGem.type == GemTemp.TYPE_IMBUE) {
					if (selectGem != null && selectGem.id == gt.id && !selectGem.lock) {
						selectGem = gt;
						foundGem = true;
					} else if (selectGem == null && isForceSet) {
						if (idLkd == gt.id && !LKDLock) {
							selectGem = gt;
							foundGem = true;
						}
					}
					if (selectGemBH != null && selectGemBH.id == gt.id && !selectGemBH.lock) {
						selectGemBH = gt;
						foundGemBH = true;
					} else if (selectGemBH == null && isForceSet) {
						if (idBH == gt.id && !BHLock) {
							selectGemBH = gt;
							foundGemBH = true;
						}
					}
					if (selectGemMM != null && selectGemMM.id == gt.id && !selectGemMM.lock) {
						selectGemMM = gt;
						foundGemMM = true;
					} else if (selectGemMM == null && isForceSet) {
						if (idMM == gt.id && !MMLock) {
							selectGemMM = gt;
							foundGemMM = true;
						}
					}
					// Runs for every imbue gem, so the last one in the unlocked list wins; the
					// locked loop never sets it.
					if(type == TYPE_EP_ITEM_TIM)
						selecItemNL2 = gt;
					vnguyenLieu.addElement(gt);
				}
			}
		}
		// Locked gems are listed after unlocked ones and get lock = true on their shared template
		// objects.
		Vector vGemTempLock = MainChar.gemItemKhoa;
		n = vGemTempLock.size();
		for (int j = 0; j < n; j++) {
			GemTemplate gt = (GemTemplate) vGemTempLock.elementAt(j);
			GemTemp dataGem = Res.getGemByID(gt.id);
			if (type == TYPE_ADD_ATTRIBUTE) {
				if (dataGem.type == GemTemp.TYPE_ADD_NEW_ATTRIBUTE) {
					if (selectGem != null && selectGem.id == gt.id && selectGem.lock) {
						selectGem = gt;
						foundGem = true;
					}
					vnguyenLieu.addElement(gt);
					gt.lock = true;
				}
			} else if (type == TYPE_ANIMAL) {
				if (dataGem.type == GemTemp.TYPE_LOCK_ANIMAL) {
					if (selectGem != null && selectGem.id == gt.id && selectGem.lock) {
						selectGem = gt;

					}
					vnguyenLieu.addElement(gt);
					gt.lock = true;
				}
			} else if (type == TYPE_LOCK_ITEM) {
				if (dataGem.type == GemTemp.TYPE_LOCK_ITEM) {
					if (selectGem != null && selectGem.id == gt.id && selectGem.lock) {
						selectGem = gt;

					}
					vnguyenLieu.addElement(gt);
					gt.lock = true;
				}
			} else {
				if (dataGem.type == GemTemp.TYPE_IMBUE) {
					if (selectGem != null && selectGem.id == gt.id && selectGem.lock) {
						selectGem = gt;
						foundGem = true;
					} else if (selectGem == null && isForceSet) {
						if (idLkd == gt.id && LKDLock) {
							selectGem = gt;
							foundGem = true;
						}
					}
					if (selectGemBH != null && selectGemBH.id == gt.id && selectGemBH.lock) {
						selectGemBH = gt;
						foundGemBH = true;
					} else if (selectGemBH == null && isForceSet) {
						if (idBH == gt.id && BHLock) {
							selectGemBH = gt;
							foundGemBH = true;
						}
					}
					if (selectGemMM != null && selectGemMM.id == gt.id && selectGemMM.lock) {
						selectGemMM = gt;
						foundGemMM = true;
					} else if (selectGemMM == null && isForceSet) {
						if (idMM == gt.id && MMLock) {
							selectGemMM = gt;
							foundGemMM = true;
						}
					}
					vnguyenLieu.addElement(gt);
					gt.lock = true;
				}
			}
		}
		// Only TYPE_ADD_ATTRIBUTE drops selections whose gem was not found again.
		if (type == TYPE_ADD_ATTRIBUTE) {
			if (!foundGem) {
				selectGem = null;
			}
			if (!foundGemBH) {
				selectGemBH = null;
			}
			if (!foundGemMM) {
				selectGemMM = null;
			}
		}
		// Picks the inventory list for the mode; every mode other than the first three uses the
		// drop list.
		if (type == TYPE_ADD_ATTRIBUTE)
			listItem = ItemInInventory.getAllItem(COLOR_GREEN);
		else if (type == TYPE_ANIMAL)
			listItem = ItemInInventory.getAllItemAnimal(COLOR_GREEN, 1);
		else if (type == TYPE_LOCK_ITEM)
			listItem = ItemInInventory.getAllItemCharExcepColor(COLOR_WHITE);
		else
			listItem = ItemInInventory.getAllItemCharDrop();
		// If no item has itemID, itemSelect keeps whatever it held before.
		for (int i = 0; i < listItem.size(); i++) {
			ItemInInventory it = (ItemInInventory) listItem.elementAt(i);
			if (itemID == it.itemID) {
				itemSelect = it;
				break;
			}
		}
	}

	/**
	 * Paints in back-to-front order: the screen underneath, then the dialog and strip, cells and
	 * items, beams and effects, the result (TypeXayBot only), shots, the info panel, and last the
	 * base class layer.
	 */
	@Override
	public void paint(Graphics g) {
		if (last != null) {
			last.paint(g);
		}
		if (type == TypeXayBot)
			paintScreenXayBot(g);
		else if (type == TYPE_EP_ITEM_TIM)
			paintListItem(g);
		GCanvas.resetTrans(g);
		paintItemEp(g);
		paintlazer(g);
		paintEffect(g);
		if (type == TypeXayBot) {
			paintlazer(g);
			paintResult(g);

		}
		for (int i = 0; i < mShot.size(); i++) {
			((Effect) mShot.elementAt(i)).paint(g);
		}
		paintShowText(g);
		super.paint(g);
	}

	/**
	 * Draws the panel background and border, 27 pixels above ySh on smartphones and 10 below it
	 * otherwise.
	 */
	public void paintCell(Graphics g) {
		g.setColor(0xFF00645F);
		g.fillRect(xSh + 2, ySh + (GCanvas.isSmartPhone ? -27 : 10), wSh, hSh - 8);
		g.setColor(0xFFFFF640);
		g.drawRect(xSh + 2, ySh + (GCanvas.isSmartPhone ? -27 : 10), wSh, hSh - 8);
	}

	/**
	 * Draws the cells and the items in them. Setting CheckHaveItemCell here is what allows
	 * cmdDapItemTim to start.
	 */
	public void paintItemEp(Graphics g) {
		if (type == TypeXayBot) {
			for (int i = 0; i < xItem.length; i++) {
				// In TypeXayBot, cells 0 and 4 are boxes for the item and the result; cells 1 to 3
				// are arrow sprites using row frame.
				if (i % 4 == 0) {
					g.setColor(0xFFFFFFFF);
					g.fillRect(xItem[i], yItem[i] - 10, size, size);
					g.setColor(0xFF636363);
					g.fillRect(xItem[i] + 1, yItem[i] - 10 + 1, size - 2, size - 2);
				} else {
					Bitmap img = Res.getImgArrow(10);
					g.drawRegion(img, 0, frame * Arrow.ARROWSIZE[1][10], Arrow.ARROWSIZE[0][10], Arrow.ARROWSIZE[1][10],
							0, xItem[i] - 3, yItem[i] - 10, 0);
				}
			}
		} else if (type == TYPE_EP_ITEM_TIM) {// dap do tim
			for (int i = 0; i < xItem.length; i++) {
				g.setColor(0xFFFFFFFF);
				g.fillRect(xItem[i], yItem[i] - 10, size, size);
				g.setColor(0xFF636363);
				g.fillRect(xItem[i] + 1, yItem[i] - 10 + 1, size - 2, size - 2);
			}
		}
		// Nothing is drawn here in TYPE_IMBUE.
		if (type != TYPE_IMBUE) {
			if (itemSelect != null && (type != TypeXayBot && type != TYPE_EP_ITEM_TIM)) {
				itemSelect.paint(g, xItem[0] + 10, yItem[0]);
			}
			if (type == TYPE_EP_ITEM_TIM && itemSelect != null) {
				itemSelect.paint(g, xItem[5] + size / 2, yItem[5] + 1);
				CheckHaveItemCell[5] = true;
			}
			if (type == TYPE_EP_ITEM_TIM && selecItemNL1 != null) {
				selecItemNL1.paint(g, xItem[1] + size / 2, yItem[1] + 1);
				CheckHaveItemCell[0] = true;
			}
			// CheckPaintItem[1] is only set while selecItemNL2 is non-null, so the gem lookup has
			// an id.
			if (type == TYPE_EP_ITEM_TIM && CheckPaintItem[1]) {
				GemTemp gt = Res.getGemByID(selecItemNL2.id);
				Res.paintGem(g, gt.idImage, xItem[2] + size / 2, yItem[2]);
				CheckHaveItemCell[1] = true;
			}
			if (type == TYPE_EP_ITEM_TIM && selecItemNL3 != null) {
				selecItemNL3.paint(g, xItem[3] + size / 2, yItem[3]+1);
				CheckHaveItemCell[2] = true;
			}
			if (type == TYPE_EP_ITEM_TIM && selecItemNL4 != null) {
				selecItemNL4.paint(g, xItem[4] + size / 2, yItem[4]+1);
				CheckHaveItemCell[3] = true;
			}
			if (type == TYPE_EP_ITEM_TIM && selecItemNL6 != null) {
				selecItemNL6.paint(g, xItem[6] + size / 2, yItem[6]+1);
				CheckHaveItemCell[4] = true;
			}
			// The item's clip window moves down by hclip1, so the item disappears as the result
			// appears.
			if (itemSelect != null && type == TypeXayBot) {
				GCanvas.resetTrans(g);
				g.setClip(xItem[0], yItem[0] - size / 4 + hclip1-5, size, size);
				g.ClipRec(xItem[0], yItem[0] - size / 4 + hclip1-5, size, size);
				itemSelect.paint(g, xItem[0] + 11, yItem[0]+1);
				g.restoreCanvas();
			}
		}
		// The popup box is 120×20 and centred on xPopup.
		if (type != TYPE_ADD_ATTRIBUTE && isShowPopup && !infoPoup.equals("")) {
			int y = yDr + h0 - 48 + 24;
			g.setColor(0xFFFFFFFF);
			g.fillRect(xPopup - 60, y - 3, 120, 20);
			g.setColor(0xFF312B28);
			g.fillRect(xPopup - 59, y - 2, 118, 18);
			Font.normalFont[0].drawString(g, infoPoup, xPopup, y, Font.CENTER);
			paintlazer(g);
		}

	}

	
	/**
	 * Draws the info panel. A 300-wide layout always draws the panel frame; text is drawn only
	 * when the panel is open or on smartphones.
	 */
	public void paintShowText(Graphics g) {
		GCanvas.resetTrans(g);
		if (wCell >= 300) {
			paintCell(g);
			if (!isShowText && !GCanvas.isSmartPhone) {
				return;
			}
		} else {
			if (!isShowText && !GCanvas.isSmartPhone) {
				return;
			}
			paintCell(g);
		}
		mScrollShowText.setStyle(arrShowText.length, ITEM_HEIGHT - 2, xSh, ySh - (GCanvas.isSmartPhone ? 24 : 0), wSh - 2, hSh - 10, true, 0);
		g.ClipRec(xSh, ySh + (GCanvas.isSmartPhone ? 2 : 10) - (GCanvas.isSmartPhone ? 24 : 0), wSh - 2, hSh - 15);
		mScrollShowText.setClip(g, xSh, ySh + (GCanvas.isSmartPhone ? 2 : 10) - (GCanvas.isSmartPhone ? 24 : 0), wSh - 2, hSh - 15);
		for (int i = 0; i < arrShowText.length; i++) {
			if (arrShowText[i].equals(""))
				continue;
			// a leading digit selects the font, otherwise the default font is used
			int fs = (byte) (arrShowText[i].charAt(0)) - 48;
			int start = 1;
			if (!WindowInfoScr.isDegit(arrShowText[i].charAt(0))) {
				fs = 0;
				start = 0;
			}
			// Digits 5 to 9 fall back to font 0 but are still removed, so "7abc" draws "abc" in
			// font 0 and "2abc" draws "abc" in font 2.
			Font f = Font.normalFont[(fs >= 5 ? 0 : fs)];
			f.drawString(g, arrShowText[i].substring(start), xSh + 8, ySh + (ITEM_HEIGHT - 3)
					* i + (GCanvas.isSmartPhone ? 6 : 14) - ((GCanvas.isSmartPhone ? 2 : 0) + (GCanvas.isSmartPhone ? 24 : 0)), Font.LEFT);
		}
		Graphics.resetTransAndroid(g);
		g.restoreCanvas();
		GCanvas.resetTrans(g);
	}

	/**
	 * Clears scrolls, effects, beams, shots and lists and resets indices; the placed items and
	 * type stay untouched.
	 */
	public void resetData() {
		mScrollItemInventory.clear();
		LisItemSelect.removeAllElements();
		mScrollNguyenLieu.clear();
		mScrollShowText.clear();
		mEffect.removeAllElements();
		lazer.removeAllElements();
		mShot.removeAllElements();
		vnguyenLieu.removeAllElements();
		index = GCanvas.isSmartPhone ? -1 : 0;
		selectItemInventory = 0;
		indexTabNguyenLieu = 0;
		isShowPopup = false;
		createBot = false;
		currentRow = 0;
		lastIndex1 = 0;
		lastIndex2 = 0;
		if (GCanvas.isSmartPhone) {
			currentRow = -1;
			lastIndex1 = -1;
			lastIndex2 = -1;
		}
		lastIndex2 = 0;
		if (GCanvas.isSmartPhone)
			lastIndex2 = -1;
	}

	/**
	 * Ends both animations and clears every cell, gem selection and placed item, then reloads the
	 * lists.
	 */
	public void resetSelect() {
		if (type == TypeXayBot)
			center = cmdView;
		isShot = false;
		tick = 0;
		isDap = false;
		resetCheck();
		currentCell = 5;
		isXayBot = false;
		selectGemBH = null;
		selectGemMM = null;
		itemSelect = null;
		getListGem(true, false);
	}

	public void setData(Message msg) {

	}

	/**
	 * Updates the text only if the highlighted item has the given id; data for other items is
	 * ignored.
	 */
	public void setInfoItem(int id) {
		if (selectItemInventory < listItem.size()) {
			ItemInInventory item = (ItemInInventory) listItem.elementAt(selectItemInventory);
			if (item != null) {
				if (item.itemID == id){
					arrShowText = Font.normalFont[0].splitFontBStrInLine(item.getDescription(false), wSh - 10);
				}
			}
		}
	}

	/**
	 * Sets the mode, lays out the cells, picks the left command and clears every selection.
	 */
	public void setSizeCell(byte type, boolean isDump) {
		this.type = type;
		int xD = xDr + wCell / 2, yD = yDr + hCell / 2;
		int xDrPaint ;
		// On smartphones the cells sit in the left half, leaving the right half for the info
		// panel; otherwise they are centred.
		if(GCanvas.isSmartPhone)
			 xDrPaint = xDr + wCell/4  - 44;
		else
			xDrPaint = xD - 44;
		if (type == TYPE_EP_ITEM_TIM) {
			currentRow = 1;
			cmdDapItemTim.caption = "Đập";
			tile = "Đập đồ tím";
			// Six cells sit at 30, 90, ... 330 degrees around cell 0, with radius hCell/4.
			// Util.cos and Util.sin are scaled by 1024. For hCell = 220, radius = 55, so cell 1 sits
			// about 47 px right of and 27 px below cell 0.
			int y0 = yDr + 27 + ((h0 - 28) / 2), radius = hCell / 4, angle = 30;
			// Cell 0 is the centre cell that the shots fly to.
			xItem = new int[7];
			yItem = new int[7];
			xItem[0] = xDrPaint + 44 - 10;
			yItem[0] = y0 - size / 2 + 20;
			currentRow = -1;
			// six cells placed on a circle around the center cell
			for (int i = 1; i < 7; i++) {
				xItem[i] = (Util.cos(angle) * radius) / 1024 + xItem[0];
				yItem[i] = (Util.sin(angle) * radius) / 1024 + yItem[0];
				angle = angle + 60;
			}
		}
		else if (type == TypeXayBot) {// tach do
			// Item cell 0, with cells 1 and 3 placed 48 pixels to either side and 28 lower, cell 2
			// placed 44 higher, and the result cell 4 placed 50 lower (40 on small screens).
			int y0 = yDr + 27 + ((h0 - 28) / 2);
			cmdXay.caption = "Nghiền";
			tile = "Nghiền Bột";
			currentRow = 1;
			xItem = new int[5];
			xTo = new int[4];
			yTo = new int[4];
			yItem = new int[5];
			xItem[0] = xDrPaint + 44 - 11;
			xItem[1] = xItem[0] - 48;
			xItem[3] = xItem[0] + 48;
			xItem[2] = xItem[0];
			yItem[0] = y0 - size / 2 + 3;
			// Keeps cell 2 below the title: if yItem[0] - 44 falls above yDr + 27, yItem[0]
			// becomes yDr + 71.
			if (yItem[0] - size * 2 < (yDr + 27))
				yItem[0] = (yDr + 27) + size * 2;
			yItem[2] = (yItem[0] - size * 2);
			yItem[1] = (yItem[0] + 28);
			yItem[3] = (yItem[0] + 28);
			xTo[0] = xItem[0];
			xTo[1] = xItem[1];
			xTo[2] = xItem[2];
			xTo[3] = xItem[3];
			yTo[0] = yItem[0];
			yTo[1] = yItem[1];
			yTo[2] = yItem[2];
			yTo[3] = yItem[3];
			xPopup = (xDrPaint + 44) - 1;
			yPopup = yD - 35 + 40;
			if (GCanvas.isSmallScreen) {
				yItem[2] = (yItem[0] - size * 2) + 4;
				xItem[4] = xItem[0];
				yItem[4] = (yItem[0] + 40);
			} else {
				xItem[4] = xItem[0];
				yItem[4] = (yItem[0] + 50);
			}
			// Beams and effects aim at xto/yto, which is cell 0.
			xto = xTo[0];
			yto = yTo[0];
			hclip = size;
			hclip1 = 0;
		}
		
		Cout.println("TYPE SCREENDAPDO " + type);
		cout = 0;
		// A dump opening also resets the row and closes any open info panel; both paths install
		// the mode's left command.
		if (type == TypeXayBot) {
			if (isDump) {
				currentRow = 0;
				if (GCanvas.isSmartPhone)
					currentRow = -1;
				left = cmdXay;
				isShowText = false;
				mScrollShowText.clear();
				isEp = false;
			} else {
				isEp = false;
				left = cmdXay;
			}
		} 
		else if (type == TYPE_EP_ITEM_TIM) {// dap do tim
			if (isDump) {
				currentRow = 0;
				if (GCanvas.isSmartPhone)
					currentRow = -1;
				left = cmdDapItemTim;
				isShowText = false;
				mScrollShowText.clear();
				isEp = false;
			} else {
				isEp = false;
				left = cmdDapItemTim;
			}
		}
		// Clearing here means switching modes never keeps items from the previous mode.
		resetSelect();
		getListGem(true, false);
        if(type == TYPE_EP_ITEM_TIM)
        	addNguyenlieu();

	}

	/**
	 * Stores the result for paintResult, closes the waiting dialog, starts the beams and blocks
	 * further requests.
	 */
	@Override
	public void startXayBot(int id, int select, int quantity) {
		GCanvas.endDlg();
		id_bot = (short) id;
		typeResult = (byte) select;
		soluong = (byte) quantity;
		addlazer();
		isXayBot = true;
	}

	@Override
	public void switchToMe() {
		super.switchToMe();
	}

	/**
	 * Remembers s so paint, update and cmdClose can reach it.
	 */
	@Override
	public void switchToMe(Screen s) {
		this.last = s;
		super.switchToMe(s);
	}

	public int tick;

	/**
	 * Advances the reveal, beams and effects, then finish countdowns, shots, input, and the screen
	 * underneath, in that order.
	 */
	@Override
	public void update() {
		if (right != null) {
			System.out.println("khong null------------");
		}
		updateResult();
		updatelazer();
		updateEffect();
		// On smartphones the info text follows the highlight on every frame.
		if(GCanvas.isSmartPhone && listItem.size() > 0)
			doView();
		// While smashing, the centre shows the waiting command; after 16 frames with no beams
		// left, the cells are cleared.
		if (type == TYPE_EP_ITEM_TIM && isDap) {
			center = cmdWaiting;
			cmdDapItemTim.caption = "";
			if (finishDelay >= 0)
				finishDelay--;
			if (finishDelay < 0 && lazer.size() <= 0) {
				finishDelay = 15;
				resetCheck();
				isDap = false;
			}
		}
		// Shots start only after dem runs out. They come on every 15th game tick, one per outer
		// cell (six), three times, for at most 18 until resetCheck sets tick back to 0.
		if (dem >= 0)
			dem--;
		if (dem < 0 && isShot) {
			if (GCanvas.gameTick % 15 == 0 && tick < 3) {
				if (type == TYPE_EP_ITEM_TIM) {
					for (int i = 1; i < xItem.length; i++) {
						EffectDapDoTim eff = new EffectDapDoTim(xItem[i] + size / 2, yItem[i], xItem[0] + size / 2, yItem[0]);
						mShot.addElement(eff);
					}
					tick++;
				}
			}
		}
		// A finished shot bursts ten type -1 effects and one Effect at cell 0; those effects set
		// createBot when they end.
		for (int i = 0; i < mShot.size(); i++) {
			Effect eff = (Effect) mShot.elementAt(i);
			eff.update();
			if (eff.wantDetroy) {
				for (int j = 0; j < 10; j++) {
					Effect_XayBot eff2 = new Effect_XayBot(xItem[0] + size / 2, yItem[0], 0, yItem[0]+80, -1);
					mEffect.addElement(eff2);
				}
				Effect eff1 = new Effect(xItem[0] + size / 2, yItem[0], 50);
				mEffect.addElement(eff1);
				mDestroy.addElement(eff);
			}
		}
		// Removal is deferred to here so the loop above does not change mShot while indexing it.
		for (int i = 0; i < mDestroy.size(); i++) {
			mShot.removeElement(mDestroy.elementAt(i));
		}
		mDestroy.removeAllElements();
		if(type == TypeXayBot || type == TYPE_EP_ITEM_TIM)
			currentRow = 1;
		frame++;
		if (frame >= 3)
			frame = 0;
		// In TypeXayBot, once beams have ended and every effect is gone, waits 16 frames, then
		// clears the placed item and restores the grind command.
		if (isdestroyitem && mEffect.size() <= 0 && type == TypeXayBot) {
			if (finishDelay >= 0)
				finishDelay--;
			if (finishDelay < 0) {
				itemSelect = null;
				isdestroyitem = false;
				isXayBot = false;
				finishDelay = 15;
				cmdXay.caption = "Nghiền";
				center = cmdView;
				resetSelect();
			}
		}
		// Keeps the screen underneath running while this one is shown.
		if (last != null) {
			last.update();
		}
		if (timeDelay > 0) {
			timeDelay--;
		}
		if (timeDelay <= 0)
			timeDelay = 0;
		// Input is read only when no dialog is open.
		if (GCanvas.currentDialog == null)
			if (GCanvas.isSmartPhone) {
				boolean selectInventory = false, selectNguyenLieu = false;
				// Only one scroll keeps focus, checked in the order text, inventory, then the
				// other list.
				if (mScrollShowText.FocusNew) {
					mScrollItemInventory.FocusNew = false;
					mScrollNguyenLieu.FocusNew = false;
				} else if (mScrollItemInventory.FocusNew) {
					mScrollShowText.FocusNew = false;
					mScrollNguyenLieu.FocusNew = false;
				}  else if (mScrollNguyenLieu.FocusNew) {
					mScrollItemInventory.FocusNew = false;
					mScrollShowText.FocusNew = false;
				}
				if (mScrollItemInventory.FocusNew && (!GCanvas.menu.showMenu) && (timeDelay == 0)) {
					currentRow = 1;
					ScrollResult sr = mScrollItemInventory.updateKey();
					if (sr.isDowning || sr.isFinish) {
						selectItemInventory = sr.selected;
						lastIndex1 = sr.selected;
						// A tap on a tile while the info panel is open first closes the panel
						// through right.
						if (right != null && isShowText && GCanvas.canTouch())
							right.action.perform();
						selectInventory = true;
					}
				}
				mScrollItemInventory.updatecm();
				if (mScrollNguyenLieu.FocusNew && (!GCanvas.menu.showMenu) && (timeDelay == 0)) {
					currentRow = 0;
					ScrollResult sr = mScrollNguyenLieu.updateKey();
					if (sr.isDowning || sr.isFinish) {
						indexTabNguyenLieu = sr.selected;
						lastIndex2 = sr.selected;
						if (right != null && isShowText && GCanvas.canTouch())
							right.action.perform();
						selectNguyenLieu = true;
					}
				}
				mScrollNguyenLieu.updatecm();
				if (mScrollShowText.FocusNew && (!GCanvas.menu.showMenu)) {
					mScrollShowText.updateKey();
				}
				mScrollShowText.updatecm();
				// On release, the tile picked in this update opens the menu through cmdView; all
				// focus is then dropped.
				if (!GCanvas.isPointerDown) {
					if (mScrollItemInventory.FocusNew && selectInventory) {
						if (selectItemInventory > -1 && selectItemInventory <= listItem.size()-1) {
							if (lastIndex1 != -1)
								selectItemInventory = lastIndex1;
							cmdView.action.perform();
						}
					} else if (mScrollNguyenLieu.FocusNew && selectNguyenLieu) {
						if (indexTabNguyenLieu > -1 && indexTabNguyenLieu <= vnguyenLieu.size() - 1) {
							if (lastIndex2 != -1)
								indexTabNguyenLieu = lastIndex2;
							cmdView.action.perform();
						}
					}

					mScrollShowText.FocusNew = false;
					mScrollItemInventory.FocusNew = false;
					mScrollNguyenLieu.FocusNew = false;
				}

			} else {
				// Without touch, an open panel routes keys to the text scroll only.
				if (!isShowText) {
					ScrollResult srItem = mScrollItemInventory.updateKey();
					if (srItem.isDowning || srItem.isFinish) {
						selectItemInventory = srItem.selected;
						mScrollItemInventory.moveTo(selectItemInventory * (wTab+2));
					}
					mScrollItemInventory.updatecm();					
					ScrollResult srNguyenLieu = mScrollNguyenLieu.updateKey();
					if (srNguyenLieu.isDowning || srNguyenLieu.isFinish) {
						indexTabNguyenLieu = srNguyenLieu.selected;

						mScrollNguyenLieu.moveTo(indexTabNguyenLieu * (wTab+2));
					}
					mScrollNguyenLieu.updatecm();
				} else {
					mScrollShowText.updateKey();
					mScrollShowText.updatecm();
				}
			}
		// A tap inside a cell's size×size box, which starts 10 pixels above yItem, selects cells 1
		// to 6 and scrolls the strip back to its start; the flag is consumed.
		if(GCanvas.isPointerDownItem && type == TYPE_EP_ITEM_TIM){
			for (int i = 1; i <xItem.length; i++) {
				if(GCanvas.px >= xItem[i] && GCanvas.px <= xItem[i] + size && GCanvas.py >= yItem[i]-10 && GCanvas.py <= yItem[i] - 10 + size){
					currentCell = (byte)i;
					selectItemInventory = 0;
					mScrollItemInventory.moveTo(wTab);
				}
			}
			GCanvas.isPointerDownItem = false;
		}
		super.update();
	}

	/**
	 * With the panel open, up and down scroll the text 50 pixels at a time within 0 to cmyLim, and
	 * up is ignored in TypeXayBot. Otherwise up and down cycle currentCell and left and right
	 * cycle the inventory.
	 */
	@Override
	public void updateKey() {
		if (isShowText) {
				if (GCanvas.keyPressed[2] &&type != TypeXayBot) {
					GCanvas.keyPressed[2] = false;
					mScrollShowText.cmtoY -= 50;
					if (mScrollShowText.cmtoY < 0) {
						mScrollShowText.cmtoY = 0;
					}
				} else if (GCanvas.keyPressed[8]) {
					GCanvas.keyPressed[8] = false;
					mScrollShowText.cmtoY += 50;
					if (mScrollShowText.cmtoY > mScrollShowText.cmyLim) {
						mScrollShowText.cmtoY = mScrollShowText.cmyLim;
					}
				}
		} else {
			// Up steps currentCell back, wrapping from 1 to 6.
			if (GCanvas.keyPressed[2] && type != TypeXayBot) {// bam len
				GCanvas.keyPressed[2] = false;
				currentCell--;
				// Every up or down press appends the current selections to LisItemSelect.
				if(selecItemNL1 != null)
					LisItemSelect.addElement(selecItemNL1);
				if(selecItemNL3 != null)
					LisItemSelect.addElement(selecItemNL3);
				if(selecItemNL4 != null)
					LisItemSelect.addElement(selecItemNL4);
				if(itemSelect != null)
					LisItemSelect.addElement(itemSelect);
				if(selecItemNL6 != null)
					LisItemSelect.addElement(selecItemNL6);
				DropItem = false;
				// Wraps the cell number so it stays in 1..6; down wraps 6 to 1 below.
				if(currentCell < 1)
					currentCell = 6;
				if(type == TYPE_EP_ITEM_TIM){
					selectItemInventory = 0;
					mScrollItemInventory.moveTo(wTab);
				}
			} else if (GCanvas.keyPressed[8]) {// bam xuong
				GCanvas.keyPressed[8] = false;
				DropItem = false;
				if(selecItemNL1 != null)
					LisItemSelect.addElement(selecItemNL1);
				if(selecItemNL3 != null)
					LisItemSelect.addElement(selecItemNL3);
				if(selecItemNL4 != null)
					LisItemSelect.addElement(selecItemNL4);
				if(itemSelect != null)
					LisItemSelect.addElement(itemSelect);
				if(selecItemNL6 != null)
					LisItemSelect.addElement(selecItemNL6);
				currentCell++;
				 if (currentCell > 6) currentCell = 1;
				if(type == TYPE_EP_ITEM_TIM){
					selectItemInventory = 0;
					mScrollItemInventory.moveTo(wTab);
				}
			}
			// Left and right wrap around; with four items, left from 0 goes to 3 and scrolls to 3
			// × 28 = 84.
			if (GCanvas.keyPressed[4]) {
				GCanvas.keyPressed[4] = false;
				selectItemInventory--;
				if (selectItemInventory < 0)
					selectItemInventory = listItem.size() - 1;
				mScrollItemInventory.moveTo(selectItemInventory * wTab);
			} else if (GCanvas.keyPressed[6]) {
				GCanvas.keyPressed[6] = false;
				selectItemInventory++;
				if (selectItemInventory > listItem.size() - 1)
					selectItemInventory = 0;
				mScrollItemInventory.moveTo(selectItemInventory * wTab);
			}
		}
		super.updateKey();
	}
}
