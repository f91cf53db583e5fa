/*
 * Wraps an Android PopupWindow set up through the nested Builder: the Builder creates the window
 * from a context, each setter changes it in place and returns the Builder for chaining, and build
 * hands that same window to a new wrapper. Only showing and dismissing are forwarded;
 * getPopupWindow exposes the window for the rest.
 */
package com.qq.e.o.ads.v2.e;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

public class AdPopupWindow {

    private final PopupWindow popupWindow;

    private AdPopupWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public static class Builder {

        private final PopupWindow popupWindow;

        public Builder(Context context) {
            popupWindow = new PopupWindow(context);
        }

        public Builder setContentView(View contentView) {
            popupWindow.setContentView(contentView);
            return this;
        }

        public Builder setSize(int width, int height) {
            popupWindow.setWidth(width);
            popupWindow.setHeight(height);
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            popupWindow.setFocusable(focusable);
            return this;
        }

        public Builder setOutsideTouchable(boolean touchable) {
            popupWindow.setOutsideTouchable(touchable);
            return this;
        }

        /**
         * Each build call wraps the one window this Builder made, so two builds share it and later
         * setter calls change it too.
         */
        public AdPopupWindow build() {
            return new AdPopupWindow(popupWindow);
        }
    }
}
