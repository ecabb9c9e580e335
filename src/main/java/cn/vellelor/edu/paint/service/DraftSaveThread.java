/*
 * Writes the current canvas as a draft: one Java-serialized stream holding a CanvasInfo followed
 * by one LayerInfo per layer, with each layer's bitmap stored as a separate PNG and referenced by
 * its path. The output file is either the target passed in or the draft dir's file named after the
 * canvas timestamp. The background comes from the DrawView's drawable, and the canvas size comes
 * from the activity. Any failure is printed and ends the save, while a failure inside one layer
 * only leaves that layer out.
 */
package cn.vellelor.edu.paint.service;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import cn.vellelor.edu.paint.bean.CanvasInfo;
import cn.vellelor.edu.paint.bean.LayerInfo;
import cn.vellelor.edu.paint.engine.DrawView;
import cn.vellelor.edu.paint.utils.CommonUtils;
import cn.vellelor.edu.ui.activity.PaintMainActivity;
import cn.welrara.baselib.utils.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DraftSaveThread extends Thread {
    private final DrawView drawView;
    private final PaintMainActivity activity;
    // Written instead of the canvas's draft when set: a saved work's object file.
    private File target;

    public DraftSaveThread(DrawView drawView, PaintMainActivity activity) {
        this.drawView = drawView;
        this.activity = activity;
    }

    public DraftSaveThread(DrawView drawView, PaintMainActivity activity, File target) {
        this(drawView, activity);
        this.target = target;
    }

    @Override
    public void run() {
        try {
            // 开始保存的时间
            long startSaveTime = System.currentTimeMillis();
            long canvasTimestamp = activity.getCanvasTimestamp();
            File dir = CommonUtils.getDraftDir();
            // The timestamp names the draft, so a canvas with timestamp 42 always writes 42.obj
            // and replaces its earlier draft.
            File draftSave = target != null ? target : new File(dir, canvasTimestamp + ".obj");
            // The layer images of the file it replaces go with it.
            CommonUtils.deleteDraft(draftSave);
            // Creates the draft dir, or the target's parent, when it is missing; append false then
            // truncates any old content.
            draftSave.getParentFile().mkdirs();
            ObjectOutputStream draftSaveOutput = new ObjectOutputStream(new FileOutputStream(draftSave, false));
            // 先写入画布信息
            CanvasInfo canvasInfo = new CanvasInfo();
            Drawable drawable = drawView.getDrawable();
            // 设置背景信息
            if (drawable instanceof ColorDrawable) {
                ColorDrawable colorDrawable = (ColorDrawable) drawable;
                canvasInfo.setBackgroundType(2);
                canvasInfo.setBackgroundColor(colorDrawable.getColor());
            } else if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
                canvasInfo.setBackgroundType(1);
                Bitmap bitmap = bitmapDrawable.getBitmap();
                canvasInfo.setBackgroundData(BitmapUtils.bitmapToBytes(bitmap));
                canvasInfo.setBackgroundWith(bitmap.getWidth());
                canvasInfo.setBackgroundHeight(bitmap.getHeight());
            }
            // 设置画布大小信息
            canvasInfo.setCanvasWidth(activity.getCanvasWidth());
            canvasInfo.setCanvasHeight(activity.getCanvasHeight());
            // 写入到文件中
            draftSaveOutput.writeObject(canvasInfo);

            // 再写入每个图层信息
            List<LayerInfo> layerInfos = drawView.getLayerInfos();
            // Iterates a copy of the returned list, so changes made to the view's list during the
            // save do not disturb the loop.
            List<LayerInfo> layerList = new ArrayList<>(layerInfos);
            for (int i = 0; i < layerList.size(); i++) {
                LayerInfo layerInfo = layerList.get(i);
                if (layerInfo == null) continue;
                try {
                    // 需要保存图层的位图数据
                    Bitmap layerBitmap = layerInfo.getBitmap();
                    // A random name per layer per save means each save writes fresh PNG files
                    // instead of overwriting earlier ones.
                    File layerBitmapFile = new File(CommonUtils.getLayerBitmapDir(), UUID.randomUUID().toString()
                            + ".png");
                    BitmapUtils.saveBitmap(layerBitmap, layerBitmapFile.getAbsolutePath());
                    // The path is set on the shared LayerInfo before it is serialized, so the
                    // stored record points to the PNG just written.
                    layerInfo.setLayerPath(layerBitmapFile.getAbsolutePath());
                    // A reader must take the CanvasInfo first, then LayerInfo objects until the
                    // stream ends.
                    draftSaveOutput.writeObject(layerInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            draftSaveOutput.flush();
            draftSaveOutput.close();
            // 结束保存的时间
            long endSaveTime = System.currentTimeMillis();
            Log.i("DraftSaveThread", "草稿保存时间:"+(endSaveTime - startSaveTime) + "ms");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
