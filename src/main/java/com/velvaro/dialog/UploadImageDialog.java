/*
 * Non-cancelable dialog that reports upload progress. The constructor shows it at once so its
 * views exist. setMax must be called before setCurrent, because setCurrent divides by max and uses
 * the size text formatted by setMax.
 */
package com.velvaro.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvaro.R;
import com.velvaro.utils.LogCS;
import com.velvaro.utils.Tools;

public class UploadImageDialog extends Dialog {

    private TextView title, progressTv;
    private ProgressBar progressPb;
    /**
     * Total byte count; a value of zero makes setCurrent throw ArithmeticException on the
     * division.
     */
    private int max;
    private String maxString;
    public UploadImageDialog(Context context) {
        super(context, R.style.Theme_Dialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOwnerActivity((Activity) context);
        show();
    }

    public static UploadImageDialog startDialog(Context context) {
        return new UploadImageDialog(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_upload_image);
        title = findViewById(R.id.title);
        progressTv = findViewById(R.id.progress);
        progressPb = findViewById(R.id.progressBarHorizontal);

    }

    public void setMax(int max) {
        this.max = max;
        // The total size is formatted once here and reused as maxString.
        maxString = Tools.readableFileSize(max);
        String progress = "0/" + maxString;
        progressTv.setText("0");
        // The bar is switched to determinate mode here; it keeps its default maximum of 100, which
        // matches the percentage that setCurrent passes.
        progressPb.setIndeterminate(false);
    }

    public void setTitle(String s) {
        this.title.setText(s);
    }

    public void setCurrent(int uploadedBytes) {
        // This string is built but not shown; the label displays only the percentage.
        String progress = Tools.readableFileSize(uploadedBytes) + "/" + maxString;
        // Integer percent, e.g. uploadedBytes = 512000 and max = 2048000 gives 25.
        // uploadedBytes * 100 stays within int only while uploadedBytes is below 21474837.
        int percentage = (uploadedBytes * 100) / max;
        LogCS.i("Progress", "Current " + uploadedBytes + "  Percent " + percentage + " Max " + max);
        progressTv.setText(percentage + "%");
        // Percentages above 100, when uploadedBytes exceeds max, are clamped by the bar to its
        // maximum.
        progressPb.setProgress(percentage);
    }

    public void fileUploaded(){

    }
}
