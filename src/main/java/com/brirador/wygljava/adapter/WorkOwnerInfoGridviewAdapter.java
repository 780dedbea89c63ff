/*
 * Fills a grid of owner-information tiles. Each tile pairs a label and an icon from two parallel
 * arrays with a detail line drawn from a BOwnerInfoOtherQuery. The constructor picks the tile set
 * and drops the last tile for company ID "269". update counts house and parking resources from
 * HouseList and triggers a rebind. getView then chooses, by position, between a plain detail text,
 * an underlined count or amount, and "无". Counts stay 0 until update has run, and no tiles appear
 * while the query is null.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.bean.work.BOwnerInfoOtherQuery;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.Utils;

public class WorkOwnerInfoGridviewAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Tile labels in grid order. Index i must match icon[i] and case i in getView, so reordering
     * or resizing one means changing all three.
     */
    private String strings[] ={"房产信息","车位信息","车辆信息","维修信息","服务信息","投诉信息","建议信息","物业服务费","代收费","押金"};
    private Integer icon[] = {R.drawable.icon_black_house, R.drawable.icon_black_parking, R.drawable.icon_black_car,
            R.drawable.icon_black_repair,R.drawable.icon_black_service_work_order,R.drawable.icon_black_phone,R.drawable.icon_black_message,
            R.drawable.icon_black_service, R.drawable.icon_black_collect,R.drawable.icon_black_cash};

    /**
     * Number of HouseList entries whose ResKind is "9" or "13"; only update sets it.
     */
    private Integer Parking_Count = 0;
    /**
     * Number of HouseList entries whose ResKind is "5", "6", "7" or "8"; only update sets it.
     */
    private Integer House_Count = 0;

    /**
     * Caches one tile's views. It is stored as the convertView tag so a reused tile skips the view
     * lookups.
     */
    private static class ViewHolder {

        public ImageView infoImg;
        public TextView infoTxt;
        public TextView infoDetilTxt;
        public TextView infoDetilChargeAreaTxt;
        public TextView infoDetilNumTxt;

    }
    private BOwnerInfoOtherQuery ownerInfoOtherQuery;
    public WorkOwnerInfoGridviewAdapter(Context context, BOwnerInfoOtherQuery ownerInfoOtherQuery) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.ownerInfoOtherQuery = ownerInfoOtherQuery;

        // For this company both arrays shrink to nine entries, so getCount returns 9 and case 9 is
        // never reached.
        if(LocalStoreSingleton.getInstance().getCompanyID().equals("269")){
            strings=new String[]{"房产信息","车位信息","车辆信息","维修信息","服务信息","投诉信息","建议信息","物业服务费","代收费"};
            icon = new Integer[]{R.drawable.icon_black_house, R.drawable.icon_black_parking, R.drawable.icon_black_car,
                    R.drawable.icon_black_repair,R.drawable.icon_black_service_work_order,R.drawable.icon_black_phone,R.drawable.icon_black_message,
                    R.drawable.icon_black_service, R.drawable.icon_black_collect};
        }
    }

    @Override
    public int getCount() {
        // A null query yields an empty grid, so getView never reads fields of a null query.
        if(ownerInfoOtherQuery==null){
            return 0;
        }
        return strings.length;
    }
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.basic_grid_item_work_owner_info, null);
            viewHolder.infoImg = (ImageView) convertView.findViewById(R.id.infoImg);
            viewHolder.infoTxt = (TextView) convertView.findViewById(R.id.infoTxt);
            viewHolder.infoDetilTxt = (TextView) convertView.findViewById(R.id.infoDetilTxt);
            viewHolder.infoDetilChargeAreaTxt = (TextView) convertView.findViewById(R.id.infoDetilChargeAreaTxt);
            viewHolder.infoDetilNumTxt = (TextView) convertView.findViewById(R.id.infoDetilNumTxt);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // View.setBackground exists only from API 16, so on older devices no icon is set here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            viewHolder.infoImg.setBackground(context.getResources().getDrawable(icon[position]));
        }
        viewHolder.infoTxt.setText(strings[position]);
        switch (position) {
            case 0:
                // The branches set the visibility of the detail views they use because tiles are
                // recycled across positions and would otherwise keep another tile's state.
                if (House_Count == 0) {
                    //无房产
                    viewHolder.infoDetilTxt.setVisibility(View.VISIBLE);
                    viewHolder.infoDetilChargeAreaTxt.setVisibility(View.GONE);
                    viewHolder.infoDetilNumTxt.setVisibility(View.GONE);
                    viewHolder.infoDetilTxt.setText("无");
                }else {
                    viewHolder.infoDetilTxt.setVisibility(View.GONE);
                    viewHolder.infoDetilChargeAreaTxt.setVisibility(View.GONE);
                    viewHolder.infoDetilNumTxt.setVisibility(View.VISIBLE);
                    viewHolder.infoDetilNumTxt.setText("共" + House_Count + "套");
                    // The underline flag is OR-ed onto the existing paint flags so the other flags
                    // survive.
                    viewHolder.infoDetilNumTxt.setPaintFlags(viewHolder.infoDetilNumTxt.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                }
                break;
            case 1:
                if (Parking_Count == 0) {
                    viewHolder.infoDetilTxt.setVisibility(View.VISIBLE);
                    viewHolder.infoDetilNumTxt.setVisibility(View.GONE);
                    viewHolder.infoDetilTxt.setText("无");
                } else {
                    // One parking entry shows only its name; more than one also shows the count
                    // beside it.
                    if (Parking_Count == 1) {
                        viewHolder.infoDetilTxt.setVisibility(View.VISIBLE);
                        viewHolder.infoDetilNumTxt.setVisibility(View.GONE);
                    } else {
                        viewHolder.infoDetilTxt.setVisibility(View.VISIBLE);
                        viewHolder.infoDetilNumTxt.setVisibility(View.VISIBLE);
                    }
                    String name = "";
                    // Stops at the first entry whose ResKind is "9" or "13", so only that entry's
                    // name is shown, whatever the count.
                    for(int i=0;i<ownerInfoOtherQuery.HouseList.size();i++){
                        String ResKind=ownerInfoOtherQuery.HouseList.get(i).ResKind;

                        if(ResKind!=null) {
                            if (ResKind.equals("9") || ResKind.equals("13")) {
                                String AreaTxt= ownerInfoOtherQuery.HouseList.get(i).HouseName;
                                // Keeps the last three "->" segments joined by "-", so
                                // "A->B->C->D" gives "B-C-D". A name with fewer segments
                                // keeps all of them.
                                String areas[]= AreaTxt.split("->");
                                name = "";
                                // Starting at max(0, length-3) handles short names: "A->B" gives
                                // "A-B", and a name without "->" is shown as it is.
                                for(int j=Math.max(0, areas.length-3);j<areas.length-1;j++) {
                                    name += areas[j] + "-";
                                }
                                name += areas[areas.length-1];
                                viewHolder.infoDetilTxt.setText(name);
                                viewHolder.infoDetilNumTxt.setText("共" + Parking_Count + "条");
                                break;
                            }
                        }
                    }

                    viewHolder.infoDetilNumTxt.setPaintFlags(viewHolder.infoDetilNumTxt.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                }
                break;

            case 2:
                viewHolder.infoDetilTxt.setVisibility(View.VISIBLE);
                viewHolder.infoDetilNumTxt.setVisibility(View.GONE);

                // Shows only the first ParkingSpaceList entry as AutoID-AutoTypeName, or "无" when
                // the list is empty.
                if(ownerInfoOtherQuery.ParkingSpaceList.size() == 0){
                    viewHolder.infoDetilTxt.setText("无");
                }else{
                    viewHolder.infoDetilTxt.setText(ownerInfoOtherQuery.ParkingSpaceList.get(0).AutoID + "-" + ownerInfoOtherQuery.ParkingSpaceList.get(0).AutoTypeName);
                }
                break;
            // Cases 3 to 6 show a record count from the query as "共N条", with the count underlined.
            case 3:
                viewHolder.infoDetilTxt.setVisibility(View.GONE);
                viewHolder.infoDetilNumTxt.setVisibility(View.VISIBLE);
                viewHolder.infoDetilNumTxt.setText("共"+ownerInfoOtherQuery.ServiceRepaireCount+"条");
                viewHolder.infoDetilNumTxt.setPaintFlags(viewHolder.infoDetilNumTxt.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                break;
            case 4:
                viewHolder.infoDetilTxt.setVisibility(View.GONE);
                viewHolder.infoDetilNumTxt.setVisibility(View.VISIBLE);
                viewHolder.infoDetilNumTxt.setText("共"+ownerInfoOtherQuery.ServiceServiceCount+"条");
                viewHolder.infoDetilNumTxt.setPaintFlags(viewHolder.infoDetilNumTxt.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                break;
            case 5:
                viewHolder.infoDetilTxt.setVisibility(View.GONE);
                viewHolder.infoDetilNumTxt.setVisibility(View.VISIBLE);
                viewHolder.infoDetilNumTxt.setText("共"+ownerInfoOtherQuery.ServiceComplaintCount+"条");
                viewHolder.infoDetilNumTxt.setPaintFlags(viewHolder.infoDetilNumTxt.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                break;
            case 6:
                viewHolder.infoDetilTxt.setVisibility(View.GONE);
                viewHolder.infoDetilNumTxt.setVisibility(View.VISIBLE);
                viewHolder.infoDetilNumTxt.setText("共"+ownerInfoOtherQuery.ServiceConsultCount+"条");
                viewHolder.infoDetilNumTxt.setPaintFlags(viewHolder.infoDetilNumTxt.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                break;
            case 7:
                viewHolder.infoDetilTxt.setVisibility(View.GONE);
                viewHolder.infoDetilNumTxt.setVisibility(View.VISIBLE);
                // Cases 7 to 9 show money totals passed through Utils.getRound with 2, wrapped as
                // "共…元".
                viewHolder.infoDetilNumTxt.setText("共"+Utils.getRound(ownerInfoOtherQuery.ChargeNeedPayGeneralTotal,2)+"元");
                viewHolder.infoDetilNumTxt.setPaintFlags(viewHolder.infoDetilNumTxt.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                break;
            case 8:
                viewHolder.infoDetilTxt.setVisibility(View.GONE);
                viewHolder.infoDetilNumTxt.setVisibility(View.VISIBLE);
                viewHolder.infoDetilNumTxt.setText("共"+Utils.getRound(ownerInfoOtherQuery.ChargeNeedPayDelegateTotal,2)+"元");
                viewHolder.infoDetilNumTxt.setPaintFlags(viewHolder.infoDetilNumTxt.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                break;
            case 9:
                viewHolder.infoDetilTxt.setVisibility(View.GONE);
                viewHolder.infoDetilNumTxt.setVisibility(View.VISIBLE);
                viewHolder.infoDetilNumTxt.setText("共"+ Utils.getRound(ownerInfoOtherQuery.ChargeDepositTotal,2)+"元");
                // The deposit tile clears the underline instead of setting it, since a recycled
                // view may carry the flag from another tile.
                viewHolder.infoDetilNumTxt.setPaintFlags(viewHolder.infoDetilNumTxt.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);

                break;
        }


        return convertView;
    }

    /**
     * Stores the query and, when it is not null, recounts both counters from zero over HouseList.
     * Example: ResKinds "5", "9", null, "13", "7" give House_Count 2 and Parking_Count 2. A null
     * query leaves the old counts, but getCount then returns 0. A non-null query must have a
     * non-null HouseList.
     */
    public void update(BOwnerInfoOtherQuery ownerInfoOtherQuery) {
        this.ownerInfoOtherQuery = ownerInfoOtherQuery;
        if(ownerInfoOtherQuery != null){
            House_Count =0;
            Parking_Count=0;
            for(int i=0;i<ownerInfoOtherQuery.HouseList.size();i++){
                String ResKind = ownerInfoOtherQuery.HouseList.get(i).ResKind;
                if(ResKind!=null) {
                    //房产
                    if (ResKind.equals("5") || ResKind.equals("6") || ResKind.equals("7") || ResKind.equals("8")) {
                        House_Count++;
                    }
                    //车位
                    if (ResKind.equals("9") || ResKind.equals("13")) {
                        Parking_Count++;
                    }
                }
            }
        }
        notifyDataSetChanged();
    }
}
