package game.render.screen;

/**
 * Online shop (GCanvas.shop); its items reach GameScr.onItemShopOnline, nothing opens it yet.
 */
public class ShopOnline extends Screen {
}
