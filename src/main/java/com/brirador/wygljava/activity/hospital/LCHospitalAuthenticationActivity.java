/*
 * Checks whether the current user may use the hospital service in the current precinct, and either
 * opens its web page or offers to request access. Both the first check and the access request go
 * through request, which handles the server's integer answer in one way. When the answer is 1, the
 * web page is opened with the title and URL from the launching intent and this screen closes. Any
 * other answer shows a message and makes the button visible.
 */
package com.brirador.wygljava.activity.hospital;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.core.http.observer.RxHelper;
import com.brirador.core.http.result.HttpResult;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.http.ApiCodeRetrofit;
import com.brirador.wygljava.views.basic_views.WebViewActivity;

import io.reactivex.Observable;

/**
 * 医院授权: 查本人在当前小区是否已授权 (104091, 1 已授权 0 未授权); 已授权即打开菜单的网页 (extra_url, 标题为菜单名),
 * 未授权时可申请授权 (104090), 授权成功后打开该网页.
 */
public class LCHospitalAuthenticationActivity extends BaseActivity {
    /**
     * Empty until a check answers with something other than 1.
     */
    private TextView txvState;
    private Button btnAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = createTitledRoot("医院授权");
        txvState = new TextView(this);
        root.addView(txvState);
        btnAuth = new Button(this);
        btnAuth.setText("授权");
        // The button stays hidden until a check comes back negative, so access cannot be requested
        // before the first answer.
        btnAuth.setVisibility(View.GONE);
        // The access request goes through the same handler, so a successful grant opens the page
        // right away, and a refused one shows 授权未成功.
        btnAuth.setOnClickListener(v -> request(ApiCodeRetrofit.getInstance().requestLcHospitalAuth(precinctId(),
                LocalStoreSingleton.getInstance().getUserId()), "授权未成功"));
        root.addView(btnAuth);
        setContentView(root);
        // The first check runs at once when the screen opens.
        request(ApiCodeRetrofit.getInstance().getLcHospitalAuth(precinctId(), LocalStoreSingleton.getInstance().getUserId()),
                "尚未授权, 授权后可使用医院服务");
    }

    /**
     * The precinct ID is sent as text, which is the form both calls take.
     */
    private static String precinctId() {
        return String.valueOf(LocalStoreSingleton.getInstance().getPrecinctID());
    }

    /** Asks the server; 1 opens the hospital's page, 0 shows notAuthorized with the 授权 button. */
    private void request(Observable<HttpResult<Integer>> call, String notAuthorized) {
        showLoadingMessage();
        call.compose(RxHelper.<Integer>transformer())
                .subscribe(new HttpObserver<Integer>() {
                    @Override
                    public void onSuccess(Integer authorized) {
                        // A null answer counts the same as 0, because only an exact 1 opens the
                        // page.
                        if (authorized != null && authorized == 1) {
                            // The launching intent must carry extra_title_ and extra_url. This
                            // screen closes so that going back does not return to it.
                            WebViewActivity.gotoWeb(mContext, getIntent().getStringExtra("extra_title_"), getIntent().getStringExtra("extra_url"));
                            finish();
                        } else {
                            txvState.setText(notAuthorized);
                            btnAuth.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(String code, Throwable e) {
                        // A failed request only shows its error message, and the state text and
                        // button stay as they were.
                        toastShow(e.getMessage(), Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onFinish() {
                        dialogDismiss();
                    }
                });
    }
}
