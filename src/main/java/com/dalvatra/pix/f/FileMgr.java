/*
 * Finds JPEG files under the DCIM folder of external storage and saves bitmaps as JPEG files in a
 * pix folder there. The constructor fixes every path once from Environment, so later calls use the
 * storage root seen at construction. FindFiles walks the tree through the inner FileUtils, sorts
 * the matches newest first and returns their absolute paths, logging the time taken by each step.
 * The save methods create the pix folder when it is missing and write at quality 100. They write
 * either to a fixed temp file or to a new name stamped with the time.
 */
package com.dalvatra.pix.f;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class FileMgr {

	/**
	 * Its only use here is to supply the locale that formats the time stamp in file names.
	 */
	private Context mContext;

	private String SD_CARD_ROOT;
	private String PICTURE_ROOT;
	private String PIX_ROOT;
	private String PIX_TEMP;

	public FileMgr(Context context)
    {
		mContext = context;

		SD_CARD_ROOT = Environment.getExternalStorageDirectory().toString();
		PICTURE_ROOT = SD_CARD_ROOT + "/" + Environment.DIRECTORY_DCIM;
		PIX_ROOT = SD_CARD_ROOT + "/pix";
		// SaveBitmapToTempFile writes to this same path, so callers can read the saved image back
		// from it.
		PIX_TEMP = PIX_ROOT + File.separator + "temp.jpg";
	}

	public String getTempFilePath() {
		return PIX_TEMP;
	}

	/**
	 * Passes depth -1, so the whole DCIM tree is searched. If the folder is missing or unreadable,
	 * the result is an empty list, because listFiles gets null and adds nothing.
	 */
	public ArrayList<String> FindFiles()
    {
		ArrayList<String> mLoadedBitmapFiles = new ArrayList<String>();

        long past = System.currentTimeMillis();

		FileUtils fu = new FileUtils();
		File[] listOfFiles = fu.listFilesAsArray(new File(PICTURE_ROOT), -1);

        long present = System.currentTimeMillis();
        Log.e("TIME1", "Listing:" + (present - past));

        past = System.currentTimeMillis();

		// Comparing o2 to o1 puts the newest modification time first. The cache map belongs to
		// this one comparator instance, so it is dropped once the sort ends.
		Arrays.sort(listOfFiles, new Comparator<File>() {
		    public int compare(File o1, File o2) {
                return lastModified(o2).compareTo(lastModified(o1));
            }
            // Returns cached values so never more than one call to file.lastModified() for each File.
            Long lastModified(File file) {
                Long lastModifiedTime = lastModifiedMap.get(file);
                if(lastModifiedTime == null) {
                    lastModifiedTime = file.lastModified();
                    lastModifiedMap.put(file, lastModifiedTime);
                }
                return lastModifiedTime;
            }

            Map<File, Long> lastModifiedMap = new HashMap<File, Long>();
        });

        present = System.currentTimeMillis();
        Log.e("TIME2", "Sorting:" + (present - past));

        past = System.currentTimeMillis();

		for (File file : listOfFiles) {
			mLoadedBitmapFiles.add(file.getAbsolutePath());
		}

		present = System.currentTimeMillis();
		Log.e("TIME3", "Adding:" + (present - past));

		return mLoadedBitmapFiles;
	}

	/**
	 * This is an inner class rather than a static one, so creating it needs a FileMgr instance,
	 * although it reads none of FileMgr's fields.
	 */
	public class FileUtils {
		/**
		 * IO errors are printed, not rethrown, so the caller gets no signal of a failed save.
		 */
		public void saveArray(String file, List<String> array) {
			try (FileOutputStream fos = new FileOutputStream(file)) {
				// Closing oos also closes gos, which finishes the GZIP data, and fos beneath it.
				// The later close of fos by the try is then harmless.
				GZIPOutputStream gos = new GZIPOutputStream(fos);
				ObjectOutputStream oos = new ObjectOutputStream(gos);
				oos.writeObject(array);
				oos.flush();
				oos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Reads back what saveArray wrote: a GZIP stream holding one serialized list. A missing
		 * file, bad data or an unknown class all return null. The cast is unchecked, so a list of
		 * some other element type fails only when its items are used.
		 */
		public List<String> loadArray(String file) {
			try (FileInputStream fis = new FileInputStream(file)) {
				GZIPInputStream gis = new GZIPInputStream(fis);
				ObjectInputStream ois = new ObjectInputStream(gis);
				List<String> array = (List<String>) ois.readObject();
				ois.close();
				return array;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		public File[] listFilesAsArray(File directory, int depth) {
			Collection<File> files = listFiles(directory, depth);

			// Because the array is sized to the collection, toArray fills it and returns that same
			// array.
			File[] arr = new File[files.size()];
			return files.toArray(arr);
		}

		// Inner method for recursion
		public Collection<File> listFiles(File directory, int depth) {
			// Matching on .jpg and .jpeg is case sensitive. Any negative depth means no limit. A
			// depth of 0 or more allows that many levels below this folder, so 0 lists only this
			// folder's own files.
			Vector<File> files = new Vector<File>();
			// Get all the files from a directory.
			File[] fList = directory.listFiles();
			if (fList != null) {
				for (File file : fList) {
					// 이놈이 파일이면
					if (file.getName().endsWith(".jpg") || file.getName().endsWith(".jpeg")) {
						files.add(file);
					}
					 // Recursion is skipped for any name ending in .thumbnails. For depth 0 or
					 // more, it is also skipped unless depth is above 0 and the entry is a
					 // directory. With a negative depth, plain files recurse too, but their
					 // listFiles returns null, so they add nothing.
					 if ((depth > -1 && (depth > 0 && file.isDirectory()) == false) || file.getName().endsWith(".thumbnails")) {
                         continue;
                     }
					// Depth is lowered for the child call and restored afterwards, so every
					// sibling sees the same depth.
					depth -= 1;
					files.addAll(listFiles(file, depth));
					depth += 1;
				}
			}
			return files;
		}
	}

	/**
	 * Does nothing for a null bitmap. Otherwise any existing temp.jpg is deleted first, so the new
	 * image replaces it.
	 */
	public void SaveBitmapToTempFile(Bitmap bitmap) {
		if (bitmap != null) {
			try
			{
				SaveBitmapToFile(bitmap, PIX_ROOT, "temp.jpg", true);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * The name is pix_, then an eight-digit date, an underscore and a six-digit 24-hour time.
	 * Returns null for a null bitmap or a failed save. Two saves within the same second get the
	 * same name, and the later one overwrites the earlier.
	 */
	public String SaveBitmapToFile(Bitmap bitmap) {
		String retFilePath = null;
		
		if (bitmap != null) {
			Date d = new Date();
			String filename = "";

			try
            {
				// get Locale time
				SimpleDateFormat sdate = new SimpleDateFormat("yyyyMMdd_HHmmss",
						mContext.getResources().getConfiguration().locale);

				filename = "pix" + "_" + sdate.format(d) + ".jpg";

				retFilePath = SaveBitmapToFile(bitmap, PIX_ROOT, filename, false);
			}
			catch (Exception e)
			{
                e.printStackTrace();
			}
		}

		return retFilePath;
	}

    /**
     * Returns null when creating or opening the file failed.
     */
    public String SaveBitmapToFile(Bitmap bitmap, String _path, String _filename, boolean _deleteExistingFile) {

        File f = null;
        File pt = null;
        String fname = "";
        OutputStream outputStream = null;

        // mkdirs also creates any missing parent folders. If it fails, createNewFile throws and
        // the method returns null.
        pt = new File(_path);
        if (pt.exists() == false) {
            pt.mkdirs();
        }

        fname = _path + File.separator + _filename;
        Log.e("file", "file: " + fname);

        f = new File(fname);

        if (_deleteExistingFile && f.exists()) {
            f.delete();
        }

        try {
            // A false result for an existing file does no harm, because FileOutputStream truncates
            // the file and rewrites it.
            f.createNewFile();
            outputStream = new FileOutputStream(f);

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                    outputStream);

        } catch (Exception e) {
            e.printStackTrace();
            fname = null;
        } finally {
            // The stream is closed whether or not compress threw. A failure to close is only
            // printed, and the path is still returned.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return fname;
	}
}
