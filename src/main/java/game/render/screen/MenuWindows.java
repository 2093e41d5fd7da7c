/*
 * Runs the item window. list() builds the entries of the open tab, and hasTab decides which tabs
 * are drawn and can be chosen. updateKey maps taps on the tab strip and the grid to tab and
 * selected. paint draws the grid and the info text of current(). doMenu builds the commands for
 * the selected entry and tab, each sending a GameService request. tab is static, and selected is
 * an index into list() that is reset to 0 whenever the tab changes.
 */
package game.render.screen;

import game.core.j2me.Graphics;
import game.model.Actor;
import game.model.Char;
import game.model.Command;
import game.model.GemTemp;
import game.model.GemTemplate;
import game.model.IAction;
import game.model.ItemInInventory;
import game.model.MainChar;
import game.networklogic.GameService;
import game.render.GCanvas;
import game.render.Res;

import java.util.Vector;

/**
 * The item window: tabs of the bag (items, then potions and gems), the worn gear (charWearing), the storage
 * (Char.itembag, open at the storekeeper), an NPC's shop, the market (GCanvas.shop, asked for when its tab
 * is tapped) and a player's stall. A tap picks an item and shows its info;
 * "Menu" lists what can be done with it.
 */
public class MenuWindows extends Screen {
	/**
	 * Source of the gear shown in tab 1 and of the worn items that bag entries are compared with;
	 * show sets it to the main character.
	 */
	public static Char charWearing;
	private static int tab;
	static MenuWindows me;
	static final String[] TABS = { "Hành trang", "Trang bị", "Kho", "Cửa hàng", "Chợ", "Sạp" };
	/**
	 * Pixel layout: window margin X, top Y, grid cell size CELL and COLS cells per row. The info
	 * text sits right of the grid.
	 */
	static final int X = 8, Y = 6, CELL = 26, COLS = 7;
	/** What the shop tab sells: ItemInInventory with catagory 3 (template) or 4 (potionType). */
	public Vector shop = new Vector();
	/**
	 * While set, it enables tab 2, adds "Cất vào kho" to bag items, and makes closing send
	 * finishPutItem2Bag.
	 */
	public boolean storeOpen;
	/** The stall shown (tab 5): its seller's id and items with their prices. */
	public short stallOwner = -1;
	public Vector stall = new Vector();
	/**
	 * current() gives null when this index is past the end of list().
	 */
	public int selected;

	public static MenuWindows gI() {
		return me == null ? (me = new MenuWindows()) : me;
	}

	/** The open tab; 1 is the one showing charWearing. */
	public static int getIndex() {
		return tab;
	}

	public MenuWindows() {
		left = new Command("Menu", new IAction() {
			public void perform() {
				doMenu();
			}
		});
		right = new Command("Đóng", new IAction() {
			public void perform() {
				if (me.storeOpen)
					GameService.gI().finishPutItem2Bag();
				me.storeOpen = false;
				me.shop.removeAllElements();
				GCanvas.gameScr.switchToMe();
			}
		});
	}

	/** Opens the window on tab t. */
	public void show(int t) {
		// The tab is taken as given, without checking hasTab.
		tab = t;
		selected = 0;
		charWearing = GCanvas.gameScr.mainChar;
		switchToMe();
	}

	boolean hasTab(int t) {
		// Tabs 0, 1 and 4 are always available. Tab 2 needs storage open, tab 3 a non-empty shop,
		// and tab 5 a stall owner set.
		return t < 2 || t == 2 && storeOpen || t == 3 && shop.size() > 0 || t == 4 || t == 5 && stallOwner >= 0;
	}

	/** The entries of the open tab. */
	public Vector list() {
		if (tab == 1)
			return charWearing.wearingItems == null ? new Vector() : charWearing.wearingItems;
		if (tab == 2)
			return Char.itembag;
		if (tab == 3)
			return shop;
		if (tab == 4)
			return GCanvas.shop.items;
		if (tab == 5)
			return stall;
		// Tab 0 lists the inventory items first, so an entry's index here matches its index in
		// Char.inventory. Then it adds one entry per potion type with a count above 0; for
		// example, potions {0, 3} adds a single entry with potionType 1 and number 3.
		Vector v = new Vector();
		for (int i = 0; i < Char.inventory.size(); i++)
			v.addElement(Char.inventory.elementAt(i));
		int[] potions = GCanvas.gameScr.mainChar.potions;
		// potions is read at every listPotion index, so it must be at least as long as listPotion.
		for (int i = 0; MainChar.listPotion != null && i < MainChar.listPotion.length; i++) {
			if (potions[i] > 0) {
				ItemInInventory p = new ItemInInventory();
				p.catagory = Actor.CAT_POTION;
				p.potionType = (byte) i;
				p.number = (short) potions[i];
				v.addElement(p);
			}
		}
		// k 0 reads gemItem and k 1 reads gemItemKhoa. k becomes lock, which info, paint and
		// doMenu use to tell locked gems apart.
		for (int k = 0; k < 2; k++) {
			Vector gems = k == 0 ? MainChar.gemItem : MainChar.gemItemKhoa;
			for (int i = 0; i < gems.size(); i++) {
				GemTemplate g = (GemTemplate) gems.elementAt(i);
				ItemInInventory p = new ItemInInventory();
				p.catagory = Actor.CAT_GEM_ITEM;
				p.idTemplate = g.id;
				p.number = (short) g.number;
				p.lock = k;
				v.addElement(p);
			}
		}
		return v;
	}

	ItemInInventory current() {
		Vector v = list();
		// Null when the list is empty or selected is past its end, for example after the list
		// shrank.
		return selected < v.size() ? (ItemInInventory) v.elementAt(selected) : null;
	}

	/** The info of it: in the shop the template's, in the bag compared with the worn item of its type. */
	public String info(ItemInInventory it) {
		// Gems are handled first in every tab. The shop tab shows a fixed price line; other tabs
		// show the count.
		if (it.catagory == Actor.CAT_GEM_ITEM)
			return Res.getGemByID(it.idTemplate).name + (it.lock == 1 ? " (khóa)" : "") + "\n" + Res.getGemByID(it.idTemplate).decript
					+ (tab == 3 ? "\nGiá: " + GCanvas.getPriceMoney(50, 0) : "\nSố lượng: " + it.number);
		if (tab == 3) {
			// The flag is set on the entry itself before its template description is read.
			it.isShopItem = true;
			return it.getTemplateDescription();
		}
		if (it.catagory == Actor.CAT_POTION)
			return MainChar.listPotion[it.potionType].name + "\nSố lượng: " + it.number;
		if (tab == 5)
			return it.getInfoItemUserSell();
		// In the bag, the first worn item with the same template type is used for the comparison.
		// With no match, the plain description is returned.
		if (tab == 0 && charWearing.wearingItems != null) {
			for (int i = 0; i < charWearing.wearingItems.size(); i++) {
				ItemInInventory w = (ItemInInventory) charWearing.wearingItems.elementAt(i);
				if (w.getTemplate().type == it.getTemplate().type)
					return it.compareItem(w);
			}
		}
		// The flag is true only in the bag tab.
		return it.getDescription(tab == 0);
	}

	public void doMenu() {
		// The entry is read once, and every command below captures it, so they act on what was
		// selected when the menu opened.
		final ItemInInventory it = current();
		final GameService gs = GameService.gI();
		Vector cmds = new Vector();
		// Market commands are added before the null check, so search and money collection work
		// with nothing selected.
		if (tab == 4) {
			cmds.addElement(new Command("Tìm", new IAction() {
				public void perform() {
					GCanvas.inputDlg.setInfo("Tên vật phẩm", new IAction() {
						public void perform() {
							GCanvas.endDlg();
							gs.doSearchByName(GCanvas.inputDlg.tfInput.getText());
						}
					}, TField.INPUT_TYPE_ANY, 20, false);
					GCanvas.inputDlg.show();
				}
			}));
			cmds.addElement(new Command("Nhận tiền", new IAction() {
				public void perform() {
					gs.doGetMoneySellInventory();
				}
			}));
		}
		if (it == null) {
			// With no entry selected, only the market commands are offered. In other tabs the list
			// is empty, and startAt then opens nothing.
			GCanvas.menu.startAt(cmds, 0);
			return;
		}
		if (tab == 0 && it.getTemplate().type == GameScr.ITEM_MOUNT) {
			cmds.addElement(new Command("Cưỡi", new IAction() {
				public void perform() {
					gs.doRideAnimal(it.itemID, (byte) Char.inventory.indexOf(it)); // the ride state comes back (89)
				}
			}));
		}
		if (tab == 0 && it.catagory == Actor.CAT_ITEM) {
			cmds.addElement(new Command("Mặc", new IAction() {
				public void perform() {
					gs.useItem(it.itemID);
				}
			}));
			cmds.addElement(new Command("Bán", new IAction() {
				public void perform() {
					gs.sellItem(it.itemID);
				}
			}));
			cmds.addElement(new Command("Vứt", new IAction() {
				public void perform() {
					gs.giveItemToGround(it.itemID);
				}
			}));
			cmds.addElement(new Command("Bán ở chợ", new IAction() {
				public void perform() {
					GCanvas.inputDlg.setInfo("Giá bán (xu)", new IAction() {
						public void perform() {
							GCanvas.endDlg();
							// Prefixing "0" makes empty input parse as 0. The 9-digit limit keeps
							// the number within int range.
							gs.doRequestSelItem(1, it.itemID, 0, Integer.parseInt("0" + GCanvas.inputDlg.tfInput.getText()));
						}
					}, TField.INPUT_TYPE_NUMERIC, 9, false);
					GCanvas.inputDlg.show();
				}
			}));
			cmds.addElement(new Command("Bày bán", new IAction() {
				public void perform() {
					GCanvas.inputDlg.setInfo("Giá bán (xu)", new IAction() {
						public void perform() {
							GCanvas.endDlg();
							gs.requestSellItem(0, 0, it, (short) 0, Integer.parseInt("0" + GCanvas.inputDlg.tfInput.getText()), false);
						}
					}, TField.INPUT_TYPE_NUMERIC, 9, false);
					GCanvas.inputDlg.show();
				}
			}));
			if (storeOpen)
				cmds.addElement(new Command("Cất vào kho", new IAction() {
					public void perform() {
						gs.putItem2Bag(it.itemID);
					}
				}));
		}
		if (tab == 0 && it.catagory == Actor.CAT_GEM_ITEM) {
			// Carries only the id for the delete action.
			GemTemplate g = new GemTemplate();
			g.id = it.idTemplate;
			cmds.addElement(new Command("Thông tin", new ShowGemInfoAction(this, it.idTemplate, GCanvas.px, GCanvas.py)));
			if (it.lock == 0)
				cmds.addElement(new Command("Bán 1", new IAction() {
					public void perform() {
						gs.sellGemItem(it.idTemplate, (byte) 1);
					}
				}));
			cmds.addElement(new Command("Xóa", new DeleteGemAction(this, g, 0, (byte) it.lock)));
		}
		if (tab == 0 && it.catagory == Actor.CAT_POTION)
			cmds.addElement(new Command("Xóa", new IAction() {
				public void perform() {
					GCanvas.startYesNoDlg("Bạn có muốn bỏ hết vật phẩm này không ?", new IAction() {
						public void perform() {
							GCanvas.endDlg();
							gs.dellPotion(it.potionType);
						}
					});
				}
			}));
		// Adds one repair command per type k 0 to 2, each caption showing charWearing's repair
		// price for that k, which is also the value sent.
		for (int k = 0; tab == 1 && k < 3; k++) {
			final int type = k;
			int price = charWearing.getPriceRepair(k);
			cmds.addElement(new Command(new String[] { "Sửa giáp", "Sửa vũ khí", "Sửa hết" }[k] + " "
					+ GCanvas.getPriceMoney(price, 0), new IAction() {
						public void perform() {
							gs.repairItem(type);
						}
					}));
		}
		if (tab == 2)
			cmds.addElement(new Command("Lấy ra", new IAction() {
				public void perform() {
					gs.getItemFromBag(it.itemID);
				}
			}));
		// Shop items offer only "Mua 1"; potions and gems also offer "Mua 10". The shared readyBuy
		// cart is cleared and gets this entry with its number set on the shop entry itself. Gems
		// are swapped for a GemTemp holding the id and count.
		for (int k = 0; tab == 3 && k < (it.catagory == Actor.CAT_ITEM ? 1 : 2); k++) {
			final int n = k == 0 ? 1 : 10;
			cmds.addElement(new Command("Mua " + n, new IAction() {
				public void perform() {
					Vector cart = WindowInfoScr.gI().readyBuy;
					cart.removeAllElements();
					it.number = (short) n;
					cart.addElement(it);
					if (it.catagory == Actor.CAT_GEM_ITEM) {
						GemTemp gem = new GemTemp();
						gem.id = it.idTemplate;
						gem.number = n;
						cart.setElementAt(gem, 0);
						gs.buyGemItem(cart);
					} else if (it.catagory == Actor.CAT_POTION)
						gs.buyPotion(cart);
					else
						gs.buyItem(cart);
				}
			}));
		}
		// No buy command on one's own stall. The request sends selected as the entry's position in
		// stall.
		if (tab == 5 && stallOwner != GCanvas.gameScr.mainChar.ID)
			cmds.addElement(new Command("Mua", new IAction() {
				public void perform() {
					gs.requestBuyItemUser(stallOwner, selected, 1, it.idTemplate, 0);
				}
			}));
		// Market entries of one's own can be taken back; other entries can be bid on or bought.
		if (tab == 4 && !it.isMyItem())
			cmds.addElement(new Command("Đặt giá", new IAction() {
				public void perform() {
					GCanvas.inputDlg.setInfo("Giá đặt (xu)", new IAction() {
						public void perform() {
							GCanvas.endDlg();
							gs.doBid(it.itemID, 0, Integer.parseInt("0" + GCanvas.inputDlg.tfInput.getText()));
						}
					}, TField.INPUT_TYPE_NUMERIC, 9, false);
					GCanvas.inputDlg.show();
				}
			}));
		if (tab == 4)
			cmds.addElement(it.isMyItem() ? new Command("Lấy lại", new IAction() {
				public void perform() {
					gs.doGetItemBackInventory(it.itemID);
				}
			}) : new Command("Mua", new IAction() {
				public void perform() {
					gs.doBuyItemShopOnline(it.itemID, 0);
				}
			}));
		GCanvas.menu.startAt(cmds, 0);
	}

	public void update() {
		GCanvas.gameScr.update();
	}

	public void updateKey() {
		if (GCanvas.currentScreen == this && GCanvas.isPointerClick && GCanvas.isPoint(X, Y, GCanvas.w - 2 * X, 24)) {
			// The strip is split into TABS.length equal slots. For example, w 240 gives a 224-wide
			// strip, and a tap at px 120 gives (112 * 6) / 224 = 3. Tapping the market slot always
			// requests a fresh all-zero search.
			int t = (GCanvas.px - X) * TABS.length / (GCanvas.w - 2 * X);
			if (hasTab(t)) {
				tab = t;
				selected = 0;
			}
			if (t == 4)
				GameService.gI().doSearchItemSell(0, 0, 0, 0, 0);
			GCanvas.isPointerClick = false;
		}
		if (GCanvas.currentScreen == this && GCanvas.isPointerClick
				&& GCanvas.isPoint(X + 8, Y + 30, COLS * CELL - 1, GCanvas.h - 90)) {
			// The cell is row (py - 36) / 26 times 7 plus column (px - 16) / 26. For example, px
			// 70 and py 90 give row 2, column 2, index 16. A tap past the last entry keeps the
			// selection but still consumes the click.
			int i = (GCanvas.py - Y - 30) / CELL * COLS + (GCanvas.px - X - 8) / CELL;
			if (i < list().size())
				selected = i;
			GCanvas.isPointerClick = false;
		}
		super.updateKey();
	}

	public void paint(Graphics g) {
		GCanvas.gameScr.paint(g);
		GCanvas.resetTrans(g);
		int w = GCanvas.w - 2 * X, h = GCanvas.h - 46;
		Res.paintDlgFull(g, X, Y, w, h);
		for (int t = 0; t < TABS.length; t++) {
			if (hasTab(t)) {
				if (t == tab)
					Res.paintSelected(g, X + 4 + t * w / TABS.length, Y + 4, w / TABS.length - 8, 20);
				// Each label is centred in its slot, at X + (2t + 1) * w / 12. Unavailable tabs
				// are not drawn at all.
				Font.normalFont[0].drawString(g, TABS[t], X + (2 * t + 1) * w / TABS.length / 2, Y + 8, Font.CENTER);
			}
		}
		Vector v = list();
		for (int i = 0; i < v.size(); i++) {
			ItemInInventory it = (ItemInInventory) v.elementAt(i);
			// Cells fill row by row, COLS per row, in list() order.
			int cx = X + 8 + i % COLS * CELL, cy = Y + 30 + i / COLS * CELL;
			g.setColor(0xff404860);
			g.drawRect(cx, cy, CELL - 2, CELL - 2);
			if (it.catagory == Actor.CAT_GEM_ITEM && it.lock == 1) {
				Res.paintGemKhoa(g, Res.getGemByID(it.idTemplate).idImage, cx + CELL / 2 - 1, cy + CELL / 2 - 1);
			} else if (it.catagory == Actor.CAT_GEM_ITEM) {
				Res.paintGem(g, Res.getGemByID(it.idTemplate).idImage, cx + CELL / 2 - 1, cy + CELL / 2 - 1);
			} else if (it.catagory == Actor.CAT_POTION) {
				Res.paintPotion(g, MainChar.listPotion[it.potionType].index, cx + CELL / 2 - 1, cy + CELL / 2 - 1, 3);
			} else {
				it.paint(g, cx + CELL / 2 - 1, cy + CELL / 2 - 1);
			}
			// Counts are drawn for potions and gems, and not in the shop tab.
			if (it.catagory != Actor.CAT_ITEM && tab != 3)
				Font.smallFontWHITE.drawString(g, "" + it.number, cx + CELL - 3, cy + CELL - 12, Font.RIGHT);
			if (i == selected)
				Res.paintSelected(g, cx, cy, CELL - 1, CELL - 1);
		}
		ItemInInventory it = current();
		if (it != null) {
			int ix = X + 16 + COLS * CELL, iw = w - 24 - COLS * CELL;
			// "~1n": the worn item has n more, "~0n": this one has n more
			String text = info(it).replaceAll("~1(\\d+)", " (-$1)").replaceAll("~0(\\d+)", " (+$1)");
			// The text is wrapped to the info column's width before being drawn line by line.
			String[] lines = Font.normalFont[0].splitFontBStrInLine(text, iw);
			for (int i = 0, y = Y + 30; i < lines.length; i++) {
				String s = lines[i].trim();
				if (s.length() == 0)
					continue;
				// A leading digit picks the normalFont index and is removed; an out-of-range index
				// falls back to 0. For example, "2abc" is drawn as "abc" with normalFont[2]. Lines
				// that are blank after trimming are skipped without advancing y.
				int id = WindowInfoScr.isDegit(s.charAt(0)) ? s.charAt(0) - '0' : 0;
				if (WindowInfoScr.isDegit(s.charAt(0)))
					s = s.substring(1);
				Font.normalFont[id >= Font.normalFont.length ? 0 : id].drawString(g, s, ix, y, Font.LEFT);
				y += 14;
			}
		}
		// The main character's money is drawn at the bottom left of the window.
		Font.normalFont[0].drawString(g, "Xu: " + GCanvas.getMoneys(GCanvas.gameScr.mainChar.charXu), X + 8, Y + h - 20, Font.LEFT);
		super.paint(g);
	}

	public void showGemItemInfo(short idTem, int x, int y) {
		// Shows the gem's name and description in an OK dialog.
		GemTemp gem = Res.getGemByID(idTem);
		GCanvas.startOKDlg(gem.name + "\n" + gem.decript);
	}
}
