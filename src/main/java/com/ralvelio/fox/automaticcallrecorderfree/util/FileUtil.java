/*
 * Scans the recordings folder, turns each well-formed file name into a FileDetail, and groups the
 * results by date for a sectioned list. header holds the sorted distinct dates, and item maps each
 * date to its files. Both are static and are replaced on every loadFileList call, so that call
 * must come before getHeaderList or getItemList, which return null until then.
 */
package com.ralvelio.fox.automaticcallrecorderfree.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class FileUtil {

    private static List<String> header;
    private static HashMap<String, List<FileDetail>> item;

    private static FileDetail[] arrFileList = null;

    //This method will pull the file from specific location
    public static void loadFileList(){
        String path = Util.STORAGE_PATH;

        //Create file path if not exist
        File filespath = new File(path);
        if(!filespath.exists())
            filespath.mkdirs();

        //List the files in the storage folder
        File[] list = filespath.listFiles();
        if(list != null){
            int totalFiles = list.length;
            // Sized for every entry in the folder, then cut down to count after the loop, because
            // skipped names leave trailing slots empty.
            arrFileList = new FileDetail[totalFiles];
            int count = 0;
            for(int i =0 ; i < totalFiles; i++){
                // Names must hold at least two underscores before the extension: "/dir/a_b_c.mp3"
                // gives "a", "b", "c", with lastIndexOf("/") stripping the directory. Other files,
                // such as a hidden marker file, are skipped.
                String filePath = list[i].toString();
                int extensionStart = filePath.lastIndexOf(".");
                // Also skips a name whose only dot is in a folder name, such as "/a.b/file".
                if (extensionStart <= filePath.lastIndexOf("/"))
                    continue;
                String[] nameParts = filePath.substring(0, extensionStart).split("_");
                if (nameParts.length < 3)
                    continue;
                // Any parts after the third are ignored: "a_b_c_d" gives "a", "b", "c".
                arrFileList[count++] = new FileDetail(nameParts[0].substring(nameParts[0].lastIndexOf("/")+1), nameParts[1], nameParts[2]);
            }
            arrFileList = Arrays.copyOf(arrFileList, count);

        }

        header = new ArrayList<String>();
        item = new HashMap<String, List<FileDetail>>();
        try {

            // If listFiles returned null, arrFileList keeps its earlier contents, or is still null
            // on the first call; in that case the NullPointerException is caught below and header
            // and item stay empty.
            for(int j=0 ; j < arrFileList.length; j++) {
                // A date is handled only the first time it appears. Its list is built by scanning
                // the whole array, which takes time proportional to the square of the file count.
                if (!header.contains(arrFileList[j].getDate()))
					{
                    //add date
                    header.add(arrFileList[j].getDate());
                    //add list
                    List<FileDetail> dateFiles = new ArrayList<FileDetail>();
                    for (int i = 0; i <arrFileList.length;i++){
                        if(arrFileList[i].getDate().equals(header.get(header.size() - 1)))
                            dateFiles.add(arrFileList[i]);
                        // This put runs on every inner pass with the same list object, so the map
                        // always ends up with the complete list.
                        item.put(header.get(header.size() - 1), dateFiles);
                    }
                }

				// Dates are ordered as text, ignoring case, so "10" sorts before "9".
				sortlist(header);
            }

		} catch (Exception e) {
			e.printStackTrace();
		}

    }
    
    private static void sortlist(List<String> list){
		Collections.sort(list, new Comparator<String>() {
			@Override
			public int compare(String text1, String text2) {
				return text1.compareToIgnoreCase(text2);
			}
		});
	}

    public static List<String> getHeaderList(){
        return header;
    }

    public static HashMap<String, List<FileDetail>> getItemList(){
        return item;
    }

}
