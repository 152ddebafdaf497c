package com.selsalio.sdk.lib.model;

/** The host's dialog style, parsed from the "dialogStyle" JSON. Colours are #RRGGBB or #AARRGGBB. */
public class AlertDialogAttrsBean {
    private int bgRoundCorner;
    private ConfirButtonBean buttonBean;

    public int getBgRoundCorner() {
        return bgRoundCorner;
    }

    public void setBgRoundCorner(int bgRoundCorner) {
        this.bgRoundCorner = bgRoundCorner;
    }

    public ConfirButtonBean getButtonBean() {
        return buttonBean;
    }

    public void setButtonBean(ConfirButtonBean buttonBean) {
        this.buttonBean = buttonBean;
    }

    public static class ConfirButtonBean {
        private String btnNormalBgColor;
        private String btnPressBgColor;
        private String[] btnNormalGradients;
        private String[] btnPressGradients;
        private int btnRoundCorner;
        /** 1 to 8: the gradient direction. */
        private int btnOrientation;

        public String getBtnNormalBgColor() {
            return btnNormalBgColor;
        }

        public void setBtnNormalBgColor(String btnNormalBgColor) {
            this.btnNormalBgColor = btnNormalBgColor;
        }

        public String getBtnPressBgColor() {
            return btnPressBgColor;
        }

        public void setBtnPressBgColor(String btnPressBgColor) {
            this.btnPressBgColor = btnPressBgColor;
        }

        public String[] getBtnNormalGradients() {
            return btnNormalGradients;
        }

        public void setBtnNormalGradients(String[] btnNormalGradients) {
            this.btnNormalGradients = btnNormalGradients;
        }

        public String[] getBtnPressGradients() {
            return btnPressGradients;
        }

        public void setBtnPressGradients(String[] btnPressGradients) {
            this.btnPressGradients = btnPressGradients;
        }

        public int getBtnRoundCorner() {
            return btnRoundCorner;
        }

        public void setBtnRoundCorner(int btnRoundCorner) {
            this.btnRoundCorner = btnRoundCorner;
        }

        public int getBtnOrientation() {
            return btnOrientation;
        }

        public void setBtnOrientation(int btnOrientation) {
            this.btnOrientation = btnOrientation;
        }
    }
}
