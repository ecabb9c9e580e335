/*
 * Helpers for the paint screen. They copy the drawing list, build the toolbar of head operations
 * and trim it to the screen width, map font names to files under the app files folder, and read
 * device form and orientation. getVisibleHeadOpList starts from createHeadOpList, trims it to what
 * fits, and appends a more button.
 */
package cn.vellelor.edu.paint.utils;

import android.content.Context;

import cn.vellelor.edu.paint.R;
import cn.vellelor.edu.paint.bean.DrawInfo;
import cn.vellelor.edu.paint.bean.HeadOpInfo;
import cn.welrara.baselib.utils.DeviceUtils;
import cn.welrara.baselib.utils.Md5Utils;
import cn.welrara.baselib.utils.PixeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class PaintAppUtils {

    /**
     * An ArrayList is copied with clone(), which shares the same DrawInfo objects; any other list
     * gets each element cloned. If a clone throws, the elements copied so far are returned.
     */
    public static List<DrawInfo> cloneDrawInfoList(List<DrawInfo> data) {
        if (data instanceof ArrayList) {
            return (List<DrawInfo>) ((ArrayList<DrawInfo>) data).clone();
        } else {
            ArrayList<DrawInfo> result =
                    new ArrayList<DrawInfo>();
            try {
                for (DrawInfo info : data) {
                    result.add(info.clone());
                }

            } catch (Exception e) {
                e.printStackTrace();
                return result;
            }
            return result;
        }
    }

    public static List<HeadOpInfo> createHeadOpList() {
        // Thirteen ops in toolbar order, each with an icon, a type code and a label.
        List<HeadOpInfo> opList = new ArrayList<>(20);
        opList.add(new HeadOpInfo(R.drawable.undo, 1, R.string.undo));
        opList.add(new HeadOpInfo(R.drawable.reply, 2, R.string.reply));
        opList.add(new HeadOpInfo(R.drawable.save, 3, R.string.save));
        opList.add(new HeadOpInfo(R.drawable.icon_paint2, 17, R.string.paint_setting));

        opList.add(new HeadOpInfo(R.drawable.ic_paint_color2, 21, R.string.paint_color));
        opList.add(new HeadOpInfo(R.drawable.ic_paint_size, 22, R.string.paint_size));

        opList.add(new HeadOpInfo(R.drawable.icon_head_shape2, 5, R.string.head_shape));
        opList.add(new HeadOpInfo(R.drawable.icon_fill_color, 8, R.string.fill_color));


        opList.add(new HeadOpInfo(R.drawable.text_main3, 16, R.string.text));
        opList.add(new HeadOpInfo(R.drawable.op_paset_photo2, 9, R.string.pastephoto));
        opList.add(new HeadOpInfo(R.drawable.background_main3, 7, R.string.head_background));
        opList.add(new HeadOpInfo(R.drawable.erase_main, 6, R.string.erase_setting));
        opList.add(new HeadOpInfo(R.drawable.empty_main, 12, R.string.empty_canvas));

        return opList;
    }

    /**
     * 根据屏幕宽度判断一行能显示多少个操作，结合单页最大显示数元素，计算显示的操作列表
     */
    public static List<HeadOpInfo> getVisibleHeadOpList(Context context) {
        List<HeadOpInfo> opList = createHeadOpList();
        //宽度除去模块外间距，比如模块外面的线性布局的左右padding
        int width = DeviceUtils.getScreenWidth(context) - PixeUtils.dpToPx(context, 10);
        //判断本机屏幕能显示多少个操作
        int canShowOpCount = width / PixeUtils.dpToPx(context, 35);
        //让其可以多显示一个，因为最后一个为更多操作按钮
        if (canShowOpCount < opList.size() + 1) {
            // subList returns a view; the add below writes through it.
            opList = opList.subList(0, canShowOpCount - 1);
        }
        // The more button, code 18, is appended even when every op fits.
        opList.add(new HeadOpInfo(R.drawable.icon_head_more, 18, R.string.more));
        return opList;
    }


    public static boolean isPaintAdjustOp(int opType) {
        // True for codes 22 to 26; of the listed ops only paint size, 22, falls in this range.
        return (opType == 22) || (opType == 23) ||
                (opType == 24) || (opType == 25) ||
                (opType == 26);
    }

    /**
     * 获取文字的字体库
     */
    public static String getFontFilePath(String fontName) {
        // The fonts folder is created on demand. A given name always maps to the same md5-named
        // .ttf path, and the method does not check whether that file exists.
        File file = new File(x.app().getFilesDir(), "fonts");
        if (!file.exists()) {
            file.mkdirs();
        }
        //文件名为名字的md5
        return new File(file, Md5Utils.getMd5(fontName) + ".ttf").getAbsolutePath();
    }


    /**
     * 判断当前是否为手机布局
     */
    public static boolean isPhoneLayout(Context context) {
        // Foldable devices always get the non-phone layout, whatever isPhone reports.
        boolean isPhoneLayout = DeviceUtils.isPhone(context);
        if (DeviceUtils.isFoldableDevice()) {
            isPhoneLayout = false;
        }
        return isPhoneLayout;
    }

    /**
     * 判断当前是否为横屏
     */
    public static boolean isLandscape(Context context) {
        // Real sizes are compared, and a square screen counts as portrait.
        int realWidth = DeviceUtils.getRealWidth(context);
        int realHeight = DeviceUtils.getRealHeight(context);
        return realWidth > realHeight;
    }


    private PaintAppUtils() {
    }


}
