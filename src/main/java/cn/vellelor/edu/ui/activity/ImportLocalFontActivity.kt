/*
 * Walks external storage breadth-first for .ttf files on an io thread. Each find is posted to a
 * main-looper Handler, so the list grows while the scan is still running. The user then picks
 * fonts, which are copied into the app's font location and saved to the database. Scan and import
 * each run as a one-shot RxJava chain whose Disposable is kept in a field. The companion helpers
 * take the activity as an argument and serve as the chain's work and result callbacks. init must
 * run initHandler before startScan, or fonts found early have no handler and are dropped.
 */
package cn.vellelor.edu.ui.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.vellelor.edu.paint.R
import cn.vellelor.edu.paint.adapter.ImportFontAdapter
import cn.vellelor.edu.paint.bean.LocalFontInfo
import cn.vellelor.edu.paint.system.PaintApplication
import cn.vellelor.edu.paint.utils.PaintAppUtils
import cn.welrara.baselib.listener.OnRecyclerItemClickListener
import cn.welrara.baselib.utils.Md5Utils
import cn.welrara.creative.flynormalutils.utils.FileUtils
import cn.welrara.baselib.utils.ViewUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.LinkedList

import org.xutils.view.annotation.ViewInject

/**
 * 导入本地的字体
 */
open class ImportLocalFontActivity : PaintBaseActivity() {

    /**
     * Bound from the layout through ViewInject; every use goes through ?. so a view that is still
     * null is silently skipped.
     */
    @ViewInject(R.id.tv_scan_font_tip)
    private var scanTipView: TextView? = null
    @ViewInject(R.id.iv_font_loading)
    private var loadingView: ImageView? = null
    @ViewInject(R.id.rv_local_font)
    private var fontListView: RecyclerView? = null
    @ViewInject(R.id.btn_one_key_import)
    private var importButton: Button? = null
    @ViewInject(R.id.tv_page_right)
    private var selectAllText: TextView? = null
    private var fontAdapter: ImportFontAdapter? = null

    /**
     * Also polled from the io thread inside scanFontFiles, so disposing it stops the directory
     * walk as well as the result delivery.
     */
    private var scanDisposable: Disposable? = null
    private var importDisposable: Disposable? = null
    /**
     * Null until initHandler runs; messages sent while it is null are lost because of the ?. call.
     */
    private var messageHandler: Handler? = null


    /**
     * Runs on the io thread and uses a FIFO queue seeded with the storage root, so directories are
     * visited level by level. Fonts reach the screen only through handler messages, one per
     * matching file, not through the returned list.
     */
    private fun scanFontFiles(): ArrayList<LocalFontInfo> {
        val fontInfoList = ArrayList<LocalFontInfo>()
        //选择路径的遍历算法
        val directoryQueue = LinkedList<File>()
        directoryQueue.add(Environment.getExternalStorageDirectory())

        while (!directoryQueue.isEmpty()) {
            // Checked once per dequeued directory, so after a dispose the entries of the current
            // directory are still processed before the loop ends.
            if (scanDisposable?.isDisposed == true) {
                break
            }
            // listFiles gives null for unreadable paths or entries that are not directories, and
            // those are skipped like empty folders.
            val files = directoryQueue.remove().listFiles()
            if (files == null || files.isEmpty()) {
                continue
            }

            for (file in files) {
                if (file.isFile) {
                    // The match ignores case, so both "a.ttf" and "A.TTF" are accepted.
                    if (file.name.endsWith(".ttf", true)) {
                        // Cuts at the last ".ttf" ignoring case; for "Roboto.Bold.TTF" lastIndexOf
                        // returns 11, giving the name "Roboto.Bold".
                        val fontName = file.name.substring(0, file.name.lastIndexOf(".ttf", ignoreCase = true))
                        val fontInfo = LocalFontInfo(fontName, file.path, false)
                        //发送handle 开始
                        val msg = Message.obtain()
                        // 1 is the only what value the handler in initHandler reacts to; any other
                        // code would be ignored.
                        msg.what = 1
                        msg.obj = fontInfo
                        messageHandler?.sendMessage(msg)
                        //发送handle 结束
                    }
                } else {
                    // Anything that is not a regular file is queued and later listed; if listing
                    // returns null it is skipped at the check above.
                    directoryQueue.add(file)
                }
            }
        }
        return fontInfoList
    }

    private fun initRecyclerView() {
        //默认扫描
        ViewUtils.startRotateAnimation(loadingView)
        fontListView?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        // The adapter starts empty and is filled only by handler messages as the scan finds fonts.
        fontAdapter = ImportFontAdapter(this, ArrayList(), object : OnRecyclerItemClickListener<LocalFontInfo> {
            override fun onItemClick(view: View?, position: Int, item: LocalFontInfo?) {
                if (item != null) {
                    // Flips the tapped item's flag in place, and notifyItemChanged redraws just
                    // that row.
                    item.isSelect = !item.isSelect
                }
                fontAdapter?.notifyItemChanged(position)
            }

            override fun onItemLongClick(view: View?, position: Int, item: LocalFontInfo?) {

            }
        })

        fontListView?.adapter = fontAdapter

        // Kept hidden until the first font arrives, so select-all and import are not offered for
        // an empty list.
        selectAllText?.visibility = View.GONE
        importButton?.visibility = View.GONE
    }

    @SuppressLint("HandlerLeak")
    private fun initHandler() {
        // Bound to the main looper, so addItem and the visibility changes run on the UI thread
        // even though messages come from the io scan thread.
        messageHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    1 -> {
                        //展示出按钮
                        selectAllText?.visibility = View.VISIBLE
                        importButton?.visibility = View.VISIBLE
                        //刷新到列表
                        fontAdapter?.addItem(msg.obj as LocalFontInfo)
                    }
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_import_local

    override fun init() {
        setBackIcon(R.drawable.ic_page_black_back)
        setTitleText(R.string.import_local_font, Color.parseColor("#202020"))
        setRightTitleText(R.string.select_all, ContextCompat.getColor(this, R.color.colorPrimaryYellow))
        initHandler()
        initRecyclerView()
        setClickListeners(selectAllText, importButton)
        startScan()
    }

    private fun startScan() {
        // Disposing any earlier scan keeps two walks from feeding the same handler at once.
        scanDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }

        // just(1) emits once, so runScan runs a single time on io; its result or error is
        // delivered on the main thread.
        scanDisposable = Observable.just(1)
                .map { runScan(this, it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onScanSucceeded(this, it) }, { onScanFailed(this, it) })
    }

    override fun onDestroy() {
        scanDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }

        importDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }

        // A null token removes every pending message, so no font arrives at views of a destroyed
        // activity.
        messageHandler?.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onViewClick(viewId: Int) {
        when (viewId) {
            R.id.tv_page_right -> {
                //全选
                if ((fontAdapter?.isAllSelected()) == true) {
                    fontAdapter?.deselectAll()
                    selectAllText?.setText(R.string.select_all)
                } else {
                    fontAdapter?.selectAll()
                    selectAllText?.setText(R.string.un_select_all)
                }
            }
            R.id.btn_one_key_import -> {
                // 将选中的字体导入
                val selectFontInfos = fontAdapter?.getSelectedItems() ?: ArrayList()
                if (selectFontInfos.isEmpty()) {
                    ViewUtils.showToastById(R.string.select_import_font_tip)
                    return
                }
                showLoadingDialog(false)
                importDisposable?.let {
                    if (!it.isDisposed) {
                        it.dispose()
                    }
                }

                // The copy and the database save run on io; the Boolean they return is the only
                // outcome passed to onImportFinished.
                importDisposable = Observable.just(1)
                        .map { copySelectedFonts(selectFontInfos, it) }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ onImportFinished(this, it) }, { onImportFailed(this, it) })
            }

        }
    }

    companion object {
        /**
         * Called on the io thread from startScan's map step.
         */
        private fun runScan(activity: ImportLocalFontActivity, scanMethodId: Int): ArrayList<LocalFontInfo> {
            return activity.scanFontFiles()
        }

        /**
         * Only hides the spinner and sets the tip, because the rows were already added one by one
         * by the handler.
         */
        private fun onScanSucceeded(activity: ImportLocalFontActivity, fontInfos: ArrayList<LocalFontInfo>) {
            activity.loadingView?.clearAnimation()
            activity.loadingView?.visibility = View.GONE
            activity.scanTipView?.setText(R.string.scan_local_font_finished)
        }

        private fun onScanFailed(activity: ImportLocalFontActivity, throwable: Throwable) {
            activity.loadingView?.clearAnimation()
            activity.loadingView?.visibility = View.GONE
            activity.scanTipView?.setText(R.string.scan_local_font_error)
        }

        /**
         * Each selected font's fontPath is changed to its copy before saving, so the database
         * stores the copied path. If the target exists with an equal MD5 it is reused; otherwise
         * the file is copied again. Fonts whose copy fails are logged and left out. The result
         * reflects only the database save, so it is true even if some copies failed.
         */
        private fun copySelectedFonts(selectFontInfos: ArrayList<LocalFontInfo>, importMethodId: Int): Boolean {
            val dbFontList = ArrayList<LocalFontInfo>()
            selectFontInfos.forEach {
                //复制字体数据
                val fontCopyFilePath = PaintAppUtils.getFontFilePath(it.fontPath)
                if (File(fontCopyFilePath).exists()) {
                    // Equal Md5Utils.getFileMd5 results for the two paths skip the copy and reuse the
                    // existing file.
                    if (Md5Utils.getFileMd5(fontCopyFilePath) == Md5Utils.getFileMd5(it.fontPath)) {
                        //本地文件相同
                        it.fontPath = fontCopyFilePath
                        dbFontList.add(it)
                    } else {
                        //本地文件已存在  重新复制字体文件
                        if (FileUtils.copyFile(it.fontPath, fontCopyFilePath)) {
                            it.fontPath = fontCopyFilePath
                            dbFontList.add(it)
                        } else {
                            Log.i("ImportLocalFontActivity", "字体文件拷贝失败")
                        }
                    }
                } else {
                    //本地文件不存在
                    if (FileUtils.copyFile(it.fontPath, fontCopyFilePath)) {
                        it.fontPath = fontCopyFilePath
                        dbFontList.add(it)
                    } else {
                        Log.i("ImportLocalFontActivity", "字体文件拷贝失败")
                    }
                }

            }
            //保存数据库
            return try {
                // The whole list is saved in one call, and an empty list is still passed when
                // every copy failed; any exception turns into false.
                PaintApplication.getInstance().dbManager.saveOrUpdate(dbFontList)
                true
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }

        }

        /**
         * Success closes the screen; false shows a toast and leaves the list open so the user can
         * retry.
         */
        private fun onImportFinished(activity: ImportLocalFontActivity, importSucceeded: Boolean) {
            activity.dismissLoadingDialog()
            if (!importSucceeded) {
                ViewUtils.showToastById(R.string.import_font_failed)
            } else {
                activity.finish()
            }
        }

        /**
         * Reached when the io work throws outside the save's try block, for example in an MD5 or
         * copy call; it shows the same toast as a failed save.
         */
        private fun onImportFailed(activity: ImportLocalFontActivity, throwable: Throwable) {
            activity.dismissLoadingDialog()
            ViewUtils.showToastById(R.string.import_font_failed)
        }

    }


}
