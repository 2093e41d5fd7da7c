/*
 * Lays an Android EditText over the game canvas as the native input for in-game text fields,
 * matched to entries of GameMidlet.allField by ID. Typed text is copied into every matching field
 * whenever it changes, checked in onDraw. It is copied again when editing ends through focus loss,
 * Enter, Back or the IME Done or Next action; those paths also hide the soft keyboard, call the
 * activity's update(2, this) and hide the view. Position, size and visibility are kept both in
 * static fields shared by all instances and in the layout params, whose margins place the view.
 */
package game.render.screen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velriria.kpah.GameMidlet;

import game.render.GCanvas;

public class myEditText extends EditText {

    public static int x = 0;
    public static int y = 0;
    public static int width = 100;
    public static int height = 35;
    public static boolean isVisible = true;
    /**
     * Reused by every position and size change; its margins place the view.
     */
    public RelativeLayout.LayoutParams myParames;

    public int ID;
    public myEditText instance = this;

    /**
     * Sizes from the static width and height, 100 by 35 unless they were changed.
     */
    public myEditText(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
        init();

    }

    public myEditText(Context context, int width, int height) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
        init(width, height);
    }

    String strchange = "";

    @Override
    public void onDraw(Canvas canvas) {

        // A non-zero compareTo means the text differs from what was last synced. The setText
        // override also sets strchange, so text set from the game side is not pushed back.
        if (strchange.compareTo(getString()) != 0) {
            strchange = getString();
            for (int i = 0; i < GameMidlet.allField.size(); i++) {
                if (GameMidlet.allField.elementAt(i).ID == this.ID) {
                    GameMidlet.allField.elementAt(i).setText(this.getString());
                }
            }
        }
    }

    public void finishEditing() {
        hideSoftKeyboard();
        for (int i = 0; i < GameMidlet.allField.size(); i++) {
            if (GameMidlet.allField.elementAt(i).ID == this.ID) {
                GameMidlet.allField.elementAt(i).setText(this.getString());
            }
        }
        // Clears only the shared flag; the view's own visibility is left as it was.
        isVisible = false;
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {

        // Gaining focus opens the keyboard. Losing it commits the text, notifies the activity once
        // per matching field and hides the view.
        if (gainFocus) {
            showSoftKeyboard();
        } else {
            hideSoftKeyboard();
            for (int i = 0; i < GameMidlet.allField.size(); i++) {
                if (GameMidlet.allField.elementAt(i).ID == this.ID) {
                    GameMidlet.allField.elementAt(i).setText(this.getString());
                    ((GameMidlet)GCanvas.activity).update(2, this);
                }
            }
            this.setVisible(false);
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Enter and Back end editing the same way: commit, notify, send the quick chat when chat
        // mode is on, then hide. The key still goes on to EditText's own handling afterwards.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            hideSoftKeyboard();
            for (int i = 0; i < GameMidlet.allField.size(); i++) {
                if (GameMidlet.allField.elementAt(i).ID == this.ID) {
                    GameMidlet.allField.elementAt(i).setText(this.getString());
                    ((GameMidlet)GCanvas.activity).update(2, this);
                }
            }
            if (GCanvas.gameScr.chatMode) {
                GCanvas.gameScr.chatFast();
            }
            this.setVisible(false);
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideSoftKeyboard();
            for (int i = 0; i < GameMidlet.allField.size(); i++) {
                if (GameMidlet.allField.elementAt(i).ID == this.ID) {
                    GameMidlet.allField.elementAt(i).setText(this.getString());
                    ((GameMidlet)GCanvas.activity).update(2, this);
                }
            }
            if (GCanvas.gameScr.chatMode) {
                GCanvas.gameScr.chatFast();
            }
            this.setVisible(false);
        }
        return super.onKeyDown(keyCode, event);
    }

    public void action_Next_Done(TextView v, int actionId, KeyEvent event) {
        // Other IME actions are ignored. This path also clears isFocus on the matching fields.
        if (actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_NEXT) {
            hideSoftKeyboard();
            for (int i = 0; i < GameMidlet.allField.size(); i++) {
                if (GameMidlet.allField.elementAt(i).ID == this.ID) {
                    GameMidlet.allField.elementAt(i).setText(this.getString());
                    GameMidlet.allField.elementAt(i).isFocus = false;
                    ((GameMidlet)GCanvas.activity).update(2, this);
                }
            }
            this.setVisible(false);
            if (GCanvas.gameScr.chatMode) {
                GCanvas.gameScr.chatFast();
            }
        }
    }

    public void showSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) GCanvas.context
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(this, 0);
    }

    public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) GCanvas.context
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    public String getString() {
        return getText().toString();
    }

    public void setText(String s) {
        super.setText(s, android.widget.TextView.BufferType.EDITABLE);
        // Keeps strchange equal to the new text, so the next onDraw sees no change and does not
        // copy it back.
        strchange = s;
    }

    /**
     * Password keeps the text class and masks characters with PasswordTransformationMethod.
     * Alpha-number-only gets plain text with no filter. Unknown types leave the current input type
     * unchanged.
     */
    public void setmyInputType(int typeInput) {
        switch (typeInput) {
            case TField.INPUT_TYPE_ANY:
                this.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case TField.INPUT_TYPE_NUMERIC:
                this.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case TField.INPUT_TYPE_PASSWORD:
                setInputType(InputType.TYPE_CLASS_TEXT);
                this.setTransformationMethod(android.text.method.PasswordTransformationMethod
                        .getInstance());
                break;
            case TField.INPUT_ALPHA_NUMBER_ONLY:
                setInputType(InputType.TYPE_CLASS_TEXT);
                break;

            default:
                break;
        }
    }

    public void init() {
        init(width, height);
    }

    public void init(int wi, int he) {
        // When isChaCha is false, NO_EXTRACT_UI stops the keyboard opening a full-screen edit
        // view. The listener sends Done and Next to action_Next_Done and returns true, so the
        // IME's default action is not also applied.
        if (!GameMidlet.isChaCha) {
            this.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            this.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId,
                        KeyEvent event) {
                    action_Next_Done(v, actionId, event);
                    return true;
                }
            });
        }

        this.myParames = new RelativeLayout.LayoutParams(wi, he);

        this.myParames.leftMargin = 0;
        this.myParames.topMargin = 0;
        this.setLayoutParams(this.myParames);
        this.setWidth(wi);
        this.setHeight(he);
        setBackgroundColor(Color.TRANSPARENT);
        setTextColor(Color.BLACK);
        setSingleLine();

        // Size 15 on canvases shorter than 400 pixels and 12 otherwise, but the next check
        // overrides both with 20 on Honeycomb and later.
        if (GCanvas.h < 400) {
            this.setTextSize(15.0f);
        } else {
            this.setTextSize(12.0f);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.setTextSize(20.0f);
        }
    }

    public void setMaxTextInput(int maxTextInput) {
        // Replaces any existing filters with this single length cap.
        this.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
            maxTextInput)});
    }

    public void clear() {
        // Bypasses the override, so strchange keeps the old text; the next onDraw then sees a
        // change and pushes the empty text to the matching fields.
        super.setText("", TextView.BufferType.EDITABLE);
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
        // INVISIBLE, not GONE, so the view keeps its place in the layout.
        if (isVisible) {
            this.setVisibility(VISIBLE);
        } else {
            this.setVisibility(INVISIBLE);
        }
    }

    public void setPosition(int x, int y) {
        // x and y are static, so this moves the shared coordinates for every instance.
        this.x = x;
        this.y = y;
        this.myParames.leftMargin = this.x;
        this.myParames.topMargin = this.y;
        setLayoutParams(this.myParames);
    }

    public void setWidthHeight(int width, int height) {
        this.myParames.width = width;
        this.myParames.height = height;
        this.setWidth(width);
        this.setHeight(height);
    }

    public void changePosition(int addX, int addY) {
        // Hides the view during the margin change and then restores whatever visibility it had
        // before.
        int status = this.getVisibility();
        this.setVisibility(INVISIBLE);
        this.x += addX;
        this.y += addY;
        this.myParames.leftMargin += addX;
        this.myParames.topMargin += addY;
        setLayoutParams(this.myParames);
        this.setVisibility(status);
    }

    public void setPositionLogin() {
        // Only the top margin follows ServerListScr.cmy; the left margin and the static y are left
        // unchanged.
        this.myParames.topMargin = ServerListScr.cmy;
        setLayoutParams(this.myParames);
    }
}
