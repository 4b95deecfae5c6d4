package com.lordenor.wxrd.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import com.lordenor.wxrd.bean.ImagePackage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks an image from the gallery or takes a photo for a screen (T: a FragmentActivity or a
 * support Fragment), optionally lets the system crop it to a square, and hands the result over
 * as an {@link ImagePackage} whose uri is a local file. The screen passes its
 * onActivityResult calls on.
 */
public class TakeGalleryOrCamera<T> {

    public interface OnImageSelectedListener {
        void onImageSelected(ImagePackage imagePackage);
    }

    public static final int REQUEST_GALLERY = 1001;
    public static final int REQUEST_CAMERA = 1002;
    public static final int REQUEST_CROP = 1003;
    private static final String AUTHORITY = "com.galmetra.cloudtask.fileprovider";

    private final T host;
    private boolean crop;
    private File cameraFile;
    private File cropFile;
    private OnImageSelectedListener listener;

    public TakeGalleryOrCamera(T host) {
        this.host = host;
    }

    public void setOnImageSelectedListener(OnImageSelectedListener listener) {
        this.listener = listener;
    }

    public void setNeedCrop(boolean crop) {
        this.crop = crop;
    }

    public void setCrop(boolean crop) {
        setNeedCrop(crop);
    }

    private Context getContext() {
        return host instanceof Fragment ? ((Fragment) host).getActivity() : (Context) host;
    }

    private void start(Intent intent, int requestCode) {
        if (host instanceof Fragment) {
            ((Fragment) host).startActivityForResult(intent, requestCode);
        } else {
            ((Activity) host).startActivityForResult(intent, requestCode);
        }
    }

    private File newImageFile(String prefix) {
        Context context = getContext();
        File dir = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(), "picker");
        dir.mkdirs();
        return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
    }

    public void pickImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        start(intent, REQUEST_GALLERY);
    }

    public void pickFromGallery(Activity activity) {
        pickImage(activity);
    }

    public void takePhoto() {
        cameraFile = newImageFile("camera_");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getContext(), AUTHORITY, cameraFile));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(intent, REQUEST_CAMERA);
    }

    /**
     * Handles this picker's results (other request codes are ignored), reading the image's size
     * into the package.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data, true);
    }

    /**
     * @param readInfo whether the package gets an ImageInfo with the image's width and height
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, boolean readInfo) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        File image;
        if (requestCode == REQUEST_GALLERY) {
            image = data == null || data.getData() == null ? null : copyToFile(data.getData());
        } else if (requestCode == REQUEST_CAMERA) {
            image = cameraFile;
        } else if (requestCode == REQUEST_CROP) {
            deliver(cropFile, readInfo);
            return;
        } else {
            return;
        }
        if (image == null || !image.exists()) {
            ToastUtils.showText("请重新选择图片");
            return;
        }
        if (!crop || !startCrop(image)) {
            deliver(image, readInfo);
        }
    }

    private File copyToFile(Uri uri) {
        File file = newImageFile("gallery_");
        try (InputStream in = getContext().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while (in != null && (read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return file;
        } catch (Exception e) {
            Loger.e(TakeGalleryOrCamera.class, "copy " + uri + ": " + e);
            return null;
        }
    }

    /**
     * Asks the system cropper for a square; false when the device has none.
     */
    private boolean startCrop(File image) {
        Context context = getContext();
        cropFile = newImageFile("crop_");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(FileProvider.getUriForFile(context, AUTHORITY, image), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, AUTHORITY, cropFile));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        start(intent, REQUEST_CROP);
        return true;
    }

    private void deliver(File image, boolean readInfo) {
        if (image == null || !image.exists() || listener == null) {
            return;
        }
        ImagePackage.ImageInfo info = null;
        if (readInfo) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(image.getAbsolutePath(), options);
            info = new ImagePackage.ImageInfo();
            info.width = options.outWidth;
            info.height = options.outHeight;
        }
        listener.onImageSelected(new ImagePackage(Uri.fromFile(image), info));
    }
}
