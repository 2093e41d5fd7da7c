/*
 * Walks every nested class of R by reflection and checks that each id's entry name and type name
 * equal its field name and class name. For drawables it also reads up to eight bytes and requires
 * the file to be non-empty. When those bytes begin like a PNG signature, it decodes the file
 * through Image.createImage under a leading slash, the way the game names its images.
 */
package com.velriria.kpah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Bitmap;

import game.core.j2me.Image;
import game.render.GCanvas;

import java.io.InputStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The packaged resources and the committed R.java agree, and every drawable opens as the code opens it. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	@Test
	public void everyCommittedIdNamesItsPackagedResource() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		GCanvas.res = res;
		for (Class<?> type : R.class.getClasses()) {
			for (Field f : type.getFields()) {
				// The fields are static, so getInt takes null.
				int id = f.getInt(null);
				assertEquals(f.getName(), res.getResourceEntryName(id));
				assertEquals(type.getSimpleName(), res.getResourceTypeName(id));
				if (type != R.drawable.class) {
					continue;
				}
				byte[] head = new byte[8];
				int n;
				try (InputStream in = res.openRawResource(id)) {
					// read returns -1 for an empty stream, which fails the n > 0 check below.
					n = in.read(head);
				}
				assertTrue(f.getName() + " is empty", n > 0);
				// Files that do not start like a PNG are only checked for being non-empty.
				if (head[0] == (byte) 0x89 && head[1] == 'P') {
					Bitmap img = Image.createImage("/" + f.getName());
					assertNotNull(f.getName() + " does not decode", img);
				}
			}
		}
	}
}
