/*
 * Shows a customer's unpaid charges as a four-level nested list (house, year, month, charge item)
 * and keeps one shared selection of items to pay. The outer adapter binds one row per house, and
 * each row builds a fresh year adapter, which builds month adapters, which build item adapters.
 * All levels read and write the same lstSelect, lstExpandYear and lstExpandMonth fields. A click
 * at any level changes the selection, reports the new selection through performChange to the
 * registered listener, and rebinds the whole house row so that checkboxes at every level are
 * recomputed. An optional setting requires older unpaid charges of the same item to be paid with
 * newer ones, and a separate rule keeps late-fee rows paired with the charge they belong to.
 */
package com.brirador.wygljava.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.brirador.delegate.dialog.DialogManager;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.charge.ChargeBaseActivity;
import com.brirador.wygljava.activity.charge.ChargeQueryDetailNeedKnowDialog;
import com.brirador.wygljava.agent.Factory.IChargeQueryDetailGroupListener;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryDetailHouseE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryUnpayE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.OnNoDoubleClickListener;
import com.brirador.wygljava.views.basic_views.recycleViewHelper.DisableScrollLinearLayoutManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The outer adapter's position is passed down as parentPosition to every nested adapter, so clicks
 * deep in the tree can refresh the house row that contains them.
 */
public class ChargeQueryDetailTimeAdapter extends RecyclerView.Adapter<ChargeQueryDetailTimeAdapter.ViewHolder> {

    private LayoutInflater inflater;
    private List<ChargeQueryDetailHouseE> list;
    /**
     * The one selection shared by every nested level. Membership is tested with contains and
     * remove, so it follows ChargeQueryUnpayE's equals.
     */
    private List<ChargeQueryUnpayE> lstSelect;
    /**
     * Year rows the user has expanded. Rows are matched by key in getIsExpand rather than by
     * reference, so expansion survives rebinding with new objects.
     */
    private List<ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeYearE> lstExpandYear;
    private List<ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeMonthE> lstExpandMonth;
    private IChargeQueryDetailGroupListener listener;

    private Context context;
    /**
     * A single reused Toast, so a repeated warning replaces the text on screen instead of queueing
     * another toast.
     */
    private Toast toast;

    /**
     * Read only when an item row is bound. Changing it has no effect on rows until they are
     * rebound.
     */
    private int lateFeeState;

    private boolean isMustChargeHistory;//必须连续缴清历史欠费

    public ChargeQueryDetailTimeAdapter(Context context, List<ChargeQueryDetailHouseE> list) {

        lstSelect = new ArrayList<>();
        lstExpandYear = new ArrayList<>();
        lstExpandMonth = new ArrayList<>();

        inflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;

        // Read once here, so a setting changed after construction does not affect this adapter.
        isMustChargeHistory = LocalStoreSingleton.getInstance().getAppSettingByIndex(24)==1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the root view's layout_ attributes from the XML are
        // not applied.
        View v = inflater.inflate(R.layout.basic_list_item_charge_query_detail_house, null);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindData(position);
    }

    @Override
    public int getItemCount() {
        // 返回数据集合的总数
        return list.size();
    }

    /**
     * 处理闪动问题
     **/
    public static void closeDefaultAnimator(RecyclerView recyclerView) {
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * Holds one house row. The nested year list gets its layout manager and disabled animations
     * once, at creation, and a new year adapter on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public View viewTop;
        public RelativeLayout rllItem;
        public RelativeLayout rllDetail;
        public CheckBox checkBox;
        public TextView txvName;
        public RecyclerView lsvGroup;

        public ViewHolder(View itemView) {
            super(itemView);

            viewTop = itemView.findViewById(R.id.viewTop);
            rllItem = itemView.findViewById(R.id.rllItem);
            rllDetail = itemView.findViewById(R.id.rllDetail);
            checkBox = itemView.findViewById(R.id.checkBox);
            txvName = itemView.findViewById(R.id.txvName);
            lsvGroup = itemView.findViewById(R.id.lsvGroup);

            // Each nested RecyclerView needs its own layout manager instance; one instance cannot
            // be shared between lists.
            DisableScrollLinearLayoutManager layoutManager = new DisableScrollLinearLayoutManager(context);

            lsvGroup.setLayoutManager(layoutManager);

            closeDefaultAnimator(lsvGroup);
        }

        public void bindData(final int position) {

            final ChargeQueryDetailHouseE t = list.get(position);

            // Hidden on the first house row and shown on every later one.
            viewTop.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            // The detail button is hidden only when the stored company ID equals the string "197".
            rllDetail.setVisibility(!"197".equals(LocalStoreSingleton.getInstance().getCompanyID()) ? View.VISIBLE : View.GONE);

            txvName.setText(ChargeBaseActivity.getHouseNameFormatStr(t.HouseName));

            // A fresh year adapter is created on every bind. This is how a notifyItemChanged on
            // the house row refreshes all the nested levels below it.
            ChargeQueryDetailYearAdapter chargeQueryDetailYearAdapter = new ChargeQueryDetailYearAdapter(t.lstChargeYear, position);

            lsvGroup.setAdapter(chargeQueryDetailYearAdapter);

            List<ChargeQueryUnpayE> lstUnPay = getUnpayListFromYear(t.lstChargeYear);

            // The enabled drawable is used when at least one unpaid item anywhere under the house
            // is enabled.
            checkBox.setButtonDrawable(getIsEnable(lstUnPay) ? R.drawable.charge_checkbox_onoff : R.drawable.charge_checkbox_unable);
            // Checked when every enabled item under the house is selected. A house with no enabled
            // items also shows as checked (see getIsSelected).
            checkBox.setChecked(getIsSelected(lstUnPay));


            rllItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The target state is the opposite of what the checkbox shows. If some enabled
                    // item is unselected, the click selects all enabled items under the house; if
                    // all are selected, it deselects every selected one.
                    selectItemList(getUnpayListFromYear(t.lstChargeYear), !checkBox.isChecked());

                    notifyItemChanged(position);
                }
            });

            rllDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The context is cast to Activity, so the adapter must be built with an
                    // Activity context or this click throws ClassCastException.
                    ChargeQueryDetailNeedKnowDialog needKnowDialog = new ChargeQueryDetailNeedKnowDialog((Activity) context, ChargeBaseActivity.getHouseNameFormatStr(t.HouseName),t);
                    needKnowDialog.setCancelable(true);
                    needKnowDialog.show();
                }
            });
        }
    }

    /**
     * 选中不可选中状态变化
     **/
    public void selectItem(List<ChargeQueryUnpayE> lstAll, ChargeQueryUnpayE t) {

        if (!getIsEnable(t)) {

            if (listener != null) {
                listener.onClickNotEnable(t);
            }

            return;
        }

        // isSelect holds the state before the toggle, so the history check below gets the target
        // state, !isSelect.
        boolean isSelect = getIsSelected(t);

        // When the history rule rejects the change, nothing is modified and the listener is not
        // called. The warning toast comes from the check itself.
        if (!getIsCanSelectByCheckHistory(t, !isSelect)) {
            return;
        }

        if (isSelect) {
            lstSelect.remove(t);
        } else {
            lstSelect.add(t);
        }

        // Partner handling runs only for rows with a positive BillFines or marked IsFines. It is
        // done after the row's own add or remove so it can react to the new membership.
        if (t.BillFines>0 || t.IsFines) { //滞纳金
            selectFines(isSelect,lstAll,t);
        }


        performChange(lstSelect);
    }

    /**
     * Keeps a charge and its late-fee row together. Deselecting a non-fine row also removes its
     * partner. Selecting a fine row also adds its partner. The other two cases (deselecting a fine
     * row, selecting a non-fine row) leave the partner alone.
     */
    private void selectFines(boolean isSelect,List<ChargeQueryUnpayE> lstAll, ChargeQueryUnpayE t){


        ChargeQueryUnpayE another =null;

        for (ChargeQueryUnpayE c : lstAll) {
            // The partner is the first other entry in lstAll with an equal ChargeDetailIDList. The
            // t!=c reference check stops the row matching itself. Only the given list is searched,
            // so a partner in another month is not found.
            if(t!=c  &&   t.ChargeDetailIDList.equals(c.ChargeDetailIDList)){
                another = c;
                break;
            }
        }

        if(  another !=null ){

            if(isSelect){ //反向滞纳金
                if( !t.IsFines ){
                    if(  lstSelect.contains(another) ){
                        lstSelect.remove(another);
                    }
                }
            }
            else {
                if( t.IsFines  ){
                    if(  lstSelect.contains(another) ==false ){
                        lstSelect.add(another);
                    }
                }
            }


        }


    }

    /**
     * Selects or deselects a whole group, used by the house, year and month checkboxes. The
     * history rule is checked for the group as a whole first, and if it fails nothing changes.
     * Selecting adds only enabled entries that are not already in the selection, so there are no
     * duplicates. Deselecting removes every selected entry, whether enabled or not.
     */
    public void selectItemList(List<ChargeQueryUnpayE> lstSource, boolean isSelectAll) {

        if (!getIsCanSelectByCheckHistory(lstSource, isSelectAll)) {
            return;
        }

        // 按是否全选
        if (isSelectAll) {

            for (ChargeQueryUnpayE t : lstSource) {


                if (getIsEnable(t) && !getIsSelected(t)) {
                    lstSelect.add(t);
                }
            }

        } else {
            for (ChargeQueryUnpayE t : lstSource) {

                if (getIsSelected(t)) {
                    lstSelect.remove(t);
                }
            }
        }

        performChange(lstSelect);
    }

    /**
     * 一般设置全选
     **/
    public void selectItemList(boolean isSelectAll) {

        lstSelect.clear();

        performChange(lstSelect);

        selectItemList(getUnpayListFromHouse(list), isSelectAll);

        notifyDataSetChanged();
    }

    /**
     * 数据变动后重设选中的数据
     **/
    public void selectItemRefresh() {

        List<ChargeQueryUnpayE> lstNewAll = getUnpayListFromHouse(list);

        List<ChargeQueryUnpayE> lstSelectReset = new ArrayList<>();

        for (ChargeQueryUnpayE t : lstNewAll) {

            // Only enabled new items can carry over a selection. Because the outer loop runs over
            // new items and breaks on the first match, each new item is added at most once, even
            // if several old selections share its IDs.
            if (getIsEnable(t)) {
                for (ChargeQueryUnpayE s : lstSelect) {
                    if (s.ChargeDetailIDList.equals(t.ChargeDetailIDList)) {
                        lstSelectReset.add(t);
                        break;
                    }
                }
            }
        }

        lstSelect.clear();

        // The carried-over items pass through the history rule again as one batch. If it rejects
        // them, lstSelect stays empty and the listener is not told about the clear.
        selectItemList(lstSelectReset, true);

        notifyDataSetChanged();
    }

    /**
     * 判断是否必须缴历史欠费（连续的）
     * @param item
     * @param isSelectAll
     * @return
     */
    private boolean getIsCanSelectByCheckHistory(ChargeQueryUnpayE item, boolean isSelectAll){

        List<ChargeQueryUnpayE> lstItem = new ArrayList<>();
        lstItem.add(item);

        return getIsCanSelectByCheckHistory(lstItem, isSelectAll);


    }

    /**
     * 判断是否必须缴历史欠费（连续的）
     * @param lstItem
     * @param isSelectAll
     * @return
     */
    private boolean getIsCanSelectByCheckHistory(List<ChargeQueryUnpayE> lstItem, boolean isSelectAll) {

        // When the setting is off, any change is allowed.
        if(isMustChargeHistory == false) return true;

        if(isSelectAll) {

            // Selecting: for each item in the batch, look for an older unpaid row of the same
            // house, customer and charge item that would stay unselected. Example: January and
            // February rows of one charge item, both unselected. Clicking February finds January,
            // which is earlier, not selected and not in the batch, so the click is refused.
            // Clicking January finds no earlier row and is allowed.
            List<ChargeQueryUnpayE> lstAll = getUnpayListFromHouse(list);

            for (ChargeQueryUnpayE item : lstItem) {// 选择的

                for (ChargeQueryUnpayE unpay : lstAll) { // 所有的


                    // Batch rows that are enabled will be selected by this call, so they do not
                    // count as left behind. Disabled batch rows are not skipped.
                    if( lstItem.contains(unpay) &&    getIsEnable(unpay) ){
                        continue;
                    }

                    if(getIsSelected(unpay)){ //已经选择的
                        continue;
                    }

                    // The date comparison uses compareTo on ShouldChargeDate. The temporary,
                    // prepaid and deposit types of the clicked item exempt it from the rule, and
                    // fine rows are never counted as missing history.
                    if(unpay.HouseID == item.HouseID  &&   unpay.CustomerID==item.CustomerID
                            &&   unpay.ChargeItemID ==  item.ChargeItemID
                            &&   unpay.ShouldChargeDate.compareTo(item.ShouldChargeDate) < 0
                            &&  item.ChargeItemTypeID !=ChargeQueryUnpayE.TEMP_CHARGE_TYPE
                            &&  item.ChargeItemTypeID !=ChargeQueryUnpayE.PRE_CHARGE_TYPE
                            &&  item.ChargeItemTypeID !=ChargeQueryUnpayE.DEPOSIT_CHARGE_TYPE
                            &&  unpay.IsFines ==false

                            ){
                        toastShow(  "历史欠费必须同时缴清");
                        return false;
                    }
                }

            }

        }
        else{
            // Deselecting: refuse when a selected row outside the batch is a later charge of the
            // same house, customer and item. Example: January and February both selected. Removing
            // January alone fails because February is later and stays selected. Removing February
            // alone succeeds.
            for (ChargeQueryUnpayE unpay : lstItem) {// 该取消显示选择的

                for (ChargeQueryUnpayE unpay2 : lstSelect) { // 应该选择 的

                    if( !lstItem.contains(unpay2)  &&   getIsSelected(unpay2) ){

                        if(unpay2.HouseID == unpay.HouseID  &&   unpay2.CustomerID==unpay.CustomerID
                                &&   unpay2.ChargeItemID ==  unpay.ChargeItemID
                                &&   unpay2.ShouldChargeDate.compareTo(unpay.ShouldChargeDate) > 0
                                &&  unpay2.ChargeItemTypeID !=ChargeQueryUnpayE.TEMP_CHARGE_TYPE
                                &&  unpay2.ChargeItemTypeID !=ChargeQueryUnpayE.PRE_CHARGE_TYPE
                                &&  unpay2.ChargeItemTypeID !=ChargeQueryUnpayE.DEPOSIT_CHARGE_TYPE
                                &&  unpay.IsFines ==false
                                ){

                            toastShow(  "历史欠费必须同时缴清");
                            return false;
                        }

                    }
                }

            }

        }

        return true;
    }

    /**
     * Returns the live list the adapter keeps changing, not a copy.
     */
    public List<ChargeQueryUnpayE> getSelectList() {

        return lstSelect;
    }

    private boolean getIsSelected(ChargeQueryUnpayE t) {
        return lstSelect.contains(t);
    }

    /**
     * True when every enabled entry is selected. Disabled entries are ignored, so an empty list or
     * a list with only disabled entries returns true.
     */
    private boolean getIsSelected(List<ChargeQueryUnpayE> lstSource) {

        boolean isSelectAll = true;

        for (ChargeQueryUnpayE t : lstSource) {

            if (getIsEnable(t) && !getIsSelected(t)) {
                isSelectAll = false;
                break;
            }
        }

        return isSelectAll;
    }

    /**
     * Counts enabled items across all houses, year and month levels, for example to compare with
     * the size of the selection.
     */
    public int getIsEnableListSize() {
        int count = 0;

        for (ChargeQueryUnpayE t : getUnpayListFromHouse(list)) {

            if (getIsEnable(t)) {
                count++;
            }
        }

        return count;
    }

    /**
     * Static so other code can use the same rule without an adapter. When the shared
     * isCanCheckBadDull flag is set, debt rows are disabled. Otherwise a row is enabled when
     * OrderStatus is above zero and ChargeStatus is zero; for example, OrderStatus 1 with
     * ChargeStatus 0 is enabled, and ChargeStatus 1 is not.
     */
    public static boolean getIsEnable(ChargeQueryUnpayE t) {


        if(ChargeQueryDetailAdapter.isCanCheckBadDull && t.isDebt()){
            return false;
        }

        return t.OrderStatus > 0 && t.ChargeStatus == 0;
    }

    /**
     * True if any entry is enabled. An empty list returns false, so the checkbox gets the disabled
     * drawable.
     */
    public boolean getIsEnable(List<ChargeQueryUnpayE> lstSource) {

        boolean isEnable = false;

        for (ChargeQueryUnpayE t : lstSource) {

            if (getIsEnable(t)) {
                isEnable = true;
                break;
            }
        }

        return isEnable;
    }

    /**
     * Called after every successful change, and also by the select-all reset. The listener
     * receives the adapter's own list, not a copy.
     */
    public void performChange(List<ChargeQueryUnpayE> lstL) {// 只要操作了就进入
        if (listener != null) {
            listener.onClickEnable(lstL);
        }
    }

    /**
     * Flattens house, year and month levels into one list of unpaid items in display order. A new
     * list is built on every call.
     */
    private List<ChargeQueryUnpayE> getUnpayListFromHouse(List<ChargeQueryDetailHouseE> lstHouse) {

        List<ChargeQueryUnpayE> lstUnpay = new ArrayList<>();

        for (ChargeQueryDetailHouseE house : lstHouse) {
            lstUnpay.addAll(getUnpayListFromYear(house.lstChargeYear));
        }

        return lstUnpay;
    }

    private List<ChargeQueryUnpayE> getUnpayListFromYear(List<ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeYearE> lstYear) {

        List<ChargeQueryUnpayE> lstUnpay = new ArrayList<>();

        for (ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeYearE year : lstYear) {
            lstUnpay.addAll(getUnpayListFromMonth(year.lstChargeMonth));
        }

        return lstUnpay;
    }

    private List<ChargeQueryUnpayE> getUnpayListFromMonth(List<ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeMonthE> lstMonth) {

        List<ChargeQueryUnpayE> lstUnpay = new ArrayList<>();

        for (ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeMonthE month : lstMonth) {
            lstUnpay.addAll(month.lstChargeUnpay);
        }

        return lstUnpay;
    }

    public void setLateFeeState(int lateFeeState){
        this.lateFeeState = lateFeeState;
    }


    /**
     * -------------------------------------ChargeQueryDetailYearAdapter-----------------------------------------------------
     **/
    private class ChargeQueryDetailYearAdapter extends RecyclerView.Adapter<ChargeQueryDetailYearAdapter.ViewHolder> {

        private List<ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeYearE> list;

        private int parentPosition;

        public ChargeQueryDetailYearAdapter(List<ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeYearE> list, int parentPosition) {

            this.list = list;

            this.parentPosition = parentPosition;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = inflater.inflate(R.layout.basic_list_item_charge_query_detail_year, null);

            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            holder.bindData(position);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public View viewTop;
            public TableLayout tableItem;
            public FrameLayout fmlCheckBox;
            public CheckBox checkBox;
            public TextView txvType;
            public TextView txvYear;
            public ImageView imvNew;
            public TextView txvGroupAmount;
            public ToggleButton tgbIsExpand;
            public TextView txvSplit;
            public RecyclerView lsvGroup;

            public ViewHolder(View itemView) {
                super(itemView);

                viewTop = itemView.findViewById(R.id.viewTop);
                tableItem = itemView.findViewById(R.id.tableItem);
                fmlCheckBox = itemView.findViewById(R.id.fmlCheckBox);
                checkBox = itemView.findViewById(R.id.checkBox);
                txvType = itemView.findViewById(R.id.txvType);
                txvYear = itemView.findViewById(R.id.txvYear);
                imvNew = itemView.findViewById(R.id.imvNew);
                // The return value of tintDrawable is not used here.
                Utils.tintDrawable(context, R.drawable.basic_oval_orange, "#FF6600");
                txvGroupAmount = itemView.findViewById(R.id.txvGroupAmount);
                tgbIsExpand = itemView.findViewById(R.id.tgbIsExpand);
                txvSplit = itemView.findViewById(R.id.txvSplit);
                lsvGroup = itemView.findViewById(R.id.lsvGroup);

                DisableScrollLinearLayoutManager layoutManager = new DisableScrollLinearLayoutManager(context);

                lsvGroup.setLayoutManager(layoutManager);

                closeDefaultAnimator(lsvGroup);
            }

            public void bindData(final int position) {

                final ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeYearE t = list.get(position);

                viewTop.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

                txvType.setText(t.Year + "年");

                imvNew.setVisibility(t.IsNew ? View.VISIBLE : View.GONE);
                txvGroupAmount.setText("¥" + Utils.getRound(t.GroupAmount, 2));

                // As at the house level, the month adapter is rebuilt on each bind, and the house
                // position is passed on.
                ChargeQueryDetailMonthAdapter chargeQueryDetailMonthAdapter = new ChargeQueryDetailMonthAdapter(t.lstChargeMonth, parentPosition);

                lsvGroup.setAdapter(chargeQueryDetailMonthAdapter);

                // A year is expanded when lstExpandYear holds a matching key, not necessarily this
                // same object.
                boolean isExpand = getIsExpand(t) != null;

                tgbIsExpand.setChecked(isExpand);

                txvSplit.setVisibility(View.GONE);

                lsvGroup.setVisibility(isExpand ? View.VISIBLE : View.GONE);

                List<ChargeQueryUnpayE> lstUnPay = getUnpayListFromMonth(t.lstChargeMonth);

                checkBox.setButtonDrawable(getIsEnable(lstUnPay) ? R.drawable.charge_checkbox_onoff : R.drawable.charge_checkbox_unable);
                checkBox.setChecked(getIsSelected(lstUnPay));

                // Expanding or collapsing changes only the shared expand list and rebinds this one
                // year row. The selection is not touched.
                tableItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeYearE expand = getIsExpand(t);

                        if (expand != null) {
                            lstExpandYear.remove(expand);
                        } else {
                            lstExpandYear.add(t);
                        }

                        notifyItemChanged(position);
                    }
                });

                fmlCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Toggles every unpaid item in all months of this year, using the same
                        // rule as the house checkbox.
                        selectItemList(getUnpayListFromMonth(t.lstChargeMonth), !checkBox.isChecked());

                        // The outer house row is refreshed, not just this year row, so the house
                        // checkbox and every nested checkbox are recomputed from lstSelect.
                        ChargeQueryDetailTimeAdapter.this.notifyItemChanged(parentPosition);
                    }
                });

            }
        }
    }


    /**
     * -------------------------------------ChargeQueryDetailMonthAdapter-----------------------------------------------------
     **/
    private class ChargeQueryDetailMonthAdapter extends RecyclerView.Adapter<ChargeQueryDetailMonthAdapter.ViewHolder> {

        private List<ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeMonthE> list;
        private int parentPosition;

        public ChargeQueryDetailMonthAdapter(List<ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeMonthE> list, int parentPosition) {

            this.list = list;

            this.parentPosition = parentPosition;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = inflater.inflate(R.layout.basic_list_item_charge_query_detail_month, null);

            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.bindData(position);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public View viewTop;
            public TableLayout tableItem;
            public FrameLayout fmlCheckBox;
            public CheckBox checkBox;
            public TextView txvType;
            public TextView txvYear;
            public ImageView imvNew;
            public TextView txvGroupAmount;
            public ToggleButton tgbIsExpand;
            public TextView txvSplit;
            public RecyclerView lsvGroup;

            public ViewHolder(View itemView) {
                super(itemView);

                viewTop = itemView.findViewById(R.id.viewTop);
                tableItem = itemView.findViewById(R.id.tableItem);
                fmlCheckBox = itemView.findViewById(R.id.fmlCheckBox);
                checkBox = itemView.findViewById(R.id.checkBox);
                txvType = itemView.findViewById(R.id.txvType);
                txvYear = itemView.findViewById(R.id.txvYear);
                imvNew = itemView.findViewById(R.id.imvNew);
                txvGroupAmount = itemView.findViewById(R.id.txvGroupAmount);
                tgbIsExpand = itemView.findViewById(R.id.tgbIsExpand);
                txvSplit = itemView.findViewById(R.id.txvSplit);
                lsvGroup = itemView.findViewById(R.id.lsvGroup);

                DisableScrollLinearLayoutManager layoutManager = new DisableScrollLinearLayoutManager(context);

                lsvGroup.setLayoutManager(layoutManager);

                closeDefaultAnimator(lsvGroup);
            }

            public void bindData(final int position) {

                final ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeMonthE t = list.get(position);

                txvType.setText(t.Month + "月");

                imvNew.setVisibility(t.IsNew ? View.VISIBLE : View.GONE);
                txvGroupAmount.setText("¥" + Utils.getRound(t.GroupAmount, 2));

                ChargeQueryDetailItemAdapter chargeQueryDetailItemAdapter = new ChargeQueryDetailItemAdapter(t.lstChargeUnpay, parentPosition);

                lsvGroup.setAdapter(chargeQueryDetailItemAdapter);

                boolean isExpand = getIsExpand(t) != null;

                tgbIsExpand.setChecked(isExpand);

                txvSplit.setVisibility(View.GONE);

                lsvGroup.setVisibility(isExpand ? View.VISIBLE : View.GONE);

                // The month's checkbox covers exactly that month's unpaid items. It shows as
                // enabled when any of them is enabled.
                checkBox.setButtonDrawable(getIsEnable(t.lstChargeUnpay) ? R.drawable.charge_checkbox_onoff : R.drawable.charge_checkbox_unable);
                checkBox.setChecked(getIsSelected(t.lstChargeUnpay));

                tableItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeMonthE expand = getIsExpand(t);

                        if (expand != null) {
                            lstExpandMonth.remove(expand);
                        } else {
                            lstExpandMonth.add(t);
                        }

                        notifyItemChanged(position);
                    }
                });

                fmlCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Group toggle for the month. As at the other levels, the outer house row
                        // is rebound so that the parent year and house checkboxes update too.
                        selectItemList(t.lstChargeUnpay, !checkBox.isChecked());

                        ChargeQueryDetailTimeAdapter.this.notifyItemChanged(parentPosition);
                    }
                });

            }
        }
    }


    /**
     * -------------------------------------ChargeQueryDetailItemAdapter-----------------------------------------------------
     **/
    //应收项目
    private class ChargeQueryDetailItemAdapter extends RecyclerView.Adapter<ChargeQueryDetailItemAdapter.ViewHolder> {

        private List<ChargeQueryUnpayE> list;
        private int parentPosition;

        public ChargeQueryDetailItemAdapter(List<ChargeQueryUnpayE> list, int parentPosition) {

            this.list = list;

            this.parentPosition = parentPosition;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = inflater.inflate(R.layout.basic_list_item_charge_query_detail_item, null);

            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.bindData(position);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public View viewTop;
            public RelativeLayout rllItem;
            public CheckBox checkBox;
            public TextView txvBillDate;
            public ImageView imvNew;
            public ImageView ivDetail;
            public TextView txvBillAmount;

            public ViewHolder(View itemView) {
                super(itemView);

                viewTop = itemView.findViewById(R.id.viewTop);
                rllItem = itemView.findViewById(R.id.rllItem);
                checkBox = itemView.findViewById(R.id.checkBox);
                txvBillDate = itemView.findViewById(R.id.txvBillDate);
                imvNew = itemView.findViewById(R.id.imvNew);
                ivDetail = itemView.findViewById(R.id.iv_detail);
                txvBillAmount = itemView.findViewById(R.id.txvBillAmount);
            }

            public void bindData(final int position) {

                final ChargeQueryUnpayE t = list.get(position);

                // The parameter is looked up again on every bind. The icon shows only when
                // chargeItemInType is "2" and the looked-up item code is "14".
                String cbmIsShowTB = LocalStoreSingleton.getInstance().getPosChargeEasyParamByName("业主端是否显示抄表读数(13-不显示，14-显示)").getDictionaryitemItemcode();
                boolean isShowWaterOrElectric = "2".equals(t.chargeItemInType) && "14".equals(cbmIsShowTB);
                ivDetail.setVisibility(isShowWaterOrElectric ? View.VISIBLE : View.GONE);

                // The reverse of the outer levels: shown only on the first item of a month.
                viewTop.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

                txvBillDate.setText(t.ChargeItemName);

                imvNew.setVisibility(t.IsNew ? View.VISIBLE : View.GONE);
                txvBillAmount.setText("¥" + Utils.getRound(t.BillAmount, 2));

                checkBox.setButtonDrawable(getIsEnable(t) ? R.drawable.charge_checkbox_onoff : R.drawable.charge_checkbox_unable);
                checkBox.setChecked(getIsSelected(t));

                rllItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Passes this month's item list so that selectFines can look for the
                        // late-fee partner among its neighbours.
                        selectItem(list, t);

                        ChargeQueryDetailTimeAdapter.this.notifyItemChanged(parentPosition);
                    }
                });

                rllItem.setOnLongClickListener(new View.OnLongClickListener(){  //长按可删除缴费项目
                    @Override
                    public boolean onLongClick(View arg0) {
                        setOnTempChargeItemLongClick(t);
                        // Returning true consumes the long press, so it does not also fire the
                        // click. This holds even for disabled items, where nothing is shown.
                        return true;
                    }
                });

                ivDetail.setOnClickListener(new OnNoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {

                        StringBuilder tip = new StringBuilder();
                        // Shared readings show only the shared amount. Otherwise the previous
                        // reading, current reading and usage are shown. Any empty field is shown
                        // with a placeholder word, and the unit price is appended in both cases.
                        StringBuilder builder = tip.append(("1".equals(t.isShareMeterRead) ? "公摊读数: " + (TextUtils.isEmpty(t.amount) ? "无" : t.amount)
                                                : "上期读数: " + (TextUtils.isEmpty(t.previousReading) ? "无" : t.previousReading) + "，本期读数: " + (TextUtils.isEmpty(t.currentReading) ? "无" : t.currentReading)
                                                + "，实际用量: " + (TextUtils.isEmpty(t.currentUsed) ? "无" : t.currentUsed)) + "，" + "单价: " + t.price);
                        DialogManager.getInstance().showConfirmTitleDialog(context, "详情", builder.toString(), "确认", "", (dialog, which) -> dialog.dismiss());
                    }
                });

                if(t.LateFee>0){

                    // The values are turned into strings before building the BigDecimals, so the
                    // subtraction is exact in decimal. For example, BillAmount 100.3 minus LateFee
                    // 0.1 gives 100.2 rather than a binary rounding result. When lateFeeState is
                    // not 1, BillAmount is shown as the principal unchanged.
                    final double billAmountWithoutLatFee = (lateFeeState == 1) ?  new BigDecimal("" + t.BillAmount).subtract( new BigDecimal("" + t.LateFee)).doubleValue() : t.BillAmount;

                    txvBillAmount.setOnClickListener(v -> {
                        String s = "本金欠费：" + Utils.getRound(billAmountWithoutLatFee, 2) + "\n违约金欠费：" + Utils.getRound(t.LateFee, 2);
                        new AlertDialog.Builder(context).setMessage(s).show();

                    });

                }
                else{
                    // Rows with no late fee have any compound drawables removed from the amount
                    // text.
                    txvBillAmount.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }

            }
        }
    }

    /**
     * Only enabled items can be deleted. After the user confirms, the deletion is handed to the
     * listener's onLongClick; the adapter does not remove the item itself.
     */
    private void setOnTempChargeItemLongClick(final ChargeQueryUnpayE t) {

        if (getIsEnable(t)) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);

            builder.setTitle("提醒");
            builder.setMessage("确定要删除该缴费项目吗？");
            builder.setNegativeButton("取消", null);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onLongClick(t);
                    }
                }
            });
            builder.show();
        }
    }

    /**
     * Collapses every year and month. It does not notify the adapter, so the caller must refresh
     * for the change to show.
     */
    public void clearExpandList() {
        lstExpandYear.clear();
        lstExpandMonth.clear();
    }

    /**
     * Finds the expanded entry that matches t by Year plus the HouseID and CustomerID of its first
     * month's first unpaid item. Every year, including those stored in lstExpandYear, must have at
     * least one month with at least one item, or get(0) throws IndexOutOfBoundsException.
     */
    private ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeYearE getIsExpand(ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeYearE t) {

        ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeYearE expand = null;

        ChargeQueryUnpayE tUnpay = t.lstChargeMonth.get(0).lstChargeUnpay.get(0);

        for (ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeYearE e : lstExpandYear) {

            ChargeQueryUnpayE eUnpay = e.lstChargeMonth.get(0).lstChargeUnpay.get(0);

            if (t.Year.equals(e.Year)
                    && tUnpay.HouseID == eUnpay.HouseID
                    && tUnpay.CustomerID == eUnpay.CustomerID
                    ) {
                expand = e;
                break;
            }
        }

        return expand;
    }

    /**
     * The same lookup for months, matched by Month plus the first unpaid item's HouseID and
     * CustomerID. Each month must hold at least one unpaid item.
     */
    private ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeMonthE getIsExpand(ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeMonthE t) {

        ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeMonthE expand = null;

        ChargeQueryUnpayE tUnpay = t.lstChargeUnpay.get(0);

        for (ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeMonthE e : lstExpandMonth) {

            ChargeQueryUnpayE eUnpay = e.lstChargeUnpay.get(0);

            if (t.Month.equals(e.Month)
                    && tUnpay.HouseID == eUnpay.HouseID
                    && tUnpay.CustomerID == eUnpay.CustomerID
                    ) {
                expand = e;
                break;
            }
        }

        return expand;
    }

    /**
     * 操作监听
     **/
    public void setOnActionListener(IChargeQueryDetailGroupListener listener) {
        // The adapter works without a listener: every callback is null-checked, but then
        // selections and deletions are reported to no one.
        this.listener = listener;
    }

    /**
     * Reusing one Toast object means a quick second warning updates the visible message instead of
     * stacking a second toast.
     */
    private void toastShow(String msg) {
        if (toast == null) {
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

}
