package com.brirador.delegate.widget.photo;

/**
 * Callback for a photo taken by the camera screen; DefaultTakePhotoListener posts it as a sticky
 * EventBus event before starting that screen, which calls it with the saved file's path.
 */
public interface OnTakePhotoResult {

    void onTakeSuccess(String pictureFile);
}
