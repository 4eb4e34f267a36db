/*
 * A confirm/cancel dialog that the Activity constructor builds at once. init inflates
 * clear_cache_dialog, sets the window to 80% of the screen width and stops touches outside from
 * closing it. initView then attaches the caller's single OnClickListener to both buttons, and the
 * caller tells them apart by view id (confirm or cancel).
 */
package buildjob.net.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import buildjob.net.R;

public class ClearCacheDialog extends Dialog {
    private Activity context;
    private Button confirmBtn, cancelBtn;
    private View.OnClickListener onClickListener;

    /**
     * This constructor skips init, so no layout is set, no listener is attached and the Activity
     * field stays null.
     */
    public ClearCacheDialog(Context context, int theme) {
        super(context, theme);
    }

    public ClearCacheDialog(Activity context, View.OnClickListener onClickListener) {
        super(context, R.style.my_dialog);
        this.context = context;
        this.onClickListener = onClickListener;
        init();
    }

    private void init() {
        setContentView(R.layout.clear_cache_dialog);
        Window dialogWindow = getWindow();
        WindowManager m = context.getWindowManager();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        DisplayMetrics dms = new DisplayMetrics();
        m.getDefaultDisplay().getMetrics(dms);
        // The cast truncates: a 1080 px wide screen gives an 864 px dialog.
        p.width = (int) (dms.widthPixels * 0.8); // 宽度设置为屏幕的0.8
        dialogWindow.setAttributes(p);
        this.setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        confirmBtn = (Button) findViewById(R.id.confirm);
        cancelBtn = (Button) findViewById(R.id.cancel);
        confirmBtn.setOnClickListener(onClickListener);
        cancelBtn.setOnClickListener(onClickListener);
    }

}
