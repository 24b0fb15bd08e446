/*
 * Linear search for the first index whose element equals obj; a null array or no match gives -1.
 */
package com.elverex.app.utils;

public class ArrayUtils {

    public static int search(Object[] objects, Object obj) {
        int value = -1;
        if (objects != null) {
            for (int i = 0; i < objects.length; i++) {
                if (objects[i].equals(obj)) {
                    value = i;
                    break;
                }
            }
        }
        return value;
    }
    
    
}
