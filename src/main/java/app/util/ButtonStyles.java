/*
 * Static helpers that build rounded-rectangle view backgrounds, either from fixed colors or from a
 * ConfirButtonBean, plus two checks of whether an Activity or Fragment is still usable. Each
 * background is a GradientDrawable, solid or with several colors laid out along the direction from
 * getButtonOrientation. Most are wrapped in a StateListDrawable, which uses the first entry that
 * matches the view's state, so pressed entries come first and an empty state set serves as the
 * catch-all. Radii and stroke widths are given in dp and converted with ScreenUtil.dpToPx, and
 * bean colors go through Color.parseColor, which throws IllegalArgumentException on text it cannot
 * parse.
 */
package app.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.selsalio.sdk.lib.model.AlertDialogAttrsBean;

public class ButtonStyles {

    // 设置一个只有圆角白色Solid背景
    public static void setSolidBackground(View view,int radius){
        // No state list is used, so the view looks the same pressed, enabled or disabled.
        GradientDrawable bgGradientDrawable = new GradientDrawable() ;
        bgGradientDrawable.setShape(GradientDrawable.RECTANGLE);
        bgGradientDrawable.setColor(Color.WHITE);
        bgGradientDrawable.setCornerRadius(ScreenUtil.dpToPx(radius));
        view.setBackgroundDrawable(bgGradientDrawable);
    }


    public static void setPressNormalBackground(View view, AlertDialogAttrsBean.ConfirButtonBean confirButtonBean){
        GradientDrawable pressGradientDrawable = new GradientDrawable() ;
        pressGradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // Press and normal use the same bean corner radius, so the shape does not change on press.
        pressGradientDrawable.setColor(Color.parseColor(confirButtonBean.getBtnPressBgColor()));
        pressGradientDrawable.setCornerRadius(ScreenUtil.dpToPx(confirButtonBean.getBtnRoundCorner()));

        GradientDrawable normalGradientDrawable = new GradientDrawable() ;
        normalGradientDrawable.setShape(GradientDrawable.RECTANGLE);
        normalGradientDrawable.setColor(Color.parseColor(confirButtonBean.getBtnNormalBgColor()));
        normalGradientDrawable.setCornerRadius(ScreenUtil.dpToPx(confirButtonBean.getBtnRoundCorner()));

        StateListDrawable stateListDrawable = new StateListDrawable();
        // The pressed entry must come before the empty one; the empty set matches every state, so
        // disabled views also show the normal color.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressGradientDrawable);
        stateListDrawable.addState(new int[]{}, normalGradientDrawable);
        view.setBackground(stateListDrawable);
    }

    public static void setPressNormalDisabledBackground(View view, AlertDialogAttrsBean.ConfirButtonBean confirButtonBean){
        GradientDrawable pressGradientDrawable = new GradientDrawable() ;
        pressGradientDrawable.setShape(GradientDrawable.RECTANGLE);
        pressGradientDrawable.setColor(Color.parseColor(confirButtonBean.getBtnPressBgColor()));
        pressGradientDrawable.setCornerRadius(ScreenUtil.dpToPx(confirButtonBean.getBtnRoundCorner()));

        GradientDrawable normalGradientDrawable = new GradientDrawable() ;
        normalGradientDrawable.setShape(GradientDrawable.RECTANGLE);
        normalGradientDrawable.setColor(Color.parseColor(confirButtonBean.getBtnNormalBgColor()));
        normalGradientDrawable.setCornerRadius(ScreenUtil.dpToPx(confirButtonBean.getBtnRoundCorner()));

        GradientDrawable disableGradientDrawable = new GradientDrawable() ;
        disableGradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // The disabled color is fixed and does not come from the bean; only the corner radius
        // does.
        disableGradientDrawable.setColor(Color.parseColor("#DCDCDC"));
        disableGradientDrawable.setCornerRadius(ScreenUtil.dpToPx(confirButtonBean.getBtnRoundCorner()));

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressGradientDrawable);
        // Matching goes pressed, then enabled, then the catch-all, so only a view that is neither
        // pressed nor enabled shows the disabled color.
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, normalGradientDrawable);
        stateListDrawable.addState(new int[]{}, disableGradientDrawable);
        view.setBackground(stateListDrawable);
    }

    /**
     * 设置渐变PressNormal背景
     */
    public static void setGradientStateBackground(View view,AlertDialogAttrsBean.ConfirButtonBean confirButtonBean){
        GradientDrawable.Orientation orientation = getButtonOrientation(confirButtonBean);
        StateListDrawable mStateListDrawable = new StateListDrawable();

        // Each color string is parsed in order, and that order becomes the order of colors along
        // the gradient; a null gradient array throws NullPointerException here.
        int[] pressColors = new int[confirButtonBean.getBtnPressGradients().length];
        for(int i = 0 ; i < confirButtonBean.getBtnPressGradients().length ; i++){
            pressColors[i] =  Color.parseColor(confirButtonBean.getBtnPressGradients()[i]);
        }
        int[] normalColors = new int[confirButtonBean.getBtnNormalGradients().length];
        for(int i = 0 ; i < confirButtonBean.getBtnNormalGradients().length ; i++){
            normalColors[i] = Color.parseColor(confirButtonBean.getBtnNormalGradients()[i]);
        }

        // The same orientation is used for the pressed and normal gradients, so pressing changes
        // only the colors.
        GradientDrawable pressDrawable = new GradientDrawable(orientation,pressColors);
        pressDrawable.setShape(GradientDrawable.RECTANGLE);
        pressDrawable.setCornerRadius(ScreenUtil.dpToPx(confirButtonBean.getBtnRoundCorner()));

        GradientDrawable normalDrawable = new GradientDrawable(orientation,normalColors);
        normalDrawable.setShape(GradientDrawable.RECTANGLE);
        normalDrawable.setCornerRadius(ScreenUtil.dpToPx(confirButtonBean.getBtnRoundCorner()));

        // The pressed gradient overrides the normal one only while pressed; the catch-all covers
        // enabled and disabled alike.
        mStateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressDrawable);
        mStateListDrawable.addState(new int[]{}, normalDrawable);
        view.setBackground(mStateListDrawable);

    }



    /**
     * 设置渐变Disable渐变背景，同时具有正常的PressNormal特性
     */
    public static void setGradientDisabledBackground(View view,AlertDialogAttrsBean.ConfirButtonBean confirButtonBean){
        GradientDrawable.Orientation orientation = getButtonOrientation(confirButtonBean);

        StateListDrawable mStateListDrawable = new StateListDrawable();

        int[] pressColors = new int[confirButtonBean.getBtnPressGradients().length];
        for(int i = 0 ; i < confirButtonBean.getBtnPressGradients().length ; i++){
            pressColors[i] =  Color.parseColor(confirButtonBean.getBtnPressGradients()[i]);
        }
        // Sized from the press gradient, not the normal one, and filled with one fixed color, so
        // the disabled drawable is flat with as many color stops as the press gradient.
        int[] disableColors = new int[confirButtonBean.getBtnPressGradients().length];
        for(int i = 0 ; i < confirButtonBean.getBtnPressGradients().length ; i++){
            disableColors[i] =  Color.parseColor("#cccccc");
        }
        int[] normalColors = new int[confirButtonBean.getBtnNormalGradients().length];
        for(int i = 0 ; i < confirButtonBean.getBtnNormalGradients().length ; i++){
            normalColors[i] = Color.parseColor(confirButtonBean.getBtnNormalGradients()[i]);
        }

        GradientDrawable pressDrawable = new GradientDrawable(orientation,pressColors);
        pressDrawable.setShape(GradientDrawable.RECTANGLE);
        pressDrawable.setCornerRadius(ScreenUtil.dpToPx(confirButtonBean.getBtnRoundCorner()));

        GradientDrawable disableDrawable = new GradientDrawable(orientation,disableColors);
        disableDrawable.setShape(GradientDrawable.RECTANGLE);
        disableDrawable.setCornerRadius(ScreenUtil.dpToPx(confirButtonBean.getBtnRoundCorner()));

        GradientDrawable normalDrawable = new GradientDrawable(orientation,normalColors);
        normalDrawable.setShape(GradientDrawable.RECTANGLE);
        normalDrawable.setCornerRadius(ScreenUtil.dpToPx(confirButtonBean.getBtnRoundCorner()));

        mStateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressDrawable);
        // A negative attribute id matches when that state is absent, so this entry applies to
        // disabled views that are not pressed.
        mStateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, disableDrawable);
        // Enabled views that are not pressed get the normal gradient.
        mStateListDrawable.addState(new int[]{android.R.attr.state_enabled}, normalDrawable);
        mStateListDrawable.addState(new int[]{}, normalDrawable);
        view.setBackground(mStateListDrawable);
    }

    /**
     * 设置默认纯色背景（取渐变首色或背景色，缺省为橙色），带圆角
     */
    public static void setDefaultBackground(View view, AlertDialogAttrsBean.ConfirButtonBean confirButtonBean){
        GradientDrawable gradientDrawable = new GradientDrawable() ;
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        int backgorundColor;
        // The color is chosen in order: first normal gradient color, then normal background color,
        // then the fixed default, and a null bean goes straight to the default. With normal
        // gradients {"#112233", "#445566"} the background is solid #112233 and the second color is
        // dropped.
        if(confirButtonBean != null && confirButtonBean.getBtnNormalGradients() != null && confirButtonBean.getBtnNormalGradients().length > 0){
            backgorundColor = Color.parseColor(confirButtonBean.getBtnNormalGradients()[0]);
            gradientDrawable.setColor(backgorundColor);
        }else if(confirButtonBean != null && confirButtonBean.getBtnNormalBgColor() != null){
            gradientDrawable.setColor(Color.parseColor(confirButtonBean.getBtnNormalBgColor()));
        } else{
            gradientDrawable.setColor(Color.parseColor("#F85836"));
        }

        // The radius is always 40 dp here; the bean's corner setting is ignored.
        gradientDrawable.setCornerRadius(ScreenUtil.dpToPx(40));

        StateListDrawable stateListDrawable = new StateListDrawable();

        // A single empty-state entry gives the same background in every state.
        stateListDrawable.addState(new int[]{},gradientDrawable);
        view.setBackground(stateListDrawable);
    }




    /**
     * 设置半透明背景，带圆角
     */
    public static void setTranslucentBackground(View view , float corners){

        GradientDrawable gradientDrawable = new GradientDrawable() ;
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // parseColor reads an eight-digit string as ARGB, so the leading pair sets the
        // transparency.
        gradientDrawable.setColor(Color.parseColor("#26ffffff"));
        gradientDrawable.setCornerRadius(ScreenUtil.dpToPx(corners));

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{},gradientDrawable);
        view.setBackgroundDrawable(stateListDrawable);

    }

    /**
     * Maps the bean's code to a gradient direction: 1 to 4 are the straight directions and 5 to 8
     * the diagonals, e.g. 6 gives TR_BL. Any other value, including 0, falls back to LEFT_RIGHT,
     * the same as 1.
     */
    public static GradientDrawable.Orientation getButtonOrientation(AlertDialogAttrsBean.ConfirButtonBean confirButtonBean){
        int gradientOrientation = confirButtonBean.getBtnOrientation() ;
        return gradientOrientation == 1 ? GradientDrawable.Orientation.LEFT_RIGHT :(
                gradientOrientation == 2 ? GradientDrawable.Orientation.TOP_BOTTOM : (
                        gradientOrientation == 3 ? GradientDrawable.Orientation.RIGHT_LEFT : (
                                gradientOrientation == 4 ? GradientDrawable.Orientation.BOTTOM_TOP : (
                                        gradientOrientation == 5 ? GradientDrawable.Orientation.TL_BR : (
                                                gradientOrientation == 6 ? GradientDrawable.Orientation.TR_BL : (
                                                        gradientOrientation == 7 ? GradientDrawable.Orientation.BL_TR : (
                                                                gradientOrientation == 8 ? GradientDrawable.Orientation.BR_TL : GradientDrawable.Orientation.LEFT_RIGHT
                                                        )
                                                )
                                        )
                                )
                        )
                )
        );


    }


    public static boolean isActivityAlive(Activity activity){
        // A null activity counts as not alive rather than throwing.
        if(activity == null ){

            return false ;
        }

        // isDestroyed needs API level 17 or higher; a finishing activity already counts as not
        // alive.
        return !activity.isDestroyed() && !activity.isFinishing() ;
    }

    public static boolean isFragmentAlive(Fragment fragment){
        // getActivity is null once the fragment is detached, which this check covers before the
        // activity is read.
        if(fragment == null || fragment.getActivity() == null){
            return false ;
        }

        // Alive only while the fragment is added and its host is neither destroyed nor finishing.
        return !(fragment.getActivity().isDestroyed() || fragment.getActivity().isFinishing() ||  !fragment.isAdded()) ;
    }

    /**
     * 设置描边背景：白色底、灰色描边，按下时为半透明灰色
     */
    public static void setOutlinedBackground(View view, AlertDialogAttrsBean.ConfirButtonBean buttonBean) {
        GradientDrawable pressGradientDrawable = new GradientDrawable() ;
        pressGradientDrawable.setShape(GradientDrawable.RECTANGLE);
        pressGradientDrawable.setColor(Color.parseColor("#7ccccccc"));
        // Only the bean's corner radius is used, so buttonBean must not be null; all colors are
        // fixed.
        pressGradientDrawable.setCornerRadius(ScreenUtil.dpToPx(buttonBean.getBtnRoundCorner()));

        GradientDrawable normalGradientDrawable = new GradientDrawable() ;
        normalGradientDrawable.setShape(GradientDrawable.RECTANGLE);
        normalGradientDrawable.setColor(Color.parseColor("#ffffffff"));
        normalGradientDrawable.setCornerRadius(ScreenUtil.dpToPx(buttonBean.getBtnRoundCorner()));
        // The 1 dp stroke is set only on the normal drawable, so the pressed look has no border.
        normalGradientDrawable.setStroke(ScreenUtil.dpToPx(1),Color.parseColor("#cccccc"));

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressGradientDrawable);
        // Pressed is added first so it takes precedence over the outlined catch-all.
        stateListDrawable.addState(new int[]{}, normalGradientDrawable);
        view.setBackground(stateListDrawable);
    }
}
