/*
 * Login screen with an account field, a password field, a remember-password checkbox and four soft
 * commands: log in, toggle remember, server list and register. The constructor restores saved
 * credentials from the "nqshlogin" record. That record holds a boolean flag followed by two UTF
 * strings, written only when the flag is true; savePass writes this layout and loadPass and
 * doautoLogin read it. Each update frame handles pointer taps, moves focus among the user field
 * (0), the password field (1) and the checkbox (2), and orbits the game camera around a fixed
 * point. Logging in connects and sends the login on a background thread while a wait dialog shows.
 */
package game.render.screen;

import com.velriria.kpah.GameMidlet;

import game.core.j2me.Graphics;
import game.model.Command;
import game.model.IAction;
import game.networklogic.GameService;
import game.render.GCanvas;
import game.render.Res;
import game.render.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import network.Session_ME;

public class LoginScr extends Screen {
    int defYL;
    int yL;
    /**
     * Selected element: 0 is the user field, 1 the password field, 2 the checkbox; update wraps it
     * so it stays within 0..2.
     */
    int focus;
    /**
     * Starts true, but loadPass overwrites it with the saved flag when a record exists.
     */
    public boolean isRememPass = true;
    public String user;
    public String pass;
    public TField tfUser;
    public TField tfPass;

    int centerX = 160;
    int centerY = 160;
    /**
     * goc is the camera orbit angle, advanced by one each frame in updateCamera; radius is the
     * orbit distance from centerX, centerY.
     */
    int xTo, yTo, radius = 128, goc = 0;
    int dem = 0;
    int index = 0;
    int tick = 0;
	int wC = 110;
	/**
	 * Centers a field of width wC; init recomputes both values because GCanvas.hw may differ when
	 * the screen is shown again.
	 */
	int xC = GCanvas.hw - wC / 2;
	public boolean isDangNhap;

    public LoginScr() {
    	user = "";
    	pass = "";
        tfUser = new TField();
        tfUser.height = 21;
        tfUser.isFocus = true;
        tfUser.setIputType(TField.INPUT_ALPHA_NUMBER_ONLY);
        tfUser.setText("");
        tfPass = new TField();
        tfPass.height = 21;
        tfPass.isFocus = false;
        tfPass.setIputType(TField.INPUT_TYPE_PASSWORD);
        tfPass.setText("");
        // Must follow creation of both fields, since loadPass writes the saved text into them.
        loadPass();
        init();
        // Uses the shorter label on screens 200 px wide or narrower.
        String strDangnhap = GCanvas.w > 200 ? "Đăng nhập" : "Đ.Nhập";
        cmdLogin = new Command(strDangnhap, new IAction() {
            @Override
            public void perform() {
                doLogin();
            }
        });
        center = cmdLogin;
        cmdRemem = new Command("Nhớ", new IAction() {
            @Override
            public void perform() {
                isRememPass = !isRememPass;
            }
        });
        left = new Command("Máy chủ", new IAction() {
            @Override
            public void perform() {
                ServerListScr.gI().switchToMe();
            }
        });

        right = new Command("Đăng ký", new IAction() {
            @Override
            public void perform() {
                doRegister();
            }
        });

        // Replaces the support number only when a saved value exists; see loadnumber.
        GameMidlet.numberSupport = loadnumber();
    }

    /**
     * Static, so a login can start without this screen. A new thread sleeps 500 ms, ignoring
     * interruption, then connects, sets the client type and sends the login. The wait dialog opens
     * at once on the calling thread, before that delay.
     */
    public static void doLoginAuto(final String user, final String pass) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }
                GCanvas.connect();
                GameService.gI().setClientType();
                GameService.gI().login(user, pass, GameMidlet.version);
                GameScr.saveAutoFight = false;
            }
        }).start();
        GCanvas.startWaitDlg("Đang kết nối", true);

    }

    /**
     * Reads the same record as loadPass. It logs in only when the flag is true and both strings
     * are non-empty. A missing record does nothing, and a read error leaves the strings empty, so
     * no login is sent.
     */
    public static void doautoLogin() {
        String user = "";
        String pass = "";
        byte[] bytes = RMS.loadRMS("nqshlogin");
        if (bytes != null) {
            DataInputStream is = new DataInputStream(new ByteArrayInputStream(bytes));
            boolean isRememPass = false;
            try {
                isRememPass = is.readBoolean();
                if (isRememPass) {
                    user = is.readUTF();
                    pass = is.readUTF();
                }
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!user.equals("") && !pass.equals("") && isRememPass) {
                LoginScr.doLoginAuto(user, pass);
            }
        }
    }

    private void loadPass() {
        byte[] bytes = RMS.loadRMS("nqshlogin");
        if (bytes != null) {
            DataInputStream is = new DataInputStream(new ByteArrayInputStream(bytes));
            try {
                isRememPass = is.readBoolean();
                if (isRememPass) {
                    tfUser.setText(is.readUTF());
                    tfUser.setOffset();
                    tfPass.setText(is.readUTF());
                    tfPass.setOffset();
                }
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The user name is lowercased and trimmed; the password is used exactly as typed. An empty
     * user does nothing. An empty password moves focus to the password field instead of sending.
     * One reserved name opens an info dialog instead of logging in.
     */
    public void doLogin() {
        user = tfUser.getText().toLowerCase().trim();
        pass = tfPass.getText();
        if (doShowAgent(user)) {
            GCanvas.startOKDlg("Agent: " +
                    GameMidlet.agent + " Pro: " + GameMidlet.provider + "ClinenPro: " + GameMidlet.client_Provider + (GameMidlet.isLoadAgentPro ? " Ban trang " : " Ban thuong ") + GameMidlet.coutVerSion);

        } else {

            if (!user.equals("")) {
                if (pass.equals("")) {
                    focus = 1;
                    tfUser.isFocus = false;
                    tfPass.isFocus = true;
                } else {
                    // Same delayed background sequence as doLoginAuto, and it also resets
                    // iTaskAuto.
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                            }
                            GCanvas.connect();
                            GameService.gI().setClientType();
                            GameService.gI().login(user, pass, GameMidlet.version);
                            GameScr.saveAutoFight = false;
                            GameScr.iTaskAuto = 0;

                        }
                    }).start();
                    GCanvas.startWaitDlg("Đang kết nối", true);
                    // Runs right away on the calling thread, before the background login has been
                    // sent.
                    GameScr.reSetQuest();
                }
            }

        }
    }

    protected void doRegister() {
        doSendRegisterInfo();
    }

    /**
     * If no session exists, it connects on the calling thread first. The register request is sent
     * in both cases, with the name lowercased but, unlike doLogin, not trimmed.
     */
    protected void doSendRegisterInfo() {
        if (!Session_ME.gI().connected) {
            GCanvas.startWaitDlg("Đang kết nối", true);
            GCanvas.connect();
        } else {
            GCanvas.startWaitDlg("Đang đăng ký", true);

        }

        GameService.gI().requestRegister(tfUser.getText().toLowerCase(), tfPass.getText());
    }

    public boolean doShowAgent(String user) {
        return user.equals("showagentpro");
    }

    /**
     * Fields are 110 px wide and centered. The user field sits 18 px above mid-height and the
     * password field 21 px below, e.g. with hh = 160 they land at y 142 and 181.
     */
    public void init() {
        wC = 110;
        xC = GCanvas.hw - wC / 2;
        tfUser.width = wC;
        tfPass.width = wC;
        tfUser.x = tfPass.x = xC;
        tfUser.y = GCanvas.hh - 18;
        tfPass.y = GCanvas.hh + 21;
    }

    /**
     * The focused field gets the key first; keys it does not consume fall through to Screen.
     */
    public boolean keyPress(int keyCode) {
        if (tfUser.isFocus) {
            if (tfUser.keyPressed(keyCode)) return true;
        } else if (tfPass.isFocus) {
            if (tfPass.keyPressed(keyCode)) return true;
        }
        return super.keyPress(keyCode);
    }

    String loadnumber() {
        String s = RMS.loadRMSString("numbersupport");
        return s == null ? GameMidlet.numberSupport : s;
    }

    /**
     * Draw order is the shared background, the logo 81 px above center, then the panel on top.
     */
    public void paint(Graphics g) {
        ServerListScr.gI().paintBg(g);
        GCanvas.resetTrans(g);
        g.drawImage(GCanvas.getLogo(), GCanvas.hw, GCanvas.hh - 81, 3);
        paintPanel(g);
    }

    void paintPanel(Graphics g) {
        // paint panel
        Res.paintDlgDragonFull(g, GCanvas.hw - 70, GCanvas.hh - 50 + 5, 140, 115);
        // draw pass and user

        Font.normalFont[0].drawString(g, "Game ID:", xC + 5, GCanvas.hh - 31, Font.LEFT);
        Font.normalFont[0].drawString(g, "Password:", xC + 5, GCanvas.hh + 8, Font.LEFT);
        tfUser.paint(g);
        // Resets the clip to the full screen before the next drawing.
        g.setClip(0, 0, GCanvas.w, GCanvas.h);
        tfPass.paint(g);
        g.setClip(0, 0, GCanvas.w, GCanvas.h);
        // vẽ checkbox nhớ mật khẩu
        if (focus != 2)
            Res.imgCheck.drawFrame(0, xC + 12, GCanvas.hh + 54, 0, 3, g);
        else
            Res.imgCheck.drawFrame(1, xC + 12, GCanvas.hh + 54, 0, 3, g);
        if (isRememPass) {
            Res.imgCheck.drawFrame(2, xC + 12, GCanvas.hh + 54, 0, 3, g);
        }
        Font.normalFont[0].drawString(g, "Nhớ mật khẩu", xC + 23, GCanvas.hh + 47, Font.LEFT);
// draw nameserver
        if (ServerListScr.index >= 0 && ServerListScr.index < ServerListScr.nameServer.length) {
            Font.normalFontColor1.drawString(g, ServerListScr.nameServer[ServerListScr.index], 4, 1, Font.LEFT);
        }

        super.paint(g);
    }

    /**
     * A tap in the 120x30 area starting at xC-5, hh+45 toggles remembering and focuses the
     * checkbox. Otherwise it tests the user field, then the password field. Only focus changes
     * here; the fields' isFocus flags stay as they were.
     */
    public void pointer(int x, int y) {
        if (GCanvas.isPointer(xC - 5, GCanvas.hh + 45, 120, 30)) {
            center = cmdLogin;
            isRememPass = !isRememPass;
            focus = 2;
        } else if (xacDinhToaDo(x,y,xC+tfUser.width/2,tfUser.y,80,60)) {
            center = cmdLogin;
            focus = 0;
        } else if (xacDinhToaDo(x, y,xC+tfPass.width/2,tfPass.y, 80,60)) {
            center = cmdLogin;
            focus = 1;
        }
    }


    /**
     * Places the fields lower than init does; a later switchToMe calls init and restores the init
     * positions.
     */
    public void reloadData() {
        tfUser.y = GCanvas.hh - 5;
        tfPass.y = GCanvas.hh + 33;
    }

    /**
     * Extra auto-login keys are written only while remembering; savePass always runs, so turning
     * the option off still rewrites the record.
     */
    public void saveAutoLogin() {
        if (isRememPass) {
            RMS.saveRMSInt("index", ServerListScr.index);
            RMS.saveRMSString("userAuto", user);
            RMS.saveRMSString("passAuto", pass);
            RMS.saveRMSInt("rememberAuto", 1);
        }
        savePass();
    }

    /**
     * With the flag false only the boolean is stored, so both loaders skip the credentials. It
     * saves the current field text, not the user and pass fields.
     */
    public void savePass() {
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        DataOutputStream ds = new DataOutputStream(bs);
        try {
            ds.writeBoolean(isRememPass);
            if (isRememPass) {
                ds.writeUTF(tfUser.getText());
                ds.writeUTF(tfPass.getText());
            }
            RMS.saveRMS("nqshlogin", bs.toByteArray());
            ds.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void switchToMe() {
        super.switchToMe();
        init();
    }

    private Command cmdLogin;
    private Command cmdRemem;

    public void update() {
        // The whole frame, camera included, is skipped while any dialog is open.
        if (GCanvas.currentDialog == null) {
            if (GCanvas.isPointerClick)
                pointer(GCanvas.px, GCanvas.py);
            tfUser.update();
            tfPass.update();
            // Counts the first 20 frames; on the 20th, the game chat field is moved once, to x 2
            // and 40 px above the bottom.
            if (tick < 20) {
                tick++;
                if (tick == 20) {
                    GCanvas.gameScr.tfChat.x = 2;
                    GCanvas.gameScr.tfChat.y = GCanvas.h - 40;
                }
            }
            if (GCanvas.keyPressed[2]) {
                // index cycles through 0..51 while key 2 is held.
                if (++index >= 52)
                    index = 0;
            }
            boolean doFocus = false;
            // Key 2 moves focus up and key 8 moves it down, wrapping 0 to 2 and 2 to 0. doFocus
            // limits field flag changes to frames where focus actually moved.
            if (GCanvas.isKeyPressed(2)) {
                focus--;
                if (focus < 0)
                    focus = 2;
                doFocus = true;
            } else if (GCanvas.isKeyPressed(8)) {
                focus++;
                if (focus > 2)
                    focus = 0;
                doFocus = true;
            } if (doFocus) {
                if (focus == 1) {
                    tfUser.isFocus = false;
                    tfPass.isFocus = true;
                    center = cmdLogin;
                } else if (focus == 0) {
                    tfUser.isFocus = true;
                    tfPass.isFocus = false;
                    center = cmdLogin;
                } else {
                    tfUser.isFocus = false;
                    tfPass.isFocus = false;
                    // With the checkbox selected, the center command toggles remembering instead
                    // of logging in.
                    center = cmdRemem;
                }
            }

            updateCamera();
            super.update();
        }
    }

    /**
     * goc runs up to 361 and then restarts at 0. The shift right by 10 divides by 1024, so if Util
     * returns 1024 at goc 0, xTo = 1024*128>>10 = 128 and the camera x target is 288.
     */
    public void updateCamera() {
        goc++;
        if (goc > 360) {
            goc = 0;
        }
        xTo = Util.cos(goc) * radius >> 10;
        yTo = Util.sin(goc) * radius >> 10;
        GameScr.cmtoX = (xTo + centerX);
        GameScr.cmtoY = (yTo + centerY);
        GCanvas.gameScr.updateCamera();
    }
}
