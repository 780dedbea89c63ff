/*
 * Links the meter-recording screen to the house model and to the local check-house database. It
 * loads occupant info, submits a house receipt with meter readings and an optional photo, and
 * requests a preview document. Each callback closes the view's loading indicator before it reports
 * a result or an error. Submitting takes one of two paths, chosen by the offline flag: an offline
 * save to the local database that reports operType 1, or an online photo upload followed by a
 * model request that reports 2.
 */
package com.brirador.wygljava.house;

import android.text.TextUtils;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.base.BasePresenter;
import com.brirador.delegate.bean.check_house.CustomInfoBean;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.delegate.http.upload.OnUploadCallback;
import com.brirador.delegate.http.upload.ResponseData;
import com.brirador.delegate.http.upload.UploadManager;
import com.brirador.wygljava.house.db.CheckHouseDb;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The view and model come from BasePresenter through getView() and getModel(), and every callback
 * here dereferences the view without a null check.
 */
public class CheckHouseRecordMeterPresenter extends BasePresenter<CheckHouseRecordMeterContract.View, HouseModel> implements CheckHouseRecordMeterContract.Presenter {
    @Override
    public void getHouseCustomInfo(int taskId, int houseId) {
        // On success the raw CustomInfoBean goes to the view. On failure the server's error code
        // goes with the throwable's message.
        getModel().getHouseCustomInfo(taskId, houseId, new HttpObserver<CustomInfoBean>() {
            @Override
            public void onSuccess(CustomInfoBean customInfo) {
                getView().closeLoading();
                getView().onLoadHouseCustomInfoSuccess(customInfo);
            }

            @Override
            public void onFailure(String errorCode, Throwable error) {
                getView().closeLoading();
                getView().showErrorMsg(errorCode, error.getMessage());
            }
        });
    }

    @Override
    public void receiveHouse(int taskId, int roomId, int houseId, String reading, Double electricMeterReads, Double waterMeterReads, Double gasMeterReads, String receiveTime, String remark, int operType, Double peakElectricMeterReads, Double valleyElectricMeterReads) {
        // In offline mode nothing is uploaded. The photo path string itself is stored with the
        // readings.
        if (LocalManager.getInstance().isCheckHouseOffline()) {
            // The database write runs on the io scheduler and emits a single Boolean. Any
            // exception it throws reaches the error consumer below on the main thread.
            Observable.<Boolean>create(emitter -> emitter.onNext(CheckHouseDb.getInstance().completeReceiveHouse(houseId, receiveTime, reading, electricMeterReads, waterMeterReads, gasMeterReads, remark, operType, peakElectricMeterReads, valleyElectricMeterReads)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(o -> {
                        getView().closeLoading();
                        // A false result means the local write did not succeed, and the user sees
                        // the cache-failure message.
                        if ((boolean) o) {
                            // The value 1 tells the view that the receipt was cached locally, not
                            // sent to the server.
                            getView().onReceiveHouseSuccess(1);
                        } else {
                            getView().showErrorMsg("缓存收房信息失败");
                        }
                    }, throwable -> {
                        getView().closeLoading();
                        getView().showErrorMsg(throwable.getMessage());
                    });
        } else {
            // No scheduler is set on this chain, so the create block starts on the caller's
            // thread. It emits one Long: the uploaded file's id, or 0 when there is no photo.
            Observable.<Long>create(emitter -> {

                // Both null and "" count as empty here. For example, reading = "" emits 0L, and
                // the request below then receives null for the photo.
                if (TextUtils.isEmpty(reading)) {
                    emitter.onNext(0L);
                } else {
                    // The upload URL is taken from CheckHouseUploadPresenter, so both screens post
                    // files to the same endpoint.
                    String url = CheckHouseUploadPresenter.getFileUploadUrl();
                    LogUtil.e(url);
                    UploadManager.getInstance()
                            .setFormName("file")
                            .rawImage()
                            .upload(url, reading, new OnUploadCallback() {
                                @Override
                                public void onSuccess(String netUrl, String key, ResponseData response) {
                                    LogUtil.e("文件上传成功，" + netUrl);
                                    // The Data field of the upload response is the value passed on
                                    // as the photo id. For example, Data = 57 is sent as 57, while
                                    // 0 would be sent as null.
                                    emitter.onNext(response.Data);
                                }

                                @Override
                                public void onFail(String key, String localUrl, String errorMsg) {
                                    // An upload failure skips the model request completely and
                                    // goes to the error consumer with the upload's message.
                                    emitter.onError(new Throwable(errorMsg));
                                }
                            });
                }
            }).subscribe(o -> {
                // 0 means no photo was uploaded
                getModel().receiveHouse(taskId, roomId, houseId, (long) o == 0 ? null : o, null, electricMeterReads, null, waterMeterReads, null, gasMeterReads, receiveTime, remark, operType, peakElectricMeterReads, valleyElectricMeterReads, new HttpObserver<String>() {
                    // The value 2 tells the view that the receipt was accepted by the server, as
                    // opposed to 1 for a local cache.
                    @Override
                    public void onSuccess(String resultMsg) {
                        getView().closeLoading();
                        getView().onReceiveHouseSuccess(2);
                    }

                    @Override
                    public void onFailure(String errorCode, Throwable error) {
                        // A server-side failure reports its error code, unlike the upload failure,
                        // which has only a message.
                        getView().closeLoading();
                        getView().showErrorMsg(errorCode, error.getMessage());
                    }
                });
            }, throwable -> {
                // This handler covers upload failures and any exception thrown inside the create
                // block or the subscriber.
                getView().closeLoading();
                getView().showErrorMsg(throwable.getMessage());
            });
        }
    }

    @Override
    public void previewTaskHouseRoomDocx(int taskId, int roomId, int houseId, Double electricMeterReads, Double waterMeterReads, Double gasMeterReads, String remark, Double peakElectricMeterReads, Double valleyElectricMeterReads) {
        // The model arguments follow the same slot order as receiveHouse, with null in the slot
        // before each reading. There is no photo or receive time, and the result is a document
        // path.
        getModel().previewTaskHouseRoomDocx(taskId, roomId, houseId, null, electricMeterReads, null, waterMeterReads, null, gasMeterReads, remark, peakElectricMeterReads, valleyElectricMeterReads, new HttpObserver<String>() {
            @Override
            public void onSuccess(String docxPath) {
                // The loading indicator is closed before the path is handed to the view for
                // display.
                getView().closeLoading();
                getView().onPreviewTaskHouseRoomDocxSuccess(docxPath);
            }

            @Override
            public void onFailure(String errorCode, Throwable error) {
                getView().closeLoading();
                getView().showErrorMsg(errorCode, error.getMessage());
            }
        });
    }
}
