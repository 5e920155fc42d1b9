// Stand-in for the PictureSelector gallery library: which media the gallery offers.
package com.luck.picture.lib.config;

public class PictureMimeType {
    /** Images and videos. */
    public static int ofAll() {
        return 0;
    }
}
