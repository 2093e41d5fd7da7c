package game.render.screen;

import static game.render.screen.WorldTest.enterGame;
import static org.junit.Assert.assertEquals;

import game.model.Char;
import game.model.ItemInInventory;
import game.model.MainChar;
import game.render.Res;
import host.Host;
import host.ShadowBitmapSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The bag and gear the server pushes on entering, and the item windows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowBitmapSurfaceView.class, qualifiers = "w480dp-h320dp-land-mdpi")
public class ItemsTest {

	static String names() {
		String s = "";
		for (Object o : Char.inventory.toArray())
			s += ((ItemInInventory) o).getTemplate().name + ";";
		return s;
	}

	@Test
	public void aNewCharacterEntersWithItsBagGearAndPotions() throws Exception {
		try (Host host = Host.start()) {
			MainChar mc = enterGame(host, "Hoa");
			host.frames(10);
			assertEquals("Nón da;Kiếm gỗ;Áo giáp;Kiếm sắt;", names()); // the last from the forge (Forge.starter)
			assertEquals(5, mc.potions[0]);
			assertEquals("Bình máu", MainChar.listPotion[0].name);
			assertEquals(2, mc.wearingItems.size());
			assertEquals(Res.getItem(0, ((ItemInInventory) mc.wearingItems.elementAt(0)).idTemplate).style, mc.bodyStyle);
		}
	}
}
