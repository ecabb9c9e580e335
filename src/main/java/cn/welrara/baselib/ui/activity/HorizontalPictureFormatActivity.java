package cn.welrara.baselib.ui.activity;

/**
 * 横屏 图片转换界面
 */
public class HorizontalPictureFormatActivity extends PictureFormatActivity {
}
