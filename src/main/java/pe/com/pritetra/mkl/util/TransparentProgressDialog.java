/*
 * Builds its whole view in code in the constructor, so it needs no layout resource.
 */
package pe.com.pritetra.mkl.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A borderless dialog with a spinner and a message, shown while a task runs.
 */
public class TransparentProgressDialog extends Dialog {

    public TransparentProgressDialog(Context context, String mensaje) {
        super(context);
        // This must run before setContentView, because requesting a window feature after content
        // has been added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The back key and touches outside can't close it, so it stays until code dismisses it.
        setCancelable(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(new ProgressBar(context));
        TextView texto = new TextView(context);
        texto.setText(mensaje);
        texto.setTextColor(Color.WHITE);
        // Semi-opaque black behind white text keeps the message readable on the transparent
        // window.
        texto.setBackgroundColor(0xCC000000);
        layout.addView(texto);
        setContentView(layout);
    }
}
