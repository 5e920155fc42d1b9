// Stand-in for the IM UI kit, over the IM SDK stand-in: the camera screen, standing in for the camera device:
// it "takes" a small blank picture, hands its path to mCallBack and closes.
package com.tencent.qcloud.tim.uikit.component.video;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraActivity extends Activity {
    public static IUIKitCallBack mCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File file = new File(getCacheDir(), "camera_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap picture = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.WHITE);
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            mCallBack.onError("CameraActivity", -1, e.getMessage());
            finish();
            return;
        }
        mCallBack.onSuccess(file.getPath());
        finish();
    }
}
