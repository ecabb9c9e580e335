/*
 * Asks for a name for the saved work and rejects names already in use before handing them on. On
 * each show it sets the extension label from the stored picture format and puts any name given
 * through setPendingName into the edit box. Confirming trims the input, then looks for a file with
 * that name and extension in two places: the app's picture directory, and a public
 * Pictures/Painting folder with the hashed account id appended when there is one. Only a name that
 * is free in both places reaches OnConfirmListener, and then the dialog closes.
 */
package cn.vellelor.edu.paint.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.vellelor.edu.paint.R;
import cn.vellelor.edu.paint.utils.CommonUtils;
import cn.welrara.baselib.service.SharedPreferenceService;
import cn.welrara.baselib.utils.BaseAppUtils;
import cn.welrara.baselib.utils.ViewUtils;

import java.io.File;

/**
 * 保存提示框
 */
public class SaveNameTipDialog extends AppBaseDialog {

    private EditText nameEdit;
    private Button confirmButton;
    private OnConfirmListener confirmListener;
    /**
     * Name shown in the edit box on the next show; null or empty leaves the box unchanged.
     */
    private String pendingName;

    public SaveNameTipDialog(Context context, OnConfirmListener confirmListener) {
        super(context);
        this.confirmListener = confirmListener;
    }

    private void setupListeners() {
        bindClickListeners(confirmButton);
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                TextView tip = findViewById(R.id.tv_format);
                // Format 0 shows .png and 1 shows .jpg; any other value leaves the label as the
                // layout set it.
                if (SharedPreferenceService.getPictureFormat() == 0) {
                    tip.setText(".png");
                } else if (SharedPreferenceService.getPictureFormat() == 1) {
                    tip.setText(".jpg");
                }
                if (!TextUtils.isEmpty(pendingName)) {
                    nameEdit.setText(pendingName);
                }
            }
        });
    }

    private void bindViews() {
        makeBackgroundTransparent();
        nameEdit = findViewById(R.id.edit_work_name);
        confirmButton = findViewById(R.id.btn_confirm);
    }

    @Override
    public void initViews() {
        bindViews();
        setupListeners();
    }

    @Override
    public void onViewClick(int viewId) {
        if (viewId != R.id.btn_confirm) {
            return;
        }
        // The input is trimmed, so a name of only spaces counts as empty and shows the prompt
        // toast.
        String workName = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(workName)) {
            ViewUtils.showToastById(R.string.enter_work_name_tip);
            return;
        }
        //查询是否重名
        File picDir = CommonUtils.getPictureDir();
        // Defaults to .png; only format 1 switches to .jpg, which matches the label set on show.
        File savePath = new File(picDir, workName + ".png");
        if (SharedPreferenceService.getPictureFormat() == 1) {
            savePath = new File(picDir, workName + ".jpg");
        }
        if (savePath.exists()) {
            ViewUtils.showToastById(R.string.exist_same_name_work);
            return;
        }
        //查询公共的路径查询是否重名
        String id = BaseAppUtils.getHashedAccountId();
        String publicDir = "Pictures/Painting";
        if (!TextUtils.isEmpty(id)) {
            publicDir += "/" + id;
        }
        // For example, with id abc the folder checked is the external storage root plus
        // /Pictures/Painting/abc; with no id it is /Pictures/Painting.
        publicDir = Environment.getExternalStorageDirectory() + "/" + publicDir;
        savePath = new File(publicDir, savePath.getName());
        if (savePath.exists()) {
            ViewUtils.showToastById(R.string.exist_same_name_work);
            return;
        }
        // The listener gets the trimmed name without an extension, and it runs before dismiss.
        if (this.confirmListener != null) {
            confirmListener.onConfirm(workName);
        }
        dismiss();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_save_name_tip;
    }

    public void setPendingName(String pendingName) {
        this.pendingName = pendingName;
    }

    public interface OnConfirmListener {
        void onConfirm(String workName);
    }
}
