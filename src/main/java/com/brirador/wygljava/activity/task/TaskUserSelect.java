/*
 * Searches colleagues by a trimmed, non-empty key and hands the picked person back to the caller.
 * search copies the caller's isUserSelect extra into the static flag and starts SearchListActivity
 * with searchKey. The pick does not come back in the result intent. Instead it arrives through the
 * static UserIDsel, UserNamesel and DepartmentIDsel fields, which the result handler copies into a
 * RESULT_OK intent. These statics outlive the screen, so a reply carries whatever values were last
 * written to them.
 */
package com.brirador.wygljava.activity.task;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.colleague.SearchListActivity;

/**
 * 选择人员: 按关键字搜索同事 (SearchListActivity), 选中的人经下列静态字段带回, 本页以 RESULT_OK
 * 返回 UserID / UserName / DepartmentID.
 */
public class TaskUserSelect extends BaseActivity {
    /**
     * Request code that matches the search page's reply in onActivityResult.
     */
    private static final int REQUEST_SEARCH = 1;
    // 为真时搜索结果页点选即选人, 选中的人写入下列字段
    public static boolean isUserSelect;
    /**
     * Static so the search page can write them without a result intent; their values persist
     * across visits until overwritten.
     */
    public static int UserIDsel;
    public static String UserNamesel;
    public static String DepartmentIDsel;

    private EditText edtKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = createTitledRoot("选择人员");
        LinearLayout searchBar = new LinearLayout(this);
        edtKey = new EditText(this);
        edtKey.setHint("姓名 / 手机号");
        edtKey.setSingleLine(true);
        searchBar.addView(edtKey, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button btnSearch = new Button(this);
        btnSearch.setText("搜索");
        btnSearch.setOnClickListener(v -> search());
        searchBar.addView(btnSearch);
        root.addView(searchBar);
        setContentView(root);
    }

    private void search() {
        String key = edtKey.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            toastShow("请输入姓名或手机号", Toast.LENGTH_SHORT);
            return;
        }
        // This is set just before launching, so the search page sees the mode of this caller; a
        // caller without the extra switches selection off.
        isUserSelect = getIntent().getBooleanExtra("isUserSelect", false);
        Intent intent = new Intent(this, SearchListActivity.class);
        intent.putExtra("searchKey", key);
        startActivityForResult(intent, REQUEST_SEARCH);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The search page signals a pick with result code 1, not RESULT_OK, so backing out of it
        // leaves this screen open.
        if (requestCode == REQUEST_SEARCH && resultCode == 1) {
            Intent result = new Intent();
            result.putExtra("UserID", UserIDsel);
            result.putExtra("UserName", UserNamesel);
            result.putExtra("DepartmentID", DepartmentIDsel);
            setResult(RESULT_OK, result);
            finish();
        }
    }
}
