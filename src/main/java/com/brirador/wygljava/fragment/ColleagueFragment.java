/*
 * Shows a search box for colleagues and, on a button tap, opens SearchListActivity with the
 * trimmed text. An empty entry only raises a short toast and opens nothing.
 */
package com.brirador.wygljava.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.colleague.SearchListActivity;

/**
 * 同事页签: 按姓名, 账号或电话查找同事 (结果在 SearchListActivity 中查看与联系).
 */
public class ColleagueFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_colleague, container, false);
        // etSearch is final so the click listener can read its text at the moment the button is
        // tapped.
        final EditText etSearch = view.findViewById(R.id.et_colleague_search);
        view.findViewById(R.id.btn_colleague_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means input made only of spaces counts as empty and is rejected
                // below.
                String key = etSearch.getText().toString().trim();
                if (TextUtils.isEmpty(key)) {
                    toastShow("请输入要查找的同事", Toast.LENGTH_SHORT);
                    return;
                }
                Intent intent = new Intent(getActivity(), SearchListActivity.class);
                // The key is sent under the extra name searchKey, together with a Type extra of 0.
                intent.putExtra("searchKey", key);
                intent.putExtra("Type", 0);
                startActivity(intent);
            }
        });
        return view;
    }
}
