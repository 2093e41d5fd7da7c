/*
 * A one-line text field drawn on the game canvas that hands real typing to a native edit widget
 * and keeps the text it gets back. Each field adds itself to GameMidlet.allField and takes an ID
 * when it is built. On a pointer click that the menu does not take, update calls setTextBox. A
 * click inside the bounds opens a myEditText scaled by GCanvas.screenlevel, and a click elsewhere
 * copies the widget's string back through setText and drops the widget. paint draws the frame, the
 * plain or masked text and a blinking caret, shifted by offsetX. Text should change only through
 * setText, insertText or clear, so the masked copy, caret and offset stay in step.
 */
package game.render.screen;

import android.view.inputmethod.InputMethodManager;

import com.velriria.kpah.GameMidlet;

import game.core.j2me.Graphics;
import game.model.Command;
import game.model.FrameImage;
import game.model.IAction;
import game.render.GCanvas;

public class TField {
	
	public static final int NOKIA = 0;
	public static final int MOTO = 1;
	public static final int ORTHER = 2;
	
    
    public static final int INPUT_TYPE_ANY = 0;
    public static final int INPUT_TYPE_NUMERIC = 1;
    public static final int INPUT_TYPE_PASSWORD = 2;
    public static final int INPUT_ALPHA_NUMBER_ONLY = 3;
    public static int typeXpeed = 2;
    static InputMethodManager imm;
    public static GameMidlet midlet;
    public static GCanvas canvas;
    public static boolean isOpenTextBox;
    public static boolean isQwerty;
    private static final int TEXT_GAP_X = 4;


    
    public static int mode = NOKIA;
    

    
    private static final int CARET_SHOWING_TIME = 5;
    public static FrameImage frame;
    /**
     * Position in unscaled canvas units; doChangeToTextBox multiplies it by GCanvas.screenlevel
     * for the native widget.
     */
    public int x, y;
    public int width = 100;
    public int height = 30;
    public Command cmdClear;
    /**
     * Base text
     */
    private String text = "";
    /**
     * Masked copy of the text shown in password mode
     */
    private String passwordText = "";
    /**
     * The height of the caret
     */
    private static int CARET_HEIGHT = 0;
    
    private int counter = 0;
    private static final int CARET_WIDTH = 1;
    private static final int MAX_SHOW_CARET_COUNER = 10;
    private int showCaretCounter = MAX_SHOW_CARET_COUNER;
    private int lastKey = -1984;
    public int inputType = INPUT_TYPE_ANY;
    public String sDefaust = "";
    public boolean visible = false;
    boolean isposition = false;
    int yt = 0;
    
    /**
     * Each call builds a fresh widget, width by 30 scaled by screenlevel, and seeds it with this
     * field's text, input type, maximum length and ID.
     */
    public void doChangeToTextBox() {
		isFocus = true;
		myEditText.isVisible = true;
		editText = new myEditText(GCanvas.context, width * GCanvas.screenlevel, 30* GCanvas.screenlevel);
		editText.setPosition(x * GCanvas.screenlevel, y * GCanvas.screenlevel);
		if (getText() != null)
			editText.setText(getText());
		editText.setmyInputType(inputType);
		editText.setMaxTextInput(maxTextLenght);
		editText.setVisible(true);
		editText.ID = ID;
		((GameMidlet) GCanvas.activity).update(1, editText);
	}


    /**
     * Construction
     */
    public TField() {
        text = "";
        init();
    }

	/**
	 * parentScr is set before init so that init can install cmdClear as the screen's right
	 * command; the other constructors leave it null.
	 */
	public TField(Screen scr) {
		text = "";
		parentScr = scr;
		init();
	}

	public TField(int x, int y, int w, int h) {
		text = "";
		this.init();
		this.x = x;
		this.y = y;
		this.width = w;
		this.height = h;
	}

    /**
     * Construction
     *
     * @param text Input string
     * @param maxLen Max size of the string
     * @param cons This constraint define the type of the input string.
     */
    public TField(String text, int maxLen, int cons) {
        // maxLen and cons are stored before init, which does not reset them; text is used as
        // given.
        this.text = text;
        this.maxTextLenght = maxLen;
        this.inputType = cons;
        init();
    }
    
    Screen parentScr;
    
    /**
     * Initiate the text field object witch default value
     */
    private void init() {
        try {
            // CARET_HEIGHT and typingModeAreaWidth are static, so every new field overwrites them
            // for all fields. If the font call throws, they fall back to 16 and 20.
            CARET_HEIGHT = Font.arialFontBlack.getHeight() + 1;
            // The command has an empty label and an action that does nothing.
            cmdClear = new Command("", new IAction() {
				
				@Override
				public void perform() {
				}
			});
            if (parentScr != null) {
            	parentScr.right = cmdClear;
			}
            typingModeAreaWidth = Font.arialFontBlack.getWidth("ABC")+5;
        } catch (Exception e) {
            CARET_HEIGHT = 16;
            typingModeAreaWidth = 20;
        }
        GameMidlet.allField.add(this);
        ID = GameMidlet.getID();
        
    }

    /**
     * Checks whether the character is an ASCII letter or digit.
     *
     * @param c The character to check
     * @return true If it was normal character,vs. otherwise
     */
    public static boolean isNormal(char c) {
        // Only ASCII letters and digits pass, so '_' or 'é' returns false.
        return (c >= '0' && c <= '9')||(c >= 'A' && c<= 'Z')|| (c >= 'a' && c<= 'z');
    }
    /**
     * Default limit, passed on to the native widget in doChangeToTextBox.
     */
    private int maxTextLenght = 500;
    
	
	public static int typingModeAreaWidth = 0;
	public static final String[] modeNotify = { "abc", "Abc", "ABC", "123" };
	public static int timeChangeMode = 0;
	public static int changeModeKey = 11;

	private void keyPressedAscii(int keycode) {
		
	}

	private void keyPressedAny(int keycode) {
		
	}
    /**
     * Works like backspace and removes the character before the caret. For example, "abc" with
     * caretPos 2 becomes "ac" with caretPos 1. At caretPos 0 nothing changes.
     */
    public void clear() {
        if (caretPos > 0 && text.length() > 0) {
            text = text.substring(0, caretPos - 1) + text.substring(caretPos, text.length());
            caretPos--;
             setOffset();
            setPasswordTest();
        }
    }

    private int keyInActiveState = 0;

    
    /**
     * Rebuilds the mask as one '*' per character. When keyInActiveState is positive, the character
     * before the caret stays visible: "abcd" with caretPos 2 gives "*b**".
     */
    private void setPasswordTest() {
        // Only password fields keep a masked copy
        if (inputType != INPUT_TYPE_PASSWORD) {
            return;
        }

        passwordText = "";
        for (int i = 0; i < text.length(); i++) {
            passwordText += "*";
        }

        if (keyInActiveState > 0 && caretPos > 0) {
            passwordText = passwordText.substring(0, caretPos - 1) + text.charAt(caretPos - 1) + passwordText.substring(caretPos, passwordText.length());
        }
    }

    
    public boolean isFocus = false;

    
    
    myEditText editText;
    

    

    

    public int getIputType() {
        return inputType;
    }

    public int getMaxTextLenght() {
        return maxTextLenght;
    }

    public String getText() {
        return text;
    }

    /**
     * Splices str in at the caret and moves the caret past it. For example, "ad" with caretPos 1
     * and str "bc" gives "abcd" with caretPos 3.
     */
    public void insertText(String str) {
        text = text.substring(0, caretPos) + str + text.substring(caretPos);
        setPasswordTest();
        caretPos += str.length();
        setOffset();
    }

    boolean isFocused() {
        return isFocus;
    }



    /**
     * Reports every key as handled without acting on it.
     */
    public boolean keyPressed(int keyCode) {
        return true;
    }
    
    public boolean paintFocus = true;

    
    

    
    private String paintedText = "";
    

    int tempTime = -1;

    /**
     * The focused frame is drawn only when paintFocus is set, but the unfocused frame is always
     * drawn.
     */
    public void paint(Graphics g) {
        boolean isFocused = this.isFocused();
        
        if (inputType == INPUT_TYPE_PASSWORD) {
            paintedText = passwordText;
        } else {
            paintedText = text;
        }
        if(isFocused){
        	if (paintFocus) {
        		   g.setColor(0xff795000);
                   g.fillRect(x, y, width + 1, height + 1);
                   g.setColor(0xffffdb94);
                   g.fillRect(x + 1, y + 1, width - 1, height - 1);
                   
			}
         
            
        }else{
        	g.setColor(0xff5b3f07);
        	g.fillRect(x, y, width + 1, height + 1);
        	g.setColor(0xffb3914e);
        	g.fillRect(x + 1, y + 1, width - 1, height - 1);
        }
        
        // Text is clipped 3 pixels in from each side, 1 pixel from the top and 3 from the bottom;
        // restoreCanvas at the end undoes this.
        g.setClip(x + 3, y + 1, width - 6, height - 4);
        g.ClipRec(x + 3, y + 1, width - 6, height - 4);
        g.setColor(0x000000);
        String tempText = paintedText;
        if (isFocused) {
            // blinking caret
            tempTime++;
            // tempTime rises once per paint, so the caret shows on counts 16 to 19 of every 20. It
            // is reset to -1 while unfocused, so each new focus starts the cycle at 0.
            if (tempTime % 20 > 15) {
                tempText += "|";
            }
        } else {
            tempTime = -1;
        }
        // Vertically centred, raised 2 pixels unless screenlevel is 1.
        Font.arialFontBlack.drawString(g, tempText, offsetX + TEXT_GAP_X + x, y + (height - Font.arialFontBlack.getHeight()) / 2 - ((GCanvas.screenlevel==1)?0:2), Font.LEFT);

        g.restoreCanvas();
        
    }
    

    /**
     * Needs an open widget, so it is valid only between doChangeToTextBox and the next click
     * outside the field.
     */
    public void positionLogin() {
    	editText.setPositionLogin();
	}

	/**
     * @param isFocus The isFocus to set
     */
    public void setFocus(boolean isFocus) {
        this.isFocus = isFocus;
    }

    /**
     * @param type The type to set
     */
    public void setIputType(int type) {
        this.inputType = type;
    }
    

    /**
     * @param maxTextLenght The maxTextLenght to set
     */
    public void setMaxTextLenght(int maxTextLenght) {
        this.maxTextLenght = maxTextLenght;
    }
    /**
     * Offset of text that show on the screen when its size is greater than
     * field's width
     */
    private int offsetX = 0;

    /**
     * Keeps offsetX at zero or below. If the text is scrolled left but its end now falls short of
     * the free area, the text is pulled back. For example, width 100, typingModeAreaWidth 20, text
     * width 50 and offsetX -30 give 20 < 63, so offsetX becomes 20 and is then clamped to 0.
     */
    public void setOffset() {
        if (inputType == INPUT_TYPE_PASSWORD) {
            paintedText = passwordText;
        } else {
            paintedText = text;
        }
        if (offsetX < 0) {
            if (Font.arialFontBlack.getWidth(paintedText) + offsetX < width - TEXT_GAP_X - 13 - typingModeAreaWidth) {
                offsetX = width - 10 - typingModeAreaWidth - Font.arialFontBlack.getWidth(paintedText);
            }
        }
        if (offsetX > 0) {
            offsetX = 0;
        }
    }

    /**
     * str must not be null, because trim is called on it. The caret goes to the end, and an empty
     * string also clears any open widget.
     */
    public void setText(String str) {

        if (str.trim() != null) {
            this.text = str;
            paintedText = text;
            setPasswordTest();
            // position caret at the end pos
            caretPos = text.length();
            // need for offset
            setOffset();
            if (str.equals("")) {
            	if (editText!=null) {
					editText.clear();
				}
			}
        }
    }
    
    /**
     * When the click lands outside, the widget's string is copied into text before the widget is
     * removed, finished and released, so typed text is kept.
     */
    public void setTextBox() {
        if (GCanvas.isPoint(x, y, width, height)) {
            if (GCanvas.currentDialog != null && !isFocus) {
                isFocus = true;
            }
            doChangeToTextBox();
            
        } else {
            isFocus = false;
            if (editText!=null) {
				setText(editText.getString());
				((GameMidlet) GCanvas.activity).removeEditText();
				editText.finishEditing();
				editText = null;
			}
            if (isChangeFocus) {
            	isFocus = false;
			}
        }
    }
    public int  ID ;
    public boolean lockArrow = false;
    /**
     * Index into text from 0 to its length; setText puts it at the end.
     */
    private int caretPos = 0;
    public boolean isChangeFocus = true;
    /**
     * Acts only on a pointer click while the menu is hidden.
     */
    public void update() {
    	if (GCanvas.isPointerClick && !GCanvas.menu.showMenu) {
			setTextBox();
		}
    }

}
