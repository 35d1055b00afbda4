/*
 * Writes each object with Java serialization into a file named from its getTag() value.
 * getObjList() reads every file in the folder back as one list, and removal deletes that tag's
 * file.
 */
package com.soldanix.serialize;

import com.soldanix.sveye.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps objects on the phone, one serialized file per tag in Config.OBJ_DIR.
 */
public class LxitSerialize {

	public interface SerializeInterface extends Serializable {
		String getTag();
	}

	public List<Object> getObjList() {
		List<Object> list = new ArrayList<Object>();
		File[] files = new File(Config.OBJ_DIR).listFiles();
		// A missing folder makes listFiles return null, which gives an empty list.
		if (files == null) {
			return list;
		}
		for (File file : files) {
			try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
				list.add(in.readObject());
			} catch (IOException | ClassNotFoundException e) {
				// An unreadable file is skipped, and the remaining files are still read.
				e.printStackTrace();
			}
		}
		return list;
	}

	public void updateObject(SerializeInterface obj) {
		// The same tag maps to the same file, so saving again replaces the earlier object.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(getFile(obj)))) {
			out.writeObject(obj);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void removeObjForList(SerializeInterface obj) {
		getFile(obj).delete();
	}

	private File getFile(SerializeInterface obj) {
		return new File(Config.OBJ_DIR, obj.getTag() + ".obj");
	}
}
