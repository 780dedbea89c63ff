package com.brirador.wygljava.house;

import com.brirador.delegate.base.BaseView;
import com.brirador.delegate.bean.check_house.CustomInfoBean;

/**
 * Groups the view callbacks and presenter calls for the meter-reading step of receiving a house.
 */
class CheckHouseRecordMeterContract {
    /**
     * The presenter closes loading before it calls any of these callbacks.
     */
    public interface View extends BaseView {

        /**
         * 加载住户信息成功
         *
         * @param customInfo 住户信息
         */
        void onLoadHouseCustomInfoSuccess(CustomInfoBean customInfo);

        /**
         * 收房成功
         */
        void onReceiveHouseSuccess(int operType);

        /**
         * 预览收房文档成功
         *
         * @param docxPath 文档文件路径
         */
        void onPreviewTaskHouseRoomDocxSuccess(String docxPath);
    }

    /**
     * The meter readings are boxed, so any of them may be null when nothing was entered. The
     * reading argument is a local photo file path, or empty when there is no photo.
     */
    public interface Presenter {
        /**
         * 获取住户信息
         *
         * @param taskId  任务ID
         * @param houseId 房屋ID
         */
        void getHouseCustomInfo(int taskId, int houseId);

        /**
         * 收房
         *
         * @param taskId             任务ID
         * @param roomId             房间ID
         * @param houseId            房屋ID
         * @param reading            照片
         * @param electricMeterReads 电表底数
         * @param waterMeterReads    水表底数
         * @param gasMeterReads      气表底数
         * @param receiveTime        收房时间
         * @param remark             备注
         * @param operType           操作类型
         */
        void receiveHouse(int taskId, int roomId, int houseId, String reading, Double electricMeterReads, Double waterMeterReads, Double gasMeterReads, String receiveTime, String remark, int operType, Double peakElectricMeterReads, Double valleyElectricMeterReads);

        /**
         * 预览收房文档
         *
         * @param taskId             任务ID
         * @param roomId             房间ID
         * @param houseId            房屋ID
         * @param electricMeterReads 电表底数
         * @param waterMeterReads    水表底数
         * @param gasMeterReads      气表底数
         * @param remark             备注
         */

        void previewTaskHouseRoomDocx(int taskId, int roomId, int houseId, Double electricMeterReads, Double waterMeterReads, Double gasMeterReads, String remark, Double peakElectricMeterNum, Double valleyElectricMeterNum);

    }
}
