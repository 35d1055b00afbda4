/*
 * Walks each nested class of R by reflection and, for each int field, asks the packaged Resources
 * for the id of a resource of that name and type in the app's package. Any resource found must
 * carry exactly the field's value. More than 250 must be found, so a package in which almost
 * nothing resolves cannot pass.
 */
package com.soldanix.sveye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import com.zalvitec.mn6000.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** R.java stays the app's R: every resource that res/ defines has R.java's id in the package. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	@Test
	public void everyPackagedResourceHasItsRJavaId() throws Exception {
		Resources resources = RuntimeEnvironment.getApplication().getResources();
		int defined = 0;
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				// Array fields are skipped, since only a single int can be compared with an id.
				if (field.getType() != int.class) {
					continue;
				}
				int id = resources.getIdentifier(field.getName(), type.getSimpleName(), "com.zalvitec.mn6000");
				// getIdentifier returns 0 when no such resource is packaged; those fields are
				// passed over instead of failing.
				if (id != 0) {
					assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null), id);
					defined++;
				}
			}
		}
		assertTrue("only " + defined + " resources packaged", defined > 250);
	}
}
