// Stand-in for the host: writes and reads the tables of a site's export file.
package com.fenvoza.contentcore.bl;

import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.Transaction;
import com.fenvoza.framework.orm.DAO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;

public class CoreDataUserBL {
	/** Writes the table's name, then the DataTable. */
	public static void writeToBraf(DataTable dt, Class<? extends DAO<?>> daoClass, RandomAccessFile braf) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
				out.writeObject(dt);
			}
			braf.writeUTF(daoClass.getSimpleName());
			braf.writeInt(bytes.size());
			braf.write(bytes.toByteArray());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** Reads what writeToBraf wrote: the table's name and the DataTable. */
	public static Object[] readFromBraf(RandomAccessFile braf) throws IOException, ClassNotFoundException {
		String tableName = braf.readUTF();
		byte[] bytes = new byte[braf.readInt()];
		braf.readFully(bytes);
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
			return new Object[] { tableName, in.readObject() };
		}
	}

	/** Queues an insert of each row. */
	public static void importDataTable(Class<? extends DAO<?>> daoClass, DataTable dt, Transaction trans) {
		try {
			for (DataRow row : dt) {
				DAO<?> dao = daoClass.getDeclaredConstructor().newInstance();
				dao.setValue(row);
				trans.insert(dao);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
