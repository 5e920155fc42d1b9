// Stand-in for the PictureSelector gallery library: hands picking to the system picker (images and videos) and
// reads the picked item back.
package com.luck.picture.lib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelector {
    /** Reads the type of a picked item that comes without one. */
    private static Context sContext;
    private final Fragment mFragment;

    private PictureSelector(Fragment fragment) {
        mFragment = fragment;
    }

    public static PictureSelector create(Fragment fragment) {
        sContext = fragment.requireContext().getApplicationContext();
        return new PictureSelector(fragment);
    }

    /** The selection model; the system picker offers images and videos, one at a time, without its own camera. */
    public PictureSelector openGallery(int mimeType) {
        return this;
    }

    public PictureSelector isCamera(boolean camera) {
        return this;
    }

    public PictureSelector loadImageEngine(ImageEngine engine) {
        return this;
    }

    public PictureSelector selectionMode(int mode) {
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
                .putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        mFragment.startActivityForResult(intent, requestCode);
    }

    /** The picked item, or none. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> list = new ArrayList<>();
        Uri uri = data == null ? null : data.getData();
        if (uri != null) {
            String type = data.getType() != null ? data.getType() : sContext.getContentResolver().getType(uri);
            list.add(new LocalMedia(uri.getPath(), type));
        }
        return list;
    }
}
