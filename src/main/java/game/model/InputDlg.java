/*
 * A modal text prompt. setInfo must be called before show, since it builds the OK command, resets
 * the field and places it. show can jump straight to the native edit box, update lets the field
 * handle taps before the soft keys, and paint draws the box, title and field centred on the
 * screen.
 */
package game.model;

import game.core.j2me.Graphics;
import game.render.GCanvas;
import game.render.Res;
import game.render.screen.Dialog;
import game.render.screen.Font;
import game.render.screen.TField;

/**
 * Text input dialog (GCanvas.inputDlg): a title and one TField; a tap on the field opens the
 * native edit box. "OK" runs the caller's action, which reads tfInput and ends the dialog itself.
 */
public class InputDlg extends Dialog {
	public TField tfInput;
	private String title;
	private boolean isOpen;

	public InputDlg() {
		tfInput = new TField();
		tfInput.height = 21;
		// The right key only ends the dialog and runs no action on the text.
		right = new Command("Đóng", new IAction() {
			@Override
			public void perform() {
				GCanvas.endDlg();
			}
		});
	}

	/**
	 * type is the TField input type, max the longest text; isOpen opens the edit box at once.
	 */
	public void setInfo(String title, IAction action, int type, int max, boolean isOpen) {
		this.title = title;
		this.isOpen = isOpen;
		left = new Command("OK", action);
		tfInput.setIputType(type);
		tfInput.setMaxTextLenght(max);
		// The text is cleared on every setInfo, so a reused dialog never shows the previous input.
		tfInput.setText("");
		tfInput.isFocus = true;
		init();
	}

	public void init() {
		tfInput.width = 120;
		// The field is 120 px wide and starts 60 px left of the centre, so it sits centred
		// horizontally.
		tfInput.x = GCanvas.hw - 60;
		tfInput.y = GCanvas.hh - 5;
	}

	@Override
	public void show() {
		super.show();
		if (isOpen)
			tfInput.doChangeToTextBox();
	}

	@Override
	public void paint(Graphics g) {
		// Translation is reset on both sides of the field's paint, so the frame and the soft keys
		// are drawn in screen coordinates.
		GCanvas.resetTrans(g);
		Res.paintDlgDragonFull(g, GCanvas.hw - 75, GCanvas.hh - 40, 150, 70);
		Font.normalFont[0].drawString(g, title, GCanvas.hw, GCanvas.hh - 28, 2);
		tfInput.paint(g);
		GCanvas.resetTrans(g);
		super.paint(g);
	}

	@Override
	public void update() {
		// A tap outside the field copies the edit box's text back before the soft keys run.
		tfInput.update();
		super.update();
	}
}
