package com.brirador.delegate.camera;

/**
 * A taken photo as JPEG bytes, handed to ConfirmCameraActivity as a sticky EventBus event.
 */
public class TransmitPhotoBean {
    public byte[] mBitmapByte;

    public TransmitPhotoBean(byte[] bitmapByte) {
        mBitmapByte = bitmapByte;
    }
}
