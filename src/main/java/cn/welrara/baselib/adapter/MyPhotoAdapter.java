/*
 * Grid adapter for MyPhotoInfo items that loads each item's Uri with Fresco at the current cell
 * size, and dims checked items behind a check icon. updateItemSize sets the shared cell width from
 * a quarter of the screen width, and the cell height from a width:height ratio. Until
 * updateItemSize runs, both sizes are zero. uncheckAll clears every check flag and rebinds all
 * rows.
 */
package cn.welrara.baselib.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.welrara.baselib.R;
import cn.welrara.baselib.base.BaseRecyclerAdapter;
import cn.welrara.baselib.bean.MyPhotoInfo;
import cn.welrara.baselib.listener.OnRecyclerItemClickListener;
import cn.welrara.baselib.utils.DeviceUtils;
import cn.welrara.baselib.utils.PixeUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.List;

import org.xutils.x;

public class MyPhotoAdapter extends BaseRecyclerAdapter<MyPhotoInfo> {


    private boolean selectMode = false;


    private final boolean selectable = false;

    private int itemWidth;

    private int itemHeight;

    private int aspectWidth;
    private int aspectHeight;

    public MyPhotoAdapter(Context context, List<MyPhotoInfo> list, OnRecyclerItemClickListener<MyPhotoInfo> listener) {
        super(context, list, listener);
    }

    /**
     * 加载图片
     */
    private void loadImage(final SimpleDraweeView imageSource, Uri uri, int imageWidth, int imageHeight) {
        // The decode is resized to the cell size, so large photos are not decoded at full
        // resolution for a small cell.
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(imageWidth, imageHeight))
                .build();

        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setOldController(imageSource.getController())
                .setControllerListener(null)
                .setImageRequest(request)
                .build();
        imageSource.setController(controller);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_my_photo;
    }

    @Override
    protected void bindItemView(View itemRoot, final int position, final MyPhotoInfo data) {

        final SimpleDraweeView iv_source = itemRoot.findViewById(R.id.iv_source);
        ImageView iv_check = itemRoot.findViewById(R.id.iv_check);

        // A checked item shows the check icon and its image at half opacity, and an unchecked one
        // restores full opacity, so recycled cells never keep a stale state.
        if (data.isCheck()) {
            iv_check.setVisibility(View.VISIBLE);
            iv_source.setAlpha(0.5f);
        } else {
            iv_check.setVisibility(View.GONE);
            iv_source.setAlpha(1f);
        }

        ViewGroup.LayoutParams layoutParams = iv_source.getLayoutParams();
        // The layout params are reassigned only when the size differs, which avoids requesting a
        // new layout on every bind.
        if (layoutParams.width != itemWidth || layoutParams.height != itemHeight) {
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight;
            iv_source.setLayoutParams(layoutParams);
        }

        loadImage(iv_source, data.getUri(), itemWidth, itemHeight);
    }

    public void uncheckAll() {
        List<MyPhotoInfo> list = getItems();
        if (list != null && list.size() > 0) {
            for (MyPhotoInfo info : list) {
                info.setCheck(false);
            }
        }

        // This runs even for an empty or null list, so every visible row rebinds anyway.
        notifyDataSetChanged();
    }


    public boolean isSelectMode() {
        return selectMode;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void updateItemSize(int width, int height) {

        aspectWidth = width;
        aspectHeight = height;

        // The width is a quarter of the screen width less dpToPx of 20. For example, a 1080px
        // screen with dpToPx returning 60 gives 270 - 60 = 210.
        itemWidth = DeviceUtils.getScreenWidth(x.app()) / 4 - PixeUtils.dpToPx(getContext(), 20.0f);

        // If either ratio side is zero or negative, the previous itemHeight is kept. Otherwise
        // integer division applies: for example, a ratio of 4:3 and a width of 210 give 210 * 3 /
        // 4 = 157.
        if (aspectWidth > 0 && aspectHeight > 0) {
            itemHeight = itemWidth * aspectHeight / aspectWidth;
        }

    }
}
