/*
 * Bottom-anchored dialog that lists selectable typefaces and reports the tapped one. The list is
 * rebuilt each time the dialog is shown: onShow runs buildFontTypes on an RxJava io thread. That
 * method combines four built-in typefaces with font records read from the application's database,
 * and the result is set as a new adapter on the main thread. The pending load is held in
 * loadDisposable and disposed on dismiss or before a new load starts. A tap hands the FontTypeInfo
 * to the listener and dismisses.
 */
package cn.vellelor.edu.paint.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.vellelor.edu.paint.R;
import cn.vellelor.edu.paint.adapter.FontTypeSelectAdapter;
import cn.vellelor.edu.paint.bean.LocalFontInfo;
import cn.vellelor.edu.paint.system.PaintApplication;
import cn.welrara.baselib.bean.FontResponseInfo;
import cn.welrara.baselib.bean.FontTypeInfo;
import cn.welrara.baselib.listener.OnRecyclerItemClickListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class FontTypeSelectDialog extends AppBaseDialog implements OnRecyclerItemClickListener<FontTypeInfo>,
    DialogInterface.OnShowListener, DialogInterface.OnDismissListener{

    private final Context context;
    private final OnFontTypeSelectListener listener;
    /**
     * Subscription of the load started in onShow; replaced on each show and disposed on dismiss,
     * so at most one load is live.
     */
    private Disposable loadDisposable;
    @ViewInject(R.id.rv_font_type)
    private RecyclerView recyclerView;
    @ViewInject(R.id.iv_font_type_close)
    private ImageView closeButton;

    public FontTypeSelectDialog(Context context, OnFontTypeSelectListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    /**
     * Order is fixed: built-ins with ids 1 to 4, then every FontResponseInfo record with id 6,
     * then every LocalFontInfo record with id 5. It is called on the io scheduler from onShow, so
     * both database reads happen off the main thread.
     */
    private List<FontTypeInfo> buildFontTypes() {
        List<FontTypeInfo> fontTypeInfos = new ArrayList<>();
        fontTypeInfos.add(new FontTypeInfo(1, context.getString(R.string.font_type_normal), Typeface.DEFAULT));
        fontTypeInfos.add(new FontTypeInfo(2, context.getString(R.string.font_type_monospace), Typeface.MONOSPACE));
        fontTypeInfos.add(new FontTypeInfo(3, context.getString(R.string.font_type_sans_serif), Typeface.SANS_SERIF));
        fontTypeInfos.add(new FontTypeInfo(4, context.getString(R.string.font_type_serif), Typeface.SERIF));
        fontTypeInfos.addAll(loadRemoteFonts());
        fontTypeInfos.addAll(loadLocalFonts());
        return fontTypeInfos;
    }

    private List<FontTypeInfo> loadLocalFonts() {
        List<FontTypeInfo> items = new ArrayList<>();

        // If reading the list throws, no local font is returned; a font file that cannot be loaded
        // is skipped. The other groups are still returned.
        try {
            // A null or empty result simply leaves the list empty.
            List<LocalFontInfo> localFontInfos = PaintApplication.getInstance().getDbManager().findAll(LocalFontInfo.class);
            if (localFontInfos != null && localFontInfos.size() > 0) {

                for (LocalFontInfo info : localFontInfos) {
                    try {
                        // Typeface.createFromFile reads the file at getFontPath, so a missing or
                        // unreadable file throws here and only that entry is dropped.
                        items.add(new FontTypeInfo(5,
                                info.getFontName(),
                                info.getFontPath(),
                                Typeface.createFromFile(info.getFontPath())));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return items;
    }

    /**
     * Records become entries without creating a Typeface; each keeps the name, font URL, md5 and
     * image URL. Any exception while querying or converting drops every record, since there is no
     * per-row catch.
     */
    private List<FontTypeInfo> loadRemoteFonts() {
        List<FontTypeInfo> items = new ArrayList<>();

        try {
            List<FontResponseInfo> fontResponseInfos = PaintApplication.getInstance().getDbManager().findAll(FontResponseInfo.class);
            if (fontResponseInfos != null && fontResponseInfos.size() > 0) {
                for (FontResponseInfo info : fontResponseInfos) {
                    items.add(new FontTypeInfo(6,
                            info.getName(), info.getFontUrl(),
                            info.getMd5(), info.getImgUrl()));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return items;
    }

    /**
     * 设置监听器
     */
    private void setupListeners() {
        bindClickListeners(closeButton);
        // These listeners drive loading: onShow starts it and onDismiss cancels it.
        setOnShowListener(this);
        setOnDismissListener(this);
    }

    /**
     * 设置窗口属性
     */
    private void setupWindow() {
        // 设置窗口
        setFullScreenWidth();
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        setCancelable(true);
        
        // 设置 RecyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
    }

    @Override
    public void initViews() {
        setupWindow();
        setupListeners();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置对话框宽度为全屏
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(params);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            // Disposing stops a load still in progress from setting an adapter after the dialog
            // has closed.
            loadDisposable.dispose();
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // A show while a previous load is still running cancels it, so two loads cannot both set
        // an adapter.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }

        // The emitted value 1 is never used; Observable.just only triggers map, which subscribeOn
        // moves to the io scheduler.
        loadDisposable = Observable.just(1).map(new Function<Integer, List<FontTypeInfo>>() {
            @Override
            public List<FontTypeInfo> apply(@NonNull Integer integer) throws Exception {
                return buildFontTypes();
            }
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<List<FontTypeInfo>>() {
                @Override
                public void accept(List<FontTypeInfo> fontTypeInfos) throws Exception {
                    // Runs on the main thread through observeOn, where the RecyclerView may be
                    // touched; each load replaces any earlier adapter.
                    FontTypeSelectAdapter adapter = new FontTypeSelectAdapter(context, fontTypeInfos, FontTypeSelectDialog.this);
                    recyclerView.setAdapter(adapter);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // On failure no adapter is set, leaving whatever list was shown before.
                    throwable.printStackTrace();
                }
            });

    }

    @Override
    public void onItemClick(View itemView, int position, FontTypeInfo data) {
        if (listener != null) {
            // listener may be null; the dialog dismisses either way.
            listener.onFontTypeSelected(data);
        }
        dismiss();
    }

    @Override
    public void onItemLongClick(View itemView, int position, FontTypeInfo data) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_font_type_select;
    }

    @Override
    public void onViewClick(int viewId) {
        switch (viewId) {
            // Only the close icon is handled; other ids are ignored.
            case R.id.iv_font_type_close:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 字体类型选择监听器
     */
    public interface OnFontTypeSelectListener {
        void onFontTypeSelected(FontTypeInfo fontTypeInfo);
    }
}
