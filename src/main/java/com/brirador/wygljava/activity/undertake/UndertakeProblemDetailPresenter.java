/*
 * Loads one problem with its photo attachments, and submits a rectification or recheck. Each task
 * is a chain of RxJava observables that wrap callback-based model calls. Loading fetches the
 * problem, then its check photo group when CheckFileID is positive, then one at a time the photo
 * group of each history entry with a positive OpFileID, queued in the shared mFileIdList.
 * Attachment failures are tolerated, so the bean is still delivered. Submitting reserves one
 * server table ID when there are photos, uploads every file under it, then posts the record with
 * that ID or an empty string. Both chains end by closing the view's loading indicator and
 * reporting success or the error message.
 */
package com.brirador.wygljava.activity.undertake;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.base.BasePresenter;
import com.brirador.delegate.http.upload.UploadCallBack;
import com.brirador.delegate.http.upload.UploadManager;
import com.brirador.wygljava.activity.undertake.bean.UndertakeProblemBean;
import com.brirador.wygljava.activity.undertake.bean.UndertakeProcessBean;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.mvpmodule.ui.CommonModel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class UndertakeProblemDetailPresenter
        extends BasePresenter<UndertakeProblemDetailContract.View, CommonModel>
        implements UndertakeProblemDetailContract.Presenter {

    /**
     * Queue of attachment group IDs that still have to be fetched. It is cleared at the start of
     * each history step and consumed from the front by loadFileInfo, so it always holds the queue
     * of the load that most recently reached that step.
     */
    private List<Long> mFileIdList = new ArrayList<>();

    @Override
    public void loadProblemByNo(long no, int status) {
        // No schedulers are set, so each step runs on the thread that delivers the previous model
        // callback.
        Observable
                .create((ObservableOnSubscribe<UndertakeProblemBean>) emitter -> getModel()
                        .loadUndertakeRectify(no, status, new HttpObserver<UndertakeProblemBean>() {
                            @Override
                            public void onSuccess(UndertakeProblemBean result) {
                                // Each wrapped call emits one item and never calls onComplete; the
                                // downstream flatMaps react to that single item.
                                emitter.onNext(result);
                            }

                            @Override
                            public void onFailure(String description, Throwable e) {
                                // Failing to load the problem itself ends the chain in the error
                                // handler, which shows the throwable's message.
                                emitter.onError(e);
                            }
                        }))
                .flatMap(new Function<UndertakeProblemBean, ObservableSource<UndertakeProblemBean>>() {
                    @Override
                    public ObservableSource<UndertakeProblemBean> apply(UndertakeProblemBean problem) throws Exception {
                        return Observable.create(new ObservableOnSubscribe<UndertakeProblemBean>() {
                            @Override
                            public void subscribe(ObservableEmitter<UndertakeProblemBean> emitter) throws Exception {
                                // The check photo group is requested only for a positive ID. If
                                // that request fails, the problem is forwarded unchanged and the
                                // detail screen shows no check photos.
                                if (problem.CheckFileID > 0){
                                    getModel().loadFileGroupInfo(problem.CheckFileID, new HttpObserver<List<PhotoE>>() {
                                        @Override
                                        public void onSuccess(List<PhotoE> result) {
                                            problem.CheckFileList = result;
                                            emitter.onNext(problem);
                                        }

                                        @Override
                                        public void onFailure(String description, Throwable e) {
                                            emitter.onNext(problem);
                                        }
                                    });
                                } else {
                                    emitter.onNext(problem);
                                }
                            }
                        });
                    }
                })
                .flatMap((Function<UndertakeProblemBean, ObservableSource<UndertakeProblemBean>>) problem
                        -> Observable.create(emitter -> {
                    // A null or empty LogList leaves the queue empty, so the problem passes
                    // straight to the subscriber.
                    List<UndertakeProcessBean> processList = problem.LogList;
                    mFileIdList.clear();
                    if (processList != null && !processList.isEmpty()) {
                        //筛选FileID>0的item
                        for (UndertakeProcessBean bean : processList) {
                            // Entries with an OpFileID of zero or below have no attachment group
                            // and are skipped.
                            if (bean.OpFileID > 0) {
                                mFileIdList.add(bean.OpFileID);
                            }
                        }
                    }
                    if (mFileIdList.isEmpty()) {
                        //不需要查询附件列表
                        emitter.onNext(problem);
                    } else {
                        // loadFileInfo takes over the emitter and emits the bean once, after the
                        // whole queue has been worked through.
                        loadFileInfo(emitter, problem);
                    }
                }))
                .subscribe(bean -> {
                    getView().closeLoading();
                    getView().onLoadProblemSuccess(bean);
                }, e -> {
                    getView().closeLoading();
                    getView().showErrorMsg(e.getMessage());
                });
    }

    /**
     * 批量获取图片列表
     */
    private void loadFileInfo(ObservableEmitter<UndertakeProblemBean> emitter, UndertakeProblemBean bean){
        if (mFileIdList.isEmpty()){
            emitter.onNext(bean);
        } else {
            // Removing the head before the request means each ID is requested once, even when the
            // request fails.
            long id = mFileIdList.remove(0);
            getModel().loadFileGroupInfo(id, new HttpObserver<List<PhotoE>>() {
                @Override
                public void onSuccess(List<PhotoE> result) {
                    for (UndertakeProcessBean processBean : bean.LogList){
                        if (processBean.OpFileID == id){
                            processBean.fileList = result;
                            break;
                        }
                    }
                    loadFileInfo(emitter, bean);
                }

                @Override
                public void onFailure(String description, Throwable e) {
                    // A failed group is logged and skipped; that entry's fileList keeps its
                    // previous value.
                    LogUtil.d("获取附件失败: " + description + ", " + e.getMessage());
                    loadFileInfo(emitter, bean);
                }
            });
        }
    }

    @Override
    public void rectifyUndertake(long no, long userId, int status, int result, List<String> fileList, String remark, String date) {
        Observable
                //申请ServerTableId
                .create((ObservableOnSubscribe<String>) emitter -> {
                    // With no photos, ID reservation is skipped and an empty string flows on to
                    // become the serverTableId of the final request.
                    if (fileList.isEmpty()){
                        //不需要上传图片
                        emitter.onNext("");
                    } else {
                        // One table ID is reserved for the whole submission, and all photos are
                        // uploaded under the first ID returned.
                        int count = 1;
                        getModel().applyFileIdInServer(count, new HttpObserver<List<String>>() {
                            @Override
                            public void onSuccess(List<String> result) {
                                emitter.onNext(result.get(0));
                            }

                            @Override
                            public void onFailure(String description, Throwable e) {
                                emitter.onError(e);
                            }
                        });
                    }
                })
                //组合图片url
                .flatMap((Function<String, ObservableSource<String>>) serverTableID -> Observable.create(emitter -> {
                    // The empty-list case is checked again so that the empty ID is forwarded
                    // without reaching Long.parseLong, which cannot parse it.
                    if (fileList.isEmpty()){
                        //不需要上传图片
                        emitter.onNext(serverTableID);
                    } else {
                        List<String> uploadUrlList = new ArrayList<>();
                        for (int i = 0;i<fileList.size();i++){
                            PhotoE photoE = new PhotoE();
                            // Each record carries kind 10, the local path as FileName, its
                            // position as FileIndex and the reserved table ID. The upload URL
                            // built from it lines up by index with fileList for UploadManager.
                            photoE.FileKind = 10;
                            photoE.FileName = fileList.get(i);
                            photoE.FileIndex = i;
                            photoE.ServerTableID = Long.parseLong(serverTableID);
                            String uploadUrl = B_Photo.getUploadUrl(photoE, serverTableID);
                            uploadUrlList.add(uploadUrl);
                        }
                        LogUtil.d("--->" + uploadUrlList.toString());
                        UploadManager.getInstance().upload(uploadUrlList, fileList, new UploadCallBack() {
                            @Override
                            public void onSuccess(List<String> result) {
                                // The upload's result list is not used; only the table ID moves on
                                // to the final request.
                                emitter.onNext(serverTableID);
                            }

                            @Override
                            public void onFailure(Throwable e) {
                                emitter.onError(e);
                            }
                        });
                    }
                }))
                //提交整改
                .flatMap((Function<String, ObservableSource<Object>>) serverTableId
                        -> Observable.create(emitter
                                -> getModel().rectifyUndertake(no, userId, status, result, serverTableId, remark, date, new HttpObserver<Object>() {
                            @Override
                            public void onSuccess(Object result) {
                                emitter.onNext(result);
                            }

                            @Override
                            public void onFailure(String description, Throwable e) {
                                emitter.onError(e);
                            }
                        })))
                .subscribe(o -> {
                    getView().closeLoading();
                    getView().onRectifyUndertakeSuccess();
                }, e -> {
                    getView().closeLoading();
                    getView().showErrorMsg(e.getMessage());
                });
    }
}
