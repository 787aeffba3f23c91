/*
 * Shows an icon on an image button, either read from a file on disk or downloaded from a URL
 * through Picasso. setIconFormat builds a path from a bare name under StorageHelper.iconsPath,
 * adds ".png" and clears the background, then hands off to setIconPath, which decodes the file
 * itself.
 */
package com.renvatro.android.smartpanicsNG.features.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

import util.StorageHelper;

public class IconButton extends AppCompatImageButton {

    /**
     * Last path given to setIconPath; it is stored even when the file is missing or cannot be
     * decoded, so it can differ from the image on screen.
     */
    private String iconPath;

    public IconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getIconPath() { return iconPath; }

    public void setIconFormat(String fileName) {
        setIconPath(StorageHelper.iconsPath + fileName + ".png");
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void setIconPath(String filePath) {
        iconPath = filePath;
        try {
            File file = new File(filePath);
            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeStream(new BufferedInputStream(new FileInputStream(file)));
                setImageBitmap(bitmap);
            }
        } catch (Exception | OutOfMemoryError e) {
            // Icon stays unchanged when the file cannot be decoded
        }
    }

    public void setIconUrl(String url) {
        Picasso.with(getContext()).
            load(url).
            into(IconButton.this);
    }

}
