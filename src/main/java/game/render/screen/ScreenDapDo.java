/*
 * Runs a crafting panel where the player puts one inventory item and one to three materials into
 * slots, then sends the combination to the server; the type field picks one of five modes, and
 * each mode has its own item filter, material filter, slot layout and request. getListGem builds
 * the material row (vnguyenLieu) and the item row (listItem). The cmdView menu copies the row
 * under the cursor into itemSelect, selectGem, selectGemBH or selectGemMM, and cmdEp checks those
 * selections and sends the request through GameService. Most state is static and shared through
 * the gI() singleton. setSizeCell, or resetData which calls it, must run before update or paint,
 * because updatEp and paintItemEp index the slot arrays it allocates.
 */
package game.render.screen;

import game.core.j2me.Graphics;
import game.model.Char;
import game.model.Command;
import game.model.GemTemp;
import game.model.GemTemplate;
import game.model.IAction;
import game.model.ItemInInventory;
import game.model.MainChar;
import game.model.Scroll;
import game.model.ScrollResult;
import game.networklogic.GameService;
import game.render.GCanvas;
import game.render.Res;

import java.util.Vector;

import network.Message;

public class ScreenDapDo extends Screen {

	/**
	 * Values of type.
	 */
	public static final byte TYPE_ADD_ATTRIBUTE = 0;
	/**
	 * TYPE_IMBUE is also the fallback: getListGem and cmdEp treat any type other than 0, 2, 3 and
	 * 4 as imbue.
	 */
	public static final byte TYPE_IMBUE = 1;
	public static final byte TYPE_ANIMAL = 2;
	public static final byte TYPE_LOCK_ITEM = 3;
	public static final byte TYPE_THEM_DONG = 4;
	public static ScreenDapDo me;
	/**
	 * Panel size and top-left corner. The constructor computes them and they are static, so every
	 * instance shares them.
	 */
	public static int wCell;
	public static int hCell;
	public static int xDr;
	public static int yDr;
	public static int hImg = 80;
	public static int wImg = 40;
	/**
	 * Countdown in update calls, set to 5 after a menu choice on smartphones; while it is above
	 * zero, taps on the item and material rows are not read.
	 */
	public byte timeDelay;
	public Scroll mScrollItemInventory = new Scroll();
	public Scroll mScrollShowText = new Scroll();
	public Scroll mScrollNguyenLieu = new Scroll();
	public byte type;
	/**
	 * Materials shown in the upper row, rebuilt by getListGem. The same gem id can appear twice,
	 * once unlocked and once with lock set.
	 */
	public static Vector vnguyenLieu = new Vector();
	public int indexTabNguyenLieu;
	/**
	 * In imbue mode this holds an isLKD gem; in TYPE_THEM_DONG it holds the TYPE_BOT gem; in the
	 * other modes it is the single material.
	 */
	static GemTemplate selectGem = null;
	/**
	 * Imbue mode puts isBH ids here, and TYPE_THEM_DONG puts its TYPE_DA_TIEN_GIAI gem here.
	 */
	static GemTemplate selectGemBH = null;
	/**
	 * Used only in imbue mode, for isDaMayMan ids.
	 */
	static GemTemplate selectGemMM = null;
	public static Vector listItem = new Vector();
	/**
	 * Set to false when an auto imbue is sent. While false, imbue mode refuses new item or
	 * material choices.
	 */
	public static boolean isFinishImbue = true;
	/**
	 * Ids of the three imbue slots as last sent, or -1 for an empty slot; getListGem(..., true)
	 * uses them to restore an empty selection.
	 */
	public static short idLkd = -1;
	public static short idMM = -1;
	public static short idBH = -1;

	/**
	 * Colour codes passed to the ItemInInventory filters in getListGem.
	 */
	public static byte COLOR_WHITE = 0;
	public static byte COLOR_GREEN = 1;
	public static byte COLOR_RED = 2;
	public static byte COLOR_BLUE = 3;
	public static byte COLOR_MAGENTA = 4;
	public static byte COLOR_YELLOW = 5;
	/**
	 * Cursor into listItem. It can point past the end after the list shrinks, so readers check it
	 * against listItem.size() first.
	 */
	public int selectItemInventory;

	/**
	 * Cursor over the slots, moved by left/right keys while currentRow is -1.
	 */
	int selectItem;
	/**
	 * Slot positions from setSizeCell. xTo holds target x values, and updatEp slides only slots 0
	 * and 1 toward them.
	 */
	int[] xItem;
	int[] yItem;
	int[] xTo;
	int[] yTo;
	/**
	 * The item placed in slot 0.
	 */
	static ItemInInventory itemSelect;
	/**
	 * Item id saved when auto imbue is sent. Each getListGem points itemSelect at the listItem
	 * entry with this id, if one exists.
	 */
	public static short itemID;
	public boolean isShowText;
	/**
	 * Shows infoPoup above the slots; paintItemEp never draws it in TYPE_ADD_ATTRIBUTE.
	 */
	boolean isShowPopup;
	/**
	 * Lock flags saved with idBH, idMM and idLkd. Restoring a selection needs both the id and the
	 * lock state to match.
	 */
	public static boolean BHLock;
	public static boolean MMLock;
	public static boolean LKDLock;

	int xPopup;
	int yPopup;
	/**
	 * Flash counter: doEp sets it to 10, and updatEp lowers it by one each frame. Slots flash on
	 * odd values and start to move only at 0.
	 */
	int cout;
	/**
	 * True after a TYPE_ADD_ATTRIBUTE request; cmdClose then restores cmdContinue instead of cmdEp
	 * as the left command.
	 */
	boolean isEp;

	/**
	 * Screen that is updated and painted underneath this one and shown again on close.
	 */
	public Screen last;
	public int index = -1;
	String infoPoup = "Thong bao";
	Command cmdClose;
	Command cmdView;
	Command cmdEp;
	Command cmdContinue;
	/**
	 * Does nothing; it fills the left command slot, and on keypads the centre slot too, while text
	 * is shown.
	 */
	Command cmdErr;

	/**
	 * Example: on a 240 px wide screen wCell = 230, which is clamped to 176, and xDr = 120 - 88 =
	 * 32. The panel sits centred above a bar of ITEM_HEIGHT, and neither corner coordinate goes
	 * below 5.
	 */
	public ScreenDapDo() {

		wCell = GCanvas.w - 10;
		hCell = GCanvas.h - ITEM_HEIGHT - 10;
		if (wCell > 176)
			wCell = 176;
		if (hCell > 220)
			hCell = 220;
		if (GCanvas.w >= 320 && GCanvas.isSmartPhone) {
			wCell = 300;
		}
		xDr = GCanvas.w / 2 - wCell / 2;
		yDr = (GCanvas.h - ITEM_HEIGHT) / 2 - hCell / 2;
		if (yDr < 5)
			yDr = 5;
		if (xDr < 5)
			xDr = 5;
		wSh = wCell;

		// On wide smartphones the text panel takes the right half of the 300 px panel: xSh = xDr +
		// 150 and wSh = 142.
		if (GCanvas.isSmartPhone && wCell == 300) {
			xSh = xDr + wCell / 2;
			ySh = yDr + 55;
			wSh = wCell / 2 - 8;
			hSh = hCell - 54;
		}
		// Vertical offset inside the panel where the material row ends and the item row starts, 54
		// px above the panel bottom.
		h0 = hCell - 54;
		// Serves two purposes: while text is shown it only hides the text, otherwise it resets the
		// screen and returns to last.
		cmdClose = new Command("Đóng", new IAction() {
			@Override
			public void perform() {

				if (isShowText) {
					isShowText = false;
					center = cmdView;
					mScrollShowText.clear();
					arrShowText = new String[] { "" };
					if (isEp) {
						left = cmdContinue;
					} else
						left = cmdEp;
				} else {
					// Needs last to have been set through switchToMe(Screen).
					resetData();
					last.switchToMe();
				}

			}
		});
		// Opens a two-entry menu; what each entry acts on depends on currentRow: 1 is the item
		// row, 0 is the material row.
		cmdView = new Command("", new IAction() {
			@Override
			public void perform() {
				Vector menuView = new Vector();
				menuView.addElement(new Command("Bỏ vào", new IAction() {

					@Override
					public void perform() {
						if (GCanvas.isSmartPhone) {
							timeDelay = 5;
						}
						if (currentRow == 1) { // item duoc chon
							// The cursor may be stale after the list shrinks, so the bounds are
							// checked before elementAt.
							if (selectItemInventory != -1 && selectItemInventory <= listItem.size() - 1) {
								if (type == TYPE_IMBUE && !isFinishImbue) {
									GCanvas.startOKDlg("Không thể chọn khi đang trong quá trình luyện tự động.",new IAction() {
										
										@Override
										public void perform() {
											right.action.perform();
											GCanvas.endDlg();
										}
									});
								} else {
									itemSelect = (ItemInInventory) listItem.elementAt(selectItemInventory);
								}
							}
						} else if (currentRow == 0) {
							if (vnguyenLieu.size() > 0) {

								// These three modes have a single material slot, so any material
								// replaces selectGem.
								if (type == TYPE_ADD_ATTRIBUTE || type == TYPE_ANIMAL || type == TYPE_LOCK_ITEM) {
									selectGem = (GemTemplate) vnguyenLieu.elementAt(indexTabNguyenLieu);
								} else if (type == TYPE_THEM_DONG) {

									// The gem type decides the slot: TYPE_BOT goes to selectGem,
									// TYPE_DA_TIEN_GIAI goes to selectGemBH, and other types are
									// ignored.
									GemTemplate g = (GemTemplate) vnguyenLieu.elementAt(indexTabNguyenLieu);
									GemTemp gemt = Res.getGemByID(g.id);
									if (isBot(gemt.type)) {
										selectGem = g;
									} else if (isDaTienCap(gemt.type)) {
										selectGemBH = g;
									}

								} else {
									if (!isFinishImbue) {
										GCanvas.startOKDlg("Không thể chọn khi đang trong quá trình luyện tự động.",new IAction() {
											
											@Override
											public void perform() {
												right.action.perform();
												GCanvas.endDlg();
											}
										});
									} else {
										// In imbue mode the id decides the slot. The three id sets
										// do not overlap; for example, id 3 passes isBH and fills
										// selectGemBH, and an id in none of the sets selects
										// nothing.
										GemTemplate g = (GemTemplate) vnguyenLieu.elementAt(indexTabNguyenLieu);
										if (isDaMayMan(g.id)) {
											selectGemMM = g;
										} else if (isBH(g.id)) {
											selectGemBH = g;
										} else if (isLKD(g.id)) {
											selectGem = g;

										}
									}
								}
							}
						}
					}
				}));

				menuView.addElement(new Command("Thông tin", new IAction() {

					@Override
					public void perform() {
						if (GCanvas.isSmartPhone) {
							timeDelay = 5;
						}
						doView();
					}
				}));
				GCanvas.menu.startAt(menuView, 3);
				GCanvas.currentDialog = null;
			}
		});
		// Checks in order: at least one material is listed, an item is placed, then the
		// mode-specific materials. It stops at the first failure with an OK dialog.
		cmdEp = new Command("Đập", new IAction() {
			@Override
			public void perform() {
				// Moves focus off both rows, so left and right keys cycle selectItem until up or
				// down returns to a row.
				currentRow = -1;
				if (vnguyenLieu.size() <= 0) {
					GCanvas.startOKDlg("Không có nguyên liệu.",new IAction() {
						
						@Override
						public void perform() {
							right.action.perform();
							GCanvas.endDlg();
						}
					});
					return;
				}
				if (itemSelect == null) {
					GCanvas.startOKDlg("Chưa đặt vật phẩm.",new IAction() {
						
						@Override
						public void perform() {
							right.action.perform();
							GCanvas.endDlg();
						}
					});
					return;
				}
				// Request codes by mode: 1 for add attribute, 2 for animal, 3 for lock item;
				// TYPE_THEM_DONG uses doRequestThemThuocTinh with code 5 and a second gem.
				if (type == TYPE_ADD_ATTRIBUTE || type == TYPE_ANIMAL || type == TYPE_LOCK_ITEM || type == TYPE_THEM_DONG) {
					if (selectGem == null) {
						GCanvas.startOKDlg((type == TYPE_THEM_DONG) ? "Bạn chưa chọn bột" : "Bạn chưa chọn đá thuộc tính.",new IAction() {
							
							@Override
							public void perform() {
								right.action.perform();
								GCanvas.endDlg();
							}
						});
						return;
					}
					if (type == TYPE_ADD_ATTRIBUTE) {
						// No wait dialog here; doEp starts the local flash and slide at once, and
						// it needs the xTo array from setSizeCell.
						GameService.gI().doRequestTachNguyenLIeu(itemSelect.itemID, 1, selectGem.id, (selectGem.lock) ? 1 : 0);
						left = cmdContinue;
						doEp();
					} else if (type == TYPE_ANIMAL) {
						left = cmdContinue;
						GCanvas.startOKDlg("Xin chờ"); // before sending, so that it does not cover the answer
						GameService.gI().doRequestTachNguyenLIeu(itemSelect.itemID, 2, selectGem.id, (selectGem.lock) ? 1 : 0);
					} else if (type == TYPE_THEM_DONG) { // them bot

						// TYPE_THEM_DONG needs both the TYPE_BOT gem and the TYPE_DA_TIEN_GIAI
						// gem.
						if (selectGemBH != null) {
							left = cmdContinue;
							GCanvas.startOKDlg("Xin chờ");
							GameService.gI().doRequestThemThuocTinh(itemSelect.itemID, 5, selectGem.id, (selectGem.lock) ? 1 : 0, selectGemBH.id, (selectGemBH.lock) ? 1 : 0);
						} else {
							GCanvas.startOKDlg("Chưa đặt đá.",new IAction() {
								
								@Override
								public void perform() {
									right.action.perform();
									GCanvas.endDlg();
								}
							});
						}

					} else {
						left = cmdContinue;
						GCanvas.startOKDlg("Xin chờ");
						GameService.gI().doRequestTachNguyenLIeu(itemSelect.itemID, 3, selectGem.id, (selectGem.lock) ? 1 : 0);
					}
				} else {
					// Imbue needs selectGem; the other two slots are optional and are sent as id
					// "-1" with lock "0".
					if (selectGem == null) {
						GCanvas.startOKDlg("Bạn chưa chọn luyện kim dược",new IAction() {
							
							@Override
							public void perform() {
								right.action.perform();
								GCanvas.endDlg();
							}
						});
						return;
					}
					// Parallel string vectors, always three entries in slot order selectGem,
					// selectGemBH, selectGemMM. Example: id 9 unlocked, no second gem, id 5 locked
					// gives ids ["9","-1","5"] and locks ["0","0","1"].
					Vector gemIds = new Vector();
					Vector locks = new Vector();
					gemIds.addElement(selectGem.id + "");
					locks.addElement(((selectGem.lock) ? "1" : "0"));
					// Saved so that getListGem(false, true) can restore the selection after the
					// answer arrives.
					LKDLock = selectGem.lock;
					idLkd = selectGem.id;

					if (selectGemBH != null) {
						gemIds.addElement(selectGemBH.id + "");
						locks.addElement(((selectGemBH.lock) ? "1" : "0"));
						BHLock = selectGemBH.lock;
						idBH = selectGemBH.id;
					} else {
						gemIds.addElement("-1");
						locks.addElement("0");
						BHLock = false;
						idBH = -1;
					}
					if (selectGemMM != null) {
						gemIds.addElement(selectGemMM.id + "");
						locks.addElement(((selectGemMM.lock) ? "1" : "0"));
						idMM = selectGemMM.id;
						MMLock = selectGemMM.lock;
					} else {
						gemIds.addElement("-1");
						locks.addElement("0");
						MMLock = false;
						idMM = -1;
					}
					itemID = itemSelect.itemID;
					Vector plusMenu = new Vector();
					// Offers plus levels 1 to 15. Each command captures its own final copy of the
					// level and shares the gemIds and locks vectors built by this press of cmdEp.
					for (int i = 1; i <= 15; i++) {
						final int plus = i;
						plusMenu.addElement(new Command("Cộng " + i, new IAction() {
							@Override
							public void perform() {
								// The popup shows the wait text over the slots until a later
								// message replaces it.
								isShowPopup = true;
								infoPoup = "Xin chờ";
								// Stays false from here until the answer (GameScr.onAutoImbue) sets
								// it back. While false, choosing items or materials in type 1 is
								// refused. Set before sending, as the answer may come at once.
								isFinishImbue = false;

								GCanvas.startOKDlg("Xin chờ");
								GameService.gI().doAutoImbue(itemSelect.itemID, gemIds, plus, locks, -1);

							}
						}));
					}
					GCanvas.menu.startAt(plusMenu, 3);
					GCanvas.currentDialog = null;
				}
			}
		});
		// setSizeCell(type, true) rebuilds the slots, focuses the material row and clears all
		// selections through resetSelect.
		cmdContinue = new Command("Tiếp tục", new IAction() {
			@Override
			public void perform() {
				setSizeCell(type, true);
			}
		});
		cmdErr = new Command("", new IAction() {
			@Override
			public void perform() {
			}
		});

		// The constructor does not allocate the slot arrays.
		right = cmdClose;
		center = cmdView;
		if (!GCanvas.isSmartPhone) {
			index = 0;
		}
		setData(null);
		// End result: both lastIndex values and currentRow are -1 on smartphones, meaning nothing
		// is tapped yet, and lastIndex1 and lastIndex2 are 0 on keypads.
		lastIndex1 = 0;
		if (GCanvas.isSmartPhone) {
			lastIndex1 = -1;

			currentRow = -1;

			lastIndex2 = -1;
		}
		lastIndex2 = 0;
		if (GCanvas.isSmartPhone) {
			lastIndex2 = -1;

		}
	}

	/**
	 * Creates the single instance lazily; most layout and selection state is static, so it
	 * survives between openings.
	 */
	public static ScreenDapDo gI() {
		if (me == null) {
			me = new ScreenDapDo();
		}
		return me;

	}

	/**
	 * Example with xDr = 32 and wCell = 176: x = 76, so both animated slots target 76 + 44 - 11 =
	 * 109. Slot 0 starts at 76 and slot 1 at 142, and they meet there after the 10-frame flash.
	 */
	protected void doEp() {
		int x = xDr + wCell / 2 - 44;
		if (GCanvas.isSmartPhone) {
			x = xDr + wCell / 4 - 44;
		}
		xTo[0] = xTo[1] = (x + 44) - 11;
		cout = 10;
		isEp = true;
	}

	/**
	 * Refreshes the lists and re-selects the saved imbue gems through isForceSet, then shows the
	 * popup. It does not touch isFinishImbue.
	 */
	public void doFinishInbue() {
		getListGem(false, true);
		isShowPopup = true;
	}

	/**
	 * Fills arrShowText for the row under the cursor. On keypads it sizes the text panel: 35 px
	 * for one line, otherwise ITEM_HEIGHT per line plus 8, capped at 150, centred vertically and
	 * kept at or below yDr.
	 */
	protected void doView() {
		if (currentRow == 1) { // xem ve item duoc chon
			if (Char.inventory.size() == 0 || (selectItemInventory < 0 || selectItemInventory > listItem.size() - 1)) {
				return;
			}

			ItemInInventory item = (ItemInInventory) listItem.elementAt(selectItemInventory);

			// The server is asked for item details once; isEnoughData is set before the answer so
			// the request is not repeated, and setInfoItem re-splits the text later.
			if (!item.isEnoughData) {
				item.isEnoughData = true;
				GameService.gI().requestItemInfo(item.itemID, GCanvas.gameScr.mainChar.ID);
			}

			arrShowText = Font.normalFont[0].splitFontBStrInLine(item.getDescription(false), wSh - 10);
		} else if (currentRow == 0) {
			if (vnguyenLieu.size() <= 0) {
				return;
			}
			GemTemplate g = (GemTemplate) vnguyenLieu.elementAt(indexTabNguyenLieu);
			GemTemp gem = Res.getGemByID(g.id);
			String info = ItemInInventory.wrapText(gem.name, "0") + ItemInInventory.wrapText(gem.decript, "0");

			arrShowText = Font.normalFont[0].splitFontBStrInLine(info, wSh - 10);
		}
		if (!GCanvas.isSmartPhone) {
			if (arrShowText.length == 1) {
				hSh = 35;
				ySh = GCanvas.h / 2 - Font.normalFont[0].getHeight() / 2;
			} else {
				hSh = ITEM_HEIGHT * arrShowText.length + 8;
				ySh = GCanvas.h / 2 - (ITEM_HEIGHT - 3) * arrShowText.length / 2;
			}

			if (ySh < yDr) {
				ySh = yDr;
			}

			if (hSh > 150) {
				hSh = 150;
			}
			xSh = xDr;
		}

		// While text is shown, the left command, and on keypads the centre command, become cmdErr,
		// so only cmdClose acts.
		isShowText = true;
		if (!GCanvas.isSmartPhone) {
			center = cmdErr;
		}
		left = cmdErr;
	}

	/**
	 * Rebuilds the material tab in two passes. Unlocked gems from gemItem come first, then locked
	 * gems from gemItemKhoa. The same id can therefore appear twice, told apart only by the lock
	 * flag. Each selection is re-pointed to the fresh entry with the same id and lock state. With
	 * isForceSet, an empty selection is restored from the ids and lock flags saved when auto imbue was
	 * sent.
	 */
	public void getListGem(boolean isFull, boolean isForceSet) {
		boolean foundGem = false;
		boolean foundGemBH = false;
		boolean foundGemMM = false;
		// The material vector is cleared on every call; any selection not matched again keeps its
		// old reference, except in TYPE_ADD_ATTRIBUTE, which clears it below.
		vnguyenLieu.removeAllElements();
		if (isFull) {
			listItem.removeAllElements();
		}
		Vector nguyenLieu = MainChar.gemItem;
		for (int i = 0, size = nguyenLieu.size(); i < size; i++) {

			GemTemplate g = (GemTemplate) nguyenLieu.elementAt(i);
			GemTemp gem = Res.getGemByID(g.id);
			// Each mode accepts one gem type, or two for TYPE_THEM_DONG; this pass re-points only
			// selections whose lock flag is false.
			if (type == TYPE_ADD_ATTRIBUTE) {
				if (gem.type == GemTemp.TYPE_ADD_NEW_ATTRIBUTE) {
					if (selectGem != null && selectGem.id == g.id && !selectGem.lock) {
						selectGem = g;
						foundGem = true;
					}
					vnguyenLieu.addElement(g);

				}
			} else if (type == TYPE_ANIMAL) {
				if (gem.type == GemTemp.TYPE_LOCK_ANIMAL) {
					if (selectGem != null && selectGem.id == g.id && !selectGem.lock) {
						selectGem = g;
					}
					vnguyenLieu.addElement(g);

				}
			} else if (type == TYPE_LOCK_ITEM) {
				if (gem.type == GemTemp.TYPE_LOCK_ITEM) {
					if (selectGem != null && selectGem.id == g.id && !selectGem.lock) {
						selectGem = g;
					}
					vnguyenLieu.addElement(g);

				}
			} else if (type == TYPE_THEM_DONG) {
				if ((gem.type == GemTemp.TYPE_BOT) || (gem.type == GemTemp.TYPE_DA_TIEN_GIAI)) {
					if (selectGem != null && selectGem.id == g.id && !selectGem.lock && gem.type == GemTemp.TYPE_BOT) {
						selectGem = g;
						foundGem = true;
					}
					if (selectGemBH != null && selectGemBH.id == g.id && !selectGemBH.lock && gem.type == GemTemp.TYPE_DA_TIEN_GIAI) {
						selectGemBH = g;
						foundGemBH = true;
					}
					vnguyenLieu.addElement(g);

				}
			} else {
				if (gem.type == GemTemp.TYPE_IMBUE) {
					if (selectGem != null && selectGem.id == g.id && !selectGem.lock) {
						selectGem = g;
						foundGem = true;
					} else if (selectGem == null && isForceSet) {
						if (idLkd == g.id && !LKDLock) {
							selectGem = g;
							foundGem = true;
						}
					}
					if (selectGemBH != null && selectGemBH.id == g.id && !selectGemBH.lock) {
						selectGemBH = g;
						foundGemBH = true;
					} else if (selectGemBH == null && isForceSet) {
						if (idBH == g.id && !BHLock) {
							selectGemBH = g;
							foundGemBH = true;
						}
					}
					if (selectGemMM != null && selectGemMM.id == g.id && !selectGemMM.lock) {
						selectGemMM = g;
						foundGemMM = true;
					} else if (selectGemMM == null && isForceSet) {
						if (idMM == g.id && !MMLock) {
							selectGemMM = g;
							foundGemMM = true;
						}
					}

					vnguyenLieu.addElement(g);

				}
			}
		}
		Vector nguyenLieuKhoa = MainChar.gemItemKhoa;
		
		// Second pass over locked stock; matches here need the lock flag to be true.
		for (int i = 0, size = nguyenLieuKhoa.size(); i < size; i++) {
			GemTemplate g = (GemTemplate) nguyenLieuKhoa.elementAt(i);
			
			GemTemp gem = Res.getGemByID(g.id);
			if (type == TYPE_ADD_ATTRIBUTE) {
				if (gem.type == GemTemp.TYPE_ADD_NEW_ATTRIBUTE) {
					if (selectGem != null && selectGem.id == g.id && selectGem.lock) {
						selectGem = g;
						foundGem = true;
					}
					vnguyenLieu.addElement(g);
					// Marks the shared entry from gemItemKhoa as locked after adding it; paint and
					// the lock values sent to the server read this flag.
					g.lock = true;
				}
			}else if (type == TYPE_ANIMAL) {
				if (gem.type == GemTemp.TYPE_LOCK_ANIMAL) {
					if (selectGem != null && selectGem.id == g.id && selectGem.lock) {
						selectGem = g;
					}
					vnguyenLieu.addElement(g);
					g.lock = true;
				}
			} else if (type == TYPE_LOCK_ITEM) {
				if (gem.type == GemTemp.TYPE_LOCK_ITEM) {
					if (selectGem != null && selectGem.id == g.id && selectGem.lock) {
						selectGem = g;
					}
					vnguyenLieu.addElement(g);
					g.lock = true;
				}
			} else if (type == TYPE_THEM_DONG) {
				System.out.println("vao day ne");
				if ((gem.type == GemTemp.TYPE_BOT) || (gem.type == GemTemp.TYPE_DA_TIEN_GIAI)) {
					if (selectGem != null && selectGem.id == g.id && selectGem.lock && gem.type == GemTemp.TYPE_BOT) {
						selectGem = g;
						foundGem = true;
					}
					if (selectGemBH != null && selectGemBH.id == g.id && selectGemBH.lock && gem.type == GemTemp.TYPE_DA_TIEN_GIAI) {
						selectGemBH = g;
						foundGemBH = true;
					}
					vnguyenLieu.addElement(g);
					g.lock = true;
				}
			} else {
				if (gem.type == GemTemp.TYPE_IMBUE) {
					if (selectGem != null && selectGem.id == g.id && selectGem.lock) {
						selectGem = g;
						foundGem = true;
					} else if (selectGem == null && isForceSet) {
						if (idLkd == g.id && LKDLock) {
							selectGem = g;
							foundGem = true;
						}
					}
					if (selectGemBH != null && selectGemBH.id == g.id && selectGemBH.lock) {
						selectGemBH = g;
						foundGemBH = true;
					} else if (selectGemBH == null && isForceSet) {
						if (idBH == g.id && BHLock) {
							selectGemBH = g;
							foundGemBH = true;
						}
					}
					if (selectGemMM != null && selectGemMM.id == g.id && selectGemMM.lock) {
						selectGemMM = g;
						foundGemMM = true;
					} else if (selectGemMM == null && isForceSet) {
						if (idMM == g.id && MMLock) {
							selectGemMM = g;
							foundGemMM = true;
						}
					}

					vnguyenLieu.addElement(g);
					g.lock = true;
				}
			}
		}
		// Only TYPE_ADD_ATTRIBUTE drops selections that no fresh entry matched.
		if (type == TYPE_ADD_ATTRIBUTE) {
			if (!foundGem)
				selectGem = null;
			if (!foundGemBH)
				selectGemBH = null;
			if (!foundGemMM)
				selectGemMM = null;
		}

		// Item source by mode: animal items for TYPE_ANIMAL, everything except white for
		// TYPE_LOCK_ITEM, all items for imbue, and the green-coded filter for TYPE_ADD_ATTRIBUTE
		// and TYPE_THEM_DONG.
		if (!(type == TYPE_ADD_ATTRIBUTE || type == TYPE_THEM_DONG)) {
			if (type == TYPE_ANIMAL) {
				listItem = ItemInInventory.getAllItemAnimal(COLOR_GREEN, 1);
			} else if (type == TYPE_LOCK_ITEM) {
				listItem = ItemInInventory.getAllItemCharExcepColor(COLOR_WHITE);
			} else {
				listItem = ItemInInventory.getAllItem();
			}

		} else {
			listItem = ItemInInventory.getAllItem(COLOR_GREEN);
		}
		// Points itemSelect at the new entry with the saved itemID; if none matches, itemSelect
		// keeps its current value.
		for (int i = 0; i < listItem.size(); i++) {
			ItemInInventory item = (ItemInInventory) listItem.elementAt(i);

			if (itemID == item.itemID) {
				itemSelect = item;
				break;
			}
		}
	}

	/**
	 * Takes a gem type, not a gem id.
	 */
	public boolean isDaTienCap(int type) {
		return type == GemTemp.TYPE_DA_TIEN_GIAI;
	}

	/**
	 * True only while the pointer is down and outside the rectangle; points on its edges count as
	 * inside.
	 */
	public static boolean isPointer(int x, int y, int w, int h) {
		return (GCanvas.isPointerDown && (GCanvas.px < x || GCanvas.px > x + w || GCanvas.py < y || GCanvas.py > y + h));
	}

	// gem ids that count as imbue materials
	public static boolean isLKD(int id) {
		return (id >= 8 && id <= 11) || id == 66 || id == 245 || id == 157 || id == 158;
	}

	/**
	 * Ids 0 to 4 fill the selectGemBH slot in imbue mode.
	 */
	public static boolean isBH(int id) {
		return id >= 0 && id <= 4;
	}

	/**
	 * Ids 5 to 7, 155 and 156 fill the selectGemMM slot in imbue mode.
	 */
	public static boolean isDaMayMan(int id) {
		return (id >= 5 && id <= 7) || id == 155 || id == 156;
	}

	public static boolean isBot(int type) {
		return (type == GemTemp.TYPE_BOT);
	}

	/**
	 * Places the slots around x, the left edge of an 88 px block centred in the panel (a quarter
	 * of the way in on wide smartphones), and y = yDr + hCell/2 - 35. Example with x = 76 in
	 * imbue: the item sits at 109, raised 18 px, and the three gems sit at 54, 109 and 164.
	 */
	public void setSizeCell(byte type, boolean isEp) {
		int x = xDr + wCell / 2 - 44;
		int y = yDr + hCell / 2 - 35;
		if (GCanvas.isSmartPhone) {
			x = xDr + wCell / 4 - 44;
		}
		if (type == TYPE_ADD_ATTRIBUTE) {
			cmdEp.caption = "Đập";
			xItem = new int[2];
			xTo = new int[2];
			yItem = new int[2];
			xItem[0] = x;
			xItem[1] = x + 44 + 22;
			yItem[0] = y;
			yItem[1] = y;

			xTo[0] = xItem[0];
			xTo[1] = xItem[1];
		} else if (type == TYPE_IMBUE) {
			cmdEp.caption = "Đập";
			xItem = new int[4];
			xTo = new int[4];
			yItem = new int[4];
			xItem[1] = (x) - 22;
			xItem[2] = (x + 44) - 11;
			xItem[3] = (x + 44 + 22 + 22);
			xItem[0] = (x + 44) - 11;
			yItem[1] = y + 11;
			yItem[2] = y + 11;
			yItem[3] = y + 11;
			yItem[0] = -18 + y;
			xTo[0] = xItem[0];
			xTo[1] = xItem[1];
			xTo[2] = xItem[2];
			xTo[3] = xItem[3];
			xPopup = (x + 44) - 1;
			yPopup = y + 35 + 5;
		} else if (type == TYPE_THEM_DONG) {
			cmdEp.caption = "Đập";
			xItem = new int[3];
			xTo = new int[3];
			yItem = new int[3];
			xItem[1] = x + 44 + 20;
			xItem[0] = (x + 44) - 11;
			xItem[2] = (x + 44) - 42;
			yItem[1] = y + 22;
			yItem[0] = -11 + y;
			yItem[2] = y + 22;
			xTo[0] = xItem[0];
			xTo[1] = xItem[1];
			xTo[2] = xItem[1];
			xPopup = (x + 44) - 1;
			yPopup = y + 35 + 5;
		} else {
			cmdEp.caption = "Khóa";
			xItem = new int[2];
			xTo = new int[2];
			yItem = new int[2];
			xItem[1] = ((x + 44) - 11);
			xItem[0] = ((x + 44) - 11);
			yItem[1] = y + 11;
			yItem[0] = -18 + y;
			xTo[0] = xItem[0];
			xTo[1] = xItem[1];
			xPopup = (x + 44) - 1;
			yPopup = y + 35 + 5;
		}
		// Resetting cout stops any flash that was running.
		cout = 0;
		// True when called from cmdContinue: focus goes back to the material row (-1 on
		// smartphones) and any shown text is hidden.
		if (isEp) {
			currentRow = 0;
			if (GCanvas.isSmartPhone) {
				currentRow = -1;
			}
			left = cmdEp;

			isShowText = false;
			mScrollShowText.clear();
			this.isEp = false;
		} else {
			this.isEp = false;
			left = cmdEp;
		}
		// type must be set before resetSelect, because getListGem filters by this field.
		this.type = type;
		resetSelect();
		getListGem(true, false);
	}

	public String[] arrShowText = new String[] { "" };
	public String tile = "Đập đồ";

	@Override
	public void update() {
		// The underlying screen keeps running each frame while this panel is open.
		if (last != null) {
			last.update();
		}

		// updatEp dereferences xItem, so setSizeCell must have run.
		updatEp();

		if (timeDelay > 0)
			timeDelay--;
		if (timeDelay <= 0) {
			timeDelay = 0;
		}
		// Input is read only when no dialog is open.
		if (GCanvas.currentDialog == null) {
			if (GCanvas.isSmartPhone) {
				// Only one scroll keeps focus, in the priority text, item row, material row.
				if (mScrollShowText.FocusNew) {
					mScrollItemInventory.FocusNew = false;
					mScrollNguyenLieu.FocusNew = false;
				} else if (mScrollItemInventory.FocusNew) {
					mScrollShowText.FocusNew = false;
					mScrollNguyenLieu.FocusNew = false;
				} else if (mScrollNguyenLieu.FocusNew) {
					mScrollItemInventory.FocusNew = false;
					mScrollShowText.FocusNew = false;
				}
				boolean selectInventory = false;
				boolean selectNguyenLieu = false;
				if (mScrollItemInventory.FocusNew && !GCanvas.menu.showMenu && timeDelay == 0) {
					currentRow = 1;
					ScrollResult sr = mScrollItemInventory.updateKey();
					if (sr.isDowning || sr.isFinish) {
						selectItemInventory = sr.selected;
						lastIndex1 = sr.selected;
						// Tapping a row while text is shown first closes the text through the
						// right command, normally cmdClose.
						if ((right != null) && (isShowText && GCanvas.canTouch())) {
							right.action.perform();
						}
						selectInventory = true;
					}
				}
				mScrollItemInventory.updatecm();
				if (mScrollNguyenLieu.FocusNew && !GCanvas.menu.showMenu && timeDelay == 0) {
					currentRow = 0;
					ScrollResult sr = mScrollNguyenLieu.updateKey();
					if (sr.isDowning || sr.isFinish) {
						indexTabNguyenLieu = sr.selected;
						lastIndex2 = sr.selected;
						if ((right != null) && (isShowText && GCanvas.canTouch())) {
							right.action.perform();
						}
						selectNguyenLieu = true;
					}
				}
				mScrollNguyenLieu.updatecm();

				if (mScrollShowText.FocusNew && !GCanvas.menu.showMenu) {
					mScrollShowText.updateKey();
				}
				mScrollShowText.updatecm();
				// On release, the tapped row opens the cmdView menu for the tapped index, and then
				// every focus flag is cleared.
				if (!GCanvas.isPointerDown) {
					if (mScrollItemInventory.FocusNew && selectInventory) {
						if (selectItemInventory > -1 && selectItemInventory <= listItem.size() - 1) {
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
				// On keypads the rows scroll only while no text is shown, moving to index * (wTab
				// + 2).
				if (!isShowText) {

					ScrollResult sr = mScrollItemInventory.updateKey();
					if (sr.isDowning || sr.isFinish) {
						selectItemInventory = sr.selected;
						mScrollItemInventory.moveTo(selectItemInventory * (wTab + 2));

					}
					mScrollItemInventory.updatecm();

					sr = mScrollNguyenLieu.updateKey();
					if (sr.isDowning || sr.isFinish) {
						indexTabNguyenLieu = sr.selected;
						mScrollNguyenLieu.moveTo(indexTabNguyenLieu * (wTab + 2));

					}
					mScrollNguyenLieu.updatecm();
				} else {
					mScrollShowText.updateKey();
					mScrollShowText.updatecm();
				}
			}
		}
		super.update();
	}

	@Override
	public void updateKey() {
		// With text shown, up and down scroll it by 50 px, clamped to the range 0 to cmyLim.
		if (isShowText) {
			if (GCanvas.keyPressed[2]) { // up row item
				GCanvas.keyPressed[2] = false;
				mScrollShowText.cmtoY -= 50;
				if (mScrollShowText.cmtoY < 0) {
					mScrollShowText.cmtoY = 0;
				}

			} else if (GCanvas.keyPressed[8]) { // down row item
				GCanvas.keyPressed[8] = false;
				mScrollShowText.cmtoY += 50;
				if (mScrollShowText.cmtoY > mScrollShowText.cmyLim) {
					mScrollShowText.cmtoY = mScrollShowText.cmyLim;
				}
			}
		} else {
			// Up and down move between row 0 and row 1 and clamp there; from -1 either key lands
			// on row 0.
			if (GCanvas.keyPressed[2]) { // up row item
				GCanvas.keyPressed[2] = false;
				currentRow--;
				if (currentRow < 0) {
					currentRow = 0;
				}
			} else if (GCanvas.keyPressed[8]) { // down row item
				GCanvas.keyPressed[8] = false;
				currentRow++;
				if (currentRow > 1) {
					currentRow = 1;
				}
			}
			// Left and right wrap within the active row. Example with 5 items: left from 0 goes to
			// 4. On an empty row the index becomes -1, which the range checks in cmdView and
			// doView reject.
			if (GCanvas.keyPressed[4]) {
				GCanvas.keyPressed[4] = false;
				if (currentRow == 1) {
					selectItemInventory--;
					if (selectItemInventory < 0)
						selectItemInventory = listItem.size() - 1;
					mScrollItemInventory.moveTo(selectItemInventory * (wTab));

				} else if (currentRow == 0) {
					indexTabNguyenLieu--;
					if (indexTabNguyenLieu < 0)
						indexTabNguyenLieu = vnguyenLieu.size() - 1;
					mScrollNguyenLieu.moveTo(indexTabNguyenLieu * (wTab));
				} else {
					selectItem--;
					if (selectItem < 0)
						selectItem = xItem.length - 1;
				}
			} else if (GCanvas.keyPressed[6]) {
				GCanvas.keyPressed[6] = false;
				if (currentRow == 1) {
					selectItemInventory++;
					if (selectItemInventory > listItem.size() - 1)
						selectItemInventory = 0;
					mScrollItemInventory.moveTo(selectItemInventory * (wTab));
				} else if (currentRow == 0) {
					indexTabNguyenLieu++;
					if (indexTabNguyenLieu > vnguyenLieu.size() - 1)
						indexTabNguyenLieu = 0;
					mScrollNguyenLieu.moveTo(indexTabNguyenLieu * (wTab));
				} else {
					selectItem++;
					if (selectItem > xItem.length - 1)
						selectItem = 0;
				}
			}
		}
		super.updateKey();
	}

	@Override
	public void paint(Graphics g) {
		if (last != null)
			last.paint(g);
		// The panel and title are drawn over the underlying screen, then the item row is drawn
		// inside a clip so it can scroll.
		Res.paintDlgFull(g, xDr, yDr, wCell, hCell, 25, tile, true, h0 - 28);
		GCanvas.resetTrans(g);

		mScrollItemInventory.setStyle(listItem.size(), wTab, xDr, yDr + 28 + h0, wCell - 2, 27, false, 0);
		g.ClipRec(xDr + 2, yDr + 23 + h0, wCell - 4, 31);
		mScrollItemInventory.setClip(g, xDr + 2, yDr + 23 + h0, wCell - 4, 31);

		for (int i = 0; i < listItem.size(); i++) {
			// The cursor cell is filled, and the placed item gets a double outline.
			if (selectItemInventory == i && currentRow == 1) {
				g.setColor(-10263709);
				g.fillRect(xDr + wTab * i, yDr + 23 + h0, wTab, 28);
			}
			ItemInInventory item = (ItemInInventory) listItem.elementAt(i);
			item.paint(g, xDr + wTab * i + wTab / 2, yDr + 36 + h0);
			g.setColor(-2249714);
			g.fillRect(xDr + wTab * i, yDr + 22 + h0, 1, 29);
			if (itemSelect != null && itemSelect.itemID == item.itemID) {
				g.setColor(-13508609);
				g.drawRect(xDr + wTab * i + 1, yDr + 23 + h0, wTab - 2, 28);
				g.drawRect(xDr + wTab * i + 2, yDr + 24 + h0, wTab - 4, 26);
			}
		}
		g.setColor(-2249714);
		g.fillRect(xDr + wTab * listItem.size(), yDr + 22 + h0, 1, 29);
		// The clip and transform are undone before the other rows are drawn.
		Graphics.resetTransAndroid(g);
		g.restoreCanvas();
		GCanvas.resetTrans(g);
		paintnguyenlieu(g);
		GCanvas.resetTrans(g);
		paintItemEp(g);
		paintShowText(g);
		super.paint(g);
	}

	public int xSh;
	public int ySh;
	public int wSh;
	public int hSh;
	public int h0;

	/**
	 * On smartphones the panel background starts 27 px above ySh; on keypads it starts 10 px
	 * below.
	 */
	public void paintCell(Graphics g) {
		g.setColor(-16751521);
		g.fillRect(xSh + 2, (GCanvas.isSmartPhone) ? (-27 + ySh) : (10 + ySh), wSh, hSh - 8);
		g.setColor(-2496);
		g.drawRect(xSh + 2, (GCanvas.isSmartPhone) ? (-27 + ySh) : (10 + ySh), wSh, hSh - 8);
	}

	public void paintItemEp(Graphics g) {
		// Each slot is a 22 px square, with the inner fill drawn only on even cout values, so the
		// slots flash while cout counts down.
		for (int i = 0; i < xItem.length; i++) {
			g.setColor(-1);
			g.fillRect(xItem[i], yItem[i], 22, 22);
			if (cout % 2 == 0) {
				g.setColor(-10263709);
				g.fillRect(xItem[i] + 1, yItem[i] + 1, 20, 20);
			}
		}
		// Imbue slot map: 0 item, 1 selectGemBH, 2 selectGem, 3 selectGemMM; other modes use 0 for
		// the item, 1 for selectGem and 2 for selectGemBH.
		if (type == TYPE_IMBUE) {
			if (selectGem != null) {
				Res.paintGem(g, Res.getGemByID(selectGem.id).idImage, xItem[2] + 10, yItem[2] + 10);
			}
			if (selectGemBH != null) {
				Res.paintGem(g, Res.getGemByID(selectGemBH.id).idImage, xItem[1] + 10, yItem[1] + 10);
			}
			if (selectGemMM != null) {
				Res.paintGem(g, Res.getGemByID(selectGemMM.id).idImage, xItem[3] + 10, yItem[3] + 10);
			}
			if (itemSelect != null) {
				itemSelect.paint(g, xItem[0] + 10, yItem[0] + 10);
			}
		} else {

			if (selectGem != null) {
				Res.paintGem(g, Res.getGemByID(selectGem.id).idImage, xItem[1] + 10, yItem[1] + 10);
			}
			if (itemSelect != null) {
				itemSelect.paint(g, xItem[0] + 10, yItem[0] + 10);
			}
			if (type == TYPE_THEM_DONG) {
				if (selectGemBH != null) {
					Res.paintGem(g, Res.getGemByID(selectGemBH.id).idImage, xItem[2] + 10, yItem[2] + 10);
				}
			}
		}

		// The popup is centred on xPopup, 24 px above the material row, and is skipped when
		// infoPoup is empty.
		if (type != TYPE_ADD_ATTRIBUTE && isShowPopup && !infoPoup.equals("")) {
			g.setColor(-1);
			g.fillRect(xPopup - 60, yDr + h0 - 24 - 3, 60 * 2, 20);
			g.setColor(-13554904);
			g.fillRect(xPopup - 59, yDr + h0 - 24 - 2, 118, 18);
			Font.normalFont[0].drawString(g, infoPoup, xPopup, yDr + h0 - 24, Font.CENTER);
		}
	}

	/**
	 * Width of one cell in both rows; keypad scrolling steps by wTab + 2.
	 */
	public int wTab = 28;

	public void paintShowText(Graphics g) {
		GCanvas.resetTrans(g);

		// With the 300 px layout the text panel is always drawn, even empty; narrower panels draw
		// it only while text is shown.
		if (wCell >= 300) {
			paintCell(g);
			if (!isShowText)
				return;

		} else {
			if (!isShowText)
				return;
			paintCell(g);
		}
		int dec = 0;
		if (GCanvas.isSmartPhone) {
			dec = 24;
		}
		mScrollShowText.setStyle(arrShowText.length, ITEM_HEIGHT - 2, xSh, ySh - dec, wSh - 2, hSh - 10, true, 0);
		g.ClipRec(xSh, ySh + (GCanvas.isSmartPhone ? 2 : 10) - dec, wSh - 2, hSh - 15);
		mScrollShowText.setClip(g, xSh, ySh + (GCanvas.isSmartPhone ? 2 : 10) - dec, wSh - 2, hSh - 15);

		for (int i = 0; i < arrShowText.length; i++) {
			if (arrShowText[i].equals("")) {
				continue;
			}
			// a leading digit selects the font of the line
			byte id = (byte) (arrShowText[i].charAt(0) - 48);
			// Example: "3abc" draws "abc" with font 3; a leading digit of 5 or more falls back to
			// font 0, and a line with no leading digit is drawn whole in font 0.
			int step = 1;
			if (!WindowInfoScr.isDegit(arrShowText[i].charAt(0))) {
				id = 0;
				step = 0;
			}

			Font.normalFont[(id >= 5) ? 0 : id].drawString(g, arrShowText[i].substring(step), xSh + 8, ySh + (GCanvas.isSmartPhone ? 6 : 14) + (ITEM_HEIGHT - 3) * i - (GCanvas.isSmartPhone ? 2 : 0) - dec, Font.LEFT);
		}
		Graphics.resetTransAndroid(g);
		g.restoreCanvas();
		GCanvas.resetTrans(g);
	}

	public void paintnguyenlieu(Graphics g) {
		int width;
		if (!GCanvas.isSmartPhone || wCell != 300) {
			width = wCell - 2;
		} else {
			// On smartphones with the 300 px panel the text panel takes the right half, so the
			// material row is narrowed by wSh.
			width = wCell - 2 - wSh;
		}
		GCanvas.resetTrans(g);
		// The translation is read, the Android transform reset, the canvas saved and the
		// translation applied again, so the restoreCanvas at the end removes this row's clip.
		int translateX = g.getTranslateX();
		int translateY = g.getTranslateY();
		Graphics.resetTransAndroid(g);
		mScrollNguyenLieu.setStyle(vnguyenLieu.size(), wTab + 2, xDr, yDr + h0, width, 27, false, 0);
		g.saveCanvas();
		g.translateAndroid(translateX, translateY);
		g.ClipRec2(xDr + 2, yDr + 23 + h0 - 28, width - 2, 31);
		mScrollNguyenLieu.setClip(g, xDr + 2, yDr + 23 + h0 - 28, width - 2, 31);
		for (int i = 0; i < vnguyenLieu.size(); i++) {
			if (indexTabNguyenLieu == i && currentRow == 0) {
				g.setColor(-10263709);
				g.fillRect(xDr + wTab * i, yDr + 24 + h0 - 28, wTab, 26);
			}
			GemTemplate gem = (GemTemplate) vnguyenLieu.elementAt(i);
			// Locked entries get a darker fill, and the cursor fill is drawn again on top so it
			// stays visible.
			if (gem.lock) {
				g.setColor(-13500365);
				g.fillRect(xDr + wTab * i, yDr + 24 + h0 - 28, wTab, 26);
				if (indexTabNguyenLieu == i && currentRow == 0) {
					g.setColor(-10263709);
					g.fillRect(xDr + wTab * i, yDr + 24 + h0 - 28, wTab, 26);
				}
			}
			// Outlines need both the id and the lock flag to match, so locked and unlocked copies
			// of one gem are told apart; the selectGemBH and selectGemMM outlines share a colour.
			if (selectGem != null && selectGem.id == gem.id && selectGem.lock == gem.lock) {
				g.setColor(-13508609);
				g.drawRect(xDr + wTab * i + 1, yDr + 24 + h0 - 28, wTab - 2, 25);
				g.drawRect(xDr + wTab * i + 2, yDr + 24 + h0 - 27, wTab - 4, 23);
			}
			if (selectGemBH != null && selectGemBH.id == gem.id && selectGemBH.lock == gem.lock) {
				g.setColor(-1892865);
				g.drawRect(xDr + wTab * i + 1, yDr + 24 + h0 - 28, wTab - 2, 25);
				g.drawRect(xDr + wTab * i + 2, yDr + 24 + h0 - 27, wTab - 4, 23);
			}
			if (selectGemMM != null && selectGemMM.id == gem.id && selectGemMM.lock == gem.lock) {
				g.setColor(-1892865);
				g.drawRect(xDr + wTab * i + 1, yDr + 24 + h0 - 28, wTab - 2, 25);
				g.drawRect(xDr + wTab * i + 2, yDr + 24 + h0 - 27, wTab - 4, 23);
			}
			Res.paintGem(g, Res.getGemByID(gem.id).idImage, xDr + wTab * i + wTab / 2, yDr + 24 + h0 - 28 + 13);
			// The gem count is drawn right-aligned at the top edge of its cell.
			Font.smallFontWHITE.drawString(g, String.valueOf(gem.number), xDr + wTab * i + wTab - 1, yDr + 22 + h0 - Font.smallFontWHITE.getHeight(), Font.RIGHT);
			g.setColor(-2249714);
			g.fillRect(xDr + wTab * i, yDr + 22 + h0 - 28, 1, 29);
		}
		g.fillRect(xDr + wTab * vnguyenLieu.size(), yDr + 22 + h0 - 28, 1, 28);
		Graphics.resetTransAndroid(g);
		GCanvas.resetTrans(g);
		g.restoreCanvas();
	}

	/**
	 * Called on close: clears scrolls, cursors and the popup, then rebuilds slots and lists for
	 * the current type, which is kept. Smartphones end with all cursors at -1.
	 */
	public void resetData() {
		mScrollItemInventory.clear();
		mScrollNguyenLieu.clear();
		mScrollShowText.clear();
		vnguyenLieu = new Vector();
		index = GCanvas.isSmartPhone ? -1 : 0;
		selectItemInventory = 0;
		indexTabNguyenLieu = 0;
		isShowPopup = false;
		setSizeCell(type, false);
		currentRow = 0;
		lastIndex1 = 0;
		lastIndex2 = 0;
		if (GCanvas.isSmartPhone) {
			currentRow = -1;
			lastIndex1 = -1;
			lastIndex2 = -1;
		}
		lastIndex2 = 0;
		if (GCanvas.isSmartPhone) {
			lastIndex2 = -1;
		}
	}

	/**
	 * itemID is not cleared, so getListGem can place the item sent in the last auto imbue back
	 * into itemSelect.
	 */
	public void resetSelect() {
		selectGem = null;
		selectGemBH = null;
		selectGemMM = null;
		itemSelect = null;
		getListGem(true, false);
	}

	/**
	 * Updates the text only if the cursor still points at the item with this id; it does not
	 * change isShowText.
	 */
	public void setInfoItem(int itemId) {
		if (selectItemInventory < listItem.size()) {
			ItemInInventory item = (ItemInInventory) listItem.elementAt(selectItemInventory);
			if (item != null && item.itemID == itemId) {
				arrShowText = Font.normalFont[0].splitFontBStrInLine(item.getDescription(false), wSh - 10);
			}
		}
	}

	/**
	 * Each frame the slot halves its distance to the target. Example: 76 toward 109 steps 92, 100,
	 * 104, 106, 107, 108, then snaps to 109 once the halved distance is 0. For negative distances
	 * the shift rounds down, so the last step moves one pixel onto the target.
	 */
	public void updatEp() {
		cout--;
		if (cout < 0)
			cout = 0;
		if (cout <= 0) {
			if (xItem[0] != xTo[0]) {
				if ((xTo[0] - xItem[0] >> 1) == 0) {
					xItem[0] = xTo[0];
				} else {
					xItem[0] += xTo[0] - xItem[0] >> 1;
				}

			}
			if (xItem[1] != xTo[1]) {
				if ((xTo[1] - xItem[1] >> 1) == 0) {
					xItem[1] = xTo[1];
				} else {
					xItem[1] += xTo[1] - xItem[1] >> 1;
				}

			}
		}
	}

	@Override
	public void switchToMe() {
		super.switchToMe();
	}

	/**
	 * Records the caller as last, so it is painted beneath this screen and shown again on close.
	 */
	@Override
	public void switchToMe(Screen last) {
		this.last = last;
		super.switchToMe(last);
	}

	/**
	 * Last tapped indexes of the item and material rows on smartphones; -1 means none.
	 */
	public int lastIndex1;
	/**
	 * 0 is the material row, 1 the item row, and -1 means focus on the slots or nothing.
	 */
	public byte currentRow;
	public int lastIndex2;

	public void setData(Message msg) {
	}

}
