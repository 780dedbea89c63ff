/*
 * Fills a card with a colored title and a list of key/value rows built from a WatermarkBean.
 * setData hides the card for null data or data marked isNone. Otherwise it clears the rows and
 * rebuilds them from dataMap in its iteration order, and addRow inflates one row layout into the
 * rows container. In item mode the list is cut to three rows and every row truncates to one line.
 */
package com.brirador.wygljava.activity.newView2025.Util;

import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirador.wygljava.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 水印色块组件
 */
public class WatermarkCardView {

    private final CardView cardRoot;
    private final View root;
    private final TextView tvTitle;
    private final LinearLayout llRows;
    private final LayoutInflater inflater;
    /**
     * Set by setData and read by addRow, so it must be assigned before any row is added.
     */
    private boolean  isItem  = false ;
    
    public WatermarkCardView(View root) {
        inflater = LayoutInflater.from(root.getContext());
        this.root = root;
        cardRoot = root.findViewById(R.id.card_root);
        tvTitle = root.findViewById(R.id.tv_title);
        llRows = root.findViewById(R.id.ll_rows);
    }

    public View getCardView() {
        return root;
    }

    public void setllRowsBg() {
        // ARGB color: alpha 0x4D is 77 of 255, which gives about 30 percent opaque black behind
        // the rows.
        llRows.setBackgroundColor(0x4D000000);
    }
    

    public void setData(WatermarkBean data, boolean isItem) {
        this.isItem = isItem ;
        if (data == null || data.isNone) {
            root.setVisibility(View.GONE);
            return;
        }
        root.setVisibility(View.VISIBLE);
        tvTitle.setText(data.title);
        tvTitle.setBackgroundColor(data.bgColor);

        // Clearing first keeps repeated setData calls from stacking rows left over from earlier
        // data.
        llRows.removeAllViews();

        if (data.dataMap != null && !data.dataMap.isEmpty()) {
            List<Map.Entry<String, String>> entries = new ArrayList<>(data.dataMap.entrySet());
            int count = 0;

            for (Map.Entry<String, String> entry : entries) {
                String key = entry.getKey();
                String valueRaw = entry.getValue();
                boolean valueNotEmpty = valueRaw != null && !valueRaw.isEmpty();

                if (valueNotEmpty) {
                    // The full-width colon is added only when a value follows, so entries with an
                    // empty or null value show the bare key.
                    key = key + "：";
                }

                if (isItem) {
                    // item 模式下，只处理前三行
                    if (count == 0 || count == 1) {
                        // 前两行：原样显示
                        addRow(key, valueRaw);
                    } else if (count == 2) {
                        // 第三行：将剩余项的标题拼接为一行，用「、」分隔
                        StringBuilder sb = new StringBuilder();
                        // Example: entries A=1, B=2, C=3, D=4 give the rows "A：" 1 and "B：" 2,
                        // then "C、D" with no value. Keys here are raw, without colons, and with
                        // exactly three entries the third row is just that one key.
                        for (int i = 2; i < entries.size(); i++) {
                            if (i > 2) {
                                sb.append("、");
                            }
                            sb.append(entries.get(i).getKey());
                        }
                        addRow(sb.toString(), "");
                        // 后续不再处理
                        break;
                    }
                } else {
                    // 非 item 模式：每项一行
                    addRow(key, valueRaw);
                }

                count++;
            }
        }
    }

    private void addRow(String leftKey, String leftValue) {
        View rowView = inflater.inflate(R.layout.layout_watermark_row, llRows, false);

        TextView rkeyView = rowView.findViewById(R.id.tv_key);
        TextView rvalueView = rowView.findViewById(R.id.tv_value);

        if (isItem) {
            rvalueView.setLines(1);
            rvalueView.setEllipsize(TextUtils.TruncateAt.END);
            rvalueView.setSingleLine(true);
            rkeyView.setLines(1);
            rkeyView.setEllipsize(TextUtils.TruncateAt.END);// 设置省略位置为末尾
            rkeyView.setSingleLine(true);
        }

        rkeyView.setText(leftKey);
        rvalueView.setText(leftValue);

        // A row whose value is the placeholder 请输入 keeps the layout's text color; every other
        // value is drawn white.
        if (!"请输入".equals(leftValue)) {
            rvalueView.setTextColor(Color.parseColor("#FFFFFF"));
        }

        llRows.addView(rowView);
    }
}
