package com.brirador.delegate.widget.photo;

/**
 * Receives the taps of a TakePhotoLayout.
 */
public interface OnTakePhotoListener {

    /**
     * The add button was tapped while count of maxCount photos are in the layout.
     */
    void onTakePhotoClick(TakePhotoLayout parent, int count, int maxCount);

    void onItemClick(TakePhotoLayout parent, int position, String path);

    /**
     * @return true if the long press was consumed
     */
    boolean onItemLongClick(TakePhotoLayout parent, int position, String path);
}
