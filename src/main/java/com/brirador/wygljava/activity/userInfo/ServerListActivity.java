/*
 * Lists the servers saved on this device for the app's package and switches to the one tapped.
 * onCreate reads them once from B_SystemServer_Sql and shows each as name over address. A tap
 * calls logout(true), saves the chosen ServerE, and finishes with RESULT_OK.
 */
package com.brirador.wygljava.activity.userInfo;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.system.B_SystemServer_Sql;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.common.ServerE;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 本机保存过的服务器: 选中一个即退出登录, 改用该服务器, 以 RESULT_OK 返回.
 */
public class ServerListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_server_list);
        mTitleBar = findViewById(R.id.server_list_title);
        mTitleBar.setLeftBtnVisibleFH(View.VISIBLE);
        mTitleBar.setCenterTitle("服务器列表");

        // The package name is lower-cased before lookup; the ReturnCodeE passed in is not read
        // afterwards.
        final List<ServerE> servers = B_SystemServer_Sql.getInstance(this)
                .getAllByPackageName(getPackageName().toLowerCase(), new ReturnCodeE());
        List<String> names = new ArrayList<String>();
        for (ServerE server : servers) {
            // Rows are added in list order, so a tapped position indexes the same ServerE in
            // servers.
            names.add(server.ServerName + "\n" + server.ServerAddress);
        }
        ListView list = findViewById(R.id.lsv_server);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // logout(true) runs before the chosen server is saved.
                logout(true);
                servers.get(position).save();
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
