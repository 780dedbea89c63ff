/*
 * Keeps the fitment inspection items of one precinct in a local database and lists them. The items
 * are shown from local storage first, then downloaded, saved and shown again. Tapping an item
 * opens FitmentInspectAbnormal for a result, and the item it returns is saved locally before the
 * list is rebuilt. showItems is the only path that fills the list, and it always reloads from the
 * database, so the screen shows what is stored there.
 */
package com.brirador.wygljava.activity.fitmentInspect;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.core.http.observer.RxHelper;
import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.fitmentInspect.B_FitmentInspect_Sql;
import com.brirador.wygljava.agent.data.bean.fitmentInspect.FitmentInspectInOutBean;
import com.brirador.wygljava.agent.data.entity.fitmentInspect.FitmentInspectItemE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.http.ApiCodeRetrofit;

import java.util.ArrayList;
import java.util.List;

/**
 * 装修巡查: 取管辖小区的巡查项 (接口 204106) 存入本机并列出, 点一项到 FitmentInspectAbnormal 记下正常或异常 (整改期限,
 * 方式与建议), 带回的巡查项存入本机.
 */
public class FitmentInspectActivity extends BaseActivity {
    /**
     * This request code tells the item editor's result apart from other results in
     * onActivityResult.
     */
    private static final int REQUEST_ITEM = 1;
    /**
     * The local store is the source for everything shown; both the download and the edited items
     * are written into it.
     */
    private B_FitmentInspect_Sql itemDB;
    private long houseID;
    private final List<FitmentInspectItemE> items = new ArrayList<FitmentInspectItemE>();
    private SimpleListAdapter<FitmentInspectItemE> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        itemDB = new B_FitmentInspect_Sql(this);
        // Only the first ID of the comma-separated precinct list is used; for example "12,15"
        // gives 12. An empty or non-numeric first part throws NumberFormatException and stops
        // onCreate.
        houseID = Long.parseLong(LocalStoreSingleton.getInstance().getResPrecinctIDs().split(",")[0]);
        LinearLayout root = createTitledRoot(LocalStoreSingleton.getInstance().getResPrecinctNames());
        ListView listView = new ListView(this);
        adapter = new SimpleListAdapter<FitmentInspectItemE>(this, items, android.R.layout.simple_list_item_2) {
            @Override
            public void convert(ViewHolder holder, FitmentInspectItemE e, int position) {
                holder.setText(android.R.id.text1, e.ItemContent);
                // ItemResult 1 shows normal, 2 shows abnormal, and any other value shows not
                // inspected. The rework limit is added only when the item is abnormal and
                // IsReorganize is 1.
                holder.setText(android.R.id.text2, e.ItemResult == 1 ? "正常" : e.ItemResult == 2
                        ? "异常" + (e.IsReorganize == 1 ? "  整改期限 " + e.ReworkLimit : "") : "未巡查");
            }
        };
        listView.setAdapter(adapter);
        // The whole item goes to the editor together with IsCanSave set to true and the item's
        // OperationType.
        listView.setOnItemClickListener((parent, view, position, id) -> startActivityForResult(new Intent(this, FitmentInspectAbnormal.class)
                .putExtra("Item", items.get(position)).putExtra("IsCanSave", true)
                .putExtra("OperationType", items.get(position).OperationType), REQUEST_ITEM));
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // Items already stored are listed before the network answer arrives, so the screen is not
        // blank while the download runs.
        showItems();
        showLoadingMessage();
        ApiCodeRetrofit.getInstance().loadFitmentInspectionInOutCard(houseID)
                .compose(RxHelper.<List<FitmentInspectInOutBean>>transformer())
                .subscribe(new HttpObserver<List<FitmentInspectInOutBean>>() {
                    @Override
                    public void onSuccess(List<FitmentInspectInOutBean> records) {
                        // A null answer is saved as an empty list.
                        itemDB.saveDown(records == null ? new ArrayList<FitmentInspectInOutBean>() : records);
                        showItems();
                    }

                    @Override
                    public void onFailure(String code, Throwable e) {
                        toastShow(e.getMessage(), Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onFinish() {
                        dialogDismiss();
                    }
                });
    }

    /**
     * The list is cleared and refilled from the database each time, so repeated calls never
     * duplicate rows.
     */
    private void showItems() {
        items.clear();
        items.addAll(itemDB.getItems(houseID));
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK the editor is expected to send back the edited item under "Item"; it is
        // saved and the list reloaded from the database.
        if (requestCode == REQUEST_ITEM && resultCode == RESULT_OK) {
            itemDB.saveItem((FitmentInspectItemE) data.getSerializableExtra("Item"));
            showItems();
        }
    }
}
