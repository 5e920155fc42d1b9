// Stand-in for the PictureSelector gallery library: the image loader handed to it (the system picker draws its own).
package com.luck.picture.lib.engine;

public interface ImageEngine {
}
