/*
 * Shows a centred dialog listing notes for a house's unpaid charges, fetched from the server. The
 * house's charge IDs are gathered and sent in one request. The response is parsed into
 * ChargeNeedKnowE items and shown in a ListView. onCreate sets up the view and the list adapter,
 * then the HTTP callback, then sends the request. The list object is shared with the adapter and
 * refilled in place, so notifyDataSetChanged is enough to redraw it.
 */
package com.brirador.wygljava.activity.charge;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brirador.wygljava.R;
import com.brirador.wygljava.adapter.ChargeQueryDetailNeedKnowAdapter;
import com.brirador.wygljava.agent.data.bean.charge.B_ChargePay;
import com.brirador.wygljava.agent.data.entity.charge.ChargeNeedKnowE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryDetailHouseE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryUnpayE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.HttpTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ChargeQueryDetailNeedKnowDialog extends AlertDialog {

    private Activity activity;
    private LayoutInflater inflater;
    private String mAddress;
    /**
     * Shared with the adapter by reference, so it must be cleared and refilled rather than
     * replaced, or the adapter would keep showing the old list.
     */
    private List<ChargeNeedKnowE> mLstDetailNeedKnow = new ArrayList<>();

    private ChargeQueryDetailNeedKnowAdapter adapter;
    private ChargeQueryDetailHouseE house;
    private B_ChargePay bllOn;

    /**
     * Created in initRequest and used by runRunnableGetListData, so initRequest has to run first.
     */
    private HttpTask mHttpTask;

    public ChargeQueryDetailNeedKnowDialog(Activity pActivity, String pAddress, ChargeQueryDetailHouseE house) {
        super(pActivity, AlertDialog.THEME_TRADITIONAL);
        activity = pActivity;
        mAddress = pAddress;
        this.house = house;

        inflater = LayoutInflater.from(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * The adapter is built before the request is sent, so a response that arrives later can
     * refresh it.
     */
    private void init() {
        View view = View.inflate(activity, R.layout.basic_dialog_charge_query_detail_need_know, null);
        setContentView(view);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        android.view.WindowManager.LayoutParams params = window.getAttributes();

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        // The dialog takes 90% of the screen width; for example, 1080 px gives (int)(972.0) = 972
        // px.
        params.width = (int) (screenWidth * 0.9);
        window.setAttributes(params);

        TextView txvAddress = (TextView) view.findViewById(R.id.txvAddress);
        ListView lsView = (ListView) view.findViewById(R.id.lsvNeedDetail);
        ImageView imvClose = (ImageView) view.findViewById(R.id.imvClose);

        imvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChargeQueryDetailNeedKnowDialog.this.dismiss();
            }
        });

        adapter = new ChargeQueryDetailNeedKnowAdapter(activity, mLstDetailNeedKnow);
        lsView.setAdapter(adapter);

        txvAddress.setText(mAddress);
        bllOn = new B_ChargePay();

        initRequest();
        String chargeIDs = "";
        // The server mode decides which ID field is collected: ChargeItemID in SaaS mode, ChargeID
        // otherwise.
        if (HttpTask.getIsSaasServer()) {
            chargeIDs = getV10ChargeIDs(house);
        } else {
            chargeIDs = getChargeIDs(house);
        }
        runRunnableGetListData(this.house, chargeIDs);

    }

    private void initRequest() {
        mHttpTask = new HttpTask(this.activity, new HttpTask.HttpTaskImplements() {
            @Override
            public void onHttpSuccess(BaseResponseData pResponse, String pTag) {
                // Only responses tagged "5124" are handled; others are ignored.
                if (pTag.equals("5124")) {
                    mLstDetailNeedKnow.clear();
                    List lstData = pResponse.Record;
                    List<ChargeNeedKnowE> lstTemp = new ArrayList<>();
                    // An empty or null record list leaves lstTemp empty, so the dialog ends up
                    // showing no items.
                    if (lstData == null || lstData.isEmpty()) {
                        lstTemp.clear();
                    } else {
                        // The record list is turned back into JSON text and parsed into
                        // ChargeNeedKnowE objects.
                        lstTemp = JSON.parseArray(lstData.toString(), ChargeNeedKnowE.class);
                    }
                    if (HttpTask.getIsSaasServer()) {
                        // In SaaS mode, items that are equal by ChargeNeedKnowE's equals and
                        // hashCode are merged into one. HashSet iteration order is used, so the
                        // server's order is not kept.
                        HashSet hashSet = new HashSet<ChargeNeedKnowE>(lstTemp);
                        mLstDetailNeedKnow.addAll(hashSet);
                    } else {
                        // 装载新数据
                        mLstDetailNeedKnow.addAll(lstTemp);
                    }
                    if (adapter != null) {
                        // 更新Adapter
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            // Failures do nothing, so whatever the list held before stays on screen.
            @Override
            public void onHttpFailure(BaseResponseData pResponse, String pTag) {
            }

            @Override
            public void onHttpFinish() {
            }
        });
    }

    private void runRunnableGetListData(ChargeQueryDetailHouseE house1, String pChargeID) {
        // Any requests still pending on this task are cancelled before the new one is issued.
        mHttpTask.cancelAllRequests();
        BaseRequestBean bean = new BaseRequestBean();
        bean.t = bllOn;
        // The request body is built by B_ChargePay from the house ID and the comma-separated IDs.
        bean.Data = bllOn.getDetailNeedKnow(house1.HouseID, pChargeID);
        mHttpTask.doRequest(bean);
    }

    /**
     * Collects every positive ChargeID across all charge-type/year groups, drops duplicates and
     * keeps the order they first appear.
     */
    private String getChargeIDs(ChargeQueryDetailHouseE pHouse) {
        List<Long> lstChargeID = new ArrayList<>();
        for (ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeTypeAndYearE pChargeTypeAndYear : pHouse.lstChargeTypeAndYear) {
            for (ChargeQueryUnpayE chargeQueryUnpay : pChargeTypeAndYear.lstChargeUnpay) {
                if (chargeQueryUnpay.ChargeID > 0 && !lstChargeID.contains(chargeQueryUnpay.ChargeID)) {
                    lstChargeID.add(chargeQueryUnpay.ChargeID);
                }
            }
        }

        String pChargeIDs = "";
        for (Long pChargeID : lstChargeID) {
            // Joins with commas and no trailing comma; IDs 3, 7, 3 (with the duplicate already
            // dropped) give "3,7", and no IDs give "".
            pChargeIDs = pChargeIDs + (pChargeIDs.isEmpty() ? "" : ",") + pChargeID;
        }
        return pChargeIDs;
    }

    /**
     * Works like getChargeIDs but collects ChargeItemID values, for SaaS mode.
     */
    private String getV10ChargeIDs(ChargeQueryDetailHouseE pHouse) {
        List<Long> lstChargeID = new ArrayList<>();
        for (ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeTypeAndYearE pChargeTypeAndYear : pHouse.lstChargeTypeAndYear) {
            for (ChargeQueryUnpayE chargeQueryUnpay : pChargeTypeAndYear.lstChargeUnpay) {
                if (chargeQueryUnpay.ChargeItemID > 0 && !lstChargeID.contains(chargeQueryUnpay.ChargeItemID)) {
                    lstChargeID.add(chargeQueryUnpay.ChargeItemID);
                }
            }
        }

        String pChargeIDs = "";
        // Same joining as in getChargeIDs; for example, item IDs 12 and 15 give "12,15".
        for (Long pChargeID : lstChargeID) {
            pChargeIDs = pChargeIDs + (pChargeIDs.isEmpty() ? "" : ",") + pChargeID;
        }
        return pChargeIDs;

    }

}
