/*
 * Shows a work order's processing flow as a vertical timeline list. notifyData refills a list that
 * the adapter shares. Each row sorts its attached files into an image wall, a video wall and
 * clickable file-name lines. Tapping a name opens a local copy kept in a fixed folder on external
 * storage, or downloads it there first and then opens it. The current step is drawn in orange.
 */
package com.brirador.order.ui.fragment;

import android.os.Environment;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SpanUtils;
import com.brirador.core.utils.DensityUtil;
import com.brirador.core.utils.LogUtil;
import com.brirador.core.utils.UIUtil;
import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.delegate.base.BaseFragment;
import com.brirador.delegate.bean.work_order.WOFileBean;
import com.brirador.delegate.bean.work_order.WorkOrderFlowBean;
import com.brirador.delegate.http.download.DownloadManager;
import com.brirador.delegate.http.download.DownloadModel;
import com.brirador.delegate.http.download.DownloadObserver;
import com.brirador.delegate.utils.DateUtils;
import com.brirador.delegate.utils.FileUtils;
import com.brirador.delegate.widget.GridPhotoWall;
import com.brirador.delegate.widget.ListViewOnScrollView;
import com.brirador.delegate.widget.XTextView;
import com.brirador.order.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import butterknife.BindView;

public class WOProcessProgressFragment extends BaseFragment<List<WorkOrderFlowBean>> {


    @BindView(R.id.listView)
    ListViewOnScrollView listView;

    private SimpleListAdapter<WorkOrderFlowBean> mAdapter;
    /**
     * The adapter holds this same list, so notifyData changes it in place instead of replacing it.
     */
    private List<WorkOrderFlowBean> mFlowList;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wo_process_progress;
    }


    @Override
    protected void initView() {

        initAdapter();

        listView.setFocusable(false);
    }

    @Override
    protected void initData() {

    }

    private void initAdapter() {
        mFlowList = new ArrayList<>();
        mAdapter = new SimpleListAdapter<WorkOrderFlowBean>(mContext, mFlowList, R.layout.adapter_wo_order_flow) {
            @Override
            public void convert(ViewHolder holder, WorkOrderFlowBean bean, int position) {
                // A name "abc" is shown as "[abc] "; with no name the field is set to empty text.
                String userName = !TextUtils.isEmpty(bean.opUsername) ? "[" + bean.opUsername + "] " : "";
                holder.setText(R.id.tv_op_user_name, userName);
                holder.setText(R.id.tv_op_step, bean.opStepname);
                holder.setText(R.id.tv_op_remark, bean.opRemark);

                GridPhotoWall photoWall = (GridPhotoWall) holder.getView(R.id.gpw_op_file);
                GridPhotoWall photoVideoWall = (GridPhotoWall) holder.getView(R.id.gpw_op_file_video);
                TextView tvDownload = (TextView) holder.getView(R.id.tv_file_download);
                // Only the image wall gets a fixed item size of 60dp by 60dp; the video wall keeps
                // its own size.
                photoWall.setItemSize(DensityUtil.dp2px(mContext, 60), DensityUtil.dp2px(mContext, 60));

                List<String> imgArray = new ArrayList<>();
                List<String> videoArray = new ArrayList<>();


                // Collects one clickable line per file that is neither video nor image; each line
                // opens or downloads that file.
                SpanUtils spanUtils = SpanUtils.with(tvDownload);

                if (bean.opFileList != null && !bean.opFileList.isEmpty()) {
                    for (WOFileBean fileBean : bean.opFileList) {
                        // Files are sorted by name: videos are checked first, then images, and
                        // everything else becomes a link line.
                        if (FileUtils.isVideo(fileBean.fileName)) {
                            videoArray.add(fileBean.fileUrl);
                        } else if (FileUtils.isImage(fileBean.fileName)) {
                            imgArray.add(fileBean.fileUrl);
                        } else {
                            spanUtils.appendLine(fileBean.fileName).setClickSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    openOrDownloadFile(fileBean.fileUrl, fileBean.fileName);
                                }
                            });
                        }
                    }
                }

                // create puts the built text on tvDownload even when it is empty, which replaces
                // text left over from a reused row.
                spanUtils.create();

                photoWall.notifyData(imgArray);
                photoVideoWall.notifyData(videoArray);

                // The stored time is parsed in full and then split into a month/day string and an
                // hour:minute string.
                Date opDate = DateUtils.getDate(bean.opDate, "yyyy-MM-dd HH:mm:ss");
                String tvDateStr = DateUtils.getDateStrFormat(opDate, "MM/dd");
                String tvTimeStr = DateUtils.getDateStrFormat(opDate, "HH:mm");
                holder.setText(R.id.tv_date, tvDateStr);
                holder.setText(R.id.tv_time, tvTimeStr);

                XTextView tvNode = (XTextView) holder.getView(R.id.tv_node);
                tvNode.setText(bean.opState);
                View topView = holder.getView(R.id.view_line_top);
                View bottomView = holder.getView(R.id.view_line_bottom);

                // All three colors are reset to the default on every bind, because reused rows may
                // still carry the orange of an earlier item.
                tvNode.setBackgroundColor(UIUtil.getColor(R.color.color_424862));
                topView.setBackgroundColor(UIUtil.getColor(R.color.color_424862));
                bottomView.setBackgroundColor(UIUtil.getColor(R.color.color_424862));

                // This hides the connector lines at the ends of the list; with three rows, row 0
                // has no top line and row 2 has no bottom line.
                topView.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
                bottomView.setVisibility(position == mFlowList.size() - 1 ? View.INVISIBLE : View.VISIBLE);

                // The current step hides its date and time and turns its node and bottom line
                // orange. When the first item is current, the second row's top line turns orange,
                // so the orange connector carries on.
                if (bean.iscurrentStep == 1) {
                    //判断选中的
                    holder.setText(R.id.tv_date, "");
                    holder.setText(R.id.tv_time, "");
                    tvNode.setBackgroundColor(UIUtil.getColor(R.color.color_FF6600));
                    bottomView.setBackgroundColor(UIUtil.getColor(R.color.color_FF6600));
                } else if (position == 1 && mDataList.get(0).iscurrentStep == 1) {
                    topView.setBackgroundColor(UIUtil.getColor(R.color.color_FF6600));
                }
            }
        };

        listView.setAdapter(mAdapter);
    }


    @Override
    public void notifyData(List<WorkOrderFlowBean> list) {
        // The contents are swapped while the adapter keeps its reference, then all rows are
        // rebound.
        mFlowList.clear();
        mFlowList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }


    //获取文件路径
    private String getFilePath(String fileName) {
        // The folder is created before the name is checked, so it exists even when the name is
        // empty and null is returned.
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ExampleCo" + File.separator + "智能工单";
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        // Only the last part of the name is kept. The canonical-path check then returns null for
        // any name that resolves outside the folder, and an IOException returns null too.
        File target = new File(file, new File(fileName).getName());
        try {
            String basePath = file.getCanonicalPath() + File.separator;
            if (!target.getCanonicalPath().startsWith(basePath)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return target.getAbsolutePath();
    }

    /**
     * 先判断文件是否存在
     *
     * @param fileUrl
     */
    private void openOrDownloadFile(String fileUrl, String fileName) {
        String filePath = getFilePath(fileName);
        // A null path makes the tap do nothing.
        if (filePath == null) {
            return;
        }
        File file = new File(filePath);
        if (file.exists()) {
            //打开文件
            FileUtils.openFile(mContext, filePath);
        } else {
            //下载文件
            downloadFile(fileUrl, filePath);
        }
    }

    /**
     * 下载
     * @param fileUrl
     * @param filePath
     */
    private void downloadFile(String fileUrl, String filePath) {
        // The loading indicator is closed in both onSuccess and onFailure.
        showLoading("正在下载...");
        DownloadManager.getInstance().download(fileUrl, filePath, DownloadModel.RE_DOWNLOAD, new DownloadObserver() {
            @Override
            public void onProgress(long totalProgres, long progress, boolean isDone) {
                // Progress is only logged; the user sees just the loading indicator.
                LogUtil.d("---------->totalProgres = " + totalProgres + ", progress = " + progress + ", isDone = " + isDone);
            }

            @Override
            public void onSuccess(String filePath) {
                LogUtil.d("下载完成" + filePath);
                closeLoading();
                // The file is opened at the path the download reports, and the list is then
                // rebound.
                FileUtils.openFile(mContext, filePath);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e) {
                closeLoading();
                LogUtil.d("下载失败" + e.getMessage());
                Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
