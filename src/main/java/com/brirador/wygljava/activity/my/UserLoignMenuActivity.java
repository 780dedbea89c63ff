/*
 * Settings for the two login shortcuts. The fingerprint button flips the stored flag and redraws
 * its switch, and the gesture button either clears the stored pattern or opens the gesture panel.
 * Gesture setup is a two-step exchange with GestureLockViewGroup: the first drawing becomes the
 * view's answer, and the matched flag of the second drawing decides whether the first is stored or
 * setup starts over.
 */
package com.brirador.wygljava.activity.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.views.basic_views.gestureview.GestureLockViewGroup;

import java.util.List;

/**
 * 登录方式: 指纹登录开关 (storefigner) 与手势登录开关. 打开手势登录时在手势盘上画两次同样的图案,
 * 以 storeGestureNum 存下 (如 "1,2,3,6,9"); 关闭即清除. 登录页按这两项显示指纹或手势登录.
 */
public class UserLoignMenuActivity extends BaseActivity {
    private Button btnFinger;
    private Button btnGesture;
    private View gesturePanel;
    private TextView tipText;
    private GestureLockViewGroup gestureLock;
    // 第一次画的图案, 等待第二次确认
    private List<Integer> firstGesture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_user_login_menu);
        mTitleBar = findViewById(R.id.user_login_menu_title);
        mTitleBar.setLeftBtnVisibleFH(View.VISIBLE);
        mTitleBar.setCenterTitle("登录方式");
        btnFinger = findViewById(R.id.btn_finger_login);
        btnGesture = findViewById(R.id.btn_gesture_login);
        gesturePanel = findViewById(R.id.login_for_gesture);
        tipText = findViewById(R.id.tip_text);
        gestureLock = findViewById(R.id.id_gestureLockViewGroup);

        final LocalStoreSingleton store = LocalStoreSingleton.getInstance();
        showSwitch(btnFinger, store.getIsOpenFigner());
        // The gesture switch shows as on whenever getGestureNum returns a non-null pattern.
        showSwitch(btnGesture, store.getGestureNum() != null);
        btnFinger.setOnClickListener(v -> {
            store.storefigner(!store.getIsOpenFigner());
            showSwitch(btnFinger, store.getIsOpenFigner());
        });
        btnGesture.setOnClickListener(v -> {
            if (store.getGestureNum() != null) {
                // Turning gesture login off stores an empty string and hides the panel, without
                // asking for the pattern.
                store.storeGestureNum("");
                showSwitch(btnGesture, false);
                gesturePanel.setVisibility(View.GONE);
            } else {
                drawAgain("绘制解锁图案");
                gesturePanel.setVisibility(View.VISIBLE);
            }
        });
        gestureLock.setOnGestureLockViewListener(new GestureLockViewGroup.OnGestureLockViewListener() {
            @Override
            public void onBlockSelected(int cId) {
            }

            @Override
            public void onGestureEvent(boolean matched, List<Integer> passwordList) {
                if (firstGesture == null) {
                    // First drawing: its cells are copied into an int array and set as the answer,
                    // so the view can report whether the next drawing matches it.
                    firstGesture = passwordList;
                    int[] answer = new int[passwordList.size()];
                    for (int i = 0; i < answer.length; i++) {
                        answer[i] = passwordList.get(i);
                    }
                    gestureLock.setAnswer(answer);
                    tipText.setText("请再次绘制解锁图案");
                } else if (matched) {
                    // The second drawing matched: the first pattern is joined with commas and
                    // stored, then the switch turns on and the panel closes.
                    store.storeGestureNum(TextUtils.join(",", firstGesture));
                    showSwitch(btnGesture, true);
                    gesturePanel.setVisibility(View.GONE);
                    toastShow("手势密码设置成功", Toast.LENGTH_SHORT);
                } else {
                    // On a mismatch both drawings are dropped, and the next one starts over as a
                    // first drawing.
                    drawAgain("两次绘制的图案不一致,请重新绘制");
                }
            }

            @Override
            public void onUnmatchedExceedBoundary() {
            }
        });
    }

    private void drawAgain(String tip) {
        // Clearing firstGesture and the answer is what makes the next onGestureEvent take the
        // first-drawing branch.
        firstGesture = null;
        gestureLock.setAnswer(new int[0]);
        tipText.setText(tip);
    }

    private static void showSwitch(Button button, boolean on) {
        button.setBackgroundResource(on ? R.drawable.toggle_line_on : R.drawable.toggle_line_off);
    }
}
