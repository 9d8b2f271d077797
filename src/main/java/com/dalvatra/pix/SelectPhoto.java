/*
 * Keeps one shared set of selected image ids, each with a 1-based order number. add hands out the
 * next number from curMax. remove shifts every higher number down by one, so numbers stay 1..count
 * with no gaps. getValue reports an image's number, or 0 when it is not selected.
 */
package com.dalvatra.pix;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SelectPhoto {
    private static SelectPhoto instance = null;

    private ConcurrentHashMap<Integer, Integer> map = new ConcurrentHashMap<>();
    // imageId, value
    private int listMax = 20;
    /**
     * Next order number to hand out, which is always one more than the current count.
     */
    private int curMax = 1;
    private int imageWidth = 0;

    private SelectPhoto()
    {

    }
    public static SelectPhoto getInstance()
    {
        if (instance == null)
        {
            instance = new SelectPhoto();
        }

        return instance;
    }

    public int[] getSelectedList()
    {
        int[] list = new int[map.size()];
        int j = 0;
        for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
            list[j] = entry.getKey();
            j++;
        }

        return list;
    }

    public void clear()
    {
        curMax = 1;
        map.clear();
    }

    /**
     * With listMax at 20, this becomes true once curMax reaches 21, that is, when 20 images are
     * selected.
     */
    public boolean isOverMax()
    {
        return curMax > listMax;
    }

    public int getCount()
    {
        // curMax starts from 1
        return curMax - 1;
    }

    public void add(int imageId)
    {
        map.put(imageId,curMax++);
    }


    public void remove(int imageId)
    {
        // Example: A=1, B=2, C=3. Removing B drops curMax from 4 to 3 and renumbers C to 2.
        if ( map.containsKey(imageId) ) {
            int deletedVal = map.get(imageId);
            map.remove(imageId);
            curMax--;

            // A copy, so the entries put back below are not visited again.
            Set s = new HashSet<>(map.keySet());
            Iterator i = s.iterator();

            while ( i.hasNext() ) {
                imageId = (int)i.next();
                int value = map.get(imageId);
                if ( value > deletedVal )
                {
                    map.remove(imageId);
                    map.put(imageId,value - 1);
                }
            }
        }
    }

    public int getValue(int imageId)
    {
        if ( map.containsKey(imageId) )
        {
            return map.get(imageId);
        }
        return  0;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }
}
