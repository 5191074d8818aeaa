/*
 * Builds and shows an exit confirmation dialog whose two image buttons report back through a
 * callback. A caller makes a Builder, calls createDialog to inflate and wire the layout, then
 * show, and registers a DiaCallBack to learn whether the user confirmed or quit.
 */
package com.lannolia.gamebox.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lannolia.gamebox.R;
import com.lannolia.gamebox.common.DisplayUtils;

public class ExitDialog extends Dialog {

    private ImageView quit;

    public ExitDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Owns a single ExitDialog created in the constructor, so each Builder shows and dismisses the
     * same dialog instance.
     */
    public static class Builder {


        private ExitDialog exitDialog;

        private Context context;

        public Builder(Context context) {
            exitDialog = new ExitDialog(context, R.style.exitDialog);
            this.context = context;
        }


        /**
         * Must run before show, because it installs the content view. The click listeners read
         * callBack when clicked, not when created, so the listener may be set after this call.
         */
        public Builder createDialog() {
            LayoutInflater inflater = LayoutInflater.from(context);
            View v = inflater.inflate(R.layout.dialog_finish, null);

            ImageView confirm = (ImageView) v.findViewById(R.id.iv_confirm);
            ImageView iv_quit = (ImageView) v.findViewById(R.id.iv_quit);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callBack != null) {
                        callBack.confirm();
                    }
                }
            });
            iv_quit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callBack != null) {
                        callBack.quit();
                    }
                }
            });

            exitDialog.setContentView(v);
            return this;
        }

        public Builder show() {
            exitDialog.show();
            // The window attributes are changed after show, and the new height is pushed back with
            // setAttributes.
            WindowManager.LayoutParams params = exitDialog.getWindow().getAttributes();
            // The height is two thirds of the screen height, with the float result truncated: 1920
            // px gives 1920 / 3 * 2 = 1280 px.
            params.height = (int) ((float) DisplayUtils.SCREEN_HEIGHT_PIXELS / 3 * 2);
            exitDialog.getWindow().setAttributes(params);
            return this;
        }

        public Builder dismiss() {
            exitDialog.dismiss();
            return this;
        }

        private DiaCallBack callBack;

        /**
         * Replaces any earlier callback. If no callback is set, both buttons do nothing.
         */
        public void setOnCallBackListener(DiaCallBack callBack) {
            this.callBack = callBack;
        }


    }

    public interface DiaCallBack {
        void confirm();

        void quit();
    }

}
