/*
 * Static file helpers that save a stream, read a whole file, append bytes, read a file's last
 * bytes, get its length and delete it. Failures are caught and printed, then reported through the
 * return value: false, an empty array or -1. atEndReadFully combines fileLength and readFully to
 * fetch a file's tail.
 */
package com.soldanix.base.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class UtilFile {

	/**
	 * 将输入流保存到文件
	 */
	public static boolean saveFile(InputStream inputStream, String path) {
		// Returns false for a null stream or any IOException; the input stream is left open for
		// the caller.
		boolean isSuccess = false;
		if (inputStream == null) {
			return isSuccess;
		}
		File myDir = new File(path);

		myDir.mkdirs();
		File mFile = new File(path);

		byte[] mBuffer;
		FileOutputStream outputStream = null;

		try {
			if (mFile.exists()) {
				mFile.delete();
			}
			mFile.createNewFile();
			// The whole stream is buffered in memory before the output file is opened, so its size
			// is bounded by the available heap.
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] buff = new byte[1024];
			int data = 0;
			while ((data = inputStream.read(buff)) != -1) {
				outStream.write(buff, 0, data);
			}
			mBuffer = outStream.toByteArray();

			outputStream = new FileOutputStream(mFile, false);
			outputStream.write(mBuffer);

			outputStream.flush();
			outputStream.close();
			isSuccess = true;

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return isSuccess;
	}

	public static boolean createFolder(String path) {
		File util = new File(path);
		// mkdirs returns false when the folder already exists, so false does not always mean
		// failure.
		return util.mkdirs();
	}

	public static byte[] convertFileToByte(String path) {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buff = new byte[1024];
		// Starts empty so a missing or unreadable file yields a zero-length array, never null.
		byte[] mBuffer = new byte[0];
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(path);
			int data = 0;
			while ((data = inputStream.read(buff)) != -1) {
				outStream.write(buff, 0, data);
			}

			mBuffer = outStream.toByteArray();
			inputStream.close();
			outStream.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return mBuffer;
	}

	public static boolean andBytesToFile(byte[] data, String fileName) {
		O.o("save to:"+fileName);
		return andBytesToFile(data, 0, data.length, fileName);
	}

	/**
	 * 以读写方式写文件，数据追加到文件末尾
	 */
	public static boolean andBytesToFile(byte[] data, int offset, int length,
			String fileName) {

		RandomAccessFile raf = null;
		boolean isSuccess = true;
		try {

			// "rwd" opens for reading and writing, creates the file if absent, and makes each
			// write reach storage before returning.
			raf = new RandomAccessFile(fileName, "rwd");

			// Seeking to the current length makes the write an append, e.g. a 10-byte file written
			// with 4 bytes grows to 14.
			long index = raf.length();
			raf.seek(index);

			// An out-of-range offset or length throws IndexOutOfBoundsException, which is not
			// caught here.
			raf.write(data, offset, length);
			O.o(raf.getFilePointer() + "--------");

		} catch (FileNotFoundException e) {
			isSuccess = false;
			e.printStackTrace();
		} catch (IOException e) {
			isSuccess = false;
			e.printStackTrace();
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

		}
		return isSuccess;
	}

	public static byte[] atEndReadFully(int readLength, String fileName) {
		long fileLength = fileLength(fileName);
		int startIndex = 0;
		// Clamps to the file size, e.g. asking for 100 bytes of a 40-byte file yields a 40-byte
		// array; a file that cannot be opened (length -1) yields an empty one.
		if (fileLength < readLength) {
			readLength = (int) Math.max(fileLength, 0);

		} else {
			// Otherwise the last readLength bytes are read, e.g. 30 bytes of a 100-byte file start
			// at position 70.
			startIndex = (int) (fileLength - readLength);

		}
		byte[] result = new byte[readLength];
		readFully(result, startIndex, readLength, fileName);

		return result;
	}

	public static void readFully(byte[] buffer, int offset, int length,
			String fileName) {
		RandomAccessFile raf = null;
		try {
			// Opened in "rwd" mode, so a missing file is created empty; the read then fails with
			// an EOFException, which is caught, leaving the rest of the buffer as it was.
			raf = new RandomAccessFile(fileName, "rwd");
			// offset is the position in the file; buffer is filled from its start.
			raf.seek(offset);
			raf.readFully(buffer, 0, length);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

		}
	}

	public static long fileLength(String fileName) {
		RandomAccessFile raf = null;
		// Stays -1 only when the file cannot be opened; because "rwd" creates a missing file, an
		// absent path reports 0.
		long fileLength = -1;
		try {
			raf = new RandomAccessFile(fileName, "rwd");
			fileLength = raf.length();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

		}

		return fileLength;
	}
	/**
	 * 删除文件
	 * @param fileName 文件路径
	 */
	public static void deleteFile(String fileName){
		// Null or empty names are ignored; whether the delete succeeded is not reported.
		if (fileName != null && !fileName.equals("")) {
			File file = new File(fileName);
			file.delete();
		}
	}

}
