/*
 * Stand-in for the ColorDialog library's cn.refactor.lib.colordialog.PromptDialog: the library
 * isn't served on these machines. A plain dialog built in code: a title, a text and one button
 * that calls the positive listener. Every dialog type looks the same here.
 */
package cn.refactor.lib.colordialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PromptDialog extends Dialog {

    public interface OnPositiveListener {
        void onClick(PromptDialog dialog);
    }

    private final TextView title;
    private final TextView content;
    private final Button positive;

    public PromptDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        title = new TextView(context);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextSize(18);
        content = new TextView(context);
        content.setPadding(0, pad / 2, 0, pad);
        positive = new Button(context);
        layout.addView(title);
        layout.addView(content);
        layout.addView(positive);
        setContentView(layout);
    }

    /**
     * The argument is dropped and nothing stores it. ColorDialog's own PromptDialog uses the type
     * to pick its header colour and icon.
     */
    public PromptDialog setDialogType(int type) {
        return this;
    }

    public PromptDialog setAnimationEnable(boolean enable) {
        if (getWindow() != null) {
            getWindow().setWindowAnimations(enable ? android.R.style.Animation_Dialog : 0);
        }
        return this;
    }

    public PromptDialog setTitleText(CharSequence text) {
        title.setText(text);
        return this;
    }

    public PromptDialog setContentText(CharSequence text) {
        content.setText(text);
        return this;
    }

    public PromptDialog setPositiveListener(CharSequence text, final OnPositiveListener listener) {
        positive.setText(text);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(PromptDialog.this);
                }
            }
        });
        return this;
    }
}
