/*
 * Keeps one static string array, null until the setter stores the caller's reference.
 */
package com.renrenix.bks;

public class imagecollection {
    static String[] imagesforSlidshow;

    public static String[] getImages() {
        return imagesforSlidshow;
    }

    public static void setImaages(String[] aar) {
        imagesforSlidshow = aar;
    }

}
