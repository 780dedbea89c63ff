/*
 * Stand-in for SimpleHUD's dialog (info.wangchen:SimpleHUD, a modified copy; not served here): a small
 * dark rounded dialog with a spinner (or an image, once one is set) above a message.
 */
package info.wangchen.simplehud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SimpleHUDDialog extends Dialog {

    private final ProgressBar mSpinner;
    private final ImageView mImage;
    private final TextView mMessage;

    /**
     * The panel is built in code here, where SimpleHUD sets its dialog up from its own layout and
     * style resources.
     */
    public SimpleHUDDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float dp = context.getResources().getDisplayMetrics().density;
        GradientDrawable panel = new GradientDrawable();
        panel.setColor(0xCC000000);
        panel.setCornerRadius(8 * dp);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setBackground(panel);
        content.setMinimumWidth((int) (110 * dp));
        int pad = (int) (16 * dp);
        content.setPadding(pad, pad, pad, pad);
        mSpinner = new ProgressBar(context);
        mImage = new ImageView(context);
        mImage.setVisibility(View.GONE);
        mMessage = new TextView(context);
        mMessage.setTextColor(Color.WHITE);
        mMessage.setGravity(Gravity.CENTER);
        mMessage.setPadding(0, (int) (8 * dp), 0, 0);
        content.addView(mSpinner);
        content.addView(mImage, new LinearLayout.LayoutParams((int) (40 * dp), (int) (40 * dp)));
        content.addView(mMessage);
        setContentView(content);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public static SimpleHUDDialog createDialog(Context context) {
        return new SimpleHUDDialog(context);
    }

    public void setMessage(String message) {
        mMessage.setText(message);
        mMessage.setVisibility(message == null || message.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void setImage(Context context, int resId) {
        setImage(context.getResources().getDrawable(resId));
    }

    void setImage(Drawable drawable) {
        mSpinner.setVisibility(View.GONE);
        mImage.setVisibility(View.VISIBLE);
        mImage.setImageDrawable(drawable);
    }
}
