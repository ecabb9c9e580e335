/*
 * Lists locally stored fonts, lets the user switch into a select mode to delete chosen fonts, and
 * sends both import buttons through a storage-permission check before opening
 * ImportLocalFontActivity. On every onResume, loadFonts reads the font records on an IO thread,
 * then on the main thread swaps the adapter items and shows either the list or the empty layout.
 * Deleting removes each selected font's file and then its database records in the background, then
 * reloads. The two Disposables track the in-flight load and delete; each new run disposes the
 * previous one, and onDestroy disposes both.
 */
package cn.vellelor.edu.ui.activity

import android.graphics.Color
import android.os.Build
import android.os.Environment
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.vellelor.edu.paint.R
import cn.vellelor.edu.paint.adapter.LocalFontAdapter
import cn.vellelor.edu.paint.bean.LocalFontInfo
import cn.vellelor.edu.paint.service.LocalFontInfoService
import cn.vellelor.edu.paint.system.PaintApplication
import cn.vellelor.edu.paint.view.AppCommonTipDialog
import cn.welrara.baselib.data.BaseConfigs
import cn.welrara.baselib.listener.OnRecyclerItemClickListener
import cn.welrara.baselib.utils.ActivityUtils
import cn.welrara.baselib.utils.PackageUtils
import cn.welrara.baselib.utils.ViewUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File

import org.xutils.view.annotation.ViewInject

import pub.devrel.easypermissions.EasyPermissions

/**
 * 本地字体管理
 */
open class FontManagerActivity : PaintBaseActivity() {
    @ViewInject(R.id.tv_page_right)
    private var textPageRight: TextView? = null

    @ViewInject(R.id.rv_font)
    private var fontRecycler: RecyclerView? = null

    @ViewInject(R.id.ll_op)
    private var opLayout: LinearLayout? = null

    @ViewInject(R.id.layout_delete)
    private var deleteLayout: LinearLayout? = null

    @ViewInject(R.id.btn_import_local_font)
    private var importFontButton: Button? = null

    @ViewInject(R.id.btn_bottom_add_font)
    private var addFontButton: Button? = null

    @ViewInject(R.id.layout_no_font)
    private var noFontLayout: LinearLayout? = null

    /**
     * The adapter owns both the item list and the select-mode flag that edit, delete and tap
     * handling all read.
     */
    private var fontAdapter: LocalFontAdapter? = null

    /**
     * Keeps the latest background load so a newer load can cancel it before starting.
     */
    private var loadDisposable: Disposable? = null
    private var deleteDisposable: Disposable? = null

    /**
     * Created on first use and then reused, with its texts and listener set again on every show.
     */
    private var storageSettingsDialog: AppCommonTipDialog? = null

    /**
     * Builds the list with an empty adapter. A tap only flips the item's isSelect while the
     * adapter is in select mode, and a long press does nothing.
     */
    private fun initViews() {
        fontRecycler?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        fontAdapter = LocalFontAdapter(
            this, ArrayList(), object : OnRecyclerItemClickListener<LocalFontInfo> {
                override fun onItemClick(
                    itemView: View?,
                    position: Int,
                    item: LocalFontInfo?
                ) {
                    item?.let {
                        if (fontAdapter?.isSelectMode() == true) {
                            // select mode
                            item.isSelect = !item.isSelect
                            // Redraws only the tapped row so its selection state shows.
                            fontAdapter?.notifyItemChanged(position)
                        }
                    }
                }

                override fun onItemLongClick(
                    itemView: View?,
                    position: Int,
                    item: LocalFontInfo?
                ) {
                }
            }
        )
        fontRecycler?.adapter = fontAdapter
        // Everything stays hidden until loadFonts decides between the list and the empty state.
        opLayout?.visibility = View.GONE
        textPageRight?.visibility = View.GONE
        importFontButton?.visibility = View.GONE
        addFontButton?.visibility = View.GONE

        fontRecycler?.visibility = View.GONE
        noFontLayout?.visibility = View.GONE
    }

    /**
     * Disposes a still-running earlier load first, so a late result from an older load cannot
     * overwrite a newer one.
     */
    private fun loadFonts() {
        if (loadDisposable?.isDisposed == false) {
            loadDisposable?.dispose()
        }

        loadDisposable = Observable.just(1)
            .map {
                // A null from the service, such as after a database error, becomes an empty list
                // and is shown as the empty state, not as the error branch.
                return@map LocalFontInfoService().getLocalFonts()
                    ?: ArrayList()
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                fontAdapter?.setItems(result)
                // Leaving edit mode here affects only the views; the adapter's own select mode is
                // not changed by this callback.
                opLayout?.visibility = View.GONE
                textPageRight?.setText(R.string.font_edit)
                // Example: with 0 fonts, the list turns INVISIBLE, the import button and empty
                // layout show, and the edit label hides. With 3 fonts, the list and edit label
                // show, and the empty layout hides.
                if (result.isNullOrEmpty()) {
                    textPageRight?.visibility = View.GONE

                    // INVISIBLE, unlike GONE, keeps the list's space in the layout.
                    fontRecycler?.visibility = View.INVISIBLE
                    importFontButton?.visibility = View.VISIBLE
                    // This is an exact class match, so only HorizontalFontManagerActivity itself
                    // swaps the import button for the add button, not any further subclass.
                    if (this.javaClass == HorizontalFontManagerActivity::class.java) {
                        addFontButton?.visibility = View.GONE
                    }

                    noFontLayout?.visibility = View.VISIBLE
                } else {
                    textPageRight?.visibility = View.VISIBLE

                    fontRecycler?.visibility = View.VISIBLE
                    if (this.javaClass == HorizontalFontManagerActivity::class.java) {
                        addFontButton?.visibility = View.VISIBLE
                        importFontButton?.visibility = View.GONE
                    } else {
                        importFontButton?.visibility = View.VISIBLE
                    }

                    noFontLayout?.visibility = View.GONE
                }
            }, { throwable ->
                throwable.printStackTrace()
                // On a load error, only the import button and the empty layout are made visible;
                // the other views keep their state.
                importFontButton?.visibility = View.VISIBLE
                noFontLayout?.visibility = View.VISIBLE
            })
    }

    /**
     * The dialog cannot be dismissed by back or outside touch. Confirming opens this app's
     * settings page so all-files access can be granted there.
     */
    private fun showStoragePermissionDialog() {
        if (storageSettingsDialog == null) {
            storageSettingsDialog = AppCommonTipDialog(this)
        }
        storageSettingsDialog?.setTitleRes(R.string.tip)
        storageSettingsDialog?.setMessageRes(R.string.open_storage_manger_tip)
        storageSettingsDialog?.setNoLabelRes(R.string.button_cancel)
        storageSettingsDialog?.setYesLabelRes(R.string.go_settings)
        storageSettingsDialog?.setCancelable(false)
        storageSettingsDialog?.setCanceledOnTouchOutside(false)
        storageSettingsDialog?.setConfirmListener {
            PackageUtils.openAppSettings(this)
        }
        storageSettingsDialog?.show()
    }

    /**
     * Shown when storage permission is still missing after request 1018 returns, explaining why
     * import needs it.
     */
    private fun showStorageTipDialog() {
        // 弹窗提示用户存储权限作用
        AlertDialog.Builder(this,
            R.style.Theme_AppCompat_Light_Dialog_Alert).apply {
            setTitle(R.string.tip)
            setMessage(R.string.local_font_storage_tip)
            setPositiveButton(R.string.ok, null)
        }.show()
    }

    //---------------------------life cycle------------------------------------
    override fun init() {
        // Sets up the title bar first, then the list and click handlers. The font data itself
        // arrives later through onResume.
        setBackIcon(R.drawable.ic_page_black_back)
        setTitleText(R.string.font_manager, Color.parseColor("#202020"))
        setRightTitleText(R.string.font_edit, ContextCompat.getColor(this, R.color.colorPrimaryYellow))
        initViews()
        bindViews()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_font_manager
    }

    /**
     * Cancels any running load or delete so their callbacks do not touch views after destroy.
     */
    override fun onDestroy() {
        if (loadDisposable?.isDisposed == false) {
            loadDisposable?.dispose()
        }
        if (deleteDisposable?.isDisposed == false) {
            deleteDisposable?.dispose()
        }
        super.onDestroy()
    }

    /**
     * Reloading on every resume makes fonts added in ImportLocalFontActivity appear on return.
     */
    override fun onResume() {
        super.onResume()
        loadFonts()
    }

    private fun bindViews() {
        // Registers the four views whose ids onViewClick handles.
        setClickListeners(textPageRight, importFontButton, addFontButton, deleteLayout)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 1018 is the request code passed to EasyPermissions in onViewClick. Permissions are
        // checked again here instead of reading grantResults.
        if (requestCode == 1018) {
            if (EasyPermissions.hasPermissions(this,
                    *BaseConfigs.storagePermissions)) {
                ActivityUtils.startActivity(this, ImportLocalFontActivity::class.java)
            } else {
                showStorageTipDialog()
            }
        }
    }

    override fun onViewClick(viewId: Int) {
        when (viewId) {
            R.id.layout_delete -> {
                // An empty selection shows a toast and returns, leaving the screen in select mode.
                val selectFontInfos = fontAdapter?.getSelectedItems() ?: ArrayList()
                if (selectFontInfos.isEmpty()) {
                    ViewUtils.showToastById(R.string.delete_font_tip)
                    return
                }
                // The toolbar label and op layout are reset later, when the reload that follows a
                // successful delete runs.
                fontAdapter?.setSelectMode(false)

                if (deleteDisposable?.isDisposed == false) {
                    deleteDisposable?.dispose()
                }

                deleteDisposable = Observable
                    .just(1)
                    .map {
                        // Each file is removed before the records. Exceptions are swallowed and
                        // the step always emits true, so a failure partway can leave files deleted
                        // while their records remain and still appear on the next load.
                        try {
                            for (font in selectFontInfos) {
                                val path = font.fontPath
                                if (!path.isNullOrEmpty()) {
                                    val file = File(path)
                                    file.delete()
                                }
                            }

                            PaintApplication.getInstance().dbManager.delete(selectFontInfos)
                        } catch (ignore: Exception) {
                        }
                        return@map true
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        dismissLoadingDialog()
                        loadFonts()
                    }, {
                        dismissLoadingDialog()
                    })
            }
            R.id.tv_page_right -> {
                // Toggles select mode. Example: going from off to on hides the import button,
                // shows the op layout and sets the label to cancel; turning it off reverses all
                // three.
                val select = fontAdapter?.isSelectMode() ?: false
                fontAdapter?.setSelectMode(!select)
                if (fontAdapter?.isSelectMode() == true) {
                    importFontButton?.visibility = View.GONE
                    opLayout?.visibility = View.VISIBLE
                    textPageRight?.setText(R.string.cancel)
                } else {
                    importFontButton?.visibility = View.VISIBLE
                    opLayout?.visibility = View.GONE
                    textPageRight?.setText(R.string.font_edit)
                }
            }

            R.id.btn_import_local_font, R.id.btn_bottom_add_font -> {
                // A device below Android 11 (API 30), or an app targeting below it, uses the
                // classic runtime storage permissions. Otherwise, all-files access is required.
                // Example: an API 33 device with a targetSdkVersion of 29 takes the first branch.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || application.applicationInfo.targetSdkVersion < Build.VERSION_CODES.R) {
                    if (!EasyPermissions.hasPermissions(
                            this,
                            *BaseConfigs.storagePermissions
                        )
                    ) {
                        // 权限提示
                        showPermissionTipDialog(
                            getString(R.string.storage_permission_name),
                            getString(R.string.storage_permission_for_import_font),
                            object : AppCommonTipDialog.OnConfirmListener {
                                override fun onConfirm() {
                                    // The rationale text is empty; the result comes back in
                                    // onRequestPermissionsResult under 1018.
                                    EasyPermissions.requestPermissions(
                                        this@FontManagerActivity,
                                        "",
                                        1018,
                                        *BaseConfigs.storagePermissions
                                    )
                                }
                            })
                    } else {
                        ActivityUtils.startActivity(this, ImportLocalFontActivity::class.java)
                    }
                } else {
                    if (Environment.isExternalStorageManager()) {
                        ActivityUtils.startActivity(this, ImportLocalFontActivity::class.java)
                    } else {
                        showStoragePermissionDialog()
                    }
                }
            }
        }
    }

    /**
     * Lets subclasses read the adapter's select mode after the base click handling.
     */
    fun isEditMode(): Boolean {
        return fontAdapter?.isSelectMode() == true
    }

    /**
     * Reports for every permission that no rationale should be shown.
     */
    override fun shouldShowRequestPermissionRationale(permission: String): Boolean {
        return false
    }

    /**
     * These protected getters let subclasses change button visibility after the base logic runs.
     */
    protected fun getAddFontButton(): Button? {
        return addFontButton
    }

    protected fun getImportFontButton(): Button? {
        return importFontButton
    }
}
